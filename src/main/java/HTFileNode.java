/*
 * Models one node of an editable tree and the operations that build, copy, search and recolor the
 * subtree below it. Each node holds editable string attributes, a Hashtable of children keyed by
 * child ID, a leaf flag that the traversals trust instead of checking whether the table is empty,
 * and an optional thumbnail. The thumbnail is kept twice: as a transient BufferedImage for drawing
 * and as an int pixel array that serialization keeps, and setImageFromPixels rebuilds the image
 * from that array. Text exchange goes through "Key:value;" strings: editFilho writes them,
 * saveFilho and aplicarCoresFilhos parse them.
 */
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.Serializable;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

//---------------------------------------------------------------------
public class HTFileNode implements HTNode, Serializable
{
  /**
   * Children keyed by their ID, so adding a child whose ID is already present replaces the earlier
   * one; enumeration follows Hashtable order, not insertion order.
   */
  private Hashtable children = null; // filhos do nó

  /**
   * These six strings are what editFilho writes out and saveFilho overwrites.
   */
  String id;              // estas strings são as que podem ser editadas
  String name;
  String hint;
  String color;
  String URL;
  String textColor;

  /**
   * Written and read under the key "NomeAresta" by editFilho and saveFilho.
   */
  String nameArest;
  boolean especialMark;  
  // dados do nó cliente
  String nodeClientData;
  /**
   * Every traversal here descends only into children whose flag is false, so a node flagged as
   * leaf hides any children it holds.
   */
  boolean leafNode;
  boolean hasHint;        // dados do nó
  boolean hasData;
  boolean hasArc;
  
  /**
   * Packed RGB ints, row after row, imageW values per row; this is the only image data that
   * survives serialization.
   */
  int pixels[] = null;
  /**
   * Transient, so after deserialization it is null until setImageFromPixels runs.
   */
  transient BufferedImage imageN = null;       // imagem associada ao nó
  int imageW, imageH;
  String nameImage = "";

  /**
   * Zero is also what the branch-placeholder nodes in insereRamo are given.
   */
  int poligono;           // indice do poligono
  /**
   * Set only through saveXY and read back through getSavedX/getSavedY.
   */
  int x;                  // posição x salva
  int y;                  // posição y salva

  /**
   * Strings start empty rather than null because editFilho calls length() on each of them; imageW
   * and imageH stay 0 until an image is set.
   */
  public HTFileNode() { 
  	children = new Hashtable(); 

  	// NODE STRING DATA 		
  	id = "";
  	name = "";
  	nameArest = "";
  	hint = "";
  	color = "";
  	URL = "";
        textColor = "";
        especialMark = false;
        nodeClientData = "";

        // NODE CONTROL 	
  	leafNode = true;
  	hasHint = false;
  	hasData = false;
  	hasArc = false;
	imageN = null;
	nameImage = "";
        pixels = null;

  	// NODE POSITION 	
  	poligono = 0;
  }

  /**
   * Copies the attributes but not the children, and resets especialMark and the three has-flags;
   * the leaf flag is copied, so a copied inner node reports non-leaf while its table is still
   * empty until insereFromRamo fills it.
   */
  public HTFileNode(HTFileNode node) { 
  	children = new Hashtable(); 

  	id = node.getID();
  	name = node.getName();
  	nameArest = node.getNameArest();
  	hint = node.getHint();
  	color = node.getColor();
  	URL = node.getURL();
        textColor = node.getTextColor();

        especialMark = false;
        nodeClientData = node.getNodeClientData();
	poligono = node.getIndicePoligono();

	leafNode = node.isLeafNode();

  	// NODE CONTROL 	
  	hasHint = false;
  	hasData = false;
  	hasArc = false;

        // A failure while grabbing pixels is printed and swallowed, which can leave the new node
        // with a name and sizes but no pixels or image.
        try {
	  if (node.getImage() != null) {  // o nó origem tem imagem associada
	    nameImage = node.getNameImage();
	    imageW = node.getImageW();
	    imageH = node.getImageH();
	    // Grabs the source image into a fresh array, so the copy never shares a pixel array with
	    // the source.
	    pixels = getArrayFromImage( node.getImage(), imageW, imageH);
            setImageFromPixels();
          }
          else {
	    imageN = null;
	    nameImage = "";
	    pixels = null;
          }
        }
        catch(Exception e) { 
          System.out.println(e.toString()); 
        }

  }

