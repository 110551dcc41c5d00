/*
 * Gathers crawl results as comma-separated path strings and turns them into a tree of HTFileNode
 * objects for the applet. init resets the shared static result list and starts a WSDLCrawler with
 * this object. grava appends each record, processou forwards progress to the applet, and end
 * builds the tree and passes its root to setNewNodes. All state is static, so setApplet and init
 * must run before end.
 */
import java.util.Date;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class HTCrawling 
{
	static Vector resultado;
	/**
	 * Counts every node filled by addAtributos; init does not reset it.
	 */
	static int    nchilds = 0;
	private static HTApplet oriApplet;
	static String idBase;
	static HTCrawling htc;

	public HTCrawling () 
	{

	}

	public void init(String url , String iBase, String deep)
	{
		resultado = new Vector();
	    htc       = this;
		idBase    = iBase;

	    WSDLCrawler c = new WSDLCrawler();                     // Create the crawler

		c.executar(url, "HTC.dat", deep.trim() , "3", this );  // start crawling
	}

	public static void grava(String info) 
	{
		resultado.add(info);
	}

	public static void setApplet(HTApplet applet) 
	{
		oriApplet = applet;
	}

	public static void end() 
	{
		HTFileNode noRaiz = new HTFileNode();

		noRaiz.setHasHint(false);
		noRaiz.setEspecialMark(false);

		Date hoje = new Date();
		noRaiz.setID("_" + hoje.getTime() + "_F");

		HTFileNode noCorrente = noRaiz;

        boolean gravarRaiz = true;

		for (int ii=0; ii<resultado.size();ii++)
		{
			String info = (String)resultado.elementAt(ii);

			StringTokenizer strtk = new StringTokenizer(info,",");
			
			noCorrente         = noRaiz;
			String linkAnterior="";

			// Each record rebuilds its id from idBase by adding "." plus each token's name, so the
			// id spells the path and equal prefixes in different records map to the same node.
			String idAtual     = idBase; 

			while (strtk.hasMoreTokens()) 
			{
					if (strtk.hasMoreTokens()) 
					{
						 String token = strtk.nextToken();

						 // NAME
						 String pName = token;
						 if (token.toLowerCase().indexOf("http://")>=0) 
						 {
							linkAnterior=token;
							int idx1 = token.lastIndexOf("/");

							if( (idx1>=0) && (idx1< token.length()-1) ) 
								pName = token.substring(idx1+1);
							else if(idx1>=0)
								{
									pName  = token.substring(0,idx1);
									int idx2 = pName.lastIndexOf("/");
									if(idx2>=0) pName = pName.substring(idx2+1);
								}

						 } 
						 idAtual+=("."+pName);

						 // The first token of the first record labels the root itself; the lookup
						 // below then finds the root by that id and continues from it.
						 if (gravarRaiz) 
						 {
							addAtributos( noRaiz ,pName , pName , linkAnterior, idAtual);
							noCorrente = noRaiz ;
							gravarRaiz=false;
						 }

						 // Reusing a node with the same path id merges shared prefixes; otherwise
						 // a child is added under the current node and becomes the new current
						 // node.
						 HTFileNode existente = findNo(noRaiz, idAtual);

						 if( existente != null)
						 { 
							 noCorrente= existente;
						 }
						 else
						 {
							 noCorrente = insereFilho(noCorrente, pName, pName , linkAnterior, idAtual);

							noRaiz.setLeafNode(false);
						 } 
					}
			}
		} // for

		// With no records, the root keeps its timestamp id and has no children.
		oriApplet.setNewNodes(noRaiz);
	}


	public static void processou(String linhaInfo) 
	{
      oriApplet.crowlingFeedBack();
	} 


	public Vector getResultado() {
		return resultado;
	}


  public static void addAtributos(HTFileNode no , String rotulo, String hint, String link, String id)
  {
	String def_cor        = "0x000000";
	String def_background = "0xA0B200";

	no.setID( id );

	nchilds++;

	no.setColor(def_background);
	no.setTextColor(def_cor);

	no.setName(rotulo);
	no.setHint(hint);
	no.setURL(link);

	no.setHasHint(false);
	no.setEspecialMark(false);

	no.setLeafNode(true);
  }

  public static HTFileNode insereFilho(HTFileNode noCorrente, String nameNo, String hintNo, String URLNo,String idNo) 
  {
	  HTFileNode noFilho = new HTFileNode();
	  Date hoje = new Date();

	  // The timestamp id is replaced by idNo in addAtributos.
	  noFilho.setID("_" + hoje.getTime() + "_F");

	  addAtributos (noFilho, nameNo, hintNo, URLNo,idNo);

	  noCorrente.setLeafNode(false);
	  noCorrente.setHasHint(false);
	  noCorrente.setEspecialMark(false);

	  noCorrente.addChild(noFilho);

    return(noFilho);
  }


    /**
     * Depth-first search that returns the first node, root included, whose trimmed id equals
     * idBusca, or null if none matches.
     */
    public static HTFileNode findNo(HTFileNode no, String idBusca) 
	{	  
      HTFileNode noEncontrado = null;

      if( no.getID().trim().equals(idBusca.trim()) ) 
		 noEncontrado = no;
      else
         noEncontrado  = buscaNo(no, idBusca);

      return(noEncontrado);
    }


   /**
    * Walks the children in order, descending only into non-leaf nodes and stopping at the first
    * match.
    */
   public static HTFileNode buscaNo(HTFileNode nh, String id) {
      Enumeration filhosRaiz       = nh.children();
      HTFileNode pathDestino       = null;
      HTFileNode prox              = null;

      while( filhosRaiz.hasMoreElements() ) 
	  {
            prox = (HTFileNode)filhosRaiz.nextElement();

            if (prox.getID().trim().equals(id.trim())) 
			{
               pathDestino = prox;
               break;
            } 
			else if(!prox.isLeaf()) 
			{
               pathDestino = buscaNo(prox, id);

               if( pathDestino!=null ) break;
            }
      }

      return(pathDestino);
   }

}
