/*
 * Paints the on-screen label of one tree node and answers hit tests against what it painted. draw
 * lays out a box from the node's name, font metrics and available space, fills a rectangle,
 * rounded rectangle, polygon or oval, and writes the text, which may be truncated or wrapped; for
 * nodes with at most a one-character name it draws the node image instead. draw0 paints the image
 * under labels with longer names, drawHint paints a pop-up with the name, hint and image, and
 * drawLinesGraph paints extra graph edges with optional arrows. Each draw call stores the box and
 * image bounds in fields, so contains and verifyFolder answer against the most recent layout.
 * defColor chooses most label colors and fades search highlights toward the background for plain
 * nodes.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.util.StringTokenizer;

class HTNodeLabel   {
    /**
     * Node whose name, metrics, colors and shape this label draws; every method except
     * verifyFolder dereferences it without a check.
     */
    private HTDrawNode node = null;
    /**
     * Top-left corner and size of the label box from the latest draw, draw0, drawHint or
     * verifyFolder call; contains and verifyFolder test points against these values, and draw
     * replaces them with the image box when only an image is shown.
     */
    private int x = 0;
    private int y = 0;
    private int width = 0;
    private int height = 0;
    /**
     * Set when the last layout had room for text (space at least the font height); while false,
     * contains falls back to the node's own screen-coordinate test.
     */
    private boolean active = false;
    /**
     * Text height plus eight pixels, recorded when draw shows an image-only node; contains treats
     * clicks below y + heightN inside the box as clicks on the image.
     */
    private int heightN=0;
    private boolean mostrafig;
	
    /**
     * Static, so one flag is shared by every label; it records whether the most recent contains
     * call on any label hit an image and is read back through getClickOnImage.
     */
    private static boolean clickOnImage=false;
    /**
     * Wrapped lines of the name for polygon shapes; draw fills entries 0 to cont_done - 1, so at
     * most three lines are kept.
     */
    String linha[] = new String[3];
    
    /**
     * Bounds of the drawn image: left, top, bottom and right, in field order. All four are reset
     * to zero when no image is drawn, so the image test in contains can then only match the point
     * (0,0).
     */
    private int xim=0;
    private int yim=0;
    private int yfm=0;
    private int xfm=0;

    
    /**
     * One arrow shape reused for every arrowhead drawLinesGraph paints; each use resets its angle
     * and position first.
     */
    HTArrow arrow = new HTArrow();
    
    /**
     * Only stores the node; the box fields stay zero and active stays false until a draw method
     * runs.
     */
    HTNodeLabel(HTDrawNode node ) {
        this.node = node;
               
    } 

    //caso mostrafig seja true, também desenha a imagem do no
    void draw(Graphics g, boolean noround, boolean mostrafig) {

    this.mostrafig=mostrafig;
	int height_font = node.getCharHeight();
	int space = node.getSpace();
	boolean proporc=false;

        // Spaces from 6 up to the font height are raised to the font height, so small nodes still
        // get a label. With a 12-pixel font, space 8 becomes 12 and the label is drawn, while
        // space 4 leaves active false and nothing is drawn.
        if ( space < height_font && space>5) space=height_font;
	if (space >= height_font) {
      	    active = true;
            HTCoordS p = node.getScreenCoordinates();
            HTCoordS f = node.getScreenCoordinatesFather();
      	    String name = node.getName();
            String color = node.getColor();
            boolean especial = node.getSearchType();
            boolean search = node.getIsSearch();
            boolean hasChild = node.getHasArc();
            boolean hasData = node.getHasData();
            boolean markedSearch = node.getEspecialMark();
            String textColor = node.getTextColor();
            boolean show3d = false;
            boolean baloon=true;
            // Nodes whose ID contains "_H_" are not drawn as balloons: they get a plain oval,
            // their text and edge name are hidden while the line-graph view is on, and their hit
            // box grows by four pixels.
            if(node!=null)if(node.getID()!=null)
                if( node.getID().indexOf("_H_")>=0){
                   baloon=false;
               }
            // The second character of the node client data selects the 3D look: a '0' there draws
            // two offset outlines behind the shape. The string needs at least two characters.
            if (node.getNodeClientData().charAt(1) == '0')
                    show3d = true;
				
            //grosseamento do retangulo para -i
            int desvio=0;
            if ( node.getBorderType().toLowerCase().equals("normal") || noround)
                    desvio=0;
            else
                    desvio=0;
				
            // The name is measured in full first; width_txt_universal and larg_originais keep the
            // untruncated width and length for the line-wrapping step below.
            char nome[] = name.toCharArray();
            int larg = nome.length;
            int larg_originais = nome.length;
            int width_txt = node.getStringWidth(nome, 0, larg);
            int width_txt_universal=width_txt;
            int width_px = node.getStringWidth("X");
            int width_px_pont = node.getStringWidth("...");
            // A name that does not fit is cut to as many "X" widths as fit after reserving room
            // for "...". With space 100, "X" 8 pixels and "..." 12 pixels, teto = (100-12)/8 = 11,
            // so a 20-character name becomes its first 11 characters plus "..." and larg becomes
            // 14. teto is at least 1.
            if (width_txt >= space && larg > 0) {
                    int teto = (space - width_px_pont) / width_px;
                    if (teto < 1)
                            teto = 1;
                    if (larg > teto) {
                            String truncado = name.substring(0, teto);
                            truncado += "...";
                            width_txt = node.getStringWidth(truncado);
                            nome = truncado.toCharArray();
                            larg = teto + 3;
                    }
            }
            // A cut name can still be wider than space because real characters differ from "X", so
            // the measured width is capped at space.
            if (width_txt > space)
                    width_txt = space;
        	// The box is the text height plus 4 pixels tall and the text width plus 5 wide; x
        	// centers it on the node point, so width 65 gives x = p.x - 32.
        	height = height_font + 4;
            width = width_txt + 5;
            x = p.x - width / 2;
            // Polygon shapes are centered on the polygon's own height for this width instead of
            // the text height.
            if(!noround && node.getIndicePoligono()>0 )
                y = p.y - node.getHeight(node.getIndicePoligono(),width) / 2;
            else
                y = p.y - height / 2;
            //caso não exista mais texto, a não ser a imagem, faz-se o dimensionamento baseado na largura de 20 letras
            if(node.getImage()!=null && larg<=1 && mostrafig){

                height=0;
                proporc=true;
                String nomeImagem = "XXXXXXXXXXXXXXXXXXXX";
                char nome2[] = nomeImagem.toCharArray();
                int larg2 = nome2.length;

                int width_txt2 = node.getStringWidth(nome2, 0, larg2);
                if (width_txt2 >= space && larg2 > 0) {
                    int width_px2 = node.getStringWidth("X");
                    int width_px_pont2 = node.getStringWidth("...");
                    int teto = (space - width_px_pont2) / width_px2;
                    if (teto < 1)
                            teto = 1;
                    if (larg2 > teto) {
                            String truncado = nomeImagem.substring(0, teto);
                            truncado += "...";
                            width_txt2 = node.getStringWidth(truncado);
                    }
                }
                width = width_txt2 + 5;

            }else{
            //marca/pinta cada no conforme a cor padrão, ou seja, como folha 
            //codigo utilizado apenas para desenhar a descrição no caso gráfico.
            if (f != null){
                    // The edge name is drawn at the midpoint between this node and its father,
                    // dropping trailing characters until it is narrower than space. Only nodes
                    // with a father draw it.
                    String textaux = node.getNameArest();
                    if (textaux != null && !textaux.trim().equals("")){
                        char nomeArest[] = textaux.toCharArray();
                        int largArest = nomeArest.length;
                        int width_arest = node.getStringWidth(nomeArest, 0, largArest);
                        
                        while (width_arest >= space && largArest > 0) {
                            largArest--;
                            width_arest = node.getStringWidth(nomeArest, 0, largArest);
                        }
                        int xx = (f.x + p.x) / 2;
                        int yy = (f.y + p.y) / 2;
                        xx -= width_arest / 2;
                        yy -= height / 2;
                        g.setColor(Color.decode(node.getBackColor()));
                        defColor(g, node.getBackColor(), node.getSearchColor(), search, hasData, especial, hasChild);
                        int yyy=yy+(node.getAscent() + node.getLeading() / 2);
                        if(baloon==true)g.drawString(new String(nomeArest, 0, largArest), xx, yyy);
                        else {
                           if(node.getViewLineGraph()==false)g.drawString(new String(nomeArest, 0, largArest), xx, yyy);

                        }
                     
                    }
            }

            // Node colors are expected as strings longer than six characters, in the "0x" plus six
            // hex digits form defColor parses; shorter or missing ones use a fixed default.
            if (color != null && color.length() > 6){
                    defColor(g, node.getBackColor(), color, search, hasData,especial, hasChild);
            }
            else{
                    defColor(g, node.getBackColor(), "0xFF0000", search, hasData,especial, hasChild);
            }
           
                    
                    
    // Kept from the fill step so the outline step below draws the same polygon.
    Polygon a=null;
    //se o contorno de uma folha nao for poligonal, então pinta-se um retangulo
    if(baloon==true){
    // Nodes with the special mark are filled orange instead of the defColor choice.
    if (markedSearch == true)
          g.setColor(Color.orange);
    // Index 0 means a rectangle, rounded with 8-pixel corners unless noround is set; the 3D
    // outlines sit 1 and 3 pixels down and right.
    if(node.getIndicePoligono()==0){
            if (show3d) {
                if(!noround)g.drawRoundRect(x+1, y+1, width + 6 + desvio*6, height +1, 8, 8);
                else g.drawRect( x + 1, y + 1,width + 6 + desvio*6, height +1);
                if(!noround)g.drawRoundRect(x+3, y+3, width + 6 + desvio*6, height +1, 8, 8);
                else g.drawRect(	x + 3, y + 3, width + 6 + desvio*6, height +1);
                
            }
            if(!noround)
              g.fillRoundRect(	x, y, width + 5 , height, 8, 8);
            else 
              g.fillRect(	x, y, width + 5 , height);
    }
    //se o contorno de uma folha é poligonal, então pinta-se o poligono (ou a elipse, sem texto)
    else {
       // A polygon node with an empty name gets an oval; otherwise the node supplies its polygon
       // for this position and width, and the 3D copies are shifted 2 and 4 pixels.
       if(larg==0){
           g.fillOval( x, y, width+5, height);

       }else {
        //chama a função do vetor de poligonos partindo do tipo de poligono e da area aproximada
        a=node.getPoligono(node.getIndicePoligono(),  x,y,width + 5);        
        if (show3d) {
            g.drawPolygon(getPoligonoPlusOne(a));
            g.drawPolygon(getPoligonoPlusTwo(a));
        }
        g.fillPolygon(a);
       }
    }

    }else{
            // Non-balloon nodes are a filled oval of the bare box size, hidden while the
            // line-graph view is on.
            if(node.getViewLineGraph()==false)
            g.fillOval(x, y, width, height);
    }




    // Outlines repeat the fill shape in a fixed color passed through defColor, so search fading
    // also applies to the border.
    defColor(g, node.getBackColor(), "0x000000", search, hasData,especial, hasChild);
    if(baloon==true){
    if(node.getIndicePoligono()==0){
        if(noround)g.drawRect(x, y, width + 5,height);
        else g.drawRoundRect(x, y, width + 5,height, 8, 8);
    }else {
        if(larg==0){
            g.drawOval(x, y, width+5, height);
            
        }
        else g.drawPolygon(a);
    }
    }else{
        if(node.getViewLineGraph()==false)
            g.drawOval(x, y, width, height);
    }
	// Nodes with data get a 7-pixel dot in the search color, centered horizontally and just below
	// the middle of the box.
	if (hasData == true){
                    g.setColor(Color.decode(node.getSearchColor()));
                    if(baloon==true)g.fillOval(x + width / 2 - 3, y + height / 2 + 3, 7, 7);
                    else
                    if(false==node.getViewLineGraph()) g.fillOval(x + width / 2 - 3, y + height / 2 + 3, 7, 7);
            }
	// The text starts half its capped width left of the node point and one ascent plus half the
	// leading below the box top.
	int xx = p.x - width_txt / 2;
	int yy = y + (node.getAscent() + node.getLeading() / 2);
	if (textColor != null && textColor.length() > 6)
                    defColor(g, node.getBackColor(), textColor, search,hasData,especial, hasChild);
        else defColor(g, node.getBackColor(), "0x000000", search, hasData, especial,hasChild);
        int cont_done=0;
        // Polygon names are wrapped only when the polygon is at least height - 8 tall for this
        // width; otherwise one "  ...  " placeholder is used. Characters per line scale the
        // original length by the polygon's inner width over the full text width, minus one: 30
        // characters, inner width 90 and text width 180 give teto = 15 - 1 = 14.
        if(node.getIndicePoligono()>0)try{if(node.getHeight(node.getIndicePoligono(),width)>= height-8){
        int teto=(int)(larg_originais*((double)node.getWidth(node.getIndicePoligono(),width)/width_txt_universal));
        teto=teto-1;
        if(teto<1)teto=1;
        if (node.getName().length() > teto){
              int altura_fonte=node.getCharHeight()+node.getLeading()/2;
              // Line count is the polygon height over one font line (char height plus half the
              // leading), at least 1. With 30 characters, teto 14 and three lines, the lines are
              // 0-14, 14-28 and 28-30; with only two lines, the last becomes characters 14-26 plus
              // "..." because text remains after it.
              int quant_linhas=(int)((double)node.getHeight(node.getIndicePoligono(),width)/altura_fonte);
              if (quant_linhas==0)quant_linhas=1;
              int total=node.getName().length();
              int fimLinha=teto;
              int inicio=0;

              // Any exception thrown while wrapping is swallowed by the catch, and only the first
              // cont_done lines are drawn.
              for(int cont=0;cont<quant_linhas;cont++){
               total=total-teto;

               if(cont==quant_linhas-1 && total>0){
                   if(fimLinha<node.getName().trim().length()){
                   linha[cont]=node.getName().substring(inicio,fimLinha-2)+"...";
                   }else
                   linha[cont]=node.getName().substring(inicio,fimLinha);
               }else{

                   linha[cont]=node.getName().substring(inicio,fimLinha);
               }
               inicio=fimLinha;
               cont_done++;
               if(total>0){
                 if(total>teto)
                     fimLinha=fimLinha+teto;
                 else
                     fimLinha=fimLinha+total;
               }else
                   break;
           }
           }else{
              linha[0]=node.getName();
              cont_done++;
          }
            }else{
                linha[0]="  ...  ";
                cont_done++;
            }
            }catch(Exception e){}
          
            // Non-balloon labels grow by 4 pixels after drawing, which enlarges the area contains
            // accepts.
            if(baloon==false)width=width+4;
            if(baloon==false)height=height+4;
            
            // Text for nodes with data is drawn one pixel above the line position. Polygon lines
            // start at the shape's text rectangle, offset from the text origin xx, yy, one font
            // height apart.
            if(hasData==true){

                 if(node.getIndicePoligono()==0){
                     if(baloon==true)g.drawString(new String(nome, 0, larg), xx,yy-1);
                     else
                      if(node.getViewLineGraph()==false)g.drawString(new String(nome, 0, larg), xx,yy-1);
                 }
                 else{
                     for(int cont=0;cont<cont_done;cont++)
                     g.drawString(linha[cont], node.getRectx(node.getIndicePoligono(),width,xx)+1,
                          node.getRecty(node.getIndicePoligono(),width,yy)+(height_font)*cont
                     );
                 }
                }
                else{
		// Without data, rectangle text sits two pixels lower. Polygon lines are placed from the
		// box corner x, y, and the placeholder goes to the bottom of the polygon's height.
		if(node.getIndicePoligono()==0){//pinta o texto de expo normal
            if(baloon==true)g.drawString(new String(nome, 0, larg), xx, yy + 2);
            else{
              if(node.getViewLineGraph()==false)g.drawString(new String(nome, 0, larg), xx, yy + 2);
            }
        }
                else{
                  for(int cont=0;cont<cont_done;cont++){
                      if(linha[0]=="  ...  ")
                       g.drawString(linha[cont], node.getRectx(node.getIndicePoligono(),width,x)+1,
                          node.getRecty(node.getIndicePoligono(),width,y)+node.getHeight(node.getIndicePoligono(),width)
                      );
                      else
                       g.drawString(linha[cont], node.getRectx(node.getIndicePoligono(),width,x)+1,
                          node.getRecty(node.getIndicePoligono(),width,y)+(height_font)*(cont+1)
                      );
                  }
                }
               }
         // Leaves the graphics color at the default text color after the label is finished.
         defColor(g, node.getBackColor(), "0x000000", search, hasData,especial, hasChild);
        
	}
	
	//caso, comece-se a ver uma imagem no no
	if ( node.getImage()!=null && mostrafig ) {
		
                // The image is fitted to the box width plus eight pixels but never enlarged. For
                // box width 65 and a 200x100 image, larg_zoom = 73 and alt_zoom = 36; since 73/36
                // is not below 2.0, the width is recomputed as 36 * 2.0 = 72, keeping the aspect
                // ratio after rounding.
                int largImagem = node.getImage().getWidth(null);
		int altImagem = node.getImage().getHeight(null);
		int larg_zoom = width+5+3;
		if(largImagem<larg_zoom)larg_zoom=largImagem;
	 	int alt_zoom=(int)((double)larg_zoom*altImagem/largImagem);
		double f1=(double)larg_zoom/alt_zoom;
		double f2=(double)largImagem/altImagem;
		int deslocImagem=0;
		if(f1<f2)alt_zoom=(int)(larg_zoom/f2);
		else larg_zoom=(int)(alt_zoom*f2);
		// In the image-only case the image starts half its width left of x; otherwise it is
		// centered in the box, as in (65 + 5 - 72) / 2 = -1.
		if(proporc==true)deslocImagem=-larg_zoom/2;
		else deslocImagem=(width+5-larg_zoom)/2;

               // The stored image bounds include the one-pixel black frame drawn around the image,
               // so contains accepts clicks on the frame too.
               xim=x+deslocImagem-1;
               yim=y+height;
               yfm=yim+alt_zoom+2;
               xfm=xim+larg_zoom+2;
		// Only labels with at most one character draw the image here. The box fields then take the
		// image size, so contains tests the image area, and heightN keeps the text band height.
		if(larg<=1)
                {
                    g.setColor(Color.black);
                    g.fillRect(x+deslocImagem-1,y+height,larg_zoom+2,alt_zoom+2);
                    g.drawImage(node.getImage(),x+deslocImagem,y+height+1,larg_zoom,alt_zoom,null);
                    height=alt_zoom;
                    heightN=height_font + 4+4;
                    width=larg_zoom;
		    x+=deslocImagem;
                }
		
	}
                     else{           
                // Without a visible image the bounds are zeroed, so contains cannot match an old
                // image position.
                xim=0;
               yim=0;
               yfm=0;
               xfm=0;
            }
	}else active = false;





    }//draw
    
    /**
     * Paints only the node image, below a single-line text box, for nodes with an image and a name
     * longer than one character. The layout repeats draw's truncation and box size without the
     * polygon height adjustment, and height ends as the image height.
     */
    void draw0(Graphics g, boolean noround, boolean mostrafig) {

	    // Returns at once when there is no image or images are off, leaving every field from the
	    // last layout untouched.
	    if(node.getImage()==null || mostrafig==false)return;
	int height_font = node.getCharHeight();
	int space = node.getSpace();
	boolean proporc=false;

        if ( space < height_font && space>5) space=height_font;
	if (space >= height_font) {
      	    active = true;
            HTCoordS p = node.getScreenCoordinates();
            String namee = node.getName();
            
            //grosseamento do retangulo para -i
            int desvio=0;
            if ( node.getBorderType().toLowerCase().equals("normal") || noround)
                    desvio=0;
            else
                    desvio=0;
				
            char nome[] = namee.toCharArray();
            int larg = nome.length;
            int width_txt = node.getStringWidth(nome, 0, larg);

            if (width_txt >= space && larg > 0) {
                    int width_px = node.getStringWidth("X");
                    int width_px_pont = node.getStringWidth("...");
                    int teto = (space - width_px_pont) / width_px;
                    if (teto < 1)
                            teto = 1;
                    if (larg > teto) {
                            String truncado = namee.substring(0, teto);
                            truncado += "...";
                            width_txt = node.getStringWidth(truncado);
                            nome = truncado.toCharArray();
                            larg = teto + 3;
                    }
            }
            
           
        	height = height_font + 4;
            width = width_txt + 5;
			 
            x = p.x - width / 2;
            y = p.y - height / 2;
              //desenha a imagem abaixo do texto do no
            if(node.getImage()!=null && larg>1){

              	int largImagem = node.getImage().getWidth(null);
		int altImagem = node.getImage().getHeight(null);
		int larg_zoom = width+5+3;
		if(largImagem<larg_zoom)larg_zoom=largImagem;
	 	int alt_zoom=(int)((double)larg_zoom*altImagem/largImagem);
		double f1=(double)larg_zoom/alt_zoom;
		double f2=(double)largImagem/altImagem;
		int deslocImagem=0;
		if(f1<f2)alt_zoom=(int)(larg_zoom/f2);
		else larg_zoom=(int)(alt_zoom*f2);
		if(proporc==true)deslocImagem=-larg_zoom/2;
		else deslocImagem=(width+5-larg_zoom)/2;
		
                    g.setColor(Color.black);
                    g.fillRect(x+deslocImagem-1,y+height,larg_zoom+2,alt_zoom+2);
                    g.drawImage(node.getImage(),x+deslocImagem,y+height+1,larg_zoom,alt_zoom,null);
                    xim=x+deslocImagem;
                    yim=y+height+1;
                    // As in draw(), the end bounds are measured from the image origin.
                    yfm=yim+alt_zoom;
                    xfm=xim+larg_zoom;
                    height=alt_zoom;
                   
		
		
            }else{
               
                // Zeroed bounds keep contains from matching an old image position.
                xim=0;
               yim=0;
               yfm=0;
               xfm=0;
            }
        
          
          
	}else active = false;
	
    }//draw0
    
    
    /**
     * Paints a hint pop-up under the node: a header band with the name, then the hint text, with
     * the node image beside it when there is one. Nothing is drawn unless the node has a hint and
     * there is room for text by the same space rule as draw.
     */
    void drawHint(Graphics g) {

      int height_font = node.getCharHeight();
      int space = node.getSpace();



        if ( space < height_font && space>5) space=height_font;
      if (space >= height_font) {
          active = true;
            boolean hasHint = node.getHasHint();

            if( hasHint==true){
            HTCoordS p = node.getScreenCoordinates();
            
            String name = node.getName();

            char nome[] = name.toCharArray();
            int larg = nome.length;
            int width_txt = node.getStringWidth(nome, 0, larg);
            
            // The name is shortened one character at a time until it is narrower than space; no
            // "..." is added here.
            while (width_txt >= space && larg > 0) {
                larg--;
                width_txt = node.getStringWidth(nome, 0, larg);
            }
            
            // Here height is one bare font line with no padding and serves as the hint line
            // height. The box fields are overwritten, so contains tests this box until the next
            // layout.
            height = height_font;
            width = width_txt + 5 + 5;
        	
            x = p.x - width / 2;
            y = p.y - height / 2;

             int xx = p.x - width_txt / 2;
              int alt_texto = node.getAscent() + node.getLeading() / 2;
              int yy = y + alt_texto;
              
              //deslocamento da caixa do hint
              int deslocax=0;
              int deslocay=0;

                  String msg0=node.getHint();

                  String hintQuebrado="";
                       // Hint text without a "&crlf" marker (any case) is wrapped: once more than
                       // 60 characters have passed since the last break, the next space is
                       // followed by "&crlf".
                       if(msg0.toLowerCase().indexOf("&crlf")<0)
                       {
                           int desdeQuebra=0;
                           for (int j=0;j<msg0.length();j++){
                               desdeQuebra++;
                               hintQuebrado+=msg0.charAt(j);
                               if(desdeQuebra>60 && msg0.charAt(j)==' '){

                                  hintQuebrado+="&crlf";
                                  desdeQuebra=0;
                               }
                           }//fim do for
                           msg0=hintQuebrado;
                       }// fim do if

                 int divisoes=1;
                 
                 String allname="";
                 
                 // Names over 72 characters are split into 72-character chunks, each followed by
                 // "&crlf", and divisoes counts them. A 150-character name gives chunks 0-72,
                 // 72-144 and 144-150, so divisoes = 3. Shorter names take one line, joined to the
                 // hint by "&crlf ".
                 int conta=72;
                 int ultima_pos=0;
            if(name.length()>72){
               while(conta<name.length()){
                   divisoes++;
                   allname+=name.substring(ultima_pos,conta)+"&crlf";
                   ultima_pos=conta;
                   if(conta+72<name.length())conta+=72;
                   else conta=name.length();

               }
               allname+=name.substring(ultima_pos,conta)+"&crlf";
               msg0=allname+msg0;
            }else{
               msg0=name+"&crlf "+msg0;
            }
              
                  //Exibe a message box da propriedade HINT da folha sendo renderizada
                  
                  
                  HTMessage msg = new HTMessage(msg0);
                  // Waits for up to 100000 iterations for the message to report at least one line
                  // before measuring it; the loop only rereads getNumLines.
                  double contador = 0;
                  while(msg.getNumLines()<=0){
                      contador += 1;
                      if (contador == 100000) {
                          break;
                      }
                  }
                  // The box width is the width of the line at msg.getIdM() plus 14 pixels, widened
                  // to the name width plus 8 when the name is wider. Its height is one line height
                  // per message line.
                  int larghint=node.getStringWidth(msg.getLine(msg.getIdM()))+14;

                  
              
                         int alturahint=msg.getNumLines()*(height);
                         
                        int compx=xx;

                        // Text starts one ascent plus 8 pixels below the node text; compy moves
                        // down one line height per drawn line.
                        int compy=yy+alt_texto+8;
	
// pintura do hint
	
//caso a largura do texto do no seja maior que a do hint, alarga o hint

//balao da hintbox
              
              
              
              if(width_txt>larghint)larghint=width_txt+8;
              int larg_imagem=0;
              int alt_imagem=0;
              
              // With an image, a non-empty hint adds 8 pixels. The box is then made tall enough
              // for the image plus one line: alturahint below alt_imagem + height + 2 becomes
              // alt_imagem + 8 + height.
              if(node.getImage()!=null){
              larg_imagem=node.getImage().getWidth(null);
              alt_imagem=node.getImage().getHeight(null);
              if(node.getHint().length()>0)
              alturahint+=8;
              }
              
              if(alturahint<alt_imagem+height+2)alturahint=alt_imagem+8+height;
              
	
              // The box is a black rectangle with a hint-colored one inset 2 pixels. An image with
              // an empty hint gets a box starting at x, at least as wide as the image plus 17
              // pixels. Otherwise the box extends left by the image width so the image sits left
              // of the text.
              g.setColor(Color.black);
              
              int larghint_aux=0;
              if(larg_imagem+21-4<larghint) larghint_aux=larghint;
              else larghint_aux=larg_imagem+21-4;
              
              if(node.getImage()!=null & node.getHint().length()==0)
              {
              g.fillRect(x-deslocax-2,y+alt_texto+8-deslocay-2,larghint_aux,alturahint+2+4);

              g.setColor(Color.decode(node.getHintColor()));
              g.fillRect(x-deslocax,y+alt_texto+8-deslocay,larghint_aux-4,alturahint+2);
              }
              else
              {
              g.fillRect(x-deslocax-2-larg_imagem,y+alt_texto+8-deslocay-2,larghint+16+5+larg_imagem,alturahint+2+4);
              g.setColor(Color.decode(node.getHintColor()));
              g.fillRect(x-deslocax-larg_imagem,y+alt_texto+8-deslocay,larghint+16+1+larg_imagem,alturahint+2);

              
              }              
                
              
//fim desenho da hintbox

  if(node.getImage()!=null & node.getHint().length()==0){
  
  // The image gets a one-pixel black frame; with hint text it is placed left of the text column.
  g.setColor(Color.black);
  g.fillRect(compx,compy-deslocay+9,larg_imagem+2,alt_imagem+2);
  
  g.drawImage(node.getImage(),compx-deslocax+1,compy-deslocay+10,larg_imagem,alt_imagem,null);
  }else if(node.getImage()!=null){
     g.setColor(Color.black);
     g.fillRect(compx-deslocax-larg_imagem,compy-deslocay+9,larg_imagem+2,alt_imagem+2);
     g.drawImage(node.getImage(),compx-deslocax-larg_imagem+1,compy-deslocay+10,larg_imagem,alt_imagem,null);
  }
    
  
              for(int cont=0;cont<msg.getNumLines();cont++){
                  if(cont==0){
                   g.setColor(Color.black);
                   
                    int larghint_aux2=0;
                    if(larghint>16+larg_imagem-4)larghint_aux2=larghint;
                    else larghint_aux2=16+larg_imagem-4;
                    if(node.getImage()!=null & node.getHint().length()==0){
                    g.drawRect(x,y+alt_texto+8-deslocay, larghint_aux2,height*divisoes+2);
                    }
                    else g.drawRect(x-deslocax-larg_imagem,y+alt_texto+8-deslocay, larghint+16+larg_imagem,height*divisoes+2);
                    
                    if (node.getColor() != null && node.getColor().length() > 6){
                    g.setColor(Color.decode(node.getColor()));
                    }
                    else{
                    g.setColor(Color.red);
                    }//hint
                    int larghint_aux3=0;
                    if(17+larg_imagem-4<larghint) larghint_aux3=larghint;
                    else larghint_aux3=17+larg_imagem-4;
                    if(node.getImage()!=null & node.getHint().length()==0){
                    g.fillRect(x,y+alt_texto+8-deslocay,larghint_aux3,height*divisoes+2);
                    }
                    else g.fillRect(x-deslocax-larg_imagem,y+alt_texto+8-deslocay,larghint+16+1+larg_imagem,height*divisoes+2);

                    if (node.getTextColor() != null && node.getTextColor().length() > 6){
                    g.setColor(Color.decode(node.getTextColor()));
                    }
                    else{
                    g.setColor(Color.decode("0xFABAAC"));
                     }
                  }

                  // For nodes with data each line goes through drawMarkedHint, which colors search
                  // terms; the header line shifts left by the image width when the box extends
                  // left.
                  if (node.getHasData() == true){
                       if(cont==0){
                      if(node.getImage()!=null & node.getHint().length()==0)drawMarkedHint(msg.getLine(cont), compx+7, deslocax,compy, deslocay, g, cont );
                      else drawMarkedHint(msg.getLine(cont), compx+7-larg_imagem, deslocax,compy, deslocay, g, cont );
                      }else
                      drawMarkedHint(msg.getLine(cont), compx+7, deslocax,compy, deslocay, g, cont );
                  } else{

                   if(cont==0){
                    if(node.getImage()!=null & node.getHint().length()==0)g.drawString(msg.getLine(cont), compx-deslocax+7, compy-deslocay);
                    else g.drawString(msg.getLine(cont), compx-deslocax+7-larg_imagem, compy-deslocay);
                   }else{
                    g.setColor(Color.black);
                    g.drawString(msg.getLine(cont), compx-deslocax+7, compy-deslocay);
                   }//e.o.else cont=0
                  }
                // Every message line, header or not, advances compy by one line height.
                compy += height;
              }//fim do for
              g.setColor(Color.black);
            }//fim do if
            
                }else active = false;
    }//drawHint

    
    /**
     * Draws one line token by token: red for tokens that start with one of the node's search
     * words, black otherwise. Separators (space, semicolon, comma, hyphen, underscore) are
     * returned as tokens too, so adding each token's width to taman places each piece right after
     * the previous one.
     */
    void drawMarkedHint(String linha, int x1, int deslocax, int yy, int deslocay, Graphics g, int numLinha) {
        StringTokenizer st = new StringTokenizer(linha," ;,-_",true);
        int count = st.countTokens();
		
        String name0 = "";
        String word = "";
        word = node.getSearchWord();
        word = word.toLowerCase();
		
	int taman = 0;
	char nome[];
	int larg;
	int width_txt;

        boolean mudacor=false;
        int numpalavras=node.getNumAnds();
        for (int j1 = 0; j1 < count; j1++) {
            name0 = st.nextToken();
                    
                nome = name0.toCharArray();
                larg = nome.length;
                    
                width_txt = node.getStringWidth(nome, 0, larg);

                // Each token is trimmed, lowercased and compared with the first getNumAnds trimmed
                // search words; the first prefix match turns it red, and mudacor is reset after
                // each token.
                for (int kk=0;kk<numpalavras;kk++){
                  String str=node.getWordI(kk);
                  String n0=null;
                  if(str!=null){
                     n0= name0.trim().toLowerCase();
                     if(n0.startsWith(str.trim())){
                        mudacor=true;
                        break;
                     }
                  }
                }
                
                if(mudacor==true)g.setColor(Color.red);
                else g.setColor(Color.black);
                g.drawString(name0, x1+taman-deslocax, yy-deslocay);

                taman += width_txt;
                mudacor=false;
                   
            }
     }//drawMarkedHint
    
    /**
     * Tests a point against the area the last layout left behind and sets the shared clickOnImage
     * flag to say whether the hit was on the image.
     */
    boolean contains(HTCoordS p) {
        Polygon a=null;
        if (active) {
            // For polygon nodes with a name or image, a named node hits inside the polygon rebuilt
            // from x, y and width + 5. Otherwise, or when the point is outside the polygon, the
            // stored image bounds decide. An image-only polygon node never tests its polygon.
            if(node.getIndicePoligono()!=0 && (node.getName().trim().length()>=1 || node.getImage()!=null)){
                a=node.getPoligono(node.getIndicePoligono(), x,y,width + 5);
                boolean dentroPoligono=false;
                if(node.getName().trim().length()>=1){
                    dentroPoligono=a.contains(p.x, p.y);
                }
                
                if(dentroPoligono==true){
                    clickOnImage=false;
                    return true;
                }
                else if(p.x >= xim && p.x <= xfm && p.y >= yim && p.y <= yfm){
                 clickOnImage=true;
                 return true;
                }else{ 
                 clickOnImage=false;
                 return false;
                }
                
            }
            else if (p.x >= x && p.x <= (x + width + 5) && p.y >= y && p.y <= (y + height)){
                //corrige problema no propagate view
                clickOnImage=node.getImage()!=null && node.getName().trim().length()<1 && p.y>y+heightN;
                // Inside the rectangle, the hit counts as on the image only for an image-only node
                // and only below the text band at y + heightN; with a 12-pixel font, heightN is
                // 20.
                return true;
                }
            else if(p.x >= xim && p.x <= xfm && p.y >= yim && p.y <= yfm){
                clickOnImage=true;
                return true;
            }else {
                clickOnImage=false;
                return false;
            }
	} else {
            // An inactive label falls back to the node's own screen coordinates and never reports
            // an image hit.
            clickOnImage=false;
            return (node.getScreenCoordinates()).contains(p);
        }//e.e.else
        
    }
    
    /**
     * Returns the flag from the most recent contains call on any label, because the field is
     * static.
     */
    boolean getClickOnImage(){
      return clickOnImage;
    }

    //retorna 1 se o ponto estiver proximo ao canto superior direito do rotulo
    int verifyFolder(HTCoordS p) {	
        // Returns 1 for points within 8 pixels of the box's top-right corner (x + width, y), and 0
        // otherwise or when the label is inactive. For text-only nodes it first recomputes width
        // with draw's truncation, so the corner matches the text box. With x 100 and width 60,
        // accepted x runs from 152 to 168.
        if(node!=null){
    	        int space = node.getSpace();
                    String name = node.getName();

                    char nome[] = name.toCharArray();
		    int larg = nome.length;
	            int width_txt = node.getStringWidth(nome, 0, larg);

        	    if ( node.getImage()==null && larg>1 ) { //sem imagem, recalcula a largura do rotulo
		        if (width_txt >= space && larg > 0) {
	        		int width_px = node.getStringWidth("X");
    			        int teto = (space - node.getStringWidth("...")) / width_px;
			            if (teto < 1)
			               teto = 1;
			        if (larg > teto) {
    				        String truncado = name.substring(0, teto);
    				        truncado += "...";
			        	    width_txt = node.getStringWidth(truncado);
			        	    nome = truncado.toCharArray();
					larg = teto + 3;
				    }
			    }
                  
                    width = width_txt + 5;
                    }//if imagem==null e larg>1

	        if (active) {
      			if (p.x >= (x+width-8) && p.x <= (x+width+8) && p.y >= y-8
      					&& p.y <= y+8 ) {
                         return 1;
                    }
	              return 0;
        	    }//e.e.else
                    return 0;
	      }//e.e.else
        return 0;

    	}//verifyFolder


    /**
     * Multi-line summary of the node name and the box from the last layout.
     */
    public String toString() {
        return "label of "+node.getName()+"\n\tx = "+x+" : y = "+y+"\n\tw = "+width+" : h = "+height; 
    }

	/**
	 * isSearch is the caller's search flag (getIsSearch), searchType the caller's getSearchType
	 * flag, and hasChild the caller's getHasArc flag.
	 */
	void defColor(Graphics g, String backColor, String color, boolean isSearch,
                boolean hasData, boolean searchType,boolean hasChild) {
		// Only a search result (isSearch) with searchType set, on a node with neither data nor
		// children, is faded. Each channel of color, parsed from the "0xRRGGBB" form, is mixed
		// with the node background by weight fixer. Every other case uses color unchanged.
		Color a0;
                if (isSearch) {
                    if (searchType) {
                        if ((hasData || hasChild)) {
                                a0 = Color.decode(color);
                        } else {
			        float fixer=0.1f;
			        int c0 = HexToInt(color.substring(2,4));
				int c1 = HexToInt(color.substring(4,6));
				int c2 = HexToInt(color.substring(6,8));
                                int cb1=node.getBackRed();
                                int cb2=node.getBackGreen();
                                int cb3=node.getBackBlue();
                                // fixer depends on the background red channel: 0.2 for 50-99, 0.15
                                // for 100-149, 0.1 for 150-220, and 0.3 outside 50-220. Channel
                                // 255 on background 200 gives 255*0.1 + 200*0.9 = 205.5, cut to
                                // 205.
                                if(cb1>=50 && cb1<=220){

                                 if(cb1<100 && cb1>=50){
                                    fixer=0.2f;
                                 }else if(cb1<150 && cb1>=100){
                                    fixer=0.15f;
                                 }
                                }else fixer=.3f;
			        a0 = new Color((int) (c0 * fixer + cb1 * (1-fixer)),
						(int) (c1 * fixer + cb2 * (1-fixer)),
						(int) (c2 * fixer + cb3 * (1-fixer)));
                            }
                        } else {
                            a0 = Color.decode(color);
                        }
		 } else {
                    a0 = Color.decode(color);
                 }
                g.setColor(a0);
            }//defColor


