/*
 * Displays a tree in a double-buffered canvas and drives the editing and search interface around
 * it. The model supplies the tree and the edit and insert flags, HTDraw lays out and paints the
 * nodes, and HTAction is registered as mouse, motion and key listener and as action listener of
 * the edit-panel buttons. paintBuffer redraws the tree, shows or hides the edit panel, and enables
 * or disables the tree buttons when edit mode starts or ends. searchText marks matching nodes and
 * their ancestors using the AND terms built by parserToken. A vector of HTPointGraph lines, taken
 * from the HTApplet, links pairs of nodes and is kept in step with the tree. setApplet, setPanel
 * and the field and button setters must be called before the first paint or search, because those
 * paths use them without null checks.
 */
import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.TextField;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;

public class HTView extends HTDoubleBuffer {
    private String actualNode = null;
    private HTModel model = null;
    private HTDraw draw = null;
    private HTAction action = null;
    /**
     * When true, each paint ends by asking draw to paint the hint over the tree.
     */
    private boolean hasHint = false;
    private TextField textField,arestaField,corField,corText,hintField,urlField,searchField;
    /**
     * Holds the AND terms of the last parsed search line; only the first nAnds entries are
     * current, and searchToken needs every one of them to match.
     */
    private String searchTerms[] = new String[16];
    private int nAnds = 0;
    /**
     * Cached RGB parts of backColor, refreshed only by setBackColor; they stay 0 until that setter
     * runs.
     */
    private int backRed,backGreen,backBlue;
    private Label textLabel,arestaLabel,corLabel,corTextLabel,hintLabel,urlLabel;
    private Panel panel;
    private Button corT,corF,aplicarT,aplicarI,aplicarRI,aplicarF,ok,cancel,links,formas;
    private JCheckBox cbDuploInsere,cbLineGraph;
    private JButton deletar,inserir,editar,copiar,colar,colarED,centralizar,recuperar,gravar,gravarXML,colarEscondido;
    private JButton verificarLinks,mesclar,folderTree,web,configNavegador;
    /**
     * Static, so a path set through one view is the path returned by every view.
     */
    private static String fullPath = "";
    /**
     * True when the last search string was non-empty; searchText and searchToken match nothing
     * while it is false, and paintBuffer leaves focus alone while it is true.
     */
    private boolean isSearch = false;
    /**
     * Colours are kept as strings in the form Color.decode accepts, such as "0xF0FFF0", and are
     * decoded where they are used.
     */
    private String hintColor = "0xF0FFF0";
    private String centerNode = null;
    private String backColor = "0xDDDDDD";
    private String backColorEdit = "0xDDDDDD";
    private String linkColor = "0x000000";
    private String graphColor = "0x000000";
    private String searchColor = "0xFF0000";
    private String borderType = "normal";
    private String helpFile = "";
    private String urlAdr="";
    private String htBackImage;
    private String openWindow = "new";
    /**
     * setSearchType sets this false only for the value "line"; any other value makes it true.
     */
    private boolean searchType = false; // falso: procura apenas em linhas simples.
    private String fontNode = "serif";
    private int fontSize = 12;
    /**
     * Lets the first paint that sees a centerNode move that node to the origin once.
     */
    private boolean isFirstTime = true;
    /**
     * Optional icons; paintBuffer draws each one only when it is non-null.
     */
    private Image imageH,imageB,imageHelp,imageO,imageC,imageA;
    /**
     * Rebuilt during each paint from the icon positions; each stays null until its icon has been
     * drawn, and the OK, cancel and apply ones are drawn only in edit mode.
     */
    private Rectangle rectHome,rectOK,rectCANCEL,rectAPLICAR;
    /**
     * Edit-mode state seen on the previous paint, so button toggling happens only on a change of
     * state.
     */
    private boolean wasEditing = false;
    private HTApplet oriApplet;
    private JFrame vf;
    /**
     * Set after a tree is merged in by loadTreeAt; the next paint reloads the applet around the
     * centre and clears it.
     */
    private boolean mesclado = false;
    public HTDialogShapes dlgFormas;
    
    /**
     * Line list taken from the applet in setApplet and loadTreeAt; several methods treat null as
     * "no lines".
     */
    private HTVector graph = null;
    /**
     * When true, nodes whose ID holds "_H_" after its first character are left out of text
     * matching in searchText.
     */
    private boolean lineGraph = true;    
    private static int nImporte = 0;
    
    /**
     * Static progress counters; while either is above zero each paint writes a status line.
     */
    static int nThreads =0;
    static int nCrow = 0;

    /**
     * Builds the drawing helper and the listener from the model and registers the listener at
     * once; the applet, panel, fields and buttons stay null until their setters run.
     */
    public HTView(HTModel model, Applet app) {
        this.model = model;
        draw = new HTDraw(model, this);
        action = new HTAction(draw,app);
        startMouseListening();
    }
    
    @Override
    public Insets getInsets() {
        // The border is 2 pixels while a child is being edited and 4 otherwise.
        if (model.getEditedChild())
            return new Insets(2,2,2,2);
	else
            return new Insets(4,4,4,4);
    }

    public void destroy(){
	this.model = null;
	this.draw = null;
	this.action = null;
    }
    
    public void setViewFrame(JFrame vf){
        this.vf = vf;
    }
    
    public JFrame getViewFrame(){
        return vf;
    }

    /**
     * Code 1 selects a crosshair, 0 a hand and 2 the default cursor; any other value leaves the
     * cursor unchanged. The frame must already be set.
     */
    public void setViewFrameCursor(int cursor){
	if (cursor==1) vf.setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	if (cursor==0) vf.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	if (cursor==2) vf.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    }
    
    public void setPanel(Panel p){
	this.panel = p;
    }

