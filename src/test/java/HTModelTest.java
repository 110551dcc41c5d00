/*
 * Checks the layout the HTModel computes in the Poincaré disk and the coordinate conversions it
 * relies on. The layout test builds a fixed tree of 11 nodes and walks it recursively. At every
 * level it checks that each child lies inside the disk, one hyperbolic edge length from its
 * parent, in its own direction. The second test checks that a translation is undone by its
 * opposite, and that a screen point survives the trip to disk coordinates and back.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** Coordenadas do disco de Poincaré e o layout do HTModel. */
class HTModelTest {

	/** Distância hiperbólica entre dois pontos do disco. */
	static double distancia(HTCoordE a, HTCoordE b) {
		// num is b − a; den becomes 1 minus a's conjugate times b, so r is the disk's distance
		// ratio. With a at the origin, den is 1 and r = |b|; for b.x = 0.5 the result is ln(3) ≈
		// 1.0986.
		HTCoordE num = new HTCoordE(b);
		num.x -= a.x;
		num.y -= a.y;
		HTCoordE den = new HTCoordE(a);
		den.y = -den.y;
		den.multiply(b);
		den.x = 1 - den.x;
		den.y = -den.y;
		double r = num.d() / den.d();
		// r stays below 1 only while both points lie inside the unit disk; otherwise the log
		// argument is negative or infinite.
		return Math.log((1 + r) / (1 - r));
	}

	/** Raiz com quatro filhos, dois deles com três filhos cada. */
	static HTFileNode arvore() throws Exception {
		HTFileNode raiz = HTApplet.novaRaiz("raiz");
		for (int i = 0; i < 4; i++) {
			raiz.insereFilho(0);
			// The pause puts each insertion in its own millisecond, since node IDs come from the
			// clock.
			Thread.sleep(2);
		}
		int n = 0;
		for (Enumeration e = raiz.children(); e.hasMoreElements(); n++) {
			HTFileNode filho = (HTFileNode) e.nextElement();
			// The n < 2 bound gives grandchildren only to the first two children, so the tree has
			// 1 + 4 + 6 nodes.
			for (int j = 0; n < 2 && j < 3; j++) {
				filho.insereFilho(0);
				Thread.sleep(2);
			}
		}
		return raiz;
	}

	@Test
	void layoutNoDisco() throws Exception {
		HTModel model = new HTModel(arvore());
		HTModelNode raiz = model.getRoot();
		assertEquals(0.0, raiz.getCoordinates().d(), 1e-12);
		HTCoordE aresta = new HTCoordE();
		aresta.x = model.getLength();
		// getLength is a Euclidean radius from the origin, so measuring it from the origin turns
		// it into the hyperbolic edge length every parent–child pair must match.
		double comprimento = distancia(new HTCoordE(), aresta);
		verifica((HTModelNodeComposite) raiz, comprimento);
	}

	private void verifica(HTModelNodeComposite pai, double comprimento) {
		HTCoordE zp = pai.getCoordinates();
		Set<Long> direcoes = new HashSet<Long>();
		for (Enumeration e = pai.children(); e.hasMoreElements();) {
			HTModelNode filho = (HTModelNode) e.nextElement();
			HTCoordE z = filho.getCoordinates();
			assertTrue(z.isValid(), "dentro do disco");
			assertEquals(comprimento, distancia(zp, z), 1e-9, "a um comprimento de aresta do pai");
			// Angles are rounded to milliradians, so two siblings whose angles round to the same
			// value count as a collision.
			assertTrue(direcoes.add(Math.round(Math.atan2(z.y - zp.y, z.x - zp.x) * 1000)), "irmãos em direções distintas");
			if (!filho.isLeaf())
				verifica((HTModelNodeComposite) filho, comprimento);
		}
		assertTrue(pai.getWeight() > 1.0, "o peso cresce com a sub-árvore");
	}

	@Test
	void translacaoEProjecaoVoltam() throws Exception {
		HTCoordE z = new HTCoordE();
		z.x = 0.3;
		z.y = -0.5;
		HTCoordE t = new HTCoordE();
		t.x = -0.6;
		t.y = 0.2;
		z.translate(t);
		assertTrue(z.isValid());
		t.x = -t.x;
		t.y = -t.y;
		z.translate(t);
		assertEquals(0.3, z.x, 1e-12);
		assertEquals(-0.5, z.y, 1e-12);

		// The view only supplies a 640×480 size for the HTDraw.
		HTView view = new HyperTree(arvore(), null).getView();
		view.setSize(640, 480);
		HTDraw draw = new HTDraw(new HTModel(arvore()), view);
		// The screen origin and maximum must be computed before either projection uses them.
		draw.refreshScreenCoordinates();
		HTCoordE e = new HTCoordE();
		e.projectionStoE(100, 400, draw);
		assertTrue(e.isValid());
		HTCoordS s = new HTCoordS();
		s.projectionEtoS(e, draw.getSOrigin(), draw.getSMax());
		assertEquals(100, s.x);
		assertEquals(400, s.y);
	}
}
