/*
 * Holds one node's drawn state on top of a model node: its current disk position ze, the position
 * oldZe where the running translation began, its screen position zs and its label. A drag calls
 * translate any number of times, each starting again from oldZe, and endTranslation then makes the
 * result the new start; restore puts both back to the model node's coordinates.
 * refreshScreenCoordinates computes the screen positions that drawNodes, findNode and getSpace
 * read. Most other methods forward to the model node or, through model.view, to the view, so
 * labels and shapes get node data and view settings from here.
 */
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.image.BufferedImage;
import java.util.Enumeration;

/**
 * Nó desenhado: as posições atual e inicial no disco, o ponto na tela e o rótulo de um
 * HTModelNode. Os dados do nó passam ao HTModelNode e as configurações da visão ao HTView.
 */
class HTDrawNode {

	protected HTDraw model = null;          // desenho a que o nó pertence
	protected HTModelNode node = null;      // nó do modelo
	/**
	 * Null only for the root; isShown, mostraFigura, getSpace and getScreenCoordinatesFather rely
	 * on that to treat the root as having no parent.
	 */
	private HTDrawNodeComposite father = null;
	/**
	 * Set by HTDrawNodeComposite so that siblings form a ring; it stays null for the root and for
	 * an only child.
	 */
	private HTDrawNode brother = null;      // próximo irmão
	private HTCoordE ze = null;             // posição atual no disco
	private HTCoordE oldZe = null;          // posição no início da translação
	private HTCoordS zs = null;             // posição na tela
	private HTNodeLabel label = null;

	HTDrawNode(HTDrawNodeComposite father, HTModelNode node, HTDraw model) {
		this.father = father;
		this.node = node;
		this.model = model;
		label = new HTNodeLabel(this);
		// ze and oldZe are distinct objects from the start, so translate can overwrite ze while
		// oldZe keeps the starting point.
		ze = new HTCoordE(node.getCoordinates());
		oldZe = new HTCoordE(ze);
		zs = new HTCoordS();
	}

	void setBrother(HTDrawNode brother) {
		this.brother = brother;
	}

	HTNodeLabel getLabel() {
		return label;
	}

	// *** árvore ***

	HTDrawNode getFather() { return father; }
	HTNode getNode() { return node.getNode(); }
	Enumeration childrenNode() { return node.childrenNode(); }
	boolean isLeafNode() { return node.isLeafNode(); }
	String getID() { return node.getID(); }
	String getName() { return node.getName(); }

	/** Um nó folha fica oculto quando o pai tem '0' no índice 1 dos dados do cliente. */
	boolean isShown() {
		// Only a leaf can be hidden, and only by its parent's client data, which must then have at
		// least two characters or charAt throws. Example: parent data "10" hides its leaf children
		// and "11" shows them; a composite child is shown either way.
		return father == null || !isLeafNode() || father.getNodeClientData().charAt(1) != '0';
	}

	/** A figura aparece salvo '0' no índice 0 dos dados do pai (folha) ou do próprio nó. */
	boolean mostraFigura() {
		HTDrawNode dono = (isLeafNode() && father != null) ? father : this;
		// Example: parent data "01" hides the figure of its leaf children while they stay shown; a
		// composite node or the root reads its own data, which needs at least one character.
		return dono.getNodeClientData().charAt(0) != '0';
	}

	// *** posição ***

	HTCoordE getCoordinates() { return ze; }
	HTCoordE getOldCoordinates() { return oldZe; }
	HTCoordS getScreenCoordinates() { return zs; }

	HTCoordS getScreenCoordinatesFather() {
		if (father == null)
			return null;
		return father.getScreenCoordinates();
	}

	void refreshScreenCoordinates(HTCoordS sOrigin, HTCoordS sMax) {
		// Must run after any change to ze and before drawing or hit-testing, because label
		// drawing, findNode(HTCoordS) and getSpace read zs.
		zs.projectionEtoS(ze, sOrigin, sMax);
	}

	void translate(HTTransformation t) {
		// Starting from oldZe rather than from ze makes each call apply t to the position at the
		// start of the drag, so repeated calls during one drag do not accumulate.
		ze.x = oldZe.x;
		ze.y = oldZe.y;
		ze.transform(t);
	}

