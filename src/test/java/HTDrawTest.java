/*
 * Checks drawing and navigation of the applet's tree view. Every node gets a distinct point inside
 * the view, and an HTDraw over the same view finds each node at its point. Dragging moves the root
 * and a Shift-click restores it, a click brings a node to the centre, and "10" in a node's data
 * hides its leaves. Other tests check that edges are drawn straight, that double clicks on an
 * image and then on text open the expected URLs, and that an empty hint line stays empty. The
 * helpers call HTAction on the event thread and paint into off-screen images.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Desenho e navegação, pela visão do applet e por um HTDraw sobre ela. */
class HTDrawTest {

	@AfterEach
	void fecha() throws Exception {
		AppletTeste.fecha();
	}

	/**
	 * Preorder, root first, so nos.lastElement() is the last node reached down the last branch.
	 */
	static void todos(HTFileNode n, Vector<HTFileNode> nos) {
		nos.add(n);
		for (Enumeration e = n.children(); e.hasMoreElements();)
			todos((HTFileNode) e.nextElement(), nos);
	}

	/**
	 * Builds a button-1 event with a click count of 1 and sends it to the HTAction method for its
	 * type. espera afterwards lets any follow-up work settle before the next assertion.
	 */
	static void mouse(HTView view, int tipo, int x, int y, int modificadores) throws Exception {
		MouseEvent e = new MouseEvent(view, tipo, 0, modificadores, x, y, 1, false, MouseEvent.BUTTON1);
		EventQueue.invokeAndWait(() -> {
			HTAction a = view.getAction();
			if (tipo == MouseEvent.MOUSE_PRESSED) a.mousePressed(e);
			if (tipo == MouseEvent.MOUSE_DRAGGED) a.mouseDragged(e);
			if (tipo == MouseEvent.MOUSE_RELEASED) a.mouseReleased(e);
			if (tipo == MouseEvent.MOUSE_CLICKED) a.mouseClicked(e);
		});
		AppletTeste.espera();
	}

	@Test
	void desenhaENavega() throws Exception {
		HTFileNode raiz = HTModelTest.arvore();
		HTApplet applet = HTAppletTest.iniciaCom(HTAppletTest.pastaComArvore(raiz));
		HTView view = applet.view;
		Vector<HTFileNode> nos = new Vector<HTFileNode>();
		todos(applet.root, nos);
		Set<String> pontos = new HashSet<String>();
		for (HTFileNode n : nos) {
			assertTrue(n.getSavedX() > 0 && n.getSavedX() < view.getWidth() && n.getSavedY() > 0
					&& n.getSavedY() < view.getHeight(), "dentro da visão");
			// HashSet.add returns false for a duplicate, so two nodes at the same point fail here.
			assertTrue(pontos.add(n.getSavedX() + "," + n.getSavedY()), "pontos distintos");
		}

		// um HTDraw sobre a mesma visão acha cada nó no seu ponto
		HTDraw draw = new HTDraw(new HTModel(applet.root), view);
		// The HTDraw must refresh its screen coordinates by painting before findNode can match the
		// saved points.
		pinta(draw, view);
		for (HTFileNode n : nos)
			assertEquals(n.getID(), draw.findNode(ponto(n)).getID());

		// arrastar move a raiz; Shift+clique restaura
		int cx = applet.root.getSavedX(), cy = applet.root.getSavedY();
		mouse(view, MouseEvent.MOUSE_PRESSED, cx, cy, 0);
		mouse(view, MouseEvent.MOUSE_DRAGGED, cx + 40, cy + 25, 0);
		mouse(view, MouseEvent.MOUSE_RELEASED, cx + 40, cy + 25, 0);
		// A tolerance of one pixel allows for rounding when the drag offset is mapped back to
		// screen points.
		assertEquals(cx + 40, applet.root.getSavedX(), 1);
		assertEquals(cy + 25, applet.root.getSavedY(), 1);
		// The Shift-click lands near the bottom-left corner, away from the nodes, and the root
		// must return exactly to (cx, cy).
		mouse(view, MouseEvent.MOUSE_CLICKED, 5, view.getHeight() - 5, InputEvent.SHIFT_DOWN_MASK);
		assertEquals(cx, applet.root.getSavedX());
		assertEquals(cy, applet.root.getSavedY());

		// um clique leva o nó ao centro
		HTFileNode folha = nos.lastElement();
		mouse(view, MouseEvent.MOUSE_CLICKED, folha.getSavedX(), folha.getSavedY(), 0);
		// The centre is the root's first point (cx, cy). The node reaches it over time, so the
		// test polls for it.
		assertTrue(AppletTeste.esperaQue(() -> folha.getSavedX() == cx && folha.getSavedY() == cy), "o nó chega ao centro");

		// "10" nos dados de um nó esconde as suas folhas
		HTFileNode pai = (HTFileNode) applet.root.findPai(folha.getID());
		// A fresh HTDraw over the moved tree, so p is the leaf's current point before it is
		// hidden.
		draw = new HTDraw(new HTModel(applet.root), view);
		pinta(draw, view);
		HTCoordS p = ponto(folha);
		pai.setNodeClientData("10");
		pinta(draw, view);
		HTDrawNode achado = draw.findNode(p);
		// After the repaint, the point must find nothing or some other node, never the hidden
		// leaf.
		assertTrue(achado == null || !achado.getID().equals(folha.getID()), "folha escondida não é achada");
	}

