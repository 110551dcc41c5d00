/*
 * Wraps one HTNode in the layout tree, keeping its parent, its owning model and a Poincaré-disk
 * coordinate. Most methods delegate to the wrapped HTNode. The editing methods change the HTNode
 * hierarchy, locating targets from the model root's HTNode, and then set model flags that record
 * the change.
 */
import java.awt.image.BufferedImage;
import java.util.Enumeration;

class HTModelNode {
  private HTNode node = null;         // Nó de origem da hierarquia
  protected HTModel model = null;           // Modelo raíz da hierarquia da árvore hiperbólica (H2);
  protected HTModelNodeComposite parent =
      null;                       // HTModelNode do pai da hierarquia.
  protected HTCoordE z = null;        // Coordenadas hiperbólicas do centro deste nó
  protected double weight = 1.0;      // Peso de nó da hierarquia relativa aos seus pais.

  HTModelNode(HTNode node, HTModel model) {
    this(node, null, model);
  }

  /** Construtor principal da classe deste objeto */
  HTModelNode(HTNode node, HTModelNodeComposite parent, HTModel model) {
    this.node = node;
    this.parent = parent;
    this.model = model;

    // Both constructors end here, including for the composite subclass, so every model node is
    // counted once.
    model.incrementNumberOfNodes();
    z = new HTCoordE();
  }
  
  public void setNodeClientStatus(String s) { node.setNodeClientStatus(s); }
  public void setIndicePoligono(int x) { node.setIndicePoligono(x); }
  
  public int getIndicePoligono() { return node.getIndicePoligono(); }
  
  public Enumeration childrenNode() { return node.children(); }

  String getName()            { return node.getName(); }
  String getNameArest()   { return node.getNameArest(); }
  String getColor()           { return node.getColor(); }
  String getTextColor()           { return node.getTextColor(); }
  String getURL()             { return node.getURL(); }
  String getID()              { return node.getID(); }  	//uniqueID do nó no XML
  public String getHint()              { return node.getHint(); }
  double getWeight()          { return weight; }
  
  

  HTModelNodeComposite getParent() {
    return parent;
  }

  /**
   * Layout-tree answer: always true here, whereas isLeafNode asks the wrapped HTNode.
   */
  boolean isLeaf() {
    return true;
  }
  
  public boolean isLeafNode() { return node.isLeafNode(); }
  

  String getNodeClientData() {
    return node.getNodeClientData();
  }
  
  public void setNodeClientData(String s) {
	    node.setNodeClientData(s);
	  }
  
  void setEspecialMark(boolean c) {
	    node.setEspecialMark(c);
	  }
  boolean getEspecialMark() {
	    return node.getEspecialMark();
	  }
  
  
  public boolean getHasHint() {
	    return node.getHasHint();
	  }
  
  public void setHasHint(boolean s) {
	    node.setHasHint(s);
	  }
  
  public void setHasData(boolean s) {
	    node.setHasData(s);
	  }
  
  public boolean getHasData() {
	    return node.getHasData();
	  }
  
  void setHasArc(boolean c) {
	    node.setHasArc(c);
	  }
  boolean getHasArc() {
	    return node.getHasArc();
	  }

  public HTNode getHTnode() {
    return node;
  }

  /**
   * Uma Coordenada é uma posição com <x,y> dentro do disco de Poincaré. Ele é
   * calculada por layout()
   */
  HTCoordE getCoordinates() {
    return z;
  }

  /** Calcula o layout hiperbólico a partir deste nó. */
  void layoutHyperbolicTree() {
    // Starts at angle 0 with span π; the root has no parent, so layout returns at once and the
    // root keeps its initial coordinate.
    layout(0, Math.PI, model.getLength());
  }

  /**
   * Posiciona este nó à distância hiperbólica dada do pai, no ângulo dado,
   * transladando pelas coordenadas do pai.
   */
  void layout(
      double wtheta,
      double span,
      double length) {

    //      Calculate child radius and translate to child center
    //       (in Poincare disk coordinates)
    //
    //         x_c = x_p + arclength * exp(i*theta)

    if (parent == null)  return ;

    HTCoordE zParent = parent.getCoordinates();

    // Example: length 0.3 at angle π/2 gives (0, 0.3), which translate then moves by the parent's
    // coordinate.
    z.x = length * Math.cos(wtheta);
    z.y = length * Math.sin(wtheta);

    z.translate(zParent);
  }