/**
 * Copy shifted 2 pixels right and down, used for the inner 3D outline; the input polygon is not
 * modified.
 */
public Polygon getPoligonoPlusOne(Polygon a){

    Polygon b=new Polygon();
    int n=a.npoints;
    for(int j=0;j<n;j++){
        b.addPoint(a.xpoints[j]+2, a.ypoints[j]+2);
    }
    return b;
}//fim do getPoligonoPlusOne

/**
 * Same as getPoligonoPlusOne with a 4-pixel shift, used for the outer 3D outline.
 */
public Polygon getPoligonoPlusTwo(Polygon a){
   
    Polygon b=new Polygon();
    int n=a.npoints;
    for(int j=0;j<n;j++){
        b.addPoint(a.xpoints[j]+4, a.ypoints[j]+4);
    }
    return b;
}//fim do getPoligonoPlusTwo

/**
 * Turns two hex digits into 0-255: the first digit times 16 plus the second, letters in either
 * case, so "A5" gives 160 + 5 = 165. A character that is neither a hex letter nor a decimal digit
 * makes Integer.valueOf throw NumberFormatException; any characters after the first form the
 * second digit.
 */
public int HexToInt(String z){
String z1="";
String z2="";
int k1=0;

z1=z.substring(0,1);
z2=z.substring(1);

if(z1.equals("A") || z1.equals("a")){
  k1=160;
}else if(z1.equals("B") || z1.equals("b")){
  k1=176;
}else if(z1.equals("C") || z1.equals("c")){
  k1=192;
}else if(z1.equals("D") || z1.equals("d")){
  k1=208;
}else if(z1.equals("E") || z1.equals("e")){
  k1=224;
}else if(z1.equals("F") || z1.equals("f")){
  k1=240;
}else{
  k1=Integer.valueOf(z1).intValue() * 16;
}

if(z2.equals("A") || z2.equals("a")){
  k1+=10;
}else if(z2.equals("B") || z2.equals("b")){
  k1+=11;
}else if(z2.equals("C") || z2.equals("c")){
  k1+=12;
}else if(z2.equals("D") || z2.equals("d")){
  k1+=13;
}else if(z2.equals("E") || z2.equals("e")){
  k1+=14;
}else if(z2.equals("F") || z2.equals("f")){
  k1+=15;
}else{
  k1+=Integer.valueOf(z2).intValue();
}
return k1;
}//fim do HexToInt

    /**
     * Paints the node's extra graph edges only while the line-graph view is on. Edge j is drawn
     * when its graph and group are both shown, or when the third character of its client data is
     * not '0', checked first at index 2 and then at index 1.
     */
    void drawLinesGraph(Graphics g, boolean noround) {
        if (node.getViewLineGraph() == false) {
            return;
        }
        int cont = node.nGraphLines();
        for (int j = 0; j < cont; j++) {
            boolean mostraGraph = node.mostraGraph(j);
            boolean mostraGroup = node.showGroup(j);

            int deslocX = 0;
            String cl_data = node.getGraphNodeClientData(j, 2);
            boolean podedesenhar = false;
            if (cl_data != null && cl_data.length() > 2) {
                if (cl_data.charAt(2) != '0') {
                    podedesenhar = true;
                }
            }
            if (podedesenhar == false) {
                cl_data = node.getGraphNodeClientData(j, 1);
                if (cl_data != null && cl_data.length() > 2) {
                    if (cl_data.charAt(2) != '0') {
                        podedesenhar = true;
                    }
                }
            }
            if ((mostraGraph && mostraGroup) || podedesenhar == true) {

                Point a = node.getGraphNode1(j);
                Point b = node.getGraphNode2(j);
                double inclinacao = 0.0;
                double intercepto = 0.0;
                String arcName = node.getArcName(j);
                if (cl_data.length() <= 2) {
                    cl_data = cl_data + "0";
                }
                // Highlighted edges use the hint color; others use the group color when it has at
                // least 8 characters, else the graph color. An edge with data at index 1 switches
                // to the search color and marks arc 2 of edge j as having data.
                if (cl_data.charAt(2) == '0') {
                    if (node.getGroupColor(j) != null && node.getGroupColor(j).length() >= 8) {
                        g.setColor(Color.decode(node.getGroupColor(j)));
                    } else {
                        g.setColor(Color.decode(node.getGraphColor()));
                    }
                } else {
                    g.setColor(Color.decode(node.getHintColor()));
                }

                if (node.getGraphHasData(j, 1)) {
                    node.setHasArc(j, 2, true);
                    g.setColor(Color.decode(node.getSearchColor()));
                }

                int deslocY = 0;

                // Highlighted edges that are also shown are drawn two pixels thick; all others are
                // one-pixel lines.
                if (cl_data.charAt(2) != '0') {
                    if (mostraGraph && mostraGroup) {
                        drawThickLine(g, a.x, a.y, b.x, b.y, 2);
                    } else {
                        g.drawLine(a.x, a.y, b.x, b.y);
                    }
                } else {
                    g.drawLine(a.x, a.y, b.x, b.y);
                }

                if (arcName != null && arcName.trim().length() > 0) {
                    g.drawString(arcName, (a.x + b.x) / 2, (a.y + b.y) / 2);
                }
                // Directed edges get arrowheads along the line, except vertical edges, where difx
                // is 0. The count grows with length: 2 below 50 pixels, 4 below 100, 6 below 700,
                // 8 beyond. From (0,0) to (120,60) the length is about 134, giving 6 arrows at x =
                // 20, 40, ..., 120 with y = x / 2.
                if (node.getDirecionado(j)) {
                    double difx = (b.x - deslocX) - (a.x - deslocX);
                    //arestas verticais não recebem setas
                    if (difx != 0.0) {
                        inclinacao = ((b.y - deslocY) - (a.y - deslocY)) / difx;
                        intercepto = ((a.y - deslocY) - inclinacao * (a.x - deslocX));
                        double distancaia = Math.sqrt(((b.x - deslocX) - (a.x - deslocX)) * ((b.x - deslocX) - (a.x - deslocX)) + ((b.y - deslocY) - (a.y - deslocY)) * ((b.y - deslocY) - (a.y - deslocY)));
                        int numSetas = 5;
                        if (distancaia >= 700) {
                            numSetas = 8;
                        } else if (distancaia >= 100) {
                            numSetas = 6;
                        } else if (distancaia >= 50) {
                            numSetas = 4;
                        } else {
                            numSetas = 2;
                        }

                        // Arrows sit at equal x steps along the line y = inclinacao*x + intercepto,
                        // with the last one at the end point b.
                        double cte = difx / numSetas;

                        // The angle is set once, from b toward a, and each arrow is only moved to
                        // its point.
                        arrow.setAngle(new Pt(b.x - deslocX, b.y - deslocY), new Pt(a.x - deslocX, a.y - deslocY));
                        for (int i = 1; i <= numSetas; i++) {
                            double cxx = (a.x - deslocX) + cte * i;
                            arrow.setTranslate(new Pt(cxx, cxx * inclinacao + intercepto));
                            arrow.drawArrow(g);
                        }
                    }
                }
            }
        }

    }
    
    
                        /**
                         * Fills a quadrilateral around the segment, offset half the width to each
                         * side along the perpendicular, with offsets rounded away from zero. From
                         * (0,0) to (10,0) with width 2: scale is 0.1, ddx becomes -0.5 and
                         * truncates to 0, and ddy 1.5 truncates to 1, giving corners (0,1),
                         * (0,-1), (10,-1) and (10,1).
                         */
                        public  void drawThickLine(Graphics g, int x0, int y0,
                            int x1, int y ,int  width     ){
                           int  dX = x1 - x0 ;
                           int  dY = y  - y0 ;
                           // line length
                            double lineLength = Math.sqrt( dX * dX + dY * dY );
                           
                           double scale = width / (2 * lineLength);
                           
                           // The x,y increments from an endpoint needed to create a
                           // rectangle...
                           double ddx = -scale * dY;
                           double ddy = scale * dX;
                           ddx += (ddx > 0) ? 0.5 : -0.5;
                           ddy += (ddy > 0) ? 0.5 : -0.5;
                           int dx = (int)ddx;
                           int dy = (int)ddy;
                           
                           // Now we can compute the corner points...
                           int xPoints[] = new int[4];
                           int yPoints[] = new int[4];
                           
                           xPoints[0] = x0 + dx; yPoints[0] =  y0 + dy;
                           xPoints[1] = x0 - dx; yPoints[1] =  y0 - dy;
                           xPoints[2] = x1 - dx; yPoints[2] =  y  - dy;
                           xPoints[3] = x1 + dx; yPoints[3] =  y  + dy;
                           
                           g.fillPolygon(xPoints, yPoints, 4);
                           
                       
                    }

}
