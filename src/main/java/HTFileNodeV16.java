import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Class that contains some details of an node of filehierarchy
 * version 1.6
 */
public class HTFileNodeV16 implements Serializable {
    /**
     * Saved node trees are read back through Java serialization, so changing this value makes
     * files written with the current value unreadable.
     */
    static final long serialVersionUID = 5057209059047390834L;
    String id, name, hint, color, URL, textColor;
    boolean especialMark;
    String nodeClientData;
    boolean leafNode, hasHint, hasData, hasArc;

    /**
     * Children are keyed by their ID, so two children can never share an ID, and Hashtable gives
     * no stable order when they are listed.
     */
    private Hashtable children = null;

    public HTFileNodeV16() {
        children = new Hashtable();
        id = "";
        name = "";
        hint = "";
        color = "";
        URL = "";
        textColor = "";
        especialMark = false;
        nodeClientData = "";
        leafNode = true;
        hasHint = false;
        hasData = false;
        hasArc = false;
    }

    /**
     * Copies the attributes of one node but none of its children; especialMark, hasHint, hasData
     * and hasArc always start out false in the copy.
     */
    public HTFileNodeV16(HTFileNodeV16 node) {
        children = new Hashtable();
        id = node.getID();
        name = node.getName();
        hint = node.getHint();
        color = node.getColor();
        URL = node.getURL();
        textColor = node.getTextColor();
        especialMark = false;
        nodeClientData = node.getNodeClientData();
        leafNode = node.isLeafNode();
        hasHint = false;
        hasData = false;
        hasArc = false;
    }

    /** Adds a node as a child of this one */
    protected void addChild(HTFileNodeV16 c) {
        // A child whose ID is already present replaces the earlier one, and a null ID throws
        // NullPointerException from Hashtable.
        children.put(c.getID(), c);
    }

    /** Removes a child from this node */
    protected void removeChild(String id) { children.remove(id); 	}

    /** Returns the enumeration of all children of this node */
    public Enumeration children() {
        // The order is the Hashtable's, not the order in which children were added.
        return children.elements();
    }

    /** Returns the enumeration of all children of this node */
    public Enumeration childrenNode() {
        return children.elements();
    }

    /**
     * Reports the stored flag, which callers keep in step with the children; it is not computed
     * from the children themselves.
     */
    public boolean isLeaf() {
        return leafNode;
    }

    public boolean isLeafNode() {
        return leafNode;
    }

    public void setLeafNode(boolean p) {
        leafNode = p;
    }


    /** Returns the ID of this node */
    public String getID() {
        return id;
    }

    /** Returns the name of this node */
    public String getName() {
        return name;
    }

    /** Returns the hint of this node */
    public String getHint() {
        return hint;
    }

    /** Returns the URL of this node */
    public String getURL() {
        return URL;
    }

    /** Returns the color of this node */
    public String getColor() {
        return color;
    }

    /** Returns the especialMark of this node */
    public boolean getEspecialMark() {
        return especialMark;
    }

    /** Returns the color of text of this node */
    public String getTextColor() {
        return textColor;
    }

    /** Returns user specified data of this node */
    public String getNodeClientData() {
        // A null or empty value is reported as "10", while the field itself is left unchanged.
        if (nodeClientData == null || nodeClientData.length() == 0)
            return "10";
        else
            return nodeClientData;
    }

    /** Returns whether the node contains hint data */
    public boolean getHasHint() {
        return hasHint;
    }

    /** Returns whether the node contains user specified data */
    public boolean getHasData() {
        return hasData;
    }

    /** Returns whether the node connects to a remote node */
    public boolean getHasArc() {
        return hasArc;
    }

    /** Sets a new identifier for this node */
    public void setID(String p) {
        id = p;
    }

    /** Sets a new label for this node */
    public void setName(String p) {
        name = p;
    }

    /** Sets a new hint text for this node */
    public void setHint(String p) {
        hint = p;
    }

    /** Sets a new URL for this node */
    public void setURL(String p) {
        URL = p;
    }