  public String toString() {
    return
        getName() + '\n'  +
        "\t" + z + '\n'  +
        "\tWeight = "     + weight;
  }

  public void insereFilho() {
    // The model's current node count is handed to the HTNode insertion.
    node.insereFilho(model.getNumberOfNodes());
    model.setInseredChild(true);
  }
  
  public void deleteFilho(){
	  
	  HTNode raiz=model.getRoot().getHTnode();
	  
	  String id=node.getID();
	  
	  System.out.println("Vou procurar pai de "+id);
	  
	  // The parent is looked up by id from the root HTNode, not taken from the parent field.
	  HTNode pai=raiz.findPai(id);
	  
	  if(pai!=null) {
		  System.out.println("Pai "+pai.getID());  
	  }
	  
	  if(pai!=null) pai.deleteFilho(node.getID());
	  
	  // For ids containing "_H_" after position 0, the parent search runs again after the first
	  // removal, and the id is removed from whatever parent it finds.
	  if(id.indexOf("_H_")>0) {
		  pai=raiz.findPai(id);
		  if(pai!=null) {
			  pai.deleteFilho(node.getID()); 
		  }
	  }
	  
	  model.setInseredChild(true);
	  
  } 
  
  public void setHintPai(boolean rb) {
	  
	  // Needs a parent: on the root, parent is null and this call throws, unlike getHasHintPai,
	  // which returns false.
	  HTNode pai=parent.getHTnode();
	  
	  if(pai!=null) {
		  pai.setHasHint(rb);
	  }
	  
  } 
  
  
  
  
  public void setInseredChild(boolean b) {
	  if(model!=null) model.setInseredChild(b);
  }
  
  public void insereRamo(String idRamo) {
	  
	  HTNode ramo=model.getRoot().getHTnode().findRamo(idRamo);
	  
    // Unlike the hide-link methods, this passes a branch that was not found on to the HTNode, and
    // still sets the flag.
    node.insereRamo(ramo, model.getNumberOfNodes());
    model.setInseredChild(true);
  }
  
  public void insereEspelho(String idRamo) {
	  
	  HTNode ramo=model.getRoot().getHTnode().findRamo(idRamo);
	  
  // Same call as insereRamo but with -1 in place of the node count; the hide-link methods below
  // pass -2 and -3.
  node.insereRamo(ramo, -1);
  model.setInseredChild(true);
}
  
  public void insereHideLink(String idRamo) {
	  
	  HTNode ramo=model.getRoot().getHTnode().findRamo(idRamo);
	  
	  if(ramo!=null) {
		  // When no branch matches idRamo, nothing is inserted and the flag is left unchanged.
		  node.insereRamo(ramo, -2);
		  model.setInseredChild(true);
	  }
	  
}
  
  public void insereHideLinkD(String idRamo) {
	  
	  HTNode ramo=model.getRoot().getHTnode().findRamo(idRamo);
	  
	  if(ramo!=null) {
		  node.insereRamo(ramo, -3);
		  model.setInseredChild(true);
	  }
	
}
  
  public HTNode findRamo(String s) {
	  return(node.findRamo(s));
  }
  
  public String editFilho() {
    // The flag is set before delegating and cleared again by saveFilho, so it stays true between
    // the two calls.
    model.setEditedChild(true);  
	  return(node.editFilho());
  }

  public void saveFilho(String s) {
    model.setEditedChild(false);
    node.saveFilho(s);
  }
  
  public void setNameImage(String nomeImagem, String arquivo) {
	    node.setNameImage(nomeImagem, arquivo);
	  }
  
  public BufferedImage getImage() {
    return(node.getImage());
  }
  
  public void setRemoveImage() {
    node.setRemoveImage();
  }
  
  public void aplicarCoresFilhos(String cor) {
	    node.aplicarCoresFilhos(cor);
	  }
  
  public HTNode getParentChild() {
    return(parent.getHTnode());
  }
  
  String getNameImage() { return node.getNameImage(); }
  public boolean getHasHintPai() {
	  
	  HTNode hpai=null;
	  
	  if(parent!=null) hpai=parent.getHTnode();
	  
	  if(hpai!=null) { return(hpai.getHasHint()); } else
		  return(false);
	  
  }
  
  
  public void saveXY(int x, int y){
	  node.saveXY(x, y);
  }
  
  public int getSavedX() { return(node.getSavedX()); }
  public int getSavedY() { return(node.getSavedY()); }
  
  public HTNode getNode() { return(node); }
  
  

}