    public void setPath(String f){
	fullPath = f;
    }

    public String getPath(){
	return fullPath;
    }

    /**
     * Uses the button registered by setButtonGeneric under the label "executar 'crawling'", so
     * that call must come first.
     */
    public void enableCrawling(){
	web.setEnabled(true);
    }

    public void disableCrawling(){
	web.setEnabled(false);
    }

    public void enableVerificarLinks(){
	verificarLinks.setEnabled(true);
    }

    public void disableVerificarLinks(){
	verificarLinks.setEnabled(false);
    }

    public void setNThreads(int n){
	nThreads=n;
    }

    public void setNCrow(int n){
	nCrow=n;
    }

    /**
     * Runs on every repaint and also drives UI state. wasEditing records whether edit mode was
     * active on the previous paint, so the tree buttons are toggled only once on entering and
     * leaving edit mode.
     */
    @Override
    public void paintBuffer(Graphics g) {
        int x=5;
        int y=5;

	// Both status lines are drawn at y = 30, so when both counters are positive the crawl text is
	// written over the check text.
	if (nThreads >0){
		    g.drawString("Verficando: "+nThreads+". Aguarde...",4,30);
	}

	if (nCrow >0){
		    g.drawString("Crawling:"+nCrow+" links visitados. Aguarde...",4,30);
	}

        // An insertion or a merge forces the applet to reload around the current centre; both
        // flags are cleared right after, so the reload happens once per change.
        if (model != null && (model.getInseredChild() || mesclado)){ 
            // se houver insercao na arvore, faz uma carga total
            oriApplet.reLoad(model.getCenter());
            model.setInseredChild(false);
            mesclado = false;
        }

	if (model.getEditedChild()){
            if (textField != null){
                // Only on entering edit mode is the panel shown and every tree-changing button
                // disabled, so a tree change can't run while a child is being edited.
                if(!wasEditing){
                    panel.setVisible(true);
                    // do not allow changes on tree if a edited child is active
                    deletar.setEnabled(false);
                    inserir.setEnabled(false);
                    editar.setEnabled(false);
                    copiar.setEnabled(false);
                    colar.setEnabled(false);
                    centralizar.setEnabled(false);
                    recuperar.setEnabled(false);
                    colarEscondido.setEnabled(false);
                    colarED.setEnabled(false);
                    verificarLinks.setEnabled(false);
                    folderTree.setEnabled(false);
                    web.setEnabled(false);
                    configNavegador.setEnabled(false);
                    mesclar.setEnabled(false);
                }
                // Focus goes to the canvas so the key listener receives typing; during a search it
                // is left where it is, so the search field keeps it.
                if (!isSearch)
                    requestFocus();
            }
            wasEditing = true;
	} else{
            // On leaving edit mode the text typed in the field is handed to the model before the
            // buttons are enabled again.
            if(wasEditing){
                model.setTextoEdicao(textField.getText());
                wasEditing = false;
		// enable the attached buttoms again
		deletar.setEnabled(true);
		inserir.setEnabled(true);
		editar.setEnabled(true);
		copiar.setEnabled(true);
		colar.setEnabled(true);
		centralizar.setEnabled(true);
		recuperar.setEnabled(true);
		colarEscondido.setEnabled(true);
		colarED.setEnabled(true);
		verificarLinks.setEnabled(true);
                folderTree.setEnabled(true);
                web.setEnabled(true);
                configNavegador.setEnabled(true);
		mesclar.setEnabled(true);
            }
	    // do not show components if not in edit mode
	    panel.setVisible(false);
            if (!isSearch)
                requestFocus();
	}

	// The back image is centred: an 800x600 canvas with a 200x100 image places it at (300, 250).
	if (imageB != null) // desenha a imagem de back se for necessario
	    g.drawImage(imageB, getSize().width/2 - imageB.getWidth(this)/2, getSize().height/2 - imageB.getHeight(this)/2, this);
        
        // Coordinates are refreshed first, then branches are drawn before nodes so the nodes cover
        // the line ends.
        draw.refreshScreenCoordinates();
        draw.drawBranches(g);
        draw.drawNodes(g);

	// The home icon sits at (5, 5); when a centre node is set, a second copy is drawn right next
	// to it.
	if (imageH != null){
            rectHome = new Rectangle(x,y,imageH.getWidth(this),imageH.getHeight(this));
	    g.drawImage(imageH,rectHome.x, rectHome.y, this);
            if(getCenterNode() != null)
		g.drawImage(imageH,rectHome.x + rectHome.width,rectHome.y,this);
	}

	// In edit mode a band 142 pixels high across the top is filled with the edit colour, covering
	// the tree there.
	if (getIsEdited()){
            g.setColor(Color.decode(getBackColorEdit()));
            g.fillRect(0, 1,getWidth(), 142);
	}

	if (imageO != null && getIsEdited()){
            g.setColor(Color.decode(getBackColorEdit()));
            g.fillRect(100,1,650, 120);

            // The OK, cancel and apply icons start at x = 670 and each one is offset by the icon
            // widths plus 2 pixels per gap: with 32-pixel icons they land at 670, 704 and 738.
            rectOK = new Rectangle(670,1,imageO.getWidth(this),imageO.getHeight(this));
	    g.drawImage(imageO,rectOK.x, rectOK.y, this);
	}


	if (imageC != null && getIsEdited()){
            rectCANCEL = new Rectangle(670+imageC.getWidth(this)+2,1,imageC.getWidth(this),imageC.getHeight(this));
	    g.drawImage(imageC,rectCANCEL.x, rectCANCEL.y, this);
	}

	if (imageA != null && getIsEdited()){
            rectAPLICAR = new Rectangle(670+imageA.getWidth(this)*2+4,1,imageA.getWidth(this),imageA.getHeight(this));
	    g.drawImage(imageA,rectAPLICAR.x, rectAPLICAR.y, this);
	}

	if (imageHelp != null){
	    // The help icon's x is canvas width minus twice the home width plus the home x: width 800
	    // with a 32-pixel home icon gives 800 - 64 + 5 = 741. It reads rectHome, so a help image
	    // needs a home image.
	    g.drawImage(imageHelp,getSize().width-rectHome.width*2+rectHome.x,10,this);
	}

	if(hasHint)
            draw.drawHint(g);

        // The flag is cleared even when no node has that name, so the lookup is tried only once;
        // the extra repaint shows the translated layout.
        if(isFirstTime  && (centerNode != null)){
            isFirstTime = false;
            HTDrawNode n = draw.findNode(centerNode);
            if (n != null)
                draw.translateToOrigin(n);
            repaint();
        }

	// Keeps the checkbox in step with lineGraph on every paint.
	if (cbLineGraph != null)
            cbLineGraph.setSelected(lineGraph);

    }