    /** Sets a new color for this node */
    public void setColor(String p) {
        color = p;
    }

    /** Sets a new especialMark for this node */
    public void setEspecialMark(boolean b) {
        especialMark = b;
    }

    /** Sets a new color of text for this node */
    public void setTextColor(String p) {
        textColor = p;
    }

    /** Sets user specified data for this node */
    public void setNodeClientData(String p) {
        nodeClientData = p;
    }

    /** Sets whether node contains hint data */
    public void setHasHint(boolean p) {
        hasHint = p;
    }

    /** Sets whether node contains user specified data */
    public void setHasData(boolean p) {
        hasData = p;
    }

    /** Sets whether node connects to a remote node */
    public void setHasArc(boolean p) {
        hasArc = p;
    }


    /** Retorna descricao dos atributos do node */
    public String editFilho() {
        // Only non-empty attributes are written, for example "Nome:a;Cor:0xFF0000". When the name
        // is empty the result starts with ';'.
        String dados = "";
        if (getName().length() > 0)
            dados = "Nome:" + getName();
        if (getColor().length() > 0)
            dados = dados + ";Cor:" + getColor();
        if (getTextColor().length() > 0)
            dados = dados + ";Cor_texto:" + getTextColor();
        if (getHint().length() > 0)
            dados = dados + ";Hint:" + getHint();
        if (getURL().length() > 0)
            dados = dados + ";URL:" + getURL();
        return dados;
    }

    /** Muda atributos do node */
    public void saveFilho(String controle) {
        int i;
        String sNome = "", sCor = "", sHint = "", sURL = "", cor_texto = "";
        if (controle.toLowerCase().indexOf("mudarnome:") < 0) {
            // Keys are matched case-insensitively, but values are read from the original text, so
            // their case is kept. Each value runs up to the next ';' or to the end of the text.
            i = controle.toLowerCase().indexOf("nome:");
            if (i >= 0) {
                for (i += 5; (i < controle.length()) && (controle.charAt(i) != ';'); i++) {
                    sNome = sNome + controle.charAt(i);
                }
            }
            i = controle.toLowerCase().indexOf("cor:");
            if (i >= 0) {
                for (i += 4; (i < controle.length()) && (controle.charAt(i) != ';'); i++) {
                    sCor = sCor + controle.charAt(i);
                }
            }
            i = controle.toLowerCase().indexOf("hint:");
            if (i >= 0) {
                for (i += 5; (i < controle.length()) && (controle.charAt(i) != ';'); i++) {
                    sHint = sHint + controle.charAt(i);
                }
            }
            i = controle.toLowerCase().indexOf("url:");
            if (i >= 0) {
                for (i += 4; (i < controle.length()) && (controle.charAt(i) != ';'); i++) {
                    sURL = sURL + controle.charAt(i);
                }
            }
            i = controle.toLowerCase().indexOf("cor_texto:");
            if (i >= 0) {
                for (i += 10; (i < controle.length()) && (controle.charAt(i) != ';'); i++) {
                    cor_texto = cor_texto + controle.charAt(i);
                }
            }
            // Every attribute missing from controle is cleared to "". The text color is replaced
            // only by a value of at least 8 characters, such as "0x00FF00".
            setName(sNome);
            setColor(sCor);
            setHint(sHint);
            setURL(sURL);
            if (cor_texto.length() >= 8)
                setTextColor(cor_texto);
        }
    }

    /** Insere node como filho */
    public void insereFilho(int nivel) {
        HTFileNodeV16 node = new HTFileNodeV16();
        Date data = new Date();
        // The ID comes from the current time in milliseconds, as in "_<millis>_F". Two children
        // created within the same millisecond get equal IDs, and addChild keeps only the last one.
        node.setID("_" + data.getTime() + "_F");
        node.setColor(getColor());
        node.setTextColor(getTextColor());
        node.setName("Filho " + node.getID());
        node.setLeafNode(true);
        // This node now has a child, so it can no longer be a leaf.
        setLeafNode(false);
        setHasHint(false);
        setEspecialMark(false);
        addChild(node);
    }

