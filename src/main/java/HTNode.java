import java.awt.image.BufferedImage;
import java.util.Enumeration;

/**
 *
 * <CODE>HTNode</CODE> é uma interface de uma em uma estrutura de
 * dados em árvore utilizada pelo visualizador hiperbólico. Isso
 * permite que ao visualizador ser utilizado por diferentes estruturas de
 * árvore.
 *
 *
 * <P>O Pacote Hiperbólico espera o contrato colocado pela interface HTNode
 * ser mantida..
 *
 */
public interface HTNode {

	/**
	 * Tree node contract that the hyperbolic viewer depends on, so different tree structures can
	 * be shown.
	 */
	public Enumeration children();

	/**
	 * Kept apart from children and isLeaf; the message counting walks only childrenNode and
	 * isLeafNode.
	 */
	public Enumeration childrenNode();

	public boolean isLeaf();

	public boolean isLeafNode();

	public String getName();

	public String getColor();

	public String getHint();

	public String getTextColor();

	public String getURL();

	public String getID();

	public void setNameArest(String s);

	public String getNameArest();

	public void setLeafNode(boolean s);

	public void setEspecialMark(boolean b);

	public boolean getEspecialMark();

	public boolean getHasHint();

	public boolean getHasData();

	public void setHasHint(boolean hasHint);

	public void setHasData(boolean hasData);

	public void setHasArc(boolean hasArc);

	public boolean getHasArc();

	public void insereFilho(int x);

	public void deleteFilho(String x);

	public void insereRamo(HTNode x, int y);

	public HTNode findPai(String x);

	public HTNode findRamo(String x);

	public String editFilho();

	public void saveFilho(String x);

	public void aplicarCoresFilhos(String x);

	public String getNodeClientData();

	public void setNodeClientData(String x);

	public BufferedImage getImage();

	public String getNameImage();

	public void setNameImage(String x, String y);

	public void setRemoveImage();

	public void setNodeClientStatus(String x);
	/**
	 * The polygon index is read back by the model through its root.
	 */
	public void setIndicePoligono(int x);
	public int getIndicePoligono();
	/**
	 * Stores a screen position that getSavedX and getSavedY return.
	 */
	public void saveXY(int x, int y);
	public int getSavedX();
	public int getSavedY();
}