    void setOpenWindow(String p) {
        openWindow = p;
    }
    
    String getOpenWindow() {
        return openWindow;
    }
    
    public void setHelpImage(Image imageHelp) {
	    this.imageHelp = imageHelp;
    }
    
    public void setHomeImage(Image imageHome) {
	    this.imageH = imageHome;
    }
    
    public void setConfirmarImage(Image imageConfirmar) {
	    this.imageO = imageConfirmar;
    }

    public void setCancelarImage(Image imageCancelar) {
	    this.imageC = imageCancelar;
    }

    public void setBackImage(Image imageBack) {
	    this.imageB = imageBack;
    }

    public void setAplicarImage(Image imageAplicar) {
	    this.imageA = imageAplicar;
    }

    public Rectangle getHomeRect(){
	    return rectHome;
    }
    
    public Rectangle getOKRect(){
	    return rectOK;
    }
    
    public Rectangle getCANCELRect(){
	    return rectCANCEL;
    }

    public Rectangle getAplicarRect(){
	    return rectAPLICAR;
    }
    public void setHasHint(boolean has) {
	    hasHint = has;
    }

    void setHintColor(String hc) {
	    hintColor = hc;
    }

    String getHintColor() {
	    return hintColor;
    }
    
    void setCenterNode(String name) {
        centerNode = name;
    }
    
    String getCenterNode() {
        return centerNode;
    }

    void setBorderType(String s) {
        borderType = s;
    }

    void setHelpFile(String name){
        helpFile = name;
    }

    void setUrlAdr(String name){
        urlAdr = name;
    }

    String getHelpFile(){
        return helpFile;
    }

    void setSearchType(String s) {
	searchType = !s.equals("line");
    }

    boolean getSearchType() {
        return searchType;
    }

    String getUrlAdr(){
        return urlAdr;
    }

    String getBorderType() {
        return borderType;
    }

    /**
     * Each Color.decode parses the same string again; an unparsable value throws
     * NumberFormatException after backColor has already been replaced, leaving the cached
     * components at their old values.
     */
    void setBackColor(String bc) {
        backColor = bc;
        backRed = Color.decode(backColor).getRed();
        backGreen = Color.decode(backColor).getGreen();
        backBlue = Color.decode(backColor).getBlue();
    }

    void setBackColorEdit(String bc) {
        backColorEdit = bc;
    }

    String getBackColor() {
        return backColor;
    }

    int getBackRed(){
        return backRed;
    }

    int getBackGreen(){
        return backGreen;
    }

    int getBackBlue(){
        return backBlue;
    }

    String getBackColorEdit() {
        return backColorEdit;
    }

    void setLinkColor(String color) {
        linkColor = color;
    }

    String getLinkColor() {
        return linkColor;
    }
    
    void setGraphColor(String color) {
        graphColor = color;
    }

    String getGraphColor() {
        return graphColor;
    }
    
     void setSearchColor(String color) {
        searchColor = color;
    }

    String getSearchColor() {
        return searchColor;
    }
    
    
    void setFontNode(String fn) {
        fontNode = fn;
    }

    String getFontNode() {
        return fontNode;
    }

    void setFontSizeNode(int fontSize) {
        this.fontSize = fontSize;
    }

    int getFontSizeNode() {
        return fontSize;
    }

    /**
     * Removes the same listener that startMouseListening adds, so the two calls pair up.
     */
    void stopMouseListening() {
        removeMouseListener(action);
        removeMouseMotionListener(action);
        removeKeyListener(action);
    }
    
    void startMouseListening() {
        addMouseListener(action);
        addMouseMotionListener(action);
        addKeyListener(action);
    }
    
    void setTextField(TextField t) {
        textField = t;
    }

    void setArestaField(TextField t) {
        arestaField = t;
    }
    
    void setArestaLabel(Label t) {
        arestaLabel = t;
    }
    
    void setArestaTextoField(String sNome) {
        arestaField.setText(sNome);
    }
    
    void setSearchField(TextField t) {
        searchField = t;
    }

    void setCorField(TextField t) {
        corField = t;
    }
    
    void setCorText(TextField t) {
        corText = t;
    }

    void setHintField(TextField t) {
        hintField = t;
    }

    void setURLField(TextField t) {
        urlField = t;
    }

    void setTextLabel(Label t) {
        textLabel = t;
    }

    void setCorLabel(Label t) {
        corLabel = t;
    }
    
    void setCorTextLabel(Label t) {
        corTextLabel = t;
    }

    void setHintLabel(Label t) {
        hintLabel = t;
    }
    void setURLLabel(Label t) {
        urlLabel = t;
    }
    
    void setCheckbox(JCheckBox t){
	cbDuploInsere = t;
    }