	/** Uma aresta que sai do centro, ou cujas pontas estão num eixo, é desenhada reta depois de mover. */
	@Test
	void arestaRetaDepoisDeMover() {
		HTCoordE raiz = new HTCoordE(), filho = new HTCoordE();
		// The child sits at 0.5 on the x axis, so the first move keeps both ends on that axis.
		filho.x = 0.5;
		HTGeodesic geod = new HTGeodesic(raiz, filho);
		HTCoordE t = new HTCoordE();
		t.x = 0.3;
		move(geod, raiz, filho, t);              // as duas pontas no eixo x
		assertReta(geod, raiz, filho);
		t.x = 0;
		t.y = 0.3;
		move(geod, raiz, filho, t);              // um arco
		raiz.x = raiz.y = filho.y = 0;           // de volta ao início: a raiz no centro
		filho.x = 0.5;
		// The geodesic is rebuilt from the reset points. A straight result shows that nothing from
		// the arc remains.
		geod.rebuild();
		assertReta(geod, raiz, filho);
	}

	private static void move(HTGeodesic geod, HTCoordE a, HTCoordE b, HTCoordE t) {
		a.translate(t);
		b.translate(t);
		geod.rebuild();
	}

	/**
	 * Projects both ends into a 400x400 image with centre 200 and radius 190, then draws the edge.
	 * Every pixel that is not black must lie within 3 pixels of the straight segment between the
	 * projected ends.
	 */
	private static void assertReta(HTGeodesic geod, HTCoordE a, HTCoordE b) {
		HTCoordS origem = new HTCoordS(), raio = new HTCoordS(), sa = new HTCoordS(), sb = new HTCoordS();
		origem.x = origem.y = 200;
		raio.x = raio.y = 190;
		sa.projectionEtoS(a, origem, raio);
		sb.projectionEtoS(b, origem, raio);
		BufferedImage img = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		g.setColor(java.awt.Color.WHITE);
		geod.refreshScreenCoordinates(origem, raio);
		geod.draw(g, false, "0xFF0000");
		for (int x = 0; x < 400; x++)
			for (int y = 0; y < 400; y++)
				if ((img.getRGB(x, y) & 0xFFFFFF) != 0)
					assertTrue(java.awt.geom.Line2D.ptSegDist(sa.x, sa.y, sb.x, sb.y, x, y) <= 3,
							"(" + x + "," + y + ") fora do segmento " + sa + "-" + sb);
	}

	/** Sem "Duplo clique insere", um duplo clique na imagem sob o nó abre imagens/<a imagem>. */
	@Test
	void duploCliqueNaImagemAbreAImagem() throws Exception {
		File pasta = AppletTeste.pasta();
		File arquivoPng = imagemVerde(pasta);
		HTFileNode raiz = HTApplet.novaRaiz("Raiz");
		raiz.setNameImage("verde.png", arquivoPng.getPath());
		AppletTeste.grava(raiz, new File(pasta, "teste.htz"));
		AppletTeste teste = new AppletTeste(pasta, java.util.Map.of("arquivo", "teste.htz"));
		HTView view = teste.inicia().view;
		// Per the test's description, this click turns off "Duplo clique insere", so a double
		// click opens the image instead of inserting.
		EventQueue.invokeAndWait(() -> view.getCheckBox().doClick());

		int[] ponto = pontoNaImagem(view);
		duploClique(view, ponto[0], ponto[1]);
		assertTrue(AppletTeste.esperaQue(() -> !teste.abertos.isEmpty()), "algo é aberto");
		// The expected URL is imagens/verde.png resolved against the folder's URL.
		assertEquals(new java.net.URL(pasta.toURI().toURL(), "imagens/verde.png"), teste.abertos.firstElement());
	}

