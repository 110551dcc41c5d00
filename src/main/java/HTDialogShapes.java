/*
 * Shows the symbols of an SVG file as blue polygons, 15 per page in three rows of five. A click
 * picks one symbol, and OK stores its index in the node. The constructor loads the symbols, builds
 * the unit-scale polygons and draws the page; drawShape fills p, x and y, which the click handler
 * then uses for hit testing and redrawing. Painting goes straight to jPanel1's Graphics, so
 * nothing is kept, and the focus and move listeners redraw the page. Because the paging and
 * selection fields are static, a new dialog opens on the page and selection left by the previous
 * one.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.border.BevelBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Modal dialog that draws the symbols of an SVG file 15 per page and records the one clicked as
 * the node's polygon index. Selecionado, posicao, inicioPagina, focus and nomeArqSimbolos are
 * static, so every instance shares the selection, page and file name.
 */
public class HTDialogShapes extends JDialog {
    /**
     * p holds the on-screen polygons used for hit testing, and poli the unit-scale ones from
     * geraPoligonos. Both have 64 slots, as many as HTLoadSVG keeps.
     */
    Polygon[] p                 = new Polygon[64]; 
    Polygon[] poli              = new Polygon[64];     
    /**
     * x and y hold the point from getRectx and getRecty for each drawn symbol, so a click can
     * redraw its label 20 pixels below that point without asking svg again.
     */
    int[] x                     = new int[64];     
    int[] y                     = new int[64];     
    HTLoadSVG svg;
    /**
     * Index of the picked symbol over the whole file, not within the page; it reaches the node
     * only through setIndice when OK is pressed.
     */
    private static int Selecionado      = 0;
    /**
     * posicao is the exclusive end index of the current page and inicioPagina its first index, so
     * posicao - inicioPagina stays 15 on every page.
     */
    private static int posicao          = 15;
    private static int inicioPagina     = 0;
    private static boolean focus        = true;
    /**
     * Loop index of the click scan, kept as a field; after a hit it holds the chosen index.
     */
    int k                               = 0;
    /**
     * Name returned by getNameFileShape: "dataflow.svg" after the constructor's load succeeds, the
     * node's path plus that name after setNode, or the chosen absolute path after Abrir.
     */
    private static String nomeArqSimbolos;
    public HTDrawNode node;
    
    /**
     * path is joined to "dataflow.svg" with no separator added, so it needs its own trailing one.
     */
    public HTDialogShapes(java.awt.Frame parent, String path) {
        super(parent, true);
                
        try{
           // A failed load is only printed, and nomeArqSimbolos is set only when the load
           // succeeds.
           svg = new HTLoadSVG(path+"dataflow.svg");        
           nomeArqSimbolos ="dataflow.svg";
        }catch(Exception e) {
           System.out.println("Erro : "+e.toString());
        }      
        
        // initComponents comes first because drawShape draws into jPanel1 and desenha_botao
        // toggles the buttons it creates.
        initComponents();  
        geraPoligonos();        
        try{
            // Draws the page given by the static fields, which is the first page only if no
            // earlier dialog moved them.
            drawShape(jPanel1.getGraphics(), getPosicao(), inicioPagina);  
            desenha_botao();            
        }catch(IOException e){
            System.out.println(e.toString());
        }
    }
    