    /** Exclui node filho */
    public void deleteFilho(String id) {
        removeChild(id);
    }

    /** 	Permite a colocacao como descendente de uma HTNode, no seu formato original,
     //    ou seja, subarvore original, ou retorno,
     //    ou seja, para fazer um ciclo dentro da mesma arvore.
     //    dir = 0 (Copia arvore)
     //    dir = -1 (Copia HTNode)
     //    dir = -2 (Retorno)  */
    public void insereRamo(HTNode node, int dir) {
        // When node is null, or dir is below -2, nothing is added. The cast throws
        // ClassCastException unless node is an HTFileNodeV16.
        HTFileNodeV16 novoNode;

        if ((node != null) && (dir > -1))
            insereFromRamo((HTFileNodeV16) node, this, dir, true);
        else {
            if ((node != null) && (dir == -1)) {
                novoNode = new HTFileNodeV16((HTFileNodeV16) node);
                // For example, node "a" added under "b" becomes "a_M_b", so the copy cannot
                // replace the original if both end up in the same child table.
                novoNode.setID(novoNode.getID() + "_M_" + getID());
                addChild(novoNode);
                setLeafNode(false);
            } else {
                if ((node != null) && (dir == -2)) {
                    novoNode = new HTFileNodeV16((HTFileNodeV16) node);
                    novoNode.setID(novoNode.getID() + "_H_" + getID());
                    dir++;
                    // The cycle marker goes in front of the earlier hint, separated by " &crlf ".
                    novoNode.setHint("Representa um ciclo para o nó: " + novoNode.getName() + " &crlf " + novoNode.getHint());
                    addChild(novoNode);
                    setLeafNode(false);
                }
            }
        }
    }

    /** Metodo copia descendentes */
    public void insereFromRamo(HTFileNodeV16 origem, HTFileNodeV16 destino, int nivel, boolean primeiraVez) {
        HTFileNodeV16 no, filhoOrigem, copia;

        Enumeration filhos;

        // Returns without doing anything on null input, or when a node would be copied into
        // itself.
        if ((origem == null) || (destino == null) || (destino == origem))
            return;
        // With primeiraVez, origem itself is copied under destino and its children go under that
        // copy. Without it, the children go straight under destino.
        if (primeiraVez) {
            no = new HTFileNodeV16(origem);
            Date data = new Date();
            // For example, "n1" becomes "_n1_<millis>_F". Siblings copied in the same millisecond
            // stay distinct only because their original IDs differ.
            no.setID("_" + origem.getID() + "_" + data.getTime() + "_F");
            nivel++;
            // Copies take the color of their new parent, not the color of the original.
            no.setColor(destino.getColor());
            destino.addChild(no);
        } else
            no = destino;
        // destino is marked as a non-leaf even when origem has no children.
        destino.setLeafNode(false);
        filhos = origem.children();
        while (filhos.hasMoreElements()) {
            filhoOrigem = (HTFileNodeV16) filhos.nextElement();
            // A node that is not flagged as a leaf is copied and then filled through recursion
            // with primeiraVez false, so its children land under the copy.
            if (!filhoOrigem.isLeaf()) {
                copia = new HTFileNodeV16(filhoOrigem);
                Date data = new Date();
                copia.setID("_" + filhoOrigem.getID() + "_" + data.getTime() + "_F");
                nivel++;
                copia.setColor(no.getColor());
                no.setLeafNode(false);
                no.addChild(copia);
                // copy the grandchildren of the original into the new copy
                insereFromRamo(filhoOrigem, copia, nivel, false);
            } else {
                // A leaf is copied on its own; the copy constructor never carries children over.
                filhoOrigem = new HTFileNodeV16(filhoOrigem);
                Date data = new Date();
                filhoOrigem.setID("_" + filhoOrigem.getID() + "_" + data.getTime() + "_F");
                nivel++;
                filhoOrigem.setColor(no.getColor());
                no.setLeafNode(false);
                no.addChild(filhoOrigem);
            }
        }
    }
}
