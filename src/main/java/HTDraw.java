/*
 * Draws a view's tree by building a mirror tree of draw nodes from the model root. A leaf root
 * gets a single draw node and any other root gets a composite one. Before each paint,
 * refreshScreenCoordinates recomputes the screen centre and the x and y radii from the view's
 * size, and the draw nodes project their disk points with these values. Dragging and centring
 * apply disk transformations to the whole draw tree, and endTranslation settles the new positions.
 * The remaining methods pass edit state to the model and widget access and tree actions to the
 * view.
 */
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextField;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;

/**
 * Desenho da árvore de um HTView: um HTDrawNode para cada nó do modelo, a origem e o raio da
 * tela, a navegação (arrastar, centralizar, restaurar) e a passagem das ações ao HTView.
 */
class HTDraw {

	/**
	 * With 10 steps and a 20 ms pause each, a centring animation takes about 200 ms.
	 */
	private static final int PASSOS = 10; // passos da animação de translateToOrigin

	private HTModel model = null;
	HTView view = null;
	Font mainFont = null;
	private FontMetrics fm = null;

	private HTDrawNode drawRoot = null;
	private HTCoordS sOrigin = null; // origem da tela
	/**
	 * Kept separately for x and y, so a window that is not square maps the unit disk to an
	 * ellipse.
	 */
	private HTCoordS sMax = null;    // raio da tela, em x e em y
	private boolean fastMode = false;
	/**
	 * ID of the branch that was marked for copying; null until setRamo is called.
	 */
	private String ramo = null;      // ID do ramo copiado
	/**
	 * Remembered by findNode(HTCoordS) so that getClickOnImage can answer for the last click.
	 */
	private HTDrawNode clickNode = null;

	HTDraw(HTModel model, HTView view) {
		this.model = model;
		this.view = view;
		sOrigin = new HTCoordS();
		sMax = new HTCoordS();
		HTModelNode root = model.getRoot();
		// A leaf model root gets a plain draw node, and any other root gets the composite that
		// holds child draw nodes.
		if (root.isLeaf())
			drawRoot = new HTDrawNode(null, root, this);
		else
			drawRoot = new HTDrawNodeComposite(null, (HTModelNodeComposite) root, this);
		refreshFont();
	}

	private void refreshFont() {
		// The font name and size are read from the view on every refresh, so a size changed
		// through the configuration dialog takes effect at the next paint.
		mainFont = new Font(view.getFontNode(), Font.PLAIN, view.getFontSizeNode());
		fm = view.getFontMetrics(mainFont);
	}

	FontMetrics getFontMetrics() { return fm; }
	HTCoordS getSOrigin() { return sOrigin; }
	HTCoordS getSMax() { return sMax; }
	boolean getFastMode() { return fastMode; }
	HTDrawNode getRoot() { return drawRoot; }

	// *** desenho ***

	/** Origem e raio da tela a partir do tamanho da visão menos as bordas; antes de cada pintura. */
	void refreshScreenCoordinates() {
		refreshFont();
		Insets insets = view.getInsets();
		// For an 800x600 view with 10-pixel left and right insets and no top or bottom insets,
		// sMax is (390, 300) and sOrigin is (400, 300).
		sMax.x = (view.getWidth() - insets.left - insets.right) / 2;
		sMax.y = (view.getHeight() - insets.top - insets.bottom) / 2;
		sOrigin.x = sMax.x + insets.left;
		sOrigin.y = sMax.y + insets.top;
		drawRoot.refreshScreenCoordinates(sOrigin, sMax);
	}

	void drawBranches(Graphics g) {
		drawRoot.drawBranches(g);
	}

	void drawNodes(Graphics g) {
		g.setFont(mainFont);
		drawRoot.drawNodes(g);
		// The line graph is drawn after all the nodes, so its lines are painted over them.
		drawRoot.getLabel().drawLinesGraph(g, fastMode);
	}

	void drawHint(Graphics g) {
		g.setFont(mainFont);
		drawRoot.drawHint(g);
	}

