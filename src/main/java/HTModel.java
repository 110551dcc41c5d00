/**
 * Holds the root of a layout tree built from an HTNode hierarchy, together with the hyperbolic
 * edge length and a node counter. It also keeps flags that nodes set when children are inserted or
 * edited. The constructor and setNewModel pick a plain node for a leaf or a composite otherwise,
 * then lay out from the root.
 */
class HTModel {
    private HTModelNode root = null;    // Nó raiz do modelo
    private double length  = 0.3;   // Comprimento hiperbólico de edge

    /**
     * Raised by every HTModelNode constructor; setNewModel does not reset it, so the count grows
     * across rebuilds.
     */
    private int nodes = 0;  //  Number of nodes in hierarchy.
    private boolean inseredChild=false;  //Se um nó foi inserido ou editado
    private boolean editedChild=false;
    private boolean isSearchText=false;
    private String textoEdicao;
    private String centerNode = null;
    
    void setTextoEdicao(String s) { textoEdicao=s; }
    
    String getTextoEdicao() { return textoEdicao; }

    HTModel(HTNode root) {
        
        if(root.isLeaf()) this.root=new HTModelNode(root,this);
        else  this.root=new HTModelNodeComposite(root,this);
        this.root.layoutHyperbolicTree();
    }
    
    /**
     * Replaces the root the same way the constructor does; the flags, text and center keep their
     * values.
     */
    public void setNewModel(HTNode root) {
        
        if(root.isLeaf()) this.root=new HTModelNode(root,this);
        else  this.root=new HTModelNodeComposite(root,this);
        this.root.layoutHyperbolicTree();
    }
    
    
    public void setIndicePoligono(int x) { root.setIndicePoligono(x); }
    public int getIndicePoligono() { return root.getIndicePoligono(); }
    
    public void setInseredChild(boolean b) { inseredChild=b; }
    public void setCenter(String s) { centerNode=s;}
    public String getCenter() { return centerNode;}
    
    public boolean getInseredChild() { return inseredChild;}
    
    public void setEditedChild(boolean b) { editedChild=b; }
    public boolean getEditedChild() { return editedChild; }
    
    public  boolean getIsSearchText() { return isSearchText; }
    public  void setIsSearchText(boolean a) { isSearchText = a; }
    
    
    

    HTModelNode getRoot() {
        return root;
    }

    double getLength() {
        return length;
    }

    void incrementNumberOfNodes() {
        nodes++;
    }

    int getNumberOfNodes() {
        return nodes;
    }

}