    void setCheckbox1(JCheckBox t){
	cbLineGraph = t;
    }

    JCheckBox getCheckBox(){
	return cbDuploInsere;
    }

    JCheckBox getCheckBox1(){
	return cbLineGraph;
    }


    /**
     * Changing lineGraph changes which node IDs are searched, so the current search text is run
     * again and the view repainted; the applet and search field must already be set.
     */
    public void setViewLineGraph(boolean b){
	lineGraph = b;
	if (cbLineGraph!= null)
            cbLineGraph.setSelected(lineGraph);
        oriApplet.setLineGraph(lineGraph);

        String texto = searchField.getText();
        isSearch = texto != null && texto.length() != 0;
        model.setIsSearchText(isSearch);
        searchText(model.getRoot().getHTnode(),texto.toLowerCase());	
        repaint();
    }

    public boolean getViewLineGraph(){
	return lineGraph;	
    }

    /**
     * The label is lowercased and compared with fixed Portuguese labels, so "Remover" fills
     * deletar; a label that matches none is ignored and leaves every field unchanged.
     */
    void setButtonGeneric(String string, JButton t) {

	if (string.toLowerCase().equals("mesclar árvores"))
	    mesclar = t;

        if (string.toLowerCase().equals("remover"))
	    deletar = t;
	
	if (string.toLowerCase().equals("inserir"))
	    inserir = t;
	
	if (string.toLowerCase().equals("editar"))
	    editar = t;
	
	if (string.toLowerCase().equals("copiar"))
	    copiar = t;
	
	if (string.toLowerCase().equals("colar"))
	    colar = t;
	
	if (string.toLowerCase().equals("centralizar a árvore"))
	    centralizar = t;
	
	if (string.toLowerCase().equals("gravar árvore"))
	    gravar = t;
	
	if (string.toLowerCase().equals("gravar formato xml"))
	    gravarXML = t;
	
	if (string.toLowerCase().equals("recuperar"))
	    recuperar = t;
	
	if (string.toLowerCase().equals("colar arco"))
	    colarEscondido = t;
	
	if (string.toLowerCase().equals("colar arco direcionado"))
	    colarED = t;
	
	if (string.toLowerCase().equals("verificar links quebrados"))
	    verificarLinks = t;

	if (string.toLowerCase().equals("gerar folder tree"))
	    folderTree = t;

	if (string.toLowerCase().equals("executar 'crawling'"))
	    web = t;

	if (string.toLowerCase().equals("configurar navegador"))
	    configNavegador = t;
    }

    JButton getDeletar() {
	    return deletar;
    }

    JButton getMesclar() {
	    return mesclar;
    }

    JButton getInserir() {
	    return inserir;
    }
    
    JButton getEditar() {
	    return editar;
    }
    
    JButton getCopiar() {
	    return copiar;
    }
    
    JButton getColar() {
	    return colar;
    }
 
    JButton getCentralizar() {
	    return centralizar;
    }
    
    JButton getGravar() {
	    return gravar;
    }

    JButton getGravarXML() {
	    return gravarXML;
    }
    
    JButton getRecuperar() {
	    return recuperar;
    }

    JButton getColarEscondido() {
	    return colarEscondido;
    }

    JButton getColarED() {
	    return colarED;
    }

    JButton getVerificarLinks() {
	    return verificarLinks;
    }

    JButton getFolderTree() {
	    return folderTree;
    }

    JButton getConfigNavegador() {
	    return configNavegador;
    }

    JButton getWeb() {
	    return web;
    }


    /**
     * Each of these setters attaches the shared listener before keeping the button, so button
     * presses reach HTAction.
     */
    void setCorT(Button t) {
        t.addActionListener(action);
        corT = t;
    }
    
    void setCorF(Button t) {
        t.addActionListener(action);
        corF = t;
    }

    void setAplicarT(Button t) {
        t.addActionListener(action);
        aplicarT = t;
    }

    void setAplicarI(Button t) {
        t.addActionListener(action);
        aplicarI = t;
    }

    void setAplicarRI(Button t) {
        t.addActionListener(action);
        aplicarRI = t;
    }

    void setAplicarF(Button t) {
        t.addActionListener(action);
        aplicarF = t;
    }

    void setOk(Button t) {
        t.addActionListener(action);
        ok = t;
    }
    
    void setCancel(Button t) {
        t.addActionListener(action);
        cancel = t;
    }

    void setLinks(Button t) {
        t.addActionListener(action);
        links = t;
    }

    void setFormas(Button t) {
        t.addActionListener(action);
        formas = t;
    }

    Button getCorT() {
	    return corT;
    }

    Button getAplicarI() {
	    return aplicarI;
    }

    Button getAplicarRI() {
	    return aplicarRI;
    }

    Button getCorF() {
	    return corF;
    }

    Button getAplicarT() {
	    return aplicarT;
    }

    Button getAplicarF() {
	    return aplicarF;
    }
    
    Button getOk() {
	    return ok;
    }

    Button getCancel() {
	    return cancel;
    }

    Button getLinks() {
	    return links;
    }

    Button getFormas() {
	    return formas;
    }

    TextField getCorFieldF() {
	    return corField;
    }

    TextField getCorTextF() {
	    return corText;
    }
    
