/*
 * Turns mouse, keyboard and button input on a drawn node tree into calls on an HTDraw model and
 * its HTDrawNode nodes. Presses and drags project screen points into HTCoordE points and translate
 * the view. Left clicks select nodes and hit the model's home, OK, Cancel and apply areas, then
 * hand off to a background thread that waits 600 ms to tell a single click (navigate, switch edit
 * target) from a double click (insert a child or open the node's URL). Hovering starts a similar
 * delayed thread that shows a node's hint, and keys with Alt or Ctrl and the model's buttons edit,
 * copy, paste, insert and delete nodes. Three fields carry state between events: nodeClicked is
 * the selection, nodeClickedA the node whose fields sit in the model's edit controls, and
 * nodeClickedC the copy source, so a copy must come before a paste and edit() must fill the
 * controls before a save reads them back.
 */
import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Point;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.net.URL;

/**
 * One instance serves as mouse, motion, key and action listener, so all handlers share the
 * selection fields, and the delayed click and hint threads read them after the event has returned.
 */
class HTAction implements java.io.Serializable, java.awt.event.MouseMotionListener,
				java.awt.event.MouseListener, java.awt.event.KeyListener,
				java.awt.event.ActionListener
{
   /**
    * Every action goes through this model; the constructor sets it, so the later null checks only
    * matter if null is passed in.
    */
   private HTDraw model = null;
   /**
    * Receives the model's previous branch value when the Copiar button starts a copy.
    */
   private String modelC = null;
   private HTNodeLabel label = null;
   /**
    * Drag anchor, projected from the screen at mouse press; drag events do nothing while it is not
    * valid.
    */
   private HTCoordE startPoint = null; 
   /**
    * Reused on every drag event for the current pointer position.
    */
   private HTCoordE endPoint = null;
   /**
    * Screen point of the last click or hover, used for node lookup and for the model's home, OK,
    * Cancel and apply hit tests.
    */
   private HTCoordS clickPoint = null;
   /**
    * node is the node under the last click or hover, nodeA the previously hovered one whose hint
    * gets cleared, nodeH a followed "_H_" node that Escape returns to, nodeClicked the selection,
    * nodeClickedA the node in edit and nodeClickedC the copy source.
    */
   private HTDrawNode node, nodeA, nodeH = null, nodeClicked, nodeClickedA, nodeClickedC;
   private HTDialogShapes formas;
   /**
    * Click count of the last left click on a node; volatile because the delayed click and hint
    * threads read it after the event returns, and a second click changes it from 1 to 2 while the
    * first click's thread sleeps.
    */
   protected volatile int fClickCount;
   /**
    * IDs of the node hovered now and the one hovered before; an empty string means no node, and a
    * hint only appears when both match.
    */
   protected volatile String nodeID = "", nodeID_A="";
   private java.applet.Applet applet;
   /**
    * Static, so it is shared by every instance; true from press until release, and it suppresses
    * hover hints meanwhile.
    */
   private static boolean isDragged=false;
   /**
    * Static owner frame for dialogs, created on the first delete by key or button and then kept
    * hidden.
    */
   private static java.awt.Frame f = null;
   private javax.swing.JFileChooser fc;

   /**
    * When true, a double click on a node inserts a child; when false it opens the node's URL.
    * Toggled by the model's first check box.
    */
   private boolean duploInsere = true;
   /**
    * Mirrors the model's line graph setting; toggled by the second check box and pushed with
    * setViewLineGraph.
    */
   private boolean showLineGraph = true;
                                
   /**
    * Creates fresh coordinate objects; the applet supplies the code base for relative URLs and the
    * context that opens documents.
    */
   HTAction(HTDraw model, java.applet.Applet applet) 
   {
      this.model = model;
      startPoint = new HTCoordE();
 		endPoint = new HTCoordE();
 	  clickPoint = new HTCoordS();
 		this.applet = applet;
   }

		// Listener methods for mouse-drag
   public void mousePressed(MouseEvent e) 
   {
// allows to do faster draws (lower quality but faster)
	 	if (e.isShiftDown()) model.fastMode(true);
	 	// Hides any hint and marks the drag as started, so mouseMoved stops scheduling hints until
	 	// release.
	 	model.setHint(false);
	 	isDragged = true;
 		// Anchors the translation: mouseDragged moves the view from this point to each new pointer
 		// position.
 		startPoint.projectionStoE(e.getX(), e.getY(), model);
   }

   public void mouseReleased(MouseEvent e)
   {
	 	model.fastMode(false); // after drag is over
	 	// Lets the model finish the translation started at the press; clearing isDragged lets
	 	// hover hints resume.
	 	model.endTranslation();
		isDragged = false;
   }

   public void mouseEntered(MouseEvent e) {}
   public void mouseExited(MouseEvent e){}
   
   public void keyPressed(KeyEvent e) {}
   public void keyTyped( KeyEvent e ) {}
   /**
    * Loads the selected node's fields into the model's edit controls. editFilho returns
    * "key:value;" pairs; each key is searched in a lowercased copy, and the value is copied from
    * the original text up to the next ';' or the end. For "nome:Raiz;cor:#F00" it yields word
    * "Raiz" and color "#F00", while missing keys leave empty strings. nodeClicked is used before
    * any check, so callers must have a selection.
    */
   public void edit()
   {
   	String text = nodeClicked.editFilho();
	if (model == null) return;
	String word="", edgeWord="", color="", hint="", url="", textColor="";	
	int n ;
	// The offset added after each indexOf is the key's length, such as 5 for "nome:" and 11 for
	// "nomearesta:"; "nome:" does not match inside "nomearesta:" and "cor:" does not match inside
	// "cor_texto:", because the colon must follow directly.
	if ((n=text.toLowerCase().indexOf("nome:"))>=0)
	{
		for (int i=(n+5);i<text.length() && text.charAt(i) != ';';i++)   word +=  text.charAt(i);  
	}
 	if ((n=text.toLowerCase().indexOf("nomearesta:"))>=0)
	{
		for (int i=(n+11);i<text.length() && text.charAt(i) != ';';i++)  edgeWord +=  text.charAt(i); 
	}
 	if ((n=text.toLowerCase().indexOf("cor:"))>=0)
	{
		for (int i=(n+4);i<text.length() && text.charAt(i) != ';';i++)   color +=  (text.charAt(i)); 
	}
 	if ((n=text.toLowerCase().indexOf("hint:"))>=0)
	{
		for (int i=(n+5);i<text.length() && text.charAt(i) != ';';i++)   hint +=  text.charAt(i);
	}
  	if ((n=text.toLowerCase().indexOf("url:"))>=0)
	{
		for (int i=(n+4);i<text.length() && text.charAt(i) != ';';i++)   url +=  text.charAt(i); 
	}
  	if ((n=text.toLowerCase().indexOf("cor_texto:"))>=0)   
	{
		for (int i=(n+10);i<text.length() && text.charAt(i) != ';';i++)   textColor +=  text.charAt(i); 
	}
	// Pushes every field, so keys absent from the node's text clear the matching control.
	if (model!=null)
    {
		model.setTextWord( word );
     	model.setArestaTextoField( edgeWord );
     	model.setCorWord(color); 
    	model.setCorTextWord(textColor);
     	model.setHintWord(hint);
     	model.setURLWord(url);
    }
   }

   /**
    * Escape leaves a followed "_H_" link: it recenters on that link node and clears the search
    * highlight; the method returns here either way without looking at other keys.
    */
   public void keyReleased(KeyEvent e) 
   {
	 int motion = e.getKeyCode();
	 if (motion == KeyEvent.VK_ESCAPE)  // esc = back to origin
	 {
		if (nodeH!=null)
		{
			model.translateToOrigin(nodeH);
			nodeH=null;
			model.executaSearchWord("");
		}
		return;
	 }
	 // All other shortcuts are ignored while the model is in edit mode.
	 if (model!=null && ! model.getEditedChild())
	 {
	 	if (e!=null && e.isAltDown()) 
	 	{
// "Edit" node
     	  if (e.getKeyChar() == 'e') 
		  {
			if (nodeClicked!=null)
			{
				// edit() fills the controls, and the selection becomes nodeClickedA, the node a
				// later Alt+s or OK writes back to.
				edit();   
 				nodeClickedA = nodeClicked;
		 		if (model!=null)  model.reDraw(nodeClicked.getID()); 
          }
		}
// "Save Edited" node
     	  if (e.getKeyChar() == 's') 
		  {
			// Alt+s needs both a selection and an edit target; the saved string uses the same
			// key:value; layout that edit() parses.
			if (nodeClicked!=null && nodeClickedA != null)
			{
   			 nodeClickedA.saveFilho("nome:"+model.getTexWord() + ";" + 
					   "nomeAresta:"+model.getNameArest() + ";" + 
					   "cor:"+model.getCorWord()+ ";"+
					       "cor_texto:"+model.getCorTextWord()+ ";"+
					   "hint:"+model.getHintWord()+ ";" +
					   "url:"+model.getURLWord()
					       );
		 	 // Redraws around the node last clicked or hovered if there is one, otherwise the
		 	 // whole tree.
		 	 if (model!=null && node!=null)  model.reDraw(node.getID());
		 	 else if (model!=null)  model.reDraw();
		   }
		 }
// "Inserir Node
		 if (e.getKeyChar() == 'i') 
		  {
			if (nodeClicked!=null)
			{
		    		  // Nodes whose ID contains "_H_" cannot take children; a dialog says so
		    		  // instead.
		    		  if (nodeClicked.getID().indexOf("_H_")<0)
      				 {
       	          			nodeClicked.insereFilho();
		 	  			if (model!=null) 
		 	  			{
							if (node!=null) model.reDraw(node.getID());
		 	     			else model.reDraw(); 
		 	  			}
		   		 }
		  		 else new HTDialogYesNo( f,"Inserção","Este tipo de nó não pode possuir descententes ","OK",null,null ).show();   
		    }
		 }
// "Delete" node
		if (e.getKeyChar() == 'd') 
		  {
			if (nodeClicked!=null)
			{
                          // The owner frame is made once, shown so it exists on screen, then
                          // hidden; later deletes reuse it.
                          if (f==null){
                            f = new Frame("Atenção");
                            f.setSize(100,100);
                            f.show();
                          }
                          f.setVisible(false);
     		     HTDialogYesNo no = new HTDialogYesNo(f,"Informação a respeito da remoção", "Você tem certeza que deseja remover este nó?" , "Sim", "Não", "Cancelar");
     		      	no.addActionListener( 
				new java.awt.event.ActionListener()
	   			{
	  				public void actionPerformed (java.awt.event.ActionEvent e) 
	     				{
		    				// Only the "yes" answer deletes, acting on whatever nodeClicked holds
		    				// when the answer arrives; the owner frame is hidden after any answer.
		    				if (e.getActionCommand().equals("yes"))  
		    				{
		    		         	nodeClicked.deleteFilho();
                        	    	nodeClicked=null;
		 					 		if (model!=null) model.reDraw();
 		    				}
						f.setVisible(false);
	    		 		}
	    		 	 }
			 	);
		     no.show();
			}
		}
	    // Alt+c records the copy source, puts its ID into the model's branch slot and clears the
	    // selection, so the next click picks the paste target.
	    if (e.getKeyChar() == 'c' && nodeClicked !=null)  // copia o nodo para a area de transferencia
	    {
		 nodeClickedC = nodeClicked;
		 nodeClickedA =  nodeClicked;
		 model.setRamo(nodeClicked.getID());
           System.out.println("COPIANDO ...." + nodeClicked.getID());
		   nodeClicked = null;
	    } 
	    // Alt+v pastes the copied branch as a child. It is refused when there is no copy source or
	    // the source's findRamo finds the target's ID; whether refused or not, the copy source,
	    // edit target and branch slot are cleared afterwards.
	    if (e.getKeyChar() == 'v' && nodeClicked !=null && nodeClicked != nodeClickedC)  // cola o ramo copiado
	    {
		 	if (model!=null) 
            {
 				if ( nodeClickedC==null || nodeClickedC.findRamo(nodeClicked.getID())!=null)  
				{
					System.out.println("Cópia não permitida");
			    } else if ( model.getRamo() !=null)  nodeClicked.insereRamo( model.getRamo() );			
     			nodeClickedC = null;
	    	    nodeClickedA =  null;
		        model.setRamo(null);
 				nodeClicked.setInseredChild(true);
		 		
				if (nodeClicked!=null)  model.reDraw(nodeClicked.getID()); 
			    else model.reDraw(); 
		 	    
		 	}	
		 	nodeClicked = null;
	    } 
	    // Alt+m follows the same checks and clean-up as Alt+v but inserts the branch with
	    // insereEspelho.
	    if (e.getKeyChar() == 'm' && nodeClicked !=null && nodeClicked != nodeClickedC)  // cola o ramo copiado como espelho
	    {
		 	if (model!=null) 
            {
 				if ( nodeClickedC==null || nodeClickedC.findRamo(nodeClicked.getID())!=null)  
				{
					System.out.println("Cópia não permitida");
			    } else if ( model.getRamo() !=null)  nodeClicked.insereEspelho( model.getRamo() );			
     			nodeClickedC = null;
	    	    nodeClickedA =  null;
		        model.setRamo(null);
 				nodeClicked.setInseredChild(true);
		 		if (nodeClicked!=null)  model.reDraw(nodeClicked.getID()); 
			    else model.reDraw(); 
		 	    
		 	}	
		 	nodeClicked = null;
	    } 
	   // Alt+h is the same again with insereHideLink; its log line runs before the branch slot is
	   // cleared, so it still prints the branch.
	   if (e.getKeyChar() == 'h' && nodeClicked !=null && nodeClicked != nodeClickedC)  // cola o ramo copiado como link escondido
	    {
		 	if (model!=null) 
            {
 				if ( nodeClickedC==null || nodeClickedC.findRamo(nodeClicked.getID())!=null)  
				{
					System.out.println("Cópia não permitida");
			    } else if ( model.getRamo() !=null)  nodeClicked.insereHideLink( model.getRamo() );			
     			nodeClickedC = null;
	    	    nodeClickedA =  null;
 			    System.out.println("COLANDO LINK ESCONDIDO EM ...." + nodeClicked.getID() + " O RAMO " + model.getRamo());
		        model.setRamo(null);
  				nodeClicked.setInseredChild(true);
		 		if (nodeClicked!=null)  model.reDraw(nodeClicked.getID()); 
			    else model.reDraw(); 
		 	}
		 	nodeClicked = null;
	    } 
      }             // ALT +
	  // Ctrl shortcuts are lighter: Ctrl+c only sets the branch slot and keeps the selection, and
	  // Ctrl+v, m and h insert whatever the slot holds without the copy-source checks or clean-up.
	  if (e!=null && e.isControlDown()) 
	  {
	    if (e.getKeyChar() == 'c' && nodeClicked !=null)  // copia o nodo para a area de transferencia
	    {
		  model.setRamo(nodeClicked.getID());
          System.out.println("COPIANDO ...." + nodeClicked.getID());
	    } 
	    if (e.getKeyChar() == 'v' && nodeClicked !=null)
	    {
		 	nodeClicked.insereRamo( model.getRamo() );			
	        System.out.println("COLANDO EM ...." + nodeClicked.getID() + " O RAMO " + model.getRamo());
 		  	nodeClicked.setInseredChild(true);
		 	if (model!=null) model.reDraw();
	    }
	    if (e.getKeyChar() == 'm' && nodeClicked !=null)  // mirror
	    {
		 	nodeClicked.insereEspelho( model.getRamo() );			
 			nodeClicked.setInseredChild(true);
	        System.out.println("COLANDO ESPELHO EM ...." + nodeClicked.getID() + " O RAMO " + model.getRamo());
		 	if (model!=null) model.reDraw();
	    }
	    if (e.getKeyChar() == 'h' && nodeClicked !=null)  // hidden link
	    {
		 	nodeClicked.insereHideLink( model.getRamo() );			
 			nodeClicked.setInseredChild(true);
		 	if (model!=null) model.reDraw();
	    }
	}
      }
   }

   public void mouseClicked(MouseEvent e)
   {
      // The start point is reprojected on every click; a Shift-click then only calls
      // model.restore().
      startPoint.projectionStoE(e.getX(), e.getY(), model);
      if (e.isShiftDown())  model.restore();
      else {
		  // The previous selection becomes the edit target before the lookup, so the OK, Cancel
		  // and apply areas below act on the node chosen before this click.
		  if (nodeClicked != null) nodeClickedA = nodeClicked;
          clickPoint.x = e.getX();  clickPoint.y = e.getY();
          node = model.findNode(clickPoint);
          // Right-click on a node that is not a leaf opens the options dialog for it and then
          // updates its line graph.
          if (e.getButton()==MouseEvent.BUTTON3 && node!=null && ! node.isLeafNode()) 
		  {
			  Frame frame = new Frame("Opcoes");
              new HTDialogOpcoes(frame, node).show();
              model.folderFechadoGraphLine(node);
	      } else if (e.getButton()==MouseEvent.BUTTON3)
		  {
             // Right-click on a leaf or on empty space clears all three marks and stops.
             if (nodeClicked != null) nodeClicked.setEspecialMark(false); 
             if (nodeClickedA != null) nodeClickedA.setEspecialMark(false); 
             if (nodeClickedC != null) nodeClickedC.setEspecialMark(false); 
 			 model.reDraw();
			 return;
			  
		  }
		  if (e.getButton()==MouseEvent.BUTTON1) 
		  {
			model.setHint(false);
       	    {
	  	   	 	// A left click on a node moves the selection and marks it; the copy source keeps
	  	   	 	// its mark and the previous edit target loses it.
	  	   	 	if (node != null) 
          		{
				    nodeClicked = node;  // muda o no selecionado para esta nova referencia
 				    if (nodeClickedA != null) nodeClickedA.setEspecialMark(false);
 				    if (nodeClickedC != null) nodeClickedC.setEspecialMark(true);
 						node.setEspecialMark(true);
  	    		} 
    	    	if (node == null) 
  				{ // se for help
  				    // A click on empty space can hit the home area, which opens the model's help
  				    // file in a new window when its name has more than two characters and parses
  				    // as a URL.
  				    if (model.verifyHomeClick(clickPoint) == 1)
    					{
    						String helpFile = model.getHelpFile();
					    	if (helpFile.length()>2)
    						{
							 	URL url = null;
    				 			boolean erro=false;
  							   	try {    url = new URL(helpFile   );
 									   	} catch(Exception ex){ erro = true; }
 								if (! erro) applet.getAppletContext().showDocument(url,"_blank"); 
  						   	}
    				 	}
// se apertar OK
					if (clickPoint!=null && model.verifyOKClick(clickPoint) && nodeClickedA !=null && model!=null)  
					{
		    		    model.setEditedChild(false);  // saia do modo edicao
		 		           	model.reDraw();
   				 	 		if (nodeClickedA.getID().indexOf("_H_")<0)
						 		nodeClickedA.saveFilho("nome:"+model.getTexWord() + ";" + 
 					   			"nomeAresta:"+model.getNameArest() + ";" + 
				   	   			"cor:"+model.getCorWord()+ ";"+
							   	"cor_texto:"+model.getCorTextWord()+ ";"+
							   	"hint:"+model.getHintWord()+ ";" +
							   	"url:"+model.getURLWord()
                        );
                          else 
						  	nodeClickedA.saveFilho("nome:"+model.getTexWord() + ";" + 
						   		  "nomeAresta:"+model.getNameArest() + ";" + 
								   		  "cor:"+model.getCorWord()+ ";"+
								   		  "cor_texto:"+model.getCorTextWord()+ ";"+
								   		   "hint:"+nodeClickedA.getHint()+ ";" +
								   		   "url:"+model.getURLWord()
								   		   );
                          // An "_H_" ID found past its first character also updates the matching
                          // edge name in the line graph.
                          if (nodeClickedA.getID().indexOf("_H_")>0)
                          {
                              // se for link escondido, preciso reset o campo da aresta no line graph
                              model.setArestaLineGraph(nodeClickedA.getID(), model.getNameArest());
                          }
                          nodeClickedA.setEspecialMark(false); 

					  	nodeClickedA = null;
  		 		    }
            	    	
// se apertar Cancel
					if (clickPoint!=null && model.verifyCANCELClick(clickPoint) && nodeClickedA !=null && model!=null)  
					{
		    		    model.setEditedChild(false);  // saia do modo edicao
                        model.reDraw();
                        nodeClickedA.setEspecialMark(false); 
					  	nodeClickedA = null;
		 		    }
// se apertar Aplicar filhos (as cores da edicao)
					if (clickPoint!=null && model.verifyAplicarClick(clickPoint) && nodeClickedA !=null && model!=null)  
					{
		    		    model.setEditedChild(false);  // saia do modo edicao
                        model.reDraw();
                        nodeClickedA.aplicarCoresFilhos("cor:"+model.getCorWord() + ";" + 
					   				 "cor_texto:"+model.getCorTextWord()  );
                        nodeClickedA.setEspecialMark(false); 
                          nodeClickedA = null;
		 		    }
				}    
		  		
		
			    // Clicks on empty space end here, so the click-count logic below only runs for
			    // nodes.
			    if ( node==null ) return; 
			    else
			    { 
				  	// A first click starts a thread that sleeps 600 ms. A second click within that
				  	// time sets fClickCount to 2 and starts no thread of its own, so the sleeping
				  	// thread sees 2 and runs the double-click branch; otherwise it sees 1 and runs
				  	// the single-click branch.
				  	if  ( (fClickCount = e.getClickCount() ) == 1)
				  	{
						new Thread(new Runnable() 
		   				{
							public void run()  
							{
				                	try { Thread.sleep(600); // if the next click doesn't come fast
				                	      if (fClickCount==1)
				                	      {
				                	     	fClickCount = 0;
											if (node!=null) 
											{
												// A single click on an "_H_" node jumps to the node
												// it refers to. The ID is split around "_H_": for
												// "A_H_B" the target is "B" when the node's father
												// is "A", and "A" under any other father.
												int index = node.getID().indexOf("_H_");
												HTDrawNode newNode;
	    										if (index>=0)   // entao preciso encontrar o nodo referenciado
												{ String id0 = node.getID().substring(0,index), id1;
												  if (! node.getFather().getID().equals(id0))  newNode = model.findNode(id0);					 
		    									  else   {
		    									  		  id1 = node.getID().substring(index+3);
				                	                 	  newNode = model.findNode(id1);
		    										}
		
				                	                if(newNode!=null)
		    										{
			    										// Highlights the link's ID, moves the target to the
			    										// origin and remembers the link in nodeH for Escape
			    										// or a later click.
			    										model.executaSearchWord(node.getID());
															model.translateToOrigin(newNode);
				                	                       
			                                            nodeH = node; // guarda o node que ta indo
			                                        }
												 } else
												 {
	                                                     // For an ordinary node: if a link was followed and
	                                                     // this node's ID equals the link's prefix, the view
	                                                     // returns to the link itself and nodeH is cleared;
	                                                     // without a followed link the view just centers this
	                                                     // node.
	                                                     int posH=-1;
                                                         if (nodeH!=null) posH = nodeH.getID().indexOf("_H_");
                                                         if (posH>=0){
                                                             String nomeH = nodeH.getID().substring(0,posH);
                                                             if (node.getID().compareTo(nomeH)==0) model.translateToOrigin(nodeH);  // centraliza
					                	                     else model.translateToOrigin(node);
                                                             nodeH = null;
				                                             model.executaSearchWord("");
                                                         }
                                                         else model.translateToOrigin(node);
				                                     }
				                                 // In edit mode, a single click on another node first
				                                 // saves the current edit target, then starts editing
				                                 // the clicked node in its place.
				                                 if (nodeClickedA!=null && model!=null && model.getEditedChild())  // saia do modo edicao
                                                 {
                                                    model.reDraw();
                                                    if (nodeClickedA.getID().indexOf("_H_")<0)
								       				nodeClickedA.saveFilho("nome:"+model.getTexWord() + ";" + 
				 										   "nomeAresta:"+model.getNameArest() + ";" + 
				   												 "cor:"+model.getCorWord()+ ";"+
				 										   "cor_texto:"+model.getCorTextWord()+ ";"+
				                                                                       "hint:"+model.getHintWord()+ ";" +
				 								 	      "url:"+model.getURLWord()
				                                                                       );
                                                    else nodeClickedA.saveFilho("nome:"+model.getTexWord() + ";" + 
				 								      			   "nomeAresta:"+model.getNameArest() + ";" + 
				   																 "cor:"+model.getCorWord()+ ";"+
				 								      				   "cor_texto:"+model.getCorTextWord()+ ";" +
				                                                                       "hint:"+nodeClickedA.getHint()+ ";" +
				 								 				   "url:"+model.getURLWord()
				                                                                       );
                                                                nodeClickedA.setEspecialMark(false); 
				                                     nodeClickedA = null;
				                                     nodeClicked=node;
				                                     edit();   
                                                     nodeClickedA=nodeClicked;
				                                     if (model!=null)  model.reDraw(nodeClicked.getID());
				                                }
	
				                         }
	                			   }
	                			   else
	                			   {
		    					 	 // Double click with insertion on: the node is looked up again
		    					 	 // at clickPoint, which mouseMoved leaves untouched while
		    					 	 // fClickCount is set, and it gets a new child unless its ID
		    					 	 // contains "_H_".
		    					 	 if (duploInsere)
		              							{
      												if (node!=null && model!=null && !model.getEditedChild())
      												{
												  node = model.findNode(clickPoint);					 
												  if (node.getID().indexOf("_H_")<0)
													  {
		 										       String name = node.getID();
   												   			model.setCenter(name);
								                                   
								                                 node.insereFilho();
								                                   
								                                 model.reDraw(name);
						              						}
										      			    else 
    	 												   	{
			                   								   new HTDialogYesNo( f,"Inserção","Este tipo de nó não pode possuir descententes ","OK",null,null ).show();
			 											   	}
      												    }
  		              						     } 
			                                 else { // se chegou aqui eh pq nao eh pra fazer insercao
                                                     // Double click with insertion off opens the node's
                                                     // URL.
                                                     String url = null;
            						             		  java.net.URL endereco = null;
                                                      boolean errou = false, invalido=true;
                                                      url = node.getURL();
                                                              
 		                                              boolean isMap = model.getClickOnImage();
                                                      // More than one counted link, outside an image
                                                      // click, opens a dialog listing them instead.
                                                      if (!isMap && ContaLinks(url) > 1)
                                                      {
	                                                      Frame frame = new Frame();
  		                                              HTDialogLinks lnks = new HTDialogLinks(frame, node, model, applet);
			                                          lnks.show();
	                                                      }
	                                                      else // se tem apenas 1 url ou clicou na imagem
	                                                      {
		                                                      if (url!=null && url.trim().length()>2) 
		                                                      {
		                                                      	 // A URL longer than two characters counts as valid,
		                                                      	 // and anything from a backtick past position 0
		                                                      	 // onward is dropped.
		                                                      	 invalido = false;
      	                                                         int indice = url.indexOf("`");
            	                                                 if (indice>0) url = url.substring(0,indice); 
                                                               }
                                                          	
                                                          	  String url_base = model.getUrlAdr().trim();
																// A click on the node's image opens the image file
																// from the "imagens" folder under the applet code
																// base instead of the URL.
																if (isMap)
																{
                                                                   try
      		                                                        { 
                                                                       endereco = 
                                                                       new java.net.URL(applet.getCodeBase(), 
	                                                             	                    "imagens/" + node.getNameImage());
                                                                       invalido = false;
                                                                    }
                                                                    catch (Exception ex){  errou = true; }            		  											
																}
																else
																{
																    // With a model base URL longer than two characters,
																    // relative URLs get it as prefix: base B and
																    // "a.html" give "B/a.html", while "/a.html" also
																    // gives "B/a.html" without an added slash.
																    if (url_base.length()>2 &&
                                                            	       !url.trim().toLowerCase().startsWith("http:") &&
                                                                	               !url.trim().toLowerCase().startsWith("file:")) {
                                                                	        if (invalido==false && url.charAt(0) != '/') {
                                                                   				url = url_base+"/" + url;
                                                       					}	
	                                                                  	 else { 	
    	 		                                                                   url = url_base+url;
 											                              }	
		 		                                                       }	
                                                                    // Without such a base, a URL not starting with
                                                                    // "http:" or "file:" is resolved against the applet
                                                                    // code base; in every other case, including a URL
                                                                    // prefixed above, the string is parsed as it stands.
                                                                    if (url_base.length()<=2 && 
                                                                	           !url.toLowerCase().startsWith("http:") &&
                                                                        	           !url.toLowerCase().startsWith("file:"))
            																 {
    										                          try { endereco = 
							                                              new java.net.URL(applet.getCodeBase(), url);
                                                                            } catch (Exception ex){ errou = true; }
		                                                                 }
    		                                                            else   {  
            	                                                         try {  endereco = new java.net.URL(url);
                                                                             } catch (Exception ex){ errou = true; }
                                                                        }
                                                                }    		                                                   
                                                                // The document opens in a new window only when
                                                                // parsing succeeded and the URL was found valid
                                                                // above; otherwise an error message is shown.
                                                                if (errou==false && invalido==false )  
                                                                    applet.getAppletContext().showDocument(endereco,"_blank");
            			                                        else
            			                                        {
	            		     	                                             System.out.println("URL Inválida " + url);
   		 			                                                         new HTMessage("Erro: endereço URL incorretamente formatado.");
            						     	                            }
    	                                                    }
												       }
	                                                   // Resets the count so mouseMoved resumes hover
	                                                   // handling.
	                                                   fClickCount = 0;
	                			   }
    	  										} 
	                        					catch (Exception e) { ;}
                         					}
                        			}).start();		  
								}
                       }
             		}
       	  	}
 	  	  }
   }
                        
                                // Listener for mouse drag
   public void mouseDragged(MouseEvent e) 
   {  	
	model.setHint(false); // if the mouse moves, nor hints
	// Fast mode stays on until mouseReleased turns it off.
	model.fastMode(true); // to set faster draws
	isDragged = true;
	// Each drag event translates from the press anchor to the current pointer; nothing happens
	// when either projection is invalid.
	if (startPoint.isValid()) 
	{
	    endPoint.projectionStoE(e.getX(), e.getY(), model);
	    if( endPoint.isValid() ) 
	 		model.translate(startPoint, endPoint);
	}
	
    }
                  // Listener for mouse movment
     public void mouseMoved(MouseEvent e) 
     { 	
      Point p = e.getPoint();
      // While a click is pending or a drag is in progress, hover hints are suppressed, and the
      // click's point is kept for the double-click insertion.
      if (fClickCount>0 || isDragged) return;
      clickPoint.x = p.x; clickPoint.y = p.y;
      // Before the lookup, node still holds the previous hover result; when the hovered ID
      // changed, the old node's hint is cleared and it becomes nodeA.
      if (node==null) nodeA=null; else
	  if (!nodeID.equals(nodeID_A))  //  se nao eh o mesmo 
	  {					
	        if (nodeA!=null) 
			{
				nodeA.setHasHint(false); 
				model.setHint(false);
				model.reDraw(); 
			}
		    nodeA = node;  
			nodeID_A = nodeID;
      }
	  node = model.findNode(clickPoint);
      if (node!=null) 
      {
       	
         String url = node.getURL();
         // Cursor choice: with insertion on, any node gives cursor 1; with it off, a node with a
         // link gives 0 and one without gives 2, as does empty space.
         if (!duploInsere)
         {
     		 if (ContaLinks(url) > 0) model.setViewFrameCursor(0);
 			 else model.setViewFrameCursor(2);
         }
      	else model.setViewFrameCursor(1);
 	  }
 	  else model.setViewFrameCursor(2);

	  if (node!=null)
	  {
	  		// Shifts the hover IDs: nodeID_A takes the previous nodeID, except that it is reset to
	  		// empty when the pointer just moved from one node straight to a different one.
	  		if (!nodeID.equals(nodeID_A) && !nodeID_A.equals("") ) 
			{
				nodeID_A = "";
			} else 
			{
	  			nodeID_A = nodeID;
			}
			nodeID = node.getID();
	  }
	  else
	  {
	     // Leaving all nodes clears the last node's hint and empties nodeID.
	     if (nodeA!=null) 
	     {
		 	 nodeA.setHasHint(false);
			 model.setHint(false);
			 model.reDraw(); 
	     }
	     nodeID_A = nodeID;
		 nodeID = "";
	  }
		
	  if (node!=null) 
	  {
	      // Moving onto node X sets nodeID to "X" while nodeID_A still holds the old value, so
	      // that thread shows nothing; the next motion event over X makes both "X", and its thread
	      // waits 600 ms and shows the hint if no click or drag started and both IDs still match.
	      Thread hint=new Thread(new Runnable()
      	  {
		  	public void run()
              { try {
				// When the IDs differ and nodeID_A is not empty, the thread skips the wait and
				// only redraws.
				if( !nodeID_A.equals("") && !nodeID.equals(nodeID_A)) ;
				else
				{
					Thread.sleep(600); // if the next click doesn't come fast
       				if (fClickCount>0 || isDragged) {node.setHasHint(false); model.setHint(false); return;}
					if  (!nodeID.equals("") && nodeID.equals(nodeID_A)) 
					{  
		        			node.setHasHint(true);
					       	model.setHint(true);
					}
			   }
	           model.reDraw();
	         } catch (Exception e) { return;} 
	        }              
		   });
	       hint.start();
	  }	
      }

                // Listener for Action Events
    public void actionPerformed ( java.awt.event.ActionEvent e )
    {
		// Each branch compares the event source with one of the model's controls, so one listener
		// serves all of them.
		if (model.getCheckBox() ==  e.getSource())
                { 
	      		// Flips double-click behavior between inserting a child and opening the URL.
	      		duploInsere = ! duploInsere;
    	  		}
		if (model.getCheckBox1() ==  e.getSource())
                { 
	      		showLineGraph = ! showLineGraph;
	      		model.setViewLineGraph(showLineGraph);
    	  		model.reDraw();
    	  		}
		if (model.getGravar() ==  e.getSource())
                { 
            		// Clears all three selection marks before model.grava() runs.
            		if (nodeClicked != null) nodeClicked.setEspecialMark(false);
            		if (nodeClickedA != null) nodeClickedA.setEspecialMark(false);
            		if (nodeClickedC != null) nodeClickedC.setEspecialMark(false);
                       if (model!=null)  model.grava();
    	  		}
		if (model.getVerificarLinks() ==  e.getSource() && model!=null)
                {
                  model.verificaLinks();
                  model.reDraw();
       }
		if (model.getFolderTree() ==  e.getSource() && model!=null)
		{
			model.folderTree();
			model.reDraw();
		}
		// Needs a selected node, whose ID is passed to webCrawling as the starting point.
		if (model.getWeb() ==  e.getSource() && model!=null && nodeClicked !=null)
		{
			model.webCrawling(nodeClicked.getID());
			model.reDraw();
		}
		if (model.getRecuperar() ==  e.getSource())
                { 
     	                HTDialogYesNo no = new HTDialogYesNo(f,"Recuperação", "Você tem certeza que deseja recuperar uma versão anterior?" , "Sim", "Não", "Cancelar");
     	      	no.addActionListener( 
				new java.awt.event.ActionListener()
	   			{
	  				public void actionPerformed (java.awt.event.ActionEvent e) 
	     				{
		    				// On "yes", restores the model's undo snapshot when one exists, and in
		    				// either case clears the selection and edit marks and the selection
		    				// itself.
		    				if (e.getActionCommand().equals("yes"))  
		    				{
		    							    	                     
    			       		     	if (model!=null && model.getHasUndo())  
            	                	    {
            	                	    	model.undoRecupera();
                                    	model.reDraw();
                                    }
     		    			    	if (nodeClicked != null) nodeClicked.setEspecialMark(false);
     		    			    	if (nodeClickedA != null) nodeClickedA.setEspecialMark(false);
     		    			    	nodeClicked = null;
                                }
						if (f!=null) f.setVisible(false);
    			    			}
    			    		 }
			 	);
             	      no.show();
    	  		}
//////////////////////
		if (model.getColarEscondido() ==  e.getSource() && model!=null  && nodeClicked !=null && nodeClickedC != null && nodeClicked != nodeClickedC)  
		{    
			// verifica se pode ser colado Escondido
			 if (nodeClicked.getID().indexOf("_H_")<0)
        	 {
		 	nodeClicked.insereHideLink( model.getRamo() );			
 			nodeClicked.setInseredChild(true);
            	model.addGraphLine(nodeClicked, nodeClickedC, false);
		 	if (model!=null) model.reDraw();
		 	  nodeClicked.setEspecialMark(false);
		 		    nodeClickedC.setEspecialMark(false);
                   nodeClicked = null;
			nodeClickedC = null;
		                          }
		}
           
			// Same as the branch above but with insereHideLinkD and the flag true.
			if (model.getColarED() ==  e.getSource() && model!=null  && nodeClicked !=null && nodeClickedC != null && nodeClicked != nodeClickedC)  
			{    
			// verifica se pode ser colado Escondido
			 if (nodeClicked.getID().indexOf("_H_")<0)
        	 {
		 	nodeClicked.insereHideLinkD( model.getRamo() );			
 				nodeClicked.setInseredChild(true);
            	model.addGraphLine(nodeClicked, nodeClickedC, true);
		 	if (model!=null) model.reDraw();
		 	  nodeClicked.setEspecialMark(false);
		 		    nodeClickedC.setEspecialMark(false);
              	  nodeClicked = null;
			nodeClickedC = null;
		                          }
		}
////////////////////////
		if (model.getInserir() ==  e.getSource() && nodeClicked !=null)  
		{    
		     // Inserts a child under the selection unless its ID contains "_H_", then clears the
		     // selection mark.
		     if (nodeClicked.getID().indexOf("_H_")<0)
        	 {
			     nodeClicked.insereFilho();
		 	    if (model!=null) model.reDraw(nodeClicked.getID());
			 		  nodeClicked.setEspecialMark(false);
			     }
            else new HTDialogYesNo( f,"Inserção","Este tipo de nó não pode possuir descententes ","OK",null,null ).show();   
		}
		if (model.getEditar() ==  e.getSource() &&  nodeClicked !=null)  
		{   
					
		      // Same steps as Alt+e.
		      edit();   
   		    nodeClickedA = nodeClicked;
		    if (model!=null)  model.reDraw(nodeClicked.getID()); 
		}
		// Copiar clears the old copy source's mark; a selection without "_H_" then becomes both
		// copy source and edit target, the previous branch slot is kept in modelC, and the
		// selection is cleared so the next click chooses the paste target.
		if (model.getCopiar() ==  e.getSource()  ) 
		{ 	if (nodeClickedC != null) nodeClickedC.setEspecialMark(false);
			if (nodeClicked != null && model!=null ) 
           	{ 
               if (nodeClicked.getID().indexOf("_H_")<0)
               {
             	modelC = model.getRamo();
	             nodeClickedC = nodeClicked;
	    		nodeClickedA =  nodeClicked;// isto quer dizer que pode editar o Ultimo
		            model.setRamo(nodeClicked.getID());
                  	  System.out.println("COPIANDO ...." + nodeClicked.getID());
                	    nodeClickedC.setEspecialMark(true);
                	     nodeClicked = null;
             	   } 
              }
    	  }   
         // Colar needs a selection that differs from the copy source.
         if (model.getColar() ==  e.getSource() &&  nodeClicked !=null && nodeClickedC != null && nodeClicked != nodeClickedC )
    	  {  
         	// colando um clone
			if (model!=null) 
             {
 				// Refuses "_H_" targets and targets that the source's findRamo finds; otherwise
 				// takes an undo snapshot before inserting the branch and adjusting line paths.
 				if (nodeClicked.getID().indexOf("_H_")>=0 || 
                     nodeClickedC==null || nodeClickedC.findRamo(nodeClicked.getID())!=null ) 
					System.out.println("Cópia não permitida");
			    else
				{ 
	            	if ( model.getRamo() !=null)  
	            	{ 
	            		model.undoGrava();
                      		System.out.println("COLANDO EM ...." + nodeClicked.getID() + " O RAMO " + model.getRamo());
	            		nodeClicked.insereRamo(  model.getRamo() );		
                      		nodeClicked.acertaGraphLine();  // ajusta caminho de linhas (caso esteja ativo)
 	              }	
			}	
		    // Copy state and the branch slot are cleared whether or not the paste happened.
		    if (nodeClickedA!=null) nodeClickedA.setEspecialMark(false);
 		    if (nodeClickedC!=null) nodeClickedC.setEspecialMark(false);
   			nodeClickedC = null;
   			nodeClickedA = null;
		  	model.setRamo(null);
 		  	if (nodeClicked!=null)  model.reDraw(nodeClicked.getID()); 
			else model.reDraw(); 
		 }
        	if (nodeClicked!=null) nodeClicked.setEspecialMark(false);
        	nodeClicked = null;
         	} 
    		 if (model.getCentralizar() ==  e.getSource()  ) 
    		   {
    		     model.goOrigem();   
              }
    		  if (model.getMesclar() ==  e.getSource()  ) 
    		   { 
    		     if (nodeClicked !=null)  
    		      { 
   	      	           // Mesclar loads a tree file under the selected node; a cancelled dialog
   	      	           // yields no file name, and then nothing is loaded.
   	      	           FileDialog fd = new FileDialog(model.getViewFrame(),"Defina a árvore a ser carregada.", FileDialog.LOAD);
	           	      fd.setFile("*.htz");
                        fd.show();
                        String _file = null;
			             // Joins directory and name only when a file was chosen.
			             if ((_file = fd.getFile()) != null)  _file = fd.getDirectory() + _file;
                        if (_file != null)
                        {
				           			nodeClicked.setInseredChild(true);
     		                	    	model.loadTreeAt( nodeClicked, _file);
      		                 	    			
      		                 	   model.reDraw(nodeClicked.getID()); 
                        }
                      nodeClicked.setEspecialMark(false);

    			        }
    		      else  new HTDialogYesNo( f,"Mesclar","Você precisa selecionar um nó","OK",null,null ).show();   
        		   }
		if (model.getDeletar() ==  e.getSource()   && nodeClicked !=null)  
      	{ 
                   if (f==null){
                            f = new Frame("Atenção");
                            f.setSize(100,100);
                            f.show();
                          }
                    f.setVisible(false);
     	          // The confirmation names the node by name and ID.
     	          HTDialogYesNo  no = new HTDialogYesNo(f,"Informação a respeito da remoção", "Você tem certeza que deseja remover o nó " + nodeClicked.getName() + "(" + nodeClicked.getID() + ")?" ,"Sim", "Não", "Cancelar");
     	      	no.addActionListener( 
				new java.awt.event.ActionListener()
	   			{
	  				public void actionPerformed (java.awt.event.ActionEvent e) 
	     				{
		    				if (e.getActionCommand().equals("yes"))  
		    				{
		    						// Snapshot first so Recuperar can undo the delete. For an ID
		    						// with "_H_" past its first character, the line graph entry of
		    						// its father is removed; for other nodes, its own.
		    						model.undoGrava();
                                    HTDrawNode dono = null;
                                    if (nodeClicked.getID().indexOf("_H_")>0)
                                        dono = nodeClicked.getFather();
                                    else dono = nodeClicked;
                                    model.removeGraphLine(dono); // remove se tiver line graph ativo
                                    nodeClicked.deleteFilho();
        					        nodeClicked=null;
		 				        	if (model!=null) model.reDraw();
 		    				}
    						f.setVisible(false);
		    			}
		    		 }
			 );
           	no.show();
		}
        if (model.getAplicarT() ==  e.getSource()   && nodeClickedA !=null && model != null)  
      	{  
			// Each apply takes an undo snapshot, then passes only the text color here, or only the
			// fill color in the next branch, to the edit target's children.
			model.undoGrava();
            nodeClickedA.aplicarCoresFilhos("cor_texto:"+model.getCorTextWord() );
		 	model.reDraw();
		}
        if (model.getAplicarF() ==  e.getSource()   && nodeClickedA !=null && model != null)  
      	{  
			model.undoGrava();
            nodeClickedA.aplicarCoresFilhos("cor:"+model.getCorWord() );
		 	model.reDraw();
		}
	// CORES FONT NODES E TEXTO
     	if (model.getCorT() ==  e.getSource()  ) 
     	{  
		   	HTColorPicker picker = new HTColorPicker();
            Color cor = picker.getColorRGB();	// Encontra a cor escolhida na paleta de cores
            TextField corFieldT = model.getCorTextF();
            TextField corFieldF = model.getCorFieldF();
            // Only when the picker returns a color does the hex text go into the text-color field,
            // and both fields show the color.
            if (cor!=null)
          	{
	         	corFieldT.setText( picker.getColorRGBHEX() );                    	
		    	corFieldF.setForeground( cor ); // trata cor do campo 
				corFieldT.setForeground( cor ); // trata cor do texto
          	} 
          	
    	  }
	// ASSOCIAR IMAGENS    
        if (model.getAplicarI() ==  e.getSource()  && nodeClickedA !=null )
      	{  
           // Only a node in edit (nodeClickedA) gets an image.
           if (nodeClickedA.getID().indexOf("_H_")>0)// se for um link escondido
			    {
               		new HTDialogYesNo( f,"Imagem","Não se pode associar uma imagem a este tipo de nó" + nodeClicked.getName(),"OK",null,null ).show();   
               		return;
			    }
                          FileDialog fd = new FileDialog(model.getViewFrame(), "Associe uma imagem", 
			      		              FileDialog.LOAD);
                        fd.setFile("*.jpg;*.png;*.gif");
                        fd.show();
                        String _file = null, _dir= null, fileName;
                        if ((fileName = fd.getFile()) != null) {
		    		_dir = fd.getDirectory();
                            _file = _dir + fileName;
                        }     
   			        System.out.println(_file + " "+fileName);
   			
                     if (_file !=null)
                         {
						   nodeClickedA.setNameImage(fileName,_file);
	// Salva o arquivo no diretório
				try{
	   			    	 // Skips the copy when the chosen file already is the destination: the
	   			    	 // model path without its last character, with '/' turned into '\', plus
	   			    	 // "\imagens\" and the file name, compared case-insensitively; path "dir/"
	   			    	 // and "x.png" give "dir\imagens\x.png".
	   			    	 String arquivo2 = model.getPath().substring(0,model.getPath().length()-1).replace("/","\\")+"\\imagens\\"+fileName;
	   			    	 if (! _file.trim().toUpperCase().equals( arquivo2.trim().toUpperCase()))
	   			     {		
		  		           SalvaArquivo( fileName, _file);
	      			    	 } 
		                                }
		                          catch(Exception ex){}		 			        
    		}
        
    	}
                      // REMOVER IMAGEM	
        if (model.getAplicarRI() ==  e.getSource()  && nodeClickedA !=null )
      	{    
		   	// Removes the edit target's image.
		   	nodeClickedA.setRemoveImage();
		       }
    	  
     	// CORES BACKGROUND NODES
     	if  (model.getCorF() ==  e.getSource() ) 
     	{  	    
   		   	HTColorPicker picker = new HTColorPicker();
            Color cor = picker.getColorRGB();	// Encontra a cor escolhida na paleta de cores
            TextField corField = model.getCorFieldF();
            // Only a returned color changes the fill field's hex text and background.
            if (cor!=null)
          	{
	         	corField.setText( picker.getColorRGBHEX() );                    	
		    	corField.setBackground( cor ); // trata cor do campo 
          	}
           
    	 }
    	 // OK button: same save as the OK area in mouseClicked, except that the edit target's mark
    	 // is left as it is.
    	 if (model.getOk() ==  e.getSource() && nodeClickedA !=null && model!=null )  
         {
		    model.setEditedChild(false);  // saia do modo edicao
              model.reDraw();
             
 	    	if (nodeClickedA.getID().indexOf("_H_")<0)
		{
            nodeClickedA.saveFilho("nome:"+model.getTexWord() + ";" + 
    				"nomeAresta:"+model.getNameArest() + ";" + 
    				"cor:"+model.getCorWord()+ ";"+
    				"cor_texto:"+model.getCorTextWord()+ ";"+
		                "hint:"+model.getHintWord()+ ";" +
    				"url:"+model.getURLWord()
                                );
          }
          else 
          	   nodeClickedA.saveFilho("nome:"+model.getTexWord() + ";" + 
                		    "nomeAresta:"+model.getNameArest() + ";" + 
                    		    "cor:"+model.getCorWord()+ ";"+
		                    "cor_texto:"+model.getCorTextWord()+ ";"+
	                    	    "hint:"+nodeClickedA.getHint()+ ";" +
    					"url:"+model.getURLWord()
                                );
           if (nodeClickedA.getID().indexOf("_H_")>0)
            {
            	// se for link escondido, preciso reset o campo da aresta no line graph
            	model.setArestaLineGraph(nodeClickedA.getID(), model.getNameArest());
            }

		nodeClickedA = null;
         } 
         // Cancel button leaves edit mode without saving.
         if (model.getCancel() ==  e.getSource() && nodeClickedA !=null && model!=null )  
         {
		     model.setEditedChild(false);  // saia do modo edicao
                        model.reDraw();
		     nodeClickedA = null;
         } 
         // Opens the URL dialog on the model's view; it needs an edit target although the dialog
         // gets no node.
         if (model.getLinks() ==  e.getSource() && nodeClickedA !=null && model!=null )  
         {
			Frame frame = new Frame("Atenção");
                 new HTDialogURLs( frame , model.view ).show();           
         } 
	 if (model.getFormas() ==  e.getSource()  ) 
	 {
     	   	// Shapes cannot go on an "_H_" edit target; otherwise the shape dialog opens for the
     	   	// selection when an edit target also exists.
     	   	if (nodeClickedA!=null && nodeClickedA.getID().indexOf("_H_")>0)// se for um link escondido
			    {
               		new HTDialogYesNo( f,"Formas","Não se pode associar um polígono a este tipo de nó"+ nodeClicked.getName(),"OK",null,null ).show();   
               		return;
			    }	 
        	   if (nodeClickedA!=null && nodeClicked!=null) model.mostraDlgFormas(nodeClicked);
          }
	   if (model.getConfigNavegador() ==  e.getSource() && model!=null )  
          {
			model.configNavegador();
			model.reDraw();
          } 

   }	

   /**
    * Copies the file at origem into the model's "imagens" folder under nomeArquivo, in 1 KB blocks.
    * Any failure only prints a message, and the streams are closed only on success.
    */
   void SalvaArquivo(String nomeArquivo, String origem)
   {
   		System.out.println("Salvando arquivo");
   		
    		java.io.File output;
      	java.io.File input;
   	java.io.InputStream  in = null;
 	java.io.OutputStream  out = null;
	try {
 	   	// Destination is the "imagens" folder under the model path, with the chosen file's name.
 	   	output = new java.io.File(model.getPath()+"//imagens//"+nomeArquivo); 
 	   	input = new java.io.File(origem);
     	 in = new java.io.FileInputStream(input);
       out = new java.io.FileOutputStream(output);
 	byte[] buf = new byte[1024];
	int len;  
	// read returns -1 at the end of the file, which ends the loop.
	while ((len = in.read(buf)) > 0) {
       out.write(buf, 0, len);  
	}
	in.close();
 	out.close();
	}
	catch (Exception ioe) { System.out.println("Salvando arquivo ERROI");}            
   }
   
   /**
    * Counts '@' characters in the URL: null or blank gives 0, and any other string gives at least
    * 1, so "a" and "a@b" both give 1 and "a@b@c" gives 2.
    */
   int ContaLinks(String url)
   {
      int num = 0;
     	if (url==null || url.trim().length()<1) return 0;
      for (int i=0;i<url.length();i++) if (url.charAt(i)=='@') num++;
     	if (num==0) num++;
     	return num;
   }		
 
}