  /**
   * Private, but reachable by the copy constructor on another instance of this class.
   */
  private int getImageW() { return(imageW); }
  private int getImageH() { return(imageH); }


  // *** HELPER ***

  protected void addChild(HTFileNode child)
  { children.put(child.getID(), child); }                   

  /**
   * Removing an ID that is not present does nothing; the leaf flag is not updated even when the
   * last child goes.
   */
  protected void removeChild(String idChild)
  { children.remove(idChild); }

  /**
   * Both enumerations walk the same live table of child values.
   */
  @Override
  public Enumeration children() { 
    return children.elements(); 
  }

  @Override
  public Enumeration childrenNode() {
    return children.elements();
  }

  @Override
  public boolean isLeaf() { 
    return leafNode;
  }

  @Override
  public boolean isLeafNode() { 
    return leafNode;
  }

  @Override
  public void setLeafNode(boolean folha) { 
    leafNode = folha;
  }

 /**
  * Walks only non-leaf children, giving each the value and recursing into it; leaf children and
  * this node itself keep their data.
  */
 @Override
 public void setNodeClientStatus(String tipo) {

  HTFileNode filho = null;

  Enumeration e = childrenNode();
  while (e.hasMoreElements()) {
    filho = (HTFileNode) e.nextElement();
    if (!filho.isLeafNode()) {
	 filho.setNodeClientData(tipo);
         filho.setNodeClientStatus(tipo);
    }
  }
 
 }

  // *** GETs ***