    /**
     * Clears the match flags of this node, sets hasData when the node itself matches, and sets
     * hasArc when any descendant has data or an arc, so matches are marked along the path down to
     * them. The token is parsed into terms again at every level of the recursion.
     */
    public void searchText(HTNode child, String token) {
        int Has = 0;
        
        child.setHasArc(false);
        child.setHasData(false);
        
        parserToken(token);
        
        // IDs holding "_H_" stand for arc nodes: correNoAcertaVector reads such an ID as the two
        // node IDs before and after it.
        int IndTexto = child.getID().indexOf("_H_");
        int IndTokenUP = token.toUpperCase().indexOf("_H_");
        
        String prefixo = "";
        // A token with "_H_" at index 3 or later, such as "abc_h_x", keeps the prefix "abc" and
        // matches any ID starting with "ABC", ignoring case. A token that starts with "_H_"
        // matches nothing.
        if (IndTokenUP >= 0){
            prefixo = token.substring(0,IndTokenUP);
        }else
            prefixo = token;
        
        if ((IndTokenUP > 0) && isSearch && 
          (child.getID().toUpperCase().startsWith(prefixo.toUpperCase()))){
            Has = 1;
        }

        // Without "_H_" in the token, a node whose ID has no "_H_" is matched on its name, then on
        // its hint. An arc ID is matched this way only when lineGraph is false, and an ID that
        // starts with "_H_" never is.
        if ((IndTokenUP  < 0) &&(IndTexto < 0 || IndTexto > 0 && (!lineGraph))){
            if (isSearch && (searchToken(child.getName())))
                Has = 1;
            if (isSearch && Has == 0 && (searchToken(child.getHint())))
                Has = 1;
        }

        if (Has != 0){
            child.setHasData(true);
        }
        
        Enumeration enu = child.childrenNode();
        
        while(enu.hasMoreElements()){
            HTNode  childAtual = (HTNode )enu.nextElement();
            
            childAtual.setHasData(false);
            childAtual.setHasArc(false);
            
            if(childAtual != null){
                if (!childAtual.isLeafNode()){
                    // Inner children recurse, and a child that has data or an arc marks this node
                    // as having an arc.
                    searchText(childAtual,token);
                    if (childAtual.getHasData() || childAtual.getHasArc())
                        child.setHasArc(true);                
                } else{

                // Leaf children are tested right here with the same ID, name and hint rules, and a
                // match marks both the leaf and this node.
                int Has1 = 0;
                int IndTexto1 = childAtual.getID().indexOf("_H_");
                int IndTokenUP1 = token.toUpperCase().indexOf("_H_");

                String prefixo1 = "";
                if (IndTokenUP1 >= 0){
                    prefixo1 = token.substring(0,IndTokenUP1);
                }else
                    prefixo1 = token;

                if ((IndTokenUP1 > 0) && isSearch && 
                ( childAtual.getID().toUpperCase().startsWith(prefixo1.toUpperCase()))){
                    Has1 = 1;
                }

 		if ((IndTokenUP1  < 0) &&(IndTexto1 < 0 || IndTexto1 > 0 && (!lineGraph))){
                    if (isSearch && (searchToken(childAtual.getName())))
                        Has1 = 1;

                    if (isSearch && Has1 == 0 && (searchToken(childAtual.getHint())))
                        Has1 = 1;
                    }
                    
                    if (Has1 != 0){
                        childAtual.setHasData(true);
                        child.setHasArc(true);
                    }
                }
            }
        }
    }
    
    /**
     * Counts how many terms occur at the start of the lowercased text or right after a space,
     * comma, semicolon, hyphen or underscore, and succeeds only when all nAnds terms occur. For
     * "Casa de gatos", the term "gato" is found as " gato", so a term matches at the start of a
     * word even when more letters follow it; "agato" alone would not match. While isSearch is
     * false no term is counted.
     */
    boolean searchToken(String texto){
        int i,ncomp = 0;
        texto = texto.toLowerCase();
        
        for (i=0; i < nAnds;i++){
            String strAtual = searchTerms[i];
            String strAtual1 = " " + strAtual.trim(); // tira brancos
            String strAtual2 = "," + strAtual.trim(); // tira brancos
            String strAtual3 = ";" + strAtual.trim(); // tira brancos
            String strAtual4 = "-" + strAtual.trim(); // tira brancos
            String strAtual5 = "_" + strAtual.trim(); // tira brancos
            if (isSearch && ((texto.indexOf(strAtual1) >= 0) || (texto.indexOf(strAtual2) >= 0) ||
            (texto.indexOf(strAtual3) >= 0) || (texto.indexOf(strAtual4) >= 0) || (texto.indexOf(strAtual5) >= 0) ||
            texto.startsWith(strAtual)))
                ncomp++;
        }
        
        return ncomp >= nAnds;
        
    }

    /**
     * Splits a search line on '&' into at most 16 AND terms in searchTerms and sets nAnds.
     * Leading spaces and spaces right after each '&' are skipped, and empty segments between '&'s
     * are dropped. Example: "  gato & cão" gives ["gato ", "cão"] with nAnds = 2.
     */
    void parserToken(String Linha){
        String Atual="";
        int i,ini;
        // A null line leaves nAnds and the old terms as they were; more than 16 terms overflow
        // searchTerms and throw ArrayIndexOutOfBoundsException.
        if (Linha != null){
            for (ini=0; ini < Linha.length();ini++){
                if (Linha.charAt(ini) != ' ')
                    break;
            }   
            nAnds = 0;
            for (i=ini; i < Linha.length();i++){
                if (Linha.charAt(i) == '&'){
                    if (Atual.length() >= 1){
                        searchTerms[nAnds] = Atual;
                        nAnds++;
                        int j;
                        for (j=i+1; j < Linha.length() && Linha.charAt(j) == ' ';j++){
                        }
                        i=j-1;
                    }
                    Atual="";
                }else
                    Atual += Linha.charAt(i);
            }
            // The last segment is always stored, even when empty: "a&" gives ["a", ""] with nAnds
            // = 2, and an empty term matches any text because startsWith("") is true.
            searchTerms[nAnds] = Atual;
            nAnds++;
        }
    }