	/** Uma imagem 60x40 verde em imagens/verde.png. */
	static File imagemVerde(File pasta) throws Exception {
		// 0x12AB34 is the exact colour that pontoNaImagem looks for in the painted view.
		BufferedImage png = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 60; x++)
			for (int y = 0; y < 40; y++)
				png.setRGB(x, y, 0x12AB34);
		File arquivoPng = new File(pasta, "imagens/verde.png");
		javax.imageio.ImageIO.write(png, "png", arquivoPng);
		return arquivoPng;
	}

	/** Um ponto perto da base da imagem verde, na caixa que a visão pinta. */
	static int[] pontoNaImagem(HTView view) throws Exception {
		// Paints the view into an off-screen image and scans it for the exact green, tracking the
		// smallest x, the largest x and the largest y.
		BufferedImage tela = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
		EventQueue.invokeAndWait(() -> view.paint(tela.getGraphics()));
		int x0 = tela.getWidth(), x1 = -1, y1 = -1;
		for (int x = 0; x < tela.getWidth(); x++)
			for (int y = 0; y < tela.getHeight(); y++)
				if ((tela.getRGB(x, y) & 0xFFFFFF) == 0x12AB34) {
					x0 = Math.min(x0, x);
					x1 = Math.max(x1, x);
					y1 = Math.max(y1, y);
				}
		assertTrue(x1 >= 0, "a imagem é pintada");
		// Horizontal middle, two pixels above the lowest green row. For example, x0 = 100, x1 =
		// 159 and y1 = 239 give (129, 237).
		return new int[] { (x0 + x1) / 2, y1 - 2 };
	}

	static void duploClique(HTView view, int x, int y) throws Exception {
		// Two MOUSE_CLICKED events with click counts 1 and then 2, as a real double click produces
		// them.
		for (int cliques = 1; cliques <= 2; cliques++) {
			MouseEvent e = new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0, x, y, cliques, false, MouseEvent.BUTTON1);
			EventQueue.invokeAndWait(() -> view.getAction().mouseClicked(e));
		}
	}

	/** Depois de um duplo clique numa imagem, um duplo clique no texto da raiz, retângulo ou polígono, abre o seu link. */
	@Test
	void duploCliqueNoTextoDepoisDaImagemAbreOLink() throws Exception {
		// Runs once with polygon index 0 and once with 1, covering the rectangle and the polygon.
		for (int poligono = 0; poligono <= 1; poligono++) {
			File pasta = AppletTeste.pasta();
			File arquivoPng = imagemVerde(pasta);
			HTFileNode raiz = HTApplet.novaRaiz("Raiz");
			// The link is only compared with what teste.abertos records when the text is
			// double-clicked.
			raiz.setURL("http://127.0.0.1:9/raiz.html");
			raiz.setIndicePoligono(poligono);
			raiz.insereFilho(0);
			((HTFileNode) raiz.children().nextElement()).setNameImage("verde.png", arquivoPng.getPath());
			AppletTeste.grava(raiz, new File(pasta, "teste.htz"));
			AppletTeste teste = new AppletTeste(pasta, java.util.Map.of("arquivo", "teste.htz"));
			HTApplet applet = teste.inicia();
			HTView view = applet.view;
			EventQueue.invokeAndWait(() -> view.getCheckBox().doClick());

			int[] ponto = pontoNaImagem(view);
			duploClique(view, ponto[0], ponto[1]);
			assertTrue(AppletTeste.esperaQue(() -> teste.abertos.size() == 1), "a imagem é aberta");
			duploClique(view, applet.root.getSavedX(), applet.root.getSavedY());
			assertTrue(AppletTeste.esperaQue(() -> teste.abertos.size() == 2), "o link é aberto");
			assertEquals(new java.net.URL("http://127.0.0.1:9/raiz.html"), teste.abertos.lastElement(), "polígono " + poligono);
			// Closes this round's applet before the next round builds a new folder and applet.
			AppletTeste.fecha();
		}
	}

	/** Uma linha vazia no hint, entre dois marcadores seguidos, fica vazia. */
	@Test
	void hintComLinhaVazia() {
		// The two markers written side by side must give an empty line before "tres".
		HTMessage msg = new HTMessage("Raiz&crlf um&crlf&crlftres");
		assertEquals(5, msg.getNumLines());
		assertEquals("", msg.getLine(3));
		assertEquals("tres", msg.getLine(4));
	}

	/**
	 * Wraps a node's saved screen point so findNode can be asked at it.
	 */
	static HTCoordS ponto(HTFileNode n) {
		HTCoordS p = new HTCoordS();
		p.x = n.getSavedX();
		p.y = n.getSavedY();
		return p;
	}

	/**
	 * Refreshes the screen coordinates, then draws branches and nodes into a throwaway image of
	 * the view's size. findNode depends on this refresh.
	 */
	static void pinta(HTDraw draw, HTView view) {
		Graphics g = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics();
		draw.refreshScreenCoordinates();
		draw.drawBranches(g);
		draw.drawNodes(g);
	}
}