	void endTranslation() {
		// Commits the current position as the start of the next translation; without it the next
		// translate would jump back to where the previous drag began.
		oldZe.x = ze.x;
		oldZe.y = ze.y;
	}

	void restore() {
		// Both positions go back to the model coordinates, so a later translate starts from the
		// untransformed layout.
		HTCoordE orig = node.getCoordinates();
		ze.x = orig.x;
		ze.y = orig.y;
		oldZe.x = orig.x;
		oldZe.y = orig.y;
	}

	// *** desenho ***

	void drawBranches(Graphics g) {
	}

	void drawNodes(Graphics g) {
		// A hidden leaf draws nothing, and its screen position is not saved.
		if (!isShown())
			return;
		boolean fast = model.getFastMode();
		// Both label passes get the same fast flag and figure choice; the screen position is saved
		// into the model node only after the label is drawn.
		label.draw(g, fast, mostraFigura());
		label.draw0(g, fast, mostraFigura());
		node.saveXY(zs.x, zs.y);
	}

	void drawHint(Graphics g) {
		// The node must be shown and its model flag set; a hidden leaf shows no hint even when it
		// has one.
		if (isShown() && getHasHint())
			label.drawHint(g);
	}

	HTDrawNode findNode(HTCoordS p) {
		// Hidden leaves cannot be hit; this node reports only itself, and HTDrawNodeComposite
		// extends the search to the children.
		if (isShown() && label.contains(p))
			return this;
		return null;
	}

	HTDrawNode findNode(String id) {
		// Matches by ID whether or not the node is shown; getID must not return null, or equals
		// throws.
		if (getID().equals(id))
			return this;
		return null;
	}

	/** Pixels que o rótulo pode ocupar: a distância ao pai ou ao próximo irmão, a menor. */
	int getSpace() {
		// Integer.MAX_VALUE means no limit, which happens for the root when it has no distinct
		// sibling. Example: a father 80 pixels away and a next sibling 50 pixels away give 50.
		int space = Integer.MAX_VALUE;
		if (father != null)
			space = zs.getDistance(father.getScreenCoordinates());
		// The brother != this guard keeps a node from measuring the distance to itself, which
		// would give zero space.
		if (brother != null && brother != this)
			space = Math.min(space, zs.getDistance(brother.getScreenCoordinates()));
		return space;
	}

	/**
	 * Text metrics come from the font metrics shared by the drawing, so every node's label is
	 * measured with the same font.
	 */
	int getCharHeight() { return model.getFontMetrics().getHeight(); }
	int getAscent() { return model.getFontMetrics().getAscent(); }
	int getLeading() { return model.getFontMetrics().getLeading(); }
	int getStringWidth(String s) { return model.getFontMetrics().stringWidth(s); }
	int getStringWidth(char[] s, int off, int len) { return model.getFontMetrics().charsWidth(s, off, len); }
	int getWidthPanel() { return model.view.getWidth(); }
	int getHeighthPanel() { return model.view.getHeight(); }

	// *** dados do nó ***

	String getColor() { return node.getColor(); }
	String getTextColor() { return node.getTextColor(); }
	String getURL() { return node.getURL(); }
	String getHint() { return node.getHint(); }
	String getNameArest() { return node.getNameArest(); }
	String getNodeClientData() { return node.getNodeClientData(); }
	void setNodeClientData(String s) { node.setNodeClientData(s); }
	void setNodeClientStatus(String s) { node.setNodeClientStatus(s); }
	boolean getEspecialMark() { return node.getEspecialMark(); }
	void setEspecialMark(boolean b) { node.setEspecialMark(b); }
	boolean getHasArc() { return node.getHasArc(); }
	boolean getHasData() { return node.getHasData(); }
	boolean getHasHint() { return node.getHasHint(); }
	void setHasHint(boolean b) { node.setHasHint(b); }
	boolean getHasHintPai() { return node.getHasHintPai(); }
	int getIndicePoligono() { return node.getIndicePoligono(); }
	void setIndicePoligono(int i) { node.setIndicePoligono(i); }
	BufferedImage getImage() { return node.getImage(); }
	String getNameImage() { return node.getNameImage(); }
	void setNameImage(String n, String arquivo) { node.setNameImage(n, arquivo); }
	void setRemoveImage() { node.setRemoveImage(); }
	void insereFilho() { node.insereFilho(); }
	void deleteFilho() { node.deleteFilho(); }
	String editFilho() { return node.editFilho(); }
	void saveFilho(String s) { node.saveFilho(s); }
	void insereRamo(String s) { node.insereRamo(s); }
	void insereEspelho(String s) { node.insereEspelho(s); }
	void insereHideLink(String s) { node.insereHideLink(s); }
	void insereHideLinkD(String s) { node.insereHideLinkD(s); }
	HTNode findRamo(String s) { return node.findRamo(s); }
	void aplicarCoresFilhos(String s) { node.aplicarCoresFilhos(s); }
	void setInseredChild(boolean b) { node.setInseredChild(b); }