	void fastMode(boolean mode) {
		// Repaints only when the mode actually changes.
		if (mode != fastMode) {
			fastMode = mode;
			view.repaint();
		}
	}

	void setHint(boolean b) {
		view.setHasHint(b);
	}

	void reDraw() {
		view.repaint();
	}

	/** Guarda id como centro do modelo e repinta; após uma inserção a visão recarrega em torno dele. */
	void reDraw(String id) {
		model.setCenter(id);
		view.repaint();
	}

	HTDrawNode findNode(HTCoordS p) {
		clickNode = drawRoot.findNode(p);
		return clickNode;
	}

	HTDrawNode findNode(String id) {
		return drawRoot.findNode(id);
	}

	boolean getClickOnImage() {
		return clickNode != null && clickNode.getLabel().getClickOnImage();
	}

	// *** navegação ***

	/** Arrasto: a árvore inteira se move de modo que o ponto zs vá para ze. */
	void translate(HTCoordE zs, HTCoordE ze) {
		// The transformation is composed from -zs and ze, and the whole draw tree is moved by it.
		HTCoordE menosZs = new HTCoordE(zs);
		menosZs.x = -menosZs.x;
		menosZs.y = -menosZs.y;
		HTTransformation t = new HTTransformation();
		t.composition(menosZs, ze);
		drawRoot.translate(t);
		view.repaint();
	}

	void endTranslation() {
		drawRoot.endTranslation();
	}

	void restore() {
		drawRoot.restore();
		view.repaint();
	}