    String getTextField() {
	    return textField.getText();
    }
    
    String getArestaField() {
	    return arestaField.getText();
    }

    String getNameArest() {
	    return arestaField.getText();
    }

    String getSearchField() {
	    return searchField.getText();
    }

    String getCorField() {
	    return corField.getText();
    }

    String getCorText() {
	    return corText.getText();
    }

    String getHintField() {
	    return hintField.getText();
    }
    
    String getURLField() {
	    return urlField.getText();
    }
    
    void setActualNode(String word) {
	    actualNode = word;
    }
    
    /**
     * A one-character search moves the view back to the root origin; focus is then returned to the
     * search field so typing can go on.
     */
    void executaSearchWord(){ 
	String word = searchField.getText();
        isSearch = word != null && word.length() != 0;
        model.setIsSearchText(isSearch);
        searchText(model.getRoot().getHTnode(),word.toLowerCase());
        if (word.length() == 1)
            draw.translateToRootOrigin();
        repaint();
        searchField.requestFocus();
    }

    void executaSearchWord(String word){ 
        isSearch = word != null && word.length() != 0;
        model.setIsSearchText(isSearch);
        searchText(model.getRoot().getHTnode(),word.toLowerCase());
        repaint();
    }
    
    String getSearchWord() {
	    return searchField.getText();
    }

    String getTexWord() {
	    return textField.getText();
    }
    
    String getCorWord() {
	    return corField.getText();
    }
    
    String getCorTextWord() {
	    return corText.getText();
    }
    
    String getHintWord() {
	    return hintField.getText();
    }
    
    String getURLWord() {
	    return urlField.getText();
    }
    
    void setTextWord(String word) {
	    textField.setText(word);
    }

    void setSearchWord(String word) {
	    searchField.setText(word);
    }

    /**
     * The text is also decoded as the field's background colour, so a value Color.decode can't
     * parse throws.
     */
    void setCorWord(String word) {
	    corField.setText(word);
            corField.setBackground(Color.decode(word));
    }
    
    /**
     * The text colour is applied to both colour fields so they preview it together.
     */
    void setCorTextWord(String word) {
            corText.setText(word);
            corText.setForeground(Color.decode(word));
            corField.setForeground(Color.decode(word));
    }
    
    void setHintWord(String word) {
	    hintField.setText(word);
    }
    
    void setURLWord(String word) {
	    urlField.setText(word);
    }
    
    /**
     * Takes over the applet's line list and line-graph flag; it must run before painting, because
     * paintBuffer and the line methods call the applet.
     */
    void setApplet(HTApplet app) {
	oriApplet = app;
        graph = oriApplet.getGraph();
        lineGraph = oriApplet.getLineGraph();
    }
    
    boolean getIsEdited() {
        return model.getEditedChild();
    }
    
    public HTAction getAction() {
        return action;
    }
    
    public void undoGrava() {
	oriApplet.undoGrava();
    }
    
    /**
     * Search marks are cleared first, with an empty token and isSearch false, so they are gone
     * before the applet saves.
     */
    public void grava() {
        isSearch = false;
        model.setIsSearchText(isSearch);
        searchText(model.getRoot().getHTnode(),"");
        repaint();
	oriApplet.grava();

    }

    public void verificaLinks() {
	oriApplet.verificaLinks();
    }

    public void folderTree() {
	oriApplet.folderTree();
    }

    public void configNavegador() {
	oriApplet.configNavegador();
    }

    public void webCrawling(String t) {
	oriApplet.webCrawling(t);
    }

    public void undoRecupera() {
        // Restoring from undo sets the insert flag so the next paint reloads the tree.
        if (oriApplet.hasUndo()) {
            model.setInseredChild(true);
            oriApplet.undoRecupera();
        }
    }

    public boolean getHasUndo(){
        return oriApplet.hasUndo();
    }

    int getNumAnds() {
        return nAnds;
    }
    
    /**
     * Returns null for an index at or beyond the current term count.
     */
    String getWordI(int i) {
        if (i < nAnds)
            return searchTerms[i];
        else 
            return null;
    }
    
    boolean getIsSearch() {
        return isSearch;
    }
    
    public void setIndicePoligono(int s){
        draw.setIndicePoligono(s);
    }    

    public int getIndicePoligono(){
        return draw.getIndicePoligono();
    }
    
    /**
     * This method and the shape helpers below use the dialog set by criaDlgFormas, which must be
     * called first.
     */
    public Polygon getPoligono(int indice, int xOffset, int yOffset, int tamanho){
        return dlgFormas.getPoligono(indice, xOffset,  yOffset,  tamanho);
    }    

    public void mostraDlgFormas(HTDrawNode node){
        dlgFormas.setNode(node);
        dlgFormas.setVisible(true);
    }    
    
    public void criaDlgFormas(HTDialogShapes dialogFormas){
	dlgFormas = dialogFormas;
    }
    
    public String getNameFileShape(){
	return dlgFormas.getNameFileShape();
    }
    
    public int getRectx(int indice, int tamanho,int offset){
        return dlgFormas.getRectx(indice, tamanho, offset);
    }    

    public int getRecty(int indice, int tamanho,int offset){
        return dlgFormas.getRecty(indice, tamanho, offset);
    }    
    
    int getWidth(int indice, int tamanho){
        return dlgFormas.getWidth(indice,tamanho);
    }
    
    int getHeight(int indice, int tamanho){
        return dlgFormas.getHeight(indice,tamanho);
    }

    /**
     * Reloads through the applet around the model's centre, then has the drawing helper redraw.
     */
    public void reDraw(){
        oriApplet.reLoad(model.getCenter());
        draw.reDraw();
    }    

    public String getHtmlName(){
        return oriApplet.getHtmlName();
    }    
        