    public void setNode(HTDrawNode node){
        this.node = node;
        setTitle("Forma para o no "+node.getName());          
        // Only the reported file name changes here; svg keeps the symbols already loaded.
        nomeArqSimbolos = node.getPath()+"dataflow.svg";
        System.out.println("Arquivo default : "+nomeArqSimbolos);
    }
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    private void initComponents() {
        jPanel2 = new JPanel();
        btnAbrir = new JButton();
        btnOK = new JButton();
        jPanel1 = new JPanel();
        btnSeta = new JButton();
        
        setAlwaysOnTop(true);
        setName("ShapeForm"); // NOI18N
        setResizable(false);
        // Each time the dialog regains focus, the current page and buttons are redrawn, since
        // nothing repaints the panel's direct drawing on its own.
        addWindowFocusListener(new WindowFocusListener() {
            public void windowGainedFocus(WindowEvent evt) {
                formWindowGainedFocus(evt);
            }
            public void windowLostFocus(WindowEvent evt) {
            }
        });
        // Moving the dialog also triggers a redraw of the page.
        addComponentListener(new ComponentAdapter() {
            public void componentMoved(ComponentEvent evt) {
                formComponentMoved(evt);
            }
        });
                
        btnAbrir.setText("Abrir");
        btnAbrir.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnAbrirActionPerformed(evt);
            }
        });
        
        btnOK.setText("OK");
        // OK and the arrow stay disabled until desenha_botao runs after the first draw.
        btnOK.setEnabled(false);
        btnOK.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnOKActionPerformed(evt);
            }
        });        

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(btnAbrir, GroupLayout.PREFERRED_SIZE, 72, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(btnOK, GroupLayout.PREFERRED_SIZE, 73, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(btnAbrir)
                    .addComponent(btnOK))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        
        jPanel1.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jPanel1MouseClicked(evt);
            }
        });
        
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // drawShape's grid, with five columns 110 pixels apart and three rows 85 pixels apart
        // starting at y offset 10, is laid out inside this 523 by 264 panel.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 523, Short.MAX_VALUE)
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 264, Short.MAX_VALUE)
        );
        
        btnSeta.setText(">");
        btnSeta.setAlignmentY(Component.TOP_ALIGNMENT);
        btnSeta.setBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED));
        btnSeta.setEnabled(false);
        btnSeta.setVisible(false);
        btnSeta.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                btnSetaActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(200, 200, 200)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, 166, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 173, Short.MAX_VALUE)
                .addComponent(btnSeta, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE))
            .addGroup(layout.createSequentialGroup()
                .addGap(19, 19, 19)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(18, Short.MAX_VALUE))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(btnSeta, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
            )
        );
        pack();
        repaint();
    }
    
    private void btnOKActionPerformed(ActionEvent evt) {
        // setIndice reads node, so setNode must be called before OK or this throws a
        // NullPointerException.
        setIndice(Selecionado);
        // hide() closes the modal dialog, so the caller of setVisible(true) resumes and can read
        // getPoli or getIndice.
        hide();
   }
    
    private void btnAbrirActionPerformed(ActionEvent evt) {
        JFileChooser chooser = new JFileChooser();
        // FileNameExtensionFilter compares extensions without regard to case, so lower-case .svg
        // files match too.
        chooser.setFileFilter(new FileNameExtensionFilter("SVG", "SVG"));
        chooser.setPreferredSize(jPanel1.getSize());
        
        int state = chooser.showOpenDialog(HTDialogShapes.this);
        if(state == JFileChooser.APPROVE_OPTION){
            // Tratamento do item selecionado pelo usuario;
            Selecionado = 0;
            posicao     = 15;
            inicioPagina = 0;                                    
            setEndereco(chooser.getSelectedFile().getAbsolutePath());                                
            try{
               // If this load throws, svg still holds the previous file's symbols.
               svg = new HTLoadSVG(getEndereco());
            }catch(Exception e) {
               System.out.println("Erro : "+e.toString());
            }
            // poli must be rebuilt for the new svg before getPoli is used.
            geraPoligonos();
            setFocus(false);                                    
            // atualiza clears the panel first, so no polygons from the old file remain under the
            // new page.
            atualiza();
            formComponentMoved(null);   // desenha de novo a página e os botões
        }
        if(state == JFileChooser.CANCEL_OPTION){
            setFocus(false);            
        }
    }
    
    private void jPanel1MouseClicked(MouseEvent evt) {
        Graphics g = jPanel1.getGraphics();          
        // Scanning starts at the page's first index, because earlier indices keep polygons from
        // earlier pages in p, and those must not react to clicks.
        k = getI();       
        while(k< svg.getNumeroSimbolos())
        {
            // The first polygon containing the point wins; null slots are symbols not yet drawn.
            if (p[k] != null && p[k].contains(evt.getX(),evt.getY())){
               // Only a hit within the 15 indices of the current page counts; a later page's
               // polygon still left in p is passed over and the scan continues.
               if(k-getI() < 15) {
                   // If the old selection is on this page (inicioPagina <= Selecionado < posicao),
                   // it is repainted in the normal blue so only one symbol looks selected.
                   // Example: on the page 15 to 30, Selecionado 20 gives 30 - 20 = 10 and is
                   // repainted, while Selecionado 3 gives 27 and is left alone.
                   if((getPosicao()-getIndice()) > 0 && (getPosicao()-getIndice()) <= 15) {
                       g.setColor(Color.BLUE);
                       g.fillPolygon(p[Selecionado]);  
                       g.setColor(Color.black);
                       g.drawPolygon(p[Selecionado]);  
                       g.setColor(Color.ORANGE);            
                       g.drawString("TEXTO", x[Selecionado], y[Selecionado]+20); 
                    }                    
                    g.setColor(Color.ORANGE);
                    g.fillPolygon(p[k]); 
                    g.setColor(Color.black);
                    g.drawPolygon(p[k]); 
                    g.setColor(Color.BLUE);            
                    g.drawString("TEXTO", x[k], y[k]+20);
                    // The pick is only held here; the node gets it when OK is pressed.
                    Selecionado = k;                  
                    break;
                 };             
            }
            k++;
        }
    }
    
    private void btnSetaActionPerformed(ActionEvent evt) {
        try{
            setFocus(true);            
            // Moves one page forward, wrapping to the first page after the last.
            avanca_lista();
        }catch(IOException e){
            System.out.println(e.toString());
        }
    }
    
    private void formComponentMoved(ComponentEvent evt) {
        try{
            drawShape(jPanel1.getGraphics(), getPosicao(), inicioPagina);     
            desenha_botao();
        }catch(IOException e){
            System.out.println(e.toString());
        }    
    }
    
    private void formWindowGainedFocus(WindowEvent evt) {
        try{
            drawShape(jPanel1.getGraphics(), posicao, inicioPagina);   
            desenha_botao();
        }catch(IOException e){
            System.out.println(e.toString());
        }         
        setFocus(false);        
    }
    
    void atualiza()
    {      
     // update paints the panel background over its area, wiping the directly drawn symbols before
     // a redraw.
     Graphics g = jPanel1.getGraphics();   
     jPanel1.invalidate();
     jPanel1.update(g);    
    };
    
    void desenha_selecionado(Graphics g)
    {
        // Same on-page test as in the click handler; the selection is filled orange so it stands
        // out from the blue symbols.
        if((getPosicao()-getIndice()) > 0 && (getPosicao()-getIndice()) <= 15) {
            g.setColor(Color.ORANGE);
            g.fillPolygon(p[Selecionado]); 
            g.setColor(Color.black);
            g.drawPolygon(p[Selecionado]);     
        }
    };
    
    void avanca_lista() throws IOException 
    {
        Graphics g = jPanel1.getGraphics();      
        // The panel is cleared before the next page is drawn so the old page's cells don't show
        // through.
        jPanel1.update(g);
        // Example: with 32 symbols the pages start at 0, 15 and 30; the next step gives 45 >= 32
        // and returns to 0 to 15.
        setI(getI()+15);        
        setPosicao(getPosicao()+15);
        // The list wraps to the first page once inicioPagina reaches the count.
        if (inicioPagina >= svg.getNumeroSimbolos()) { setI(0); setPosicao(15); jPanel1.update(g);};        
        drawShape(g, getPosicao(), inicioPagina);      
    };
    
    /**
     * Draws symbols from i up to n (exclusive) into g and records each one's screen polygon in p
     * and label point in x and y for later clicks.
     */
    void drawShape(Graphics g, int n, int i) throws IOException                   
    {
        int Tamanho             = 80; 
        int vetx[];
        int vety[];
        int rectx               = 0;
        int recty               = 0;
        int xOffset             = 0;
        int yOffset             = 10;
        // celulas counts the cells drawn on this page. The row wraps after every fifth cell.
        int celulas             = 0;
        
        try{      
         for (;i <n;i++)
         { 
            // A short last page ends as soon as the symbol count is reached.
            if (i >= svg.getNumeroSimbolos()) return;               
            p[i] = new Polygon();                 
            //Recebe vetores de x e y do simbolo svg e atualiza para o tamanho pretendido do objeto
            vetx    = svg.getVetx(i,Tamanho,xOffset);         
            vety    = svg.getVety(i,Tamanho,yOffset);
            rectx   = svg.getRectx(i,Tamanho,xOffset);
            recty   = svg.getRecty(i,Tamanho,yOffset);            
            
            g.setColor(Color.BLUE);
            // getNumeroCordenada gives the point count, used both here and for the hit-test
            // polygon below.
            g.fillPolygon(vetx, vety, (int)svg.getNumeroCordenada(i));  
            g.setColor(Color.black);
            g.drawPolygon(vetx, vety, (int)svg.getNumeroCordenada(i));             
            x[i] = rectx;y[i] = recty;   
            g.setColor(Color.ORANGE);
            g.drawString("TEXTO", rectx, recty+20);             
            // p[i] repeats the drawn points, so jPanel1MouseClicked tests clicks against exactly
            // what is shown.
            for(int j =0;j<svg.getNumeroCordenada(i);j++)  { p[i].addPoint(vetx[j],vety[j]); }            
            celulas=celulas+1;           
            
            // Cells are 110 pixels apart across; after every fifth cell the next row starts 85
            // pixels lower. Example: the sixth cell of a page lands at x offset 0, y offset 95,
            // and the seventh at 110, 95.
            if ((celulas%5)==0) {xOffset=0;yOffset=yOffset+Tamanho+5;} else {xOffset=xOffset+Tamanho+30;};
         };         
         desenha_selecionado(g);
        }catch(Exception e){
            System.out.println(i+" "+n+ " ");
            System.out.println(e.toString());
        }      
    };   
    
    void geraPoligonos()
    {
        // Builds poli at size 1 and offset 1 for every symbol in the file, not just the shown
        // page; getPoli hands out the selected one.
        for (int i=0; i<svg.getNumeroSimbolos(); i++)
        {
           poli[i] = new Polygon();             
           int vetx[] = svg.getVetx(i,1,1);
           int vety[] = svg.getVety(i,1,1);           
           for(int j =0;j<svg.getNumeroCordenada(i);j++) poli[i].addPoint(vetx[j],vety[j]);           
        }                      
    };
    
    /**
     * Builds a fresh polygon for symbol i at the given size and offsets, leaving p and poli
     * untouched.
     */
    public Polygon getPoligono(int i, int xOffset, int yOffset, int Tamanho)
    {    
      Polygon p = new Polygon();
      int[] vetx = svg.getVetx(i,Tamanho,xOffset);         
      int[] vety = svg.getVety(i,Tamanho,yOffset);          
      for(int j =0;j<svg.getNumeroCordenada(i);j++) p.addPoint(vetx[j],vety[j]);      
      return(p);
    };
    
    void desenha_botao()
    {
        // With 15 or more symbols the arrow appears; with exactly 15 it only redraws the same
        // page, since the next start of 15 wraps back to 0. OK is enabled either way.
        if (svg.getNumeroSimbolos()>14) {btnSeta.setVisible(true);btnSeta.setEnabled(true); btnOK.setEnabled(true); }        
        if (svg.getNumeroSimbolos()<=14) {btnSeta.setVisible(false);btnSeta.setEnabled(false); btnOK.setEnabled(true); }                     
    };     
    
    int  getIndice() { return Selecionado;};
    void setIndice(int indice) 
    {
       // The node is written before the field, so a null node leaves Selecionado unchanged.
       node.setIndicePoligono(indice);
       Selecionado = indice;
    };
    
    int getPosicao() {return posicao;};
    void setPosicao(int novaPosicao) { posicao = novaPosicao;};  
    void setI(int novoInicio) { inicioPagina = novoInicio;};    
    int getI() {return inicioPagina;};      
    void setFocus(boolean novoFocus){ focus = novoFocus; };   
    boolean getFocus(){return focus;};
    String getEndereco(){return nomeArqSimbolos;};
    void setEndereco(String endereco){nomeArqSimbolos  = endereco;};
    
    /**
     * Since Selecionado is static, this returns the unit-scale polygon of the last pick made in
     * any instance.
     */
    public Polygon getPoli() { return poli[getIndice()];};
    
    /**
     * These pass straight through to svg for the given size and offset.
     */
    public int getRectx(int i, int tamanho, int offset) {return svg.getRectx(i, tamanho, offset);};
    public int getRecty(int i, int tamanho, int offset) {return svg.getRecty(i, tamanho, offset);};
    
    int getWidth(int indice, int tamanho) {return svg.getWidth(indice, tamanho);};
    int getHeight(int indice, int tamanho) {return svg.getHeight(indice, tamanho);};
    
    public String getNameFileShape()
    {
        return nomeArqSimbolos;
    };

    private JButton btnAbrir;
    private JButton btnOK;
    private JButton btnSeta;
    private JPanel jPanel1;
    private JPanel jPanel2;
    
}
