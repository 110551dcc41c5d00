/*
 * Builds the drawn tree from the model tree, with one HTDrawNode or HTDrawNodeComposite per model
 * child and a geodesic from this node to each child kept at the same index. Each position,
 * translation, restore, drawing and search call runs first on this node and then recursively on
 * the children. After a move, the geodesics of this level are rebuilt from the new positions.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Nó desenhado que tem filhos: guarda os filhos e as geodésicas até eles, e repete sobre eles
 * cada operação do nó.
 */
class HTDrawNodeComposite extends HTDrawNode {

	private Vector children = null;  // HTDrawNode filhos
	/**
	 * Index i here always pairs with child i in children, because both vectors are filled in the
	 * same loop step.
	 */
	private Vector geodesics = null; // HTGeodesic até cada filho, na mesma ordem

	HTDrawNodeComposite(HTDrawNodeComposite father, HTModelNodeComposite node, HTDraw model) {
		super(father, node, model);
		children = new Vector();
		geodesics = new Vector();
		HTDrawNode anterior = null;
		for (Enumeration e = node.children(); e.hasMoreElements();) {
			HTModelNode childNode = (HTModelNode) e.nextElement();
			HTDrawNode child;
			if (childNode.isLeaf())
				child = new HTDrawNode(this, childNode, model);
			else
				child = new HTDrawNodeComposite(this, (HTModelNodeComposite) childNode, model);
			// Links each child to the next one as its brother, for getSpace.
			if (anterior != null)
				anterior.setBrother(child);
			anterior = child;
			children.add(child);
			geodesics.add(new HTGeodesic(getCoordinates(), child.getCoordinates()));
		}
		// With two or more children the last one points back to the first, closing the ring; an
		// only child keeps a null brother, so its getSpace measures only the distance to the
		// father.
		if (anterior != null && children.size() > 1)
			anterior.setBrother((HTDrawNode) children.firstElement());
	}

	Enumeration children() {
		return children.elements();
	}

	void refreshScreenCoordinates(HTCoordS sOrigin, HTCoordS sMax) {
		super.refreshScreenCoordinates(sOrigin, sMax);
		for (int i = 0; i < children.size(); i++) {
			((HTDrawNode) children.elementAt(i)).refreshScreenCoordinates(sOrigin, sMax);
			((HTGeodesic) geodesics.elementAt(i)).refreshScreenCoordinates(sOrigin, sMax);
		}
	}

	void translate(HTTransformation t) {
		super.translate(t);
		for (int i = 0; i < children.size(); i++)
			((HTDrawNode) children.elementAt(i)).translate(t);
		// rebuild runs after this node and all its children have moved, so each geodesic here is
		// recomputed from the final positions; deeper levels rebuild their own geodesics inside
		// their translate.
		rebuild();
	}

	void endTranslation() {
		super.endTranslation();
		for (Enumeration e = children(); e.hasMoreElements();)
			((HTDrawNode) e.nextElement()).endTranslation();
	}

	void restore() {
		super.restore();
		for (Enumeration e = children(); e.hasMoreElements();)
			((HTDrawNode) e.nextElement()).restore();
		rebuild();
	}

	private void rebuild() {
		for (Enumeration e = geodesics.elements(); e.hasMoreElements();)
			((HTGeodesic) e.nextElement()).rebuild();
	}

	/**
	 * Uma geodésica até cada filho visível, da cor das ligações à cor do filho; durante uma busca,
	 * grossa na cor da busca até os filhos que levam a um resultado; reta no modo rápido.
	 */
	void drawBranches(Graphics g) {
		boolean fast = model.getFastMode();
		for (int i = 0; i < children.size(); i++) {
			HTDrawNode child = (HTDrawNode) children.elementAt(i);
			// Skipping a child also skips the branches of its whole subtree, because the recursive
			// call below is never reached; while the line graph is shown, children whose ID
			// contains "_H_" are not drawn as branches.
			if (!child.isShown() || (getViewLineGraph() && child.getID().indexOf("_H_") >= 0))
				continue;
			HTGeodesic geod = (HTGeodesic) geodesics.elementAt(i);
			String cor = child.getColor();
			// A missing color, or one of six characters or fewer such as "0x1234", is replaced by
			// "0xFF0000"; a color like "0x112233" is kept.
			if (cor == null || cor.length() <= 6)
				cor = "0xFF0000";
			// During a search, a child that has an arc or data gets the thick geodesic in the
			// search color; the other children use the link color, drawn straight in fast mode.
			if (getIsSearch() && (child.getHasArc() || child.getHasData())) {
				g.setColor(Color.decode(getSearchColor()));
				geod.draw(g, true, fast, cor);
			} else {
				g.setColor(Color.decode(model.view.getLinkColor()));
				if (fast)
					geod.draw(g, false, true, cor);
				else
					geod.draw(g, false, cor);
			}
			child.drawBranches(g);
		}
	}

	void drawNodes(Graphics g) {
		super.drawNodes(g);
		for (Enumeration e = children(); e.hasMoreElements();)
			((HTDrawNode) e.nextElement()).drawNodes(g);
	}

	void drawHint(Graphics g) {
		super.drawHint(g);
		for (Enumeration e = children(); e.hasMoreElements();)
			((HTDrawNode) e.nextElement()).drawHint(g);
	}

	HTDrawNode findNode(HTCoordS p) {
		HTDrawNode achado = super.findNode(p);
		// This node is tested first, then the children in order, stopping at the first hit, so a
		// parent's label wins over an overlapping child label.
		for (Enumeration e = children(); achado == null && e.hasMoreElements();)
			achado = ((HTDrawNode) e.nextElement()).findNode(p);
		return achado;
	}

	HTDrawNode findNode(String id) {
		HTDrawNode achado = super.findNode(id);
		for (Enumeration e = children(); achado == null && e.hasMoreElements();)
			achado = ((HTDrawNode) e.nextElement()).findNode(id);
		return achado;
	}

}