    /**
     * The new line joins the model nodes behind the two drawn nodes; when there is no line list it
     * is dropped.
     */
    void addGraphLine(HTDrawNode no1, HTDrawNode no2,boolean directed){
        System.out.println("inserindo line graph from "+no1.getID()+" to "+no2.getID());
        HTPointGraph reta = new HTPointGraph(no1.getNode(),no2.getNode());
        reta.setDirecionado(directed);
        if (this.graph != null)
            this.graph.add(reta);
    }
        
    HTPointGraph getGraphLine(int i){
        return (HTPointGraph)graph.elementAt(i);
    }

    int nGraphLines(){
        if (graph==null) return 0;
        return graph.size();
    }
    
    String getArcName(int indice){
        if (graph==null) return null;
        // Any exception, such as an index out of range, is printed, and null is returned.
        try{
            return ((HTPointGraph)graph.elementAt(indice)).getArcName();
        }catch (Exception e){
            System.out.println(e.toString());
            return null;
        }     
    }
    
    /**
     * Returns the saved position of the line's first node, or null when there is no list, no entry
     * or an exception.
     */
    Point getGraphNode1(int i){
        if (this.graph==null) return null;
        try{
            HTPointGraph Aux = (HTPointGraph)this.graph.elementAt(i);
            if (Aux == null) return null;
            Point p = new Point();
            p.x = Aux.getNode1().getSavedX();
            p.y = Aux.getNode1().getSavedY();
            return p;
        }catch (Exception e){
            System.out.println(e.toString());
        }     
        return null;
    }
    
    Point getGraphNode2(int i){
        if(this.graph==null) return null;
        try{
            HTPointGraph Aux = (HTPointGraph)this.graph.elementAt(i);
            if (Aux == null) return null;
            Point p = new Point();
            p.x = Aux.getNode2().getSavedX();
            p.y = Aux.getNode2().getSavedY();
            return p;
        }catch (Exception e){
            System.out.println(e.toString());
        }
        return null;
    }
    
    /**
     * An arc ID "n1_H_n2" is split into "n1" and "n2", and every line joining those two nodes, in
     * either direction, gets the name. An ID without "_H_" makes substring throw, which is caught
     * and printed.
     */
    void setArestaLineGraph(String arcId,String nomeAresta) {
        try{
            String No1, No2, idA, idB;
            
            int indH = arcId.toUpperCase().indexOf("_H_");
            idA = arcId.substring(0,indH);
            idB = arcId.substring(indH+3);
            for (int i=0;i<this.graph.size();i++){
                HTPointGraph aux = (HTPointGraph)this.graph.elementAt(i);
                No1 = aux.getNode1().getID();
                No2 = aux.getNode2().getID();
                if ((No1.equals(idA) && No2.equals(idB)) ||
                   (No2.equals(idA) && No1.equals(idB))){
                    aux.setArcName(nomeAresta);
                    System.out.println(nomeAresta);
                }
            }
        }catch (Exception e){
            System.out.println(e.toString());
        }
    }

    /**
     * Lines touching the node are removed, and for an inner node also lines touching any node
     * below it.
     */
    void removeGraphLine(HTDrawNode no){
        if (graph == null) return;
        removeGraphLineVector(no.getID());
        if (!no.isLeafNode())
            removeInside((HTFileNode)no.getNode());
        System.out.println(nGraphLines());
    }

    private void removeInside(HTFileNode child){
        Enumeration enu = child.children();
        while(enu.hasMoreElements()){
            HTFileNode childAtual = (HTFileNode)enu.nextElement();
            removeGraphLineVector(childAtual.getID().trim());
            if (!childAtual.isLeaf())
                removeInside(childAtual);
        }
    }
    
    /**
     * Removes every graph line that touches node id. After each removal the method restarts the
     * scan from index 0 by recursion, so the shift of later elements after remove(i) never skips a
     * line.
     */
    void removeGraphLineVector(String id){
        String No1,No2,idArco1,idArco2;
        System.out.println("Apagando "+ id);
        if (this.graph.size() <= 0) return;
        for (int i=0;i<this.graph.size();i++){
            HTPointGraph aux = (HTPointGraph)this.graph.elementAt(i);
            No1 = aux.getNode1().getID();
            No2 = aux.getNode2().getID();
            System.out.println("     "+No1+" "+No2);
            if (No1.equals(id) || No2.equals(id)){
                System.out.println("Achei");
                // For a plain node ID, the arc nodes named id_H_other are also deleted from the
                // tree under the other endpoint, and the insert flag is set so the next paint
                // reloads. For line n1 to n2 with id "n1", "n1_H_n2" is looked up and removed from
                // its parent.
                if (id.indexOf("_H_")<0){
                    if (!No1.equals(id)){
                        idArco1 = id + "_H_" + No1;
                        HTFileNode noArco = findNode(draw.getRoot().childrenNode(),idArco1,null);
                        if (noArco!=null){
                            HTNode pai = findPai((HTFileNode)aux.getNode1(),
                                    idArco1);
                            if (pai != null){
                               pai.deleteFilho(idArco1);
                               model.setInseredChild(true);
                               System.out.println("Del OK " + noArco.getID());
                            }
                            System.out.println("Del " + noArco.getID());
                       }
                    }
                    if (!No2.equals(id)){
                        idArco2 = id + "_H_" + No2;
                        HTFileNode noArco = findNode(draw.getRoot().childrenNode(),idArco2,null);
                        if (noArco!=null){
                            HTNode pai=findPai((HTFileNode)aux.getNode2(),
                                    idArco2);
                            if (pai != null){
                                pai.deleteFilho(idArco2);
                                model.setInseredChild(true);
                                System.out.println("Del OK " + noArco.getID());
                            }
                            System.out.println("Del " + noArco.getID());
                        }
                    }
                }
                this.graph.remove(i);
                removeGraphLineVector(id);
            }                 
        }
    }
        