  @Override
  public String getID() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }                           							

  @Override
  public String getNameArest() {
    return nameArest;
  }                           							

  @Override
  public String getHint() {
    return hint;
  }

  @Override
  public String getURL() {
    return URL;
  }

  @Override
  public String getColor() {
    return color;
  }

  @Override
  public boolean getEspecialMark() {
    return especialMark;
  }

  @Override
  public String getTextColor() {
    return textColor;
  }

  /**
   * Falls back to the fixed default "11" when the stored value is null or empty, so the getter
   * never returns an empty string.
   */
  @Override
  public String getNodeClientData() {
	if((nodeClientData == null) || (nodeClientData.length() == 0))
		return("11"); 
	else 
		return(nodeClientData);
  }

  @Override
  public boolean getHasHint() {
    return hasHint;
  }

  @Override
  public boolean getHasData() {
    return hasData;
  }

  @Override
  public boolean getHasArc() {
    return hasArc;
  }

  /**
   * Hands out the internal array itself; changing it changes the data that serialization keeps.
   */
  public int[] getPixels() {
    return(pixels);
  }


  @Override
  public BufferedImage getImage() {
    return imageN;
  }

  @Override
  public String getNameImage() {
    return nameImage;
  }

  /**
   * Clears all three image fields together so neither the copy constructor nor setImageFromPixels
   * can find stale pixels; imageW and imageH are left as they were.
   */
  @Override
  public void setRemoveImage() { 
     imageN = null;
     nameImage = "";
     pixels = null;
  }

  /**
   * Loads the file through the AWT Toolkit, scales it to fit a 100 by 100 box while keeping its
   * aspect ratio, and stores the result both as imageN and as pixels. nameImage is assigned before
   * the try block, so it stays set even when loading fails.
   */
  @Override
  public void setNameImage(String nomeImagem, String arquivo) { 

     nameImage = nomeImagem;
     int dw_max = 100;
     int dh_max = 100; 

     try {
       System.out.println(nameImage);

       java.awt.Image originalImage = (java.awt.Toolkit.getDefaultToolkit()).getImage(arquivo);
       MediaTracker tracker = new MediaTracker(new Container());
       // Block and wait for the image to load.
       tracker.addImage(originalImage, 0);
       // Blocks until the image has finished loading or has failed, so the width and height read
       // next are final.
       tracker.waitForID(0);

       int dw = dw_max;
       int dh = dh_max;
      	
       int ow = originalImage.getWidth(null);
       int oh = originalImage.getHeight(null);

       // An image smaller than the box keeps its own size instead of being enlarged.
       if (ow < dw) dw = ow; // Imagem menor que dimensão máxima
       if (oh < dw) dh = oh; // Imagem menor que dimensão máxima

       // ajusta a caixa à proporção da imagem
       double boxRatio = (double) dw / dh;
       double imageRatio = (double) ow / oh;

       // Example: a 400x200 image gives dw=dh=100, boxRatio 1 and imageRatio 2; since 1 < 2, dh
       // becomes 100/2 = 50, so the thumbnail is 100x50.
       if (boxRatio < imageRatio) dh = (int) (dw / imageRatio);
       else dw = (int) (dh * imageRatio);

       // TYPE_INT_RGB stores no alpha, so any transparency in the file is lost.
       imageN = new BufferedImage(dw, dh, BufferedImage.TYPE_INT_RGB);
       Graphics2D g2d = imageN.createGraphics();

       g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
       g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
       g2d.drawImage(originalImage, 0, 0, dw, dh, null);	
       // Keeps the pixel array in step with the new thumbnail so serialization and the copy
       // constructor see the scaled image.
       pixels = getArrayFromImage(imageN, dw, dh);

       imageW = dw;
       imageH = dh;

     } catch(Exception e) { 
       System.out.println(e.toString()); 
     }

  }


  /**
   * Reads w*h pixels with scan width w into a new array; grabPixels blocks until done and may
   * throw InterruptedException.
   */
  private int[] getArrayFromImage(BufferedImage image, int w, int h) throws InterruptedException {

    int[] pixelsT = new int[w*h];
    PixelGrabber pw = new PixelGrabber(image, 0, 0, w, h, pixelsT, 0, w);
    pw.grabPixels();
    return pixelsT;
  }



  private Image getImageFromArray(int[] pixelsT, int w, int h) {

	// The image produced from this source reads from pixelsT, so the array must hold w*h values
	// laid out with width w.
	MemoryImageSource mis = new MemoryImageSource(w, h, pixelsT, 0, w);
	Toolkit tk = Toolkit.getDefaultToolkit();
        return tk.createImage(mis);
  }


  /**
   * Requires pixels to be non-null and to hold imageW*imageH values; it replaces imageN with a
   * fresh RGB image drawn from that array.
   */
  void setImageFromPixels() { 
     // pixels -> Imagem
       Image img = getImageFromArray(pixels, imageW, imageH);
       imageN = new BufferedImage(imageW, imageH, BufferedImage.TYPE_INT_RGB);
       Graphics2D g2d = imageN.createGraphics();
       g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
       g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
       g2d.drawImage(img, 0, 0, imageW, imageH, null);
      
    }

  // *** SETs ***

  public void setID(String novoId) {
    id = novoId;
  }

  public void setName(String nome) {
    name = nome; 
  }

  @Override
  public void setNameArest(String nome) {
    nameArest = nome;
  }

  public void setHint(String _hint) {
    hint = _hint; 
  }

  public void setURL(String _url) {
    URL = _url;
  }

  public void setColor(String _color) {
    color = _color;
  }

  @Override
  public void setEspecialMark(boolean value) {
     especialMark = value;
  }

  public void setTextColor(String _color) {
    textColor = _color;
  }
  @Override
  public void setNodeClientData(String data) {
    nodeClientData = data;
  }

  @Override
  public void setHasHint(boolean value) {
    hasHint = value;
  }

  @Override
  public void setHasData(boolean value) {
    hasData = value;
  }

  @Override
  public void setHasArc(boolean value) {
    hasArc = value;
  }


  // *** FILHO ***

  @Override
  public String editFilho() {

     // Adds only the fields that are not empty, each as "Key:value" separated by ';', for example
     // name "A" and hint "h" give "Nome:A;Hint:h". If the name is empty the result starts with
     // ';'. All six strings must be non-null.
     String dados = "";

     if(getName().length() > 0)
         dados = "Nome:" + getName();
     if(getNameArest().length() > 0) 
         dados = dados + ";NomeAresta:" + getNameArest(); 
     if(getColor().length() > 0) 
         dados = dados + ";Cor:" + getColor(); 
     if(getTextColor().length() > 0) 
         dados = dados + ";Cor_texto:" + getTextColor(); 
     if(getHint().length() > 0) 
         dados = dados + ";Hint:" + getHint(); 
     if(getURL().length() > 0) 
         dados = dados + ";URL:" + getURL(); 

     return(dados);
  }

  // dados = String com a informacao do filho que sera salva
  @Override
  public void saveFilho(String dados) {
     String sNome = "";
     String sNome_aresta = "";
     String sCor = "";
     String sHint = "";
     String sURL = "";
     String scor_texto = "";

     int indice_nome, indice_mudar, indice_nome_aresta, indice_cor, indice_hint, indice_url, indice_cor_texto;

     // Any occurrence of "mudarnome:", in any case, makes the whole call leave the node unchanged.
     indice_mudar = dados.toLowerCase().indexOf("mudarnome:");

     if(indice_mudar < 0) { 

	// 1. achar dados != null e atualizar
        indice_nome = dados.toLowerCase().indexOf("nome:"); 
        if(indice_nome >= 0) {
            int i = indice_nome+5;
            while((i < dados.length()) && (dados.charAt(i) != ';')) {
                sNome = sNome + dados.charAt(i);
                i++;
            }
        }

        indice_nome_aresta = dados.toLowerCase().indexOf("nomearesta:"); 
        if(indice_nome_aresta >= 0) {
            int i = indice_nome_aresta+11;
            while((i < dados.length()) && (dados.charAt(i) != ';')) {
                sNome_aresta = sNome_aresta + dados.charAt(i);
                i++;
            }
        }
 
        indice_cor = dados.toLowerCase().indexOf("cor:"); 
        if(indice_cor >= 0) {
            int i = indice_cor+4;
            while((i < dados.length()) && (dados.charAt(i) != ';')) {
                sCor = sCor + dados.charAt(i);
                i++;
            }
        }

        indice_hint = dados.toLowerCase().indexOf("hint:");
        if(indice_hint >= 0) {
            int i = indice_hint+5;
            while((i < dados.length()) && (dados.charAt(i) != ';')) {
                sHint = sHint + dados.charAt(i);
                i++;
            }
        }

        indice_url = dados.toLowerCase().indexOf("url:");
        if(indice_url >= 0) {
            int i = indice_url+4;
            while((i < dados.length()) && (dados.charAt(i) != ';')) {
                sURL = sURL + dados.charAt(i);
                i++;
            }
        }

        indice_cor_texto = dados.toLowerCase().indexOf("cor_texto:");
        if(indice_cor_texto >= 0) {
            int i = indice_cor_texto+10;
            while((i < dados.length()) && (dados.charAt(i) != ';')) {
                scor_texto = scor_texto + dados.charAt(i);
                i++;
            }
        }


	// A key missing from dados leaves its variable empty, so these setters clear that field
	// instead of keeping its old value.
	setName(sNome);
	setNameArest(sNome_aresta);
	setColor(sCor);
        setHint(sHint);
        setURL(sURL);
        // Text color is replaced only when the parsed value has at least 8 characters; otherwise
        // the old one stays.
        if (scor_texto.length() >= 8)  // pode ter cor ou pode ter lixo
          setTextColor(scor_texto);

	}
  }

  // insere um filho iniciado  
  @Override
  public void insereFilho(int indice) {

        // Criar filho default
        HTFileNode filho = new HTFileNode();
        // The child ID is built from the current time in milliseconds, as "_" + millis + "_F".
        Date d = new Date();
        filho.setID("_"+d.getTime()+"_F");
        filho.setColor(getColor());
        filho.setTextColor(getTextColor());
        filho.setName("Filho " + filho.getID());
        filho.setLeafNode(true);

        // Marking this node as a parent is what lets the traversals reach the new child.
        setLeafNode(false);
        setHasHint(false);
        setEspecialMark(false);
 
        addChild(filho); // insere nó filho
        return;

  }

  // delete

  @Override
  public void deleteFilho(String id_filho) {

	// Removes only a direct child; an ID deeper in the tree is not searched for.
	removeChild(id_filho);
       	return;
  }

  // dir:  
      // >= 0 ramo copiado numa só direção
      // -1 ramo bidirecional, (-2) ciclo, (-3) arco direcionado
  @Override
  public void insereRamo(HTNode copia, int dir) {

        // The dir checks run in the order -1, -2, -3, and the dir++ steps only raise dir, so a
        // branch that has already run can never fall into one checked earlier. With dir=-2 the two
        // increments end at 0, and no check after that block matches 0.
        HTFileNode filho, filhoArco, destino;

	if (copia != null) {
	   if (dir > -1) { // ramo unidirecional (usa este) 
              // Any dir of 0 or more makes a deep copy of copia under this node.
              insereFromRamo((HTFileNode) copia, this, dir, true); 
           }
           if (dir == -1) { // ramo bidirecional             
              destino = new HTFileNode((HTFileNode) copia);

              destino.setID(destino.getID() + "_M_" + getID());
              // copia itself, not a copy, becomes a child here, so the same subtree object is
              // reachable from this node and from wherever else it is linked.
              addChild((HTFileNode) copia);       // insere o Ramo abaixo deste nó selecionado 
              setLeafNode(false);                 // nó é pai

           }
           if (dir == -2) { // inclui a referencia do nó de entrada para a copia

                // Nó empresta o id
                filho = new HTFileNode();
                filho.setID(copia.getID());
                filho.setColor(copia.getColor());
                filho.setTextColor(copia.getTextColor());
                filho.setEspecialMark(false);
                filho.setNodeClientData(copia.getNodeClientData());
                filho.setIndicePoligono(0); // sem poligono
	        
                filho.setLeafNode(true);
                filho.setHasHint(false);
                filho.setHasData(false);
                filho.setHasArc(false);
                // The placeholder's ID becomes this ID + "_H_" + copia's ID; the arc placeholder
                // added below gets the same ID but lives in copia's table, so the two never
                // collide.
                filho.setID(this.getID()+"_H_"+copia.getID()); // id negada
                dir++;
                filho.setHint("Representa um ciclo para o nó: " + copia.getName());
                // The placeholder is a leaf with a blank name; only its hint tells what it points
                // to.
                filho.setName("  ");
                addChild(filho);
                setLeafNode(false); // nó é pai

                // Nó empresta o id
                filhoArco = new HTFileNode();
                filhoArco.setID(this.getID());
                filhoArco.setColor(this.getColor());
                filhoArco.setTextColor(this.getTextColor());
                filhoArco.setEspecialMark(false);
                filhoArco.setNodeClientData(this.getNodeClientData());
                filhoArco.setIndicePoligono(0); // sem poligono
	        
                filhoArco.setLeafNode(true);
                filhoArco.setHasHint(false);
                filhoArco.setHasData(false);
                filhoArco.setHasArc(false);
                filhoArco.setID(this.getID()+"_H_"+copia.getID()); // id negada
                dir++;
                filhoArco.setHint("Representa um arco para o nó: " + this.getName());
                filhoArco.setName("  ");
                ((HTFileNode) copia).addChild(filhoArco);
                ((HTFileNode) copia).setLeafNode(false);

           }
           if (dir == -3) { // inclui a referencia do nó de entrada para a copia

                filhoArco = new HTFileNode();
                filhoArco.setID(this.getID());
                filhoArco.setColor(this.getColor());
                filhoArco.setTextColor(this.getTextColor());
                filhoArco.setEspecialMark(false);
                filhoArco.setNodeClientData(this.getNodeClientData());
                filhoArco.setIndicePoligono(0); // sem poligono
	        
                filhoArco.setLeafNode(true);
                filhoArco.setHasHint(false);
                filhoArco.setHasData(false);
                filhoArco.setHasArc(false);
                // Only copia receives a placeholder here, giving a link in one direction only.
                filhoArco.setID(filhoArco.getID()+"_H_"+copia.getID()); // id negada
                dir++;
                filhoArco.setHint("Representa um arco direcionado para o nó: " + this.getName());
                filhoArco.setName("  ");
                ((HTFileNode) copia).addChild(filhoArco);
                ((HTFileNode) copia).setLeafNode(false);

           }

	}
       	return;
  }

  // insere um ramo de uma árvore em outra 
  public void insereFromRamo(HTFileNode origem, HTFileNode destino, int indice, boolean primeiraVez) 
  { 

      // Deep copy by recursion. On the first call origem itself is copied under destino and
      // destino is then moved to that copy; each copied node gets ID origin ID + "." + millis +
      // "_F" and the color of its new parent. Example at 1000 ms: origem "A" with leaf child "B"
      // gives "A.1000_F" under destino and "B.1000_F" under that. Sibling copies keep distinct IDs
      // because their origin IDs differ.
      HTFileNode filhoOrigem, copiaRamo, copia;

      // Stops when either node is null or when asked to copy a node into itself.
      if ((origem == null) || (destino == null) || (destino == origem)) 
        return;
  
      if (primeiraVez) { // na primeira vez cria uma cópia da origem como filho do nó de destino

        copia = new HTFileNode(origem);
        Date d = new Date();
        copia.setID(origem.getID() + "." + d.getTime() + "_F");

        indice++;
        copia.setColor(destino.getColor());

        destino.addChild(copia);          // insere nó filho
        destino.setLeafNode(false);                  // nó de destino não é folha
        destino = copia;                  // os filhos vão para a cópia
      }
      else
        destino.setLeafNode(false);                  // nó de destino não é folha

      // 2. Enumera os filhos
      Enumeration e = origem.children();
      while (e.hasMoreElements()) {
	   filhoOrigem = (HTFileNode) e.nextElement();
           // Only non-leaf children are recursed into; the copy constructor gives each copy an
           // empty table, so children come only from this loop.
           if (!filhoOrigem.isLeaf()) {
 		
                copiaRamo = new HTFileNode(filhoOrigem);
                Date d = new Date();
                copiaRamo.setID(filhoOrigem.getID() + "." + d.getTime() + "_F");

                indice++;
                copiaRamo.setColor(destino.getColor());
		
                destino.setLeafNode(false);       // nó de destino é pai
                destino.addChild(copiaRamo);   // insere nó filho 
				
		// proximo ramo (não-folha)
		insereFromRamo(filhoOrigem, copiaRamo, indice, false);
	     	}
	     else {
 			// copia o nó folha
                copia = new HTFileNode(filhoOrigem);
                Date d = new Date();
                copia.setID(filhoOrigem.getID() + "." + d.getTime() + "_F");

                indice++;
                copia.setColor(destino.getColor());

                destino.setLeafNode(false);      // nó de destino é pai
                destino.addChild(copia);   // insere nó filho
	     }
      }
  }


  @Override
  public HTNode findPai(String id_filho) {

        // Depth-first search below this node; this node's own ID is never matched at the top, so
        // the call returns null unless that ID also appears deeper.
        return buscaPai(this,  id_filho);
  }


  public HTFileNode buscaPai(HTFileNode pPai, String id_filho) {

    HTFileNode pNode;
    HTFileNode fromPn;

    // Percorre todos os nós filhos
    Enumeration e = pPai.children();
    while (e.hasMoreElements()) {
        pNode = (HTFileNode) e.nextElement();

          // Both IDs are trimmed before comparing, and id_filho must not be null; the first match
          // in Hashtable order wins.
          if (pNode.getID().trim().equals(id_filho.trim())) 
             return(pPai); 
          if (!pNode.isLeaf()) 
          {
                 fromPn = buscaPai(pNode, id_filho); 
                 if (fromPn != null) 
                      return(fromPn);
          }
    }

    return(null);

  }


  @Override
  public HTNode findRamo(String id_ramo) {

    // A null id is answered with null before any traversal starts.
    if (id_ramo != null) {
        return buscaRamo(this,  id_ramo);
    }
    else return(null);
  }

  /**
   * Same walk as buscaPai, but it returns the matching node itself rather than its parent.
   */
  public HTFileNode buscaRamo(HTFileNode pPai, String id_ramo) {

    HTFileNode pNode;
    HTFileNode fromPn;

    if ((pPai == null) || (id_ramo == null)) 
         return(null);

    // Percorre todos os nós filhos
    Enumeration e = pPai.children();
    while (e.hasMoreElements()) {
        pNode = (HTFileNode) e.nextElement();

          if (pNode.getID().trim().equals(id_ramo.trim())) 
             return(pNode); 
          if (!pNode.isLeaf()) 
          {
                 fromPn = buscaRamo(pNode, id_ramo); 
                 if (fromPn != null) 
                      return(fromPn);
          }
    }

    return(null);

  }


  @Override
  public void aplicarCoresFilhos(String cores) { 

     String sCor = "";
     String scor_texto = "";
     int indice_cor, indice_cor_texto; 

     // Parsed the same way as in saveFilho; for the cor key the first "cor:" occurrence wins.
     indice_cor = cores.toLowerCase().indexOf("cor:"); 
     if(indice_cor >= 0) {
            int i = indice_cor+4;
            while((i < cores.length()) && (cores.charAt(i) != ';')) {
                sCor = sCor + cores.charAt(i);
                i++;
            }
     }

     indice_cor_texto = cores.toLowerCase().indexOf("cor_texto:");
     if(indice_cor_texto >= 0) {
            int i = indice_cor_texto+10;
            while((i < cores.length()) && (cores.charAt(i) != ';')) {
                scor_texto = scor_texto + cores.charAt(i);
                i++;
            }
     }

     // Unlike saveFilho, a missing or short value (7 characters or fewer) changes nothing here;
     // the same length test guards each descendant.
     if (sCor.length() > 7) {
         this.setColor(sCor); 
     }

     if (scor_texto.length() > 7) {
         this.setTextColor(scor_texto); 
     }


    // Recolors every descendant reachable through non-leaf nodes with the values just parsed.
    aplicarCores(this, sCor, scor_texto);

  }

  public void aplicarCores(HTFileNode pPai, String sCor, String scor_texto) { 
    HTFileNode pNode;

    if ((pPai == null) || (id == null)) 
         return;

    // Percorre todos os nós filhos
    Enumeration e = pPai.children();
    while (e.hasMoreElements()) {
        pNode = (HTFileNode) e.nextElement();

          if (sCor.length() > 7)  
             pNode.setColor(sCor); 
          if (scor_texto.length() > 7)  
             pNode.setTextColor(scor_texto); 

          // The recursion continues only where the leaf flag is false, matching the other
          // traversals.
          if (!pNode.isLeaf()) 
          {
                 aplicarCores(pNode, sCor, scor_texto);
          }
    }

  }
  
  // *** INDICE DO POLIGONO ***

  @Override
  public void setIndicePoligono(int indice) { 
    poligono = indice;
  }

  @Override
  public int getIndicePoligono() {
    return poligono;
  }

  @Override
  public void saveXY(int _x, int _y) {
    // Stores a position that getSavedX and getSavedY return unchanged.
    x = _x;
    y = _y;
  }

  @Override
  public int getSavedX() {
    return x;
  }

  @Override
  public int getSavedY() {
    return y;
  }

}