	/** Acrescenta ao line graph os arcos que estão abaixo deste nó. */
	void acertaGraphLine() { model.view.acertaGraphLine(getNode()); }

	// *** configurações da visão ***

	boolean getSearchType() { return model.view.getSearchType(); }
	boolean getIsSearch() { return model.view.getIsSearch(); }
	String getBorderType() { return model.view.getBorderType(); }
	String getBackColor() { return model.view.getBackColor(); }
	int getBackRed() { return model.view.getBackRed(); }
	int getBackGreen() { return model.view.getBackGreen(); }
	int getBackBlue() { return model.view.getBackBlue(); }
	String getSearchColor() { return model.view.getSearchColor(); }
	String getHintColor() { return model.view.getHintColor(); }
	String getGraphColor() { return model.view.getGraphColor(); }
	boolean getViewLineGraph() { return model.view.getViewLineGraph(); }
	String getSearchWord() { return model.view.getSearchWord(); }
	int getNumAnds() { return model.view.getNumAnds(); }
	String getWordI(int i) { return model.view.getWordI(i); }
	String getPath() { return model.view.getPath(); }

	// *** formas (diálogo de formas da visão) ***

	Polygon getPoligono(int indice, int xOffset, int yOffset, int tamanho) { return model.view.getPoligono(indice, xOffset, yOffset, tamanho); }
	int getRectx(int indice, int tamanho, int offset) { return model.view.getRectx(indice, tamanho, offset); }
	int getRecty(int indice, int tamanho, int offset) { return model.view.getRecty(indice, tamanho, offset); }
	int getWidth(int indice, int tamanho) { return model.view.getWidth(indice, tamanho); }
	int getHeight(int indice, int tamanho) { return model.view.getHeight(indice, tamanho); }

	// *** linha j do line graph ***

	int nGraphLines() { return model.view.nGraphLines(); }
	boolean mostraGraph(int j) { return model.view.mostraGraph(j); }
	boolean getDirecionado(int j) { return model.view.getDirecionado(j); }
	String getArcName(int j) { return model.view.getArcName(j); }
	Point getGraphNode1(int j) { return model.view.getGraphNode1(j); }
	Point getGraphNode2(int j) { return model.view.getGraphNode2(j); }

	/** Nada no código esconde um grupo, então a linha aparece. */
	boolean showGroup(int j) { return true; }

	/**
	 * Reads the color of line j from the view's graph line, not from this node.
	 */
	String getGroupColor(int j) { return model.view.getGraphLine(j).getGraphColor(); }

	private HTNode getGraphNode(int j, int end) {
		HTPointGraph linha = model.view.getGraphLine(j);
		// An end value of 1 selects the first endpoint of line j; any other value selects the
		// second.
		return end == 1 ? linha.getNode1() : linha.getNode2();
	}

	/**
	 * These read or set data on an endpoint of line j, which can be any node of the tree, not
	 * necessarily this one.
	 */
	String getGraphNodeClientData(int j, int end) { return getGraphNode(j, end).getNodeClientData(); }
	boolean getGraphHasData(int j, int end) { return getGraphNode(j, end).getHasData(); }
	void setHasArc(int j, int end, boolean b) { getGraphNode(j, end).setHasArc(b); }

}