    /**
     * Returns whether line i is shown; an empty slot or a missing list counts as hidden.
     */
    boolean mostraGraph(int i){
        if (this.graph==null) return false;
        HTPointGraph Aux = (HTPointGraph)this.graph.elementAt(i);
        return Aux != null && Aux.getMostra();
    }
        
    boolean getDirecionado(int i){
        if (this.graph==null) return false;
        HTPointGraph Aux = (HTPointGraph)this.graph.elementAt(i);
        return Aux != null && Aux.getDirecionado();
    }
    
    /**
     * The second character of the node's client data decides: '0' shows, and any other character
     * hides, every line touching a node below this one. The node itself is not checked, and client
     * data shorter than two characters throws.
     */
    void folderFechadoGraphLine(HTDrawNode root){
        String tok = root.getNodeClientData(); 
        boolean status = tok.charAt(1) == '0';
        
        correNo((HTFileNode)root.getNode(),status);

    }

    private void correNo(HTFileNode child,boolean status){
        Enumeration enu = child.children();
        while(enu.hasMoreElements()){
            HTFileNode childAtual = (HTFileNode)enu.nextElement();
            verificaNo(childAtual.getID().trim(),status);
            if (!childAtual.isLeaf())
                correNo(childAtual,status);
        }
    }
        
    private void verificaNo(String no ,boolean status){
        for (int i=0;i<this.nGraphLines();i++){
            HTPointGraph Aux = (HTPointGraph)this.graph.elementAt(i);
            String no1 = Aux.getNode1().getID();
            String no2 = Aux.getNode2().getID();
            if (no.equals(no1) || no.equals(no2))
                Aux.setMostra(status);
        }
    }

    
    /**
     * Rebuilds lines from the arc nodes under node: each descendant ID with "_H_" after its first
     * character, such as "a_H_b", is split into "a" and "b", both are looked up from the drawing
     * root, and a line is appended when both exist. Existing lines are not checked, so each call
     * appends again.
     */
    public void acertaGraphLine(HTNode node){
        correNoAcertaVector((HTFileNode)node);
    }
    
    void correNoAcertaVector(HTFileNode child){
        Enumeration enu = child.children();
        while(enu.hasMoreElements()){
            HTFileNode childAtual = (HTFileNode)enu.nextElement();
            if (childAtual.getID().trim().indexOf("_H_")>0){  // verifica se eh uma line line
                String no1 = childAtual.getID().substring(0,
                        childAtual.getID().indexOf("_H_"));
                String no2 = childAtual.getID().substring(
                        childAtual.getID().indexOf("_H_")+3);
                java.util.List raiz = java.util.Collections.singletonList(draw.getRoot().getNode());
                HTFileNode o1 = findNode(java.util.Collections.enumeration(raiz),no1, null);
                HTFileNode o2 = findNode(java.util.Collections.enumeration(raiz),no2, null);
                if ((o1!=null)&&(o2!=null)){
                    // The line is directed when the hint contains "DIRECIONADO", ignoring case, at
                    // any index above 0; a hint that starts with the word does not count.
                    boolean directed = childAtual.getHint().toUpperCase().indexOf("DIRECIONADO")>0;
                    HTPointGraph reta = new HTPointGraph(o1,o2);
                    reta.setDirecionado(directed);
                    if (this.graph != null){
                        System.out.println(nGraphLines());
                        this.graph.add(reta);
                        System.out.println(nGraphLines());
                    }
                }
            }
            if (!childAtual.isLeaf())
                correNoAcertaVector(childAtual);
        }
    }

    /**
     * Searches depth-first: a node at the current level whose trimmed ID equals idf is returned at
     * once; otherwise the result of the child searches is carried in objAtual, which stays null
     * when nothing matches.
     */
    HTFileNode findNode(Enumeration enum3,String idf,HTFileNode objAtual){
        while(enum3.hasMoreElements()){
            HTFileNode tempNode = (HTFileNode)enum3.nextElement();
            if (tempNode.getID().trim().equals(idf)){ // achou o no
                return tempNode;
            }
            if (tempNode.childrenNode() != null)
                objAtual = findNode(tempNode.childrenNode(),idf,objAtual);
        }
        return objAtual;
    }    

    /**
     * Returns the node whose direct child has the trimmed ID, searching depth-first, or null when
     * no node below matches.
     */
    public HTFileNode findPai(HTFileNode node,String id){
        Enumeration enum3 = node.children();
        while(enum3.hasMoreElements()){
            HTFileNode tempNode = (HTFileNode)enum3.nextElement();
            if (tempNode.getID().trim().equals(id.trim())) // achou o Pai
                return node;
            if (!tempNode.isLeaf()){
                HTFileNode pai = findPai(tempNode,id);
                if (pai != null)
                    return pai;
            }    
        }
        return null;
    }
    
    /**
     * The import counter is refreshed from the applet and incremented, the file is loaded under
     * the node, the merged line list and flag are taken back, and mesclado makes the next paint
     * reload. Any exception is printed and the view state is left as it was before the failing
     * step.
     */
    void loadTreeAt(HTDrawNode node, String file){
        try{
	    oriApplet.verificaNImportePub();
            nImporte = oriApplet.getnImporte();
            nImporte++;
            oriApplet.loadTreeAt((HTFileNode)node.getNode(),file,nImporte);
            graph = oriApplet.getGraph();
            lineGraph = oriApplet.getLineGraph();
            mesclado =true;
        }catch (Exception e){
            System.out.println(e.toString());
        }
    }
}