	/** Leva o nó ao centro em alguns passos, numa thread própria, e o guarda como centro do modelo. */
	void translateToOrigin(final HTDrawNode node) {
		// The model's centre is set at once, before the animation ends. Mouse input is stopped so
		// that a drag cannot interfere with the steps.
		model.setCenter(node.getID());
		view.stopMouseListening();
		new Thread(new Runnable() {
			public void run() {
				// The start point is copied because the node's coordinates change as the steps
				// move the tree.
				HTCoordE inicio = new HTCoordE(node.getCoordinates());
				endTranslation();
				for (int i = 1; i <= PASSOS; i++) {
					HTCoordE destino = new HTCoordE(inicio);
					// Step i moves the start point to (10 - i)/10 of its position. Step 1 puts it
					// at 0.9 of the start, and step 10 puts it at the centre.
					destino.x *= (double) (PASSOS - i) / PASSOS;
					destino.y *= (double) (PASSOS - i) / PASSOS;
					translate(inicio, destino);
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
					}
				}
				// Settles the final position before mouse input is turned back on.
				endTranslation();
				view.startMouseListening();
			}
		}).start();
	}

	void translateToRootOrigin() {
		translateToOrigin(drawRoot);
	}

	/**
	 * Does the same as translateToRootOrigin: it animates the root draw node to the centre.
	 */
	void goOrigem() {
		translateToOrigin(drawRoot);
	}

	// *** cliques nas imagens da visão ***

	int verifyHomeClick(HTCoordS p) {
		// Returns 1 for a click inside the home image and 0 otherwise.
		return contem(view.getHomeRect(), p) ? 1 : 0;
	}

	boolean verifyOKClick(HTCoordS p) { return contem(view.getOKRect(), p); }
	boolean verifyCANCELClick(HTCoordS p) { return contem(view.getCANCELRect(), p); }
	boolean verifyAplicarClick(HTCoordS p) { return contem(view.getAplicarRect(), p); }

	private boolean contem(Rectangle r, HTCoordS p) {
		// A view that has no such rectangle never reports a click on it.
		return r != null && r.contains(p.x, p.y);
	}

	// *** estado ***

	String getRamo() { return ramo; }
	void setRamo(String id) { ramo = id; }
	void setCenter(String id) { model.setCenter(id); }
	boolean getEditedChild() { return model.getEditedChild(); }
	void setEditedChild(boolean b) { model.setEditedChild(b); }
	int getIndicePoligono() { return model.getIndicePoligono(); }
	void setIndicePoligono(int i) { model.setIndicePoligono(i); }

	// *** passagem ao HTView ***

	void setTextWord(String s) { view.setTextWord(s); }
	String getTexWord() { return view.getTexWord(); }
	void setArestaTextoField(String s) { view.setArestaTextoField(s); }
	String getNameArest() { return view.getNameArest(); }
	void setCorWord(String s) { view.setCorWord(s); }
	String getCorWord() { return view.getCorWord(); }
	void setCorTextWord(String s) { view.setCorTextWord(s); }
	String getCorTextWord() { return view.getCorTextWord(); }
	void setHintWord(String s) { view.setHintWord(s); }
	String getHintWord() { return view.getHintWord(); }
	void setURLWord(String s) { view.setURLWord(s); }
	String getURLWord() { return view.getURLWord(); }
	void executaSearchWord(String s) { view.executaSearchWord(s); }
	JCheckBox getCheckBox() { return view.getCheckBox(); }
	JCheckBox getCheckBox1() { return view.getCheckBox1(); }
	JButton getGravar() { return view.getGravar(); }
	JButton getVerificarLinks() { return view.getVerificarLinks(); }
	JButton getFolderTree() { return view.getFolderTree(); }
	JButton getWeb() { return view.getWeb(); }
	JButton getRecuperar() { return view.getRecuperar(); }
	JButton getColarEscondido() { return view.getColarEscondido(); }
	JButton getColarED() { return view.getColarED(); }
	JButton getInserir() { return view.getInserir(); }
	JButton getEditar() { return view.getEditar(); }
	JButton getCopiar() { return view.getCopiar(); }
	JButton getColar() { return view.getColar(); }
	JButton getCentralizar() { return view.getCentralizar(); }
	JButton getMesclar() { return view.getMesclar(); }
	JButton getDeletar() { return view.getDeletar(); }
	JButton getConfigNavegador() { return view.getConfigNavegador(); }
	java.awt.Button getAplicarT() { return view.getAplicarT(); }
	java.awt.Button getAplicarF() { return view.getAplicarF(); }
	java.awt.Button getCorT() { return view.getCorT(); }
	java.awt.Button getCorF() { return view.getCorF(); }
	java.awt.Button getAplicarI() { return view.getAplicarI(); }
	java.awt.Button getAplicarRI() { return view.getAplicarRI(); }
	java.awt.Button getOk() { return view.getOk(); }
	java.awt.Button getCancel() { return view.getCancel(); }
	java.awt.Button getLinks() { return view.getLinks(); }
	java.awt.Button getFormas() { return view.getFormas(); }
	TextField getCorTextF() { return view.getCorTextF(); }
	TextField getCorFieldF() { return view.getCorFieldF(); }
	String getHelpFile() { return view.getHelpFile(); }
	String getUrlAdr() { return view.getUrlAdr(); }
	String getPath() { return view.getPath(); }
	JFrame getViewFrame() { return view.getViewFrame(); }
	void setViewFrameCursor(int c) { view.setViewFrameCursor(c); }
	void setViewLineGraph(boolean b) { view.setViewLineGraph(b); }
	void setArestaLineGraph(String arcId, String nome) { view.setArestaLineGraph(arcId, nome); }
	void addGraphLine(HTDrawNode no1, HTDrawNode no2, boolean directed) { view.addGraphLine(no1, no2, directed); }
	void removeGraphLine(HTDrawNode no) { view.removeGraphLine(no); }
	void folderFechadoGraphLine(HTDrawNode no) { view.folderFechadoGraphLine(no); }
	void mostraDlgFormas(HTDrawNode no) { view.mostraDlgFormas(no); }
	void grava() { view.grava(); }
	void undoGrava() { view.undoGrava(); }
	void undoRecupera() { view.undoRecupera(); }
	boolean getHasUndo() { return view.getHasUndo(); }
	void verificaLinks() { view.verificaLinks(); }
	void folderTree() { view.folderTree(); }
	void configNavegador() { view.configNavegador(); }
	void webCrawling(String id) { view.webCrawling(id); }
	void loadTreeAt(HTDrawNode no, String arquivo) { view.loadTreeAt(no, arquivo); }

}
