/*
 * Starts the hypertree editor: init reads the applet parameters and the tree file, builds one
 * window and one set of buttons and edit fields, and then creates a view bound to them. Later
 * changes to the tree go through this class. The actions copy the tree for undo, replace root, set
 * novoGrafo and call reLoad, which removes the old view's listeners before binding a new view to
 * the same widgets. root, undo, graph, config and the link-check counters are shared by every
 * view. The link-check threads change the counters only while holding the applet's lock.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Início do programa: o applet abre a árvore numa janela própria, liga os botões e campos à visão
 * e guarda o que as visões partilham: a árvore, a cópia para Recuperar, o line graph e as
 * configurações. Cada carga total (reLoad) constrói uma nova visão ligada como a primeira.
 */
public class HTApplet extends Applet implements ActionListener {

	/** Configurações da visão, com os nomes dos parâmetros do applet. */
	static final String[] CONFIGURACOES = { "backColor", "backColorEdit", "linkColor", "graphColor",
			"hintColor", "searchColor", "fontNode", "fontSize", "borderType", "searchType", "urlAdr",
			"helpFile", "openWindow" };

	/** Rótulos dos botões que HTView.setButtonGeneric conhece. */
	static final String[] BOTOES = { "Inserir", "Remover", "Editar", "Copiar", "Colar", "Colar arco",
			"Colar arco direcionado", "Centralizar a árvore", "Recuperar", "Gravar árvore",
			"Gravar formato XML", "Mesclar árvores", "Verificar links quebrados", "Gerar folder tree",
			"Executar 'crawling'", "Configurar navegador" };

	/**
	 * Matches an import mark such as "_I3" when it is followed by "_H_" or by the end of the ID,
	 * so "a_I3_H_b_I3" yields 3 twice and "_I3x" yields nothing.
	 */
	private static final Pattern IMPORTE = Pattern.compile("_I(\\d+)(_H_|$)");

	HTFileNode root = null;            // árvore corrente
	/**
	 * Only one level of undo: each undoGrava replaces this copy, and undoRecupera sets it back to
	 * null.
	 */
	private HTFileNode undo = null;    // cópia da árvore antes da última mudança
	/**
	 * Shared with every view built by reLoad, so its content survives a reload. It is cleared only
	 * when novoGrafo is set.
	 */
	private HTVector graph = new HTVector();
	private boolean lineGraph = true;
	private boolean novoGrafo = false; // refazer o line graph na próxima carga
	/**
	 * Highest import number found by verificaNImportePub; it stays 0 while no ID carries an import
	 * mark.
	 */
	private int nImporte = 0;
	/**
	 * Keyed by the names in CONFIGURACOES, always with String values; applet parameters go in
	 * first, and criaVisao fills the missing keys from the view's defaults.
	 */
	Hashtable config = new Hashtable();
	/**
	 * Folder of the code base with a trailing separator; it stays "" if that folder cannot be
	 * found, and then file names are used as given.
	 */
	private String path = "";
	private String arquivo = "arvore.htz";

	HTView view = null;
	JFrame frame = null;
	/**
	 * Shared by all views; criaVisao hands each button to the view and adds that view's action as
	 * a listener.
	 */
	JButton[] botoes = new JButton[BOTOES.length];
	private JButton gravarXML = null;
	private JCheckBox cbDuploInsere, cbLineGraph;
	private TextField searchField;
	private HTListenerText listenerText = null;
	private Panel panel;
	private TextField textField, arestaField, corField, corText, hintField, urlField;
	private Label textLabel, arestaLabel, corLabel, corTextLabel, hintLabel, urlLabel;
	private Button corT, corF, aplicarT, aplicarF, aplicarI, aplicarRI, ok, cancel, links, formas;
	private Button[] acoes;            // os botões do painel de edição
	private Image imageHome, imageHelp, imageConfirmar, imageCancelar, imageAplicar, imageBack;
	private HTDialogShapes dlgFormas = null;

	private String idCrawling = null;
	private CDialog dialogCrawling = null;
	private int nCrow = 0;
	/**
	 * Addresses still being checked and addresses found broken; the checking threads read and
	 * write them while holding the applet's lock.
	 */
	private int verificando = 0, quebrados = 0;

	public void init() {
		try {
			// Converting to a URI and then a File works only for a file: code base; any failure is
			// logged and path is left empty.
			path = new File(getCodeBase().toURI()).getPath() + File.separator;
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		// A parameter that is present takes precedence over the view's default for that key,
		// because criaVisao adds only keys that are not already there.
		for (int i = 0; i < CONFIGURACOES.length; i++) {
			String valor = getParameter(CONFIGURACOES[i]);
			if (valor != null)
				config.put(CONFIGURACOES[i], valor);
		}
		if (getParameter("arquivo") != null) {
			arquivo = getParameter("arquivo");
			// A file that is missing or cannot be read leaves root null, so the single-node tree
			// below is used instead.
			if (new File(path + arquivo).exists())
				root = leArvore(path + arquivo);
		}
		if (root == null)
			root = novaRaiz("Raiz");

		imageHome = carregaImagem("home.png");
		imageHelp = carregaImagem("help.png");
		imageConfirmar = carregaImagem("confirmar.png");
		imageCancelar = carregaImagem("cancelar.png");
		imageAplicar = carregaImagem("aplicar.png");
		if (getParameter("htBackImage") != null)
			imageBack = carregaImagem(getParameter("htBackImage"));

		// The window and its widgets must exist before criaVisao, which binds the view to them.
		montaJanela();
		HTCrawling.setApplet(this);
		view = criaVisao(getParameter("centerNode"));
		view.acertaGraphLine(root);
		frame.getContentPane().add(view, BorderLayout.CENTER);
		frame.setVisible(true);
	}

	public void destroy() {
		if (frame != null)
			frame.dispose();
	}

	private Image carregaImagem(String nome) {
		try {
			return ImageIO.read(new URL(getCodeBase(), nome));
		} catch (Exception e) {
			System.out.println("Imagem " + nome + ": " + e.toString());
			return null;
		}
	}

	/** Uma árvore de um só nó, com nome, cor e cor do texto. */
	static HTFileNode novaRaiz(String nome) {
		HTFileNode r = new HTFileNode();
		// The ID is built from the current time in milliseconds, for example "_1700000000000_F". A
		// node made in a later millisecond therefore gets a different ID.
		r.setID("_" + new Date().getTime() + "_F");
		r.setName(nome);
		r.setColor("0xA0B200");
		r.setTextColor("0x000000");
		return r;
	}

	// *** janela ***

	private void montaJanela() {
		frame = new JFrame(getParameter("arquivo") != null ? arquivo : "HyperTree");
		frame.addWindowListener(new ExitListener());
		JPanel barra = new JPanel(new GridLayout(0, 5));
		for (int i = 0; i < BOTOES.length; i++) {
			botoes[i] = new JButton(BOTOES[i]);
			barra.add(botoes[i]);
		}
		// Index 10 is "Gravar formato XML". It is the only button the applet itself handles, and
		// criaVisao skips it when it adds the view's action.
		gravarXML = botoes[10];
		gravarXML.addActionListener(this);
		cbDuploInsere = new JCheckBox("Duplo clique insere", true);
		cbLineGraph = new JCheckBox("Line graph", true);
		searchField = new TextField(20);
		barra.add(cbDuploInsere);
		barra.add(cbLineGraph);
		barra.add(new Label("Buscar:", Label.RIGHT));
		barra.add(searchField);
		frame.getContentPane().add(barra, BorderLayout.NORTH);

		// Six label/field pairs and ten buttons fill 22 cells, which makes six rows of four. The
		// panel starts hidden.
		panel = new Panel(new GridLayout(0, 4));
		textLabel = new Label("Nome");
		textField = new TextField();
		arestaLabel = new Label("Nome da aresta");
		arestaField = new TextField();
		corLabel = new Label("Cor");
		corField = new TextField();
		corTextLabel = new Label("Cor do texto");
		corText = new TextField();
		hintLabel = new Label("Hint");
		hintField = new TextField();
		urlLabel = new Label("URL");
		urlField = new TextField();
		Label[] rotulos = { textLabel, arestaLabel, corLabel, corTextLabel, hintLabel, urlLabel };
		TextField[] campos = { textField, arestaField, corField, corText, hintField, urlField };
		for (int i = 0; i < rotulos.length; i++) {
			panel.add(rotulos[i]);
			panel.add(campos[i]);
		}
		corF = new Button("Cor...");
		corT = new Button("Cor do texto...");
		aplicarF = new Button("Aplicar cor aos filhos");
		aplicarT = new Button("Aplicar cor do texto aos filhos");
		aplicarI = new Button("Associar imagem");
		aplicarRI = new Button("Remover imagem");
		links = new Button("Links");
		formas = new Button("Formas");
		ok = new Button("OK");
		cancel = new Button("Cancelar");
		acoes = new Button[] { corF, corT, aplicarF, aplicarT, aplicarI, aplicarRI, links, formas, ok, cancel };
		for (int i = 0; i < acoes.length; i++)
			panel.add(acoes[i]);
		// Explicit bounds are needed because criaVisao gives the view a null layout, so no layout
		// manager places the panel.
		panel.setBounds(0, 0, 660, 140);
		panel.setVisible(false);

		dlgFormas = new HTDialogShapes(frame, path);
		frame.setSize(1000, 750);
	}

	/** Uma visão da árvore corrente, ligada aos botões, campos e configurações da janela. */
	private HTView criaVisao(String centro) {
		HTView v = new HyperTree(root, this).getView();
		HTAction action = v.getAction();
		v.setApplet(this);
		v.setViewFrame(frame);
		v.setPath(path);
		// Missing keys are filled only on the first call. After that, config keeps any value
		// changed through configNavegador across reloads.
		for (int i = 0; i < CONFIGURACOES.length; i++)
			if (!config.containsKey(CONFIGURACOES[i]))
				config.put(CONFIGURACOES[i], valor(v, CONFIGURACOES[i]));
		aplica(v);
		v.setCenterNode(centro);

		v.setLayout(null);
		v.add(panel);
		v.setPanel(panel);
		// setButtonGeneric matches the button by its label, so the order of BOTOES must match the
		// order of botoes.
		for (int i = 0; i < BOTOES.length; i++) {
			v.setButtonGeneric(BOTOES[i], botoes[i]);
			if (botoes[i] != gravarXML)
				botoes[i].addActionListener(action);
		}
		v.setCheckbox(cbDuploInsere);
		v.setCheckbox1(cbLineGraph);
		cbDuploInsere.addActionListener(action);
		cbLineGraph.addActionListener(action);
		v.setSearchField(searchField);
		// A new text listener for each view; desligaVisao removes the previous one through this
		// field, so it must still point to the current view's listener.
		listenerText = new HTListenerText(v);
		searchField.addTextListener(listenerText);

		v.setTextField(textField);
		v.setTextLabel(textLabel);
		v.setArestaField(arestaField);
		v.setArestaLabel(arestaLabel);
		v.setCorField(corField);
		v.setCorLabel(corLabel);
		v.setCorText(corText);
		v.setCorTextLabel(corTextLabel);
		v.setHintField(hintField);
		v.setHintLabel(hintLabel);
		v.setURLField(urlField);
		v.setURLLabel(urlLabel);
		v.setCorT(corT);
		v.setCorF(corF);
		v.setAplicarT(aplicarT);
		v.setAplicarF(aplicarF);
		v.setAplicarI(aplicarI);
		v.setAplicarRI(aplicarRI);
		v.setOk(ok);
		v.setCancel(cancel);
		v.setLinks(links);
		v.setFormas(formas);

		v.setHomeImage(imageHome);
		v.setHelpImage(imageHelp);
		v.setConfirmarImage(imageConfirmar);
		v.setCancelarImage(imageCancelar);
		v.setAplicarImage(imageAplicar);
		v.setBackImage(imageBack);
		v.criaDlgFormas(dlgFormas);

		// a nova HTAction começa com as duas caixas marcadas: acerta-a pelas caixas
		if (!cbDuploInsere.isSelected())
			action.actionPerformed(new ActionEvent(cbDuploInsere, ActionEvent.ACTION_PERFORMED, ""));
		// For the line graph, the lineGraph field decides whether to send the event, not the state
		// of the check box.
		if (!lineGraph)
			action.actionPerformed(new ActionEvent(cbLineGraph, ActionEvent.ACTION_PERFORMED, ""));
		return v;
	}

	/** Tira da visão os ouvintes que a ligam à janela. */
	private void desligaVisao(HTView v) {
		HTAction action = v.getAction();
		v.stopMouseListening();
		for (int i = 0; i < BOTOES.length; i++)
			botoes[i].removeActionListener(action);
		cbDuploInsere.removeActionListener(action);
		cbLineGraph.removeActionListener(action);
		searchField.removeTextListener(listenerText);
		for (int i = 0; i < acoes.length; i++)
			acoes[i].removeActionListener(action);
	}

	/**
	 * Carga total: uma nova visão da árvore corrente, centrada em center, no lugar da antiga. A
	 * antiga pára de ouvir e só é destruída depois que a sua pintura terminar.
	 */
	public void reLoad(String center) {
		final HTView antiga = view;
		// Must run before criaVisao. The buttons are shared, so without it a click would reach
		// both the old action and the new one.
		desligaVisao(antiga);
		view = criaVisao(center);
		// Set only when root was replaced, for example by undo, a folder tree or a crawl.
		// Otherwise the existing line graph is kept as it is.
		if (novoGrafo) {
			novoGrafo = false;
			graph.clear();
			view.acertaGraphLine(root);
		}
		frame.getContentPane().remove(antiga);
		frame.getContentPane().add(view, BorderLayout.CENTER);
		frame.getContentPane().validate();
		view.repaint();
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				antiga.destroy();
			}
		});
	}

	/** Carga total pedida fora de uma pintura, na thread de eventos. */
	private void recarrega() {
		// invokeLater makes the reload run after the current event has finished, so the replaced
		// view is not destroyed while it is still handling that event.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				reLoad(null);
			}
		});
	}

	// *** estado partilhado ***

	public HTVector getGraph() { return graph; }
	public boolean getLineGraph() { return lineGraph; }
	public void setLineGraph(boolean b) { lineGraph = b; }

	public String getHtmlName() {
		String doc = getDocumentBase().getPath();
		// For a document path "/docs/arvore.html" this returns "arvore.html".
		return doc.substring(doc.lastIndexOf('/') + 1);
	}

	// *** configurações ***

	private static String valor(HTView v, String nome) {
		// The default branch serves "openWindow", the last configuration name. searchType true is
		// stored as "all" and false as "line".
		switch (nome) {
		case "backColor": return v.getBackColor();
		case "backColorEdit": return v.getBackColorEdit();
		case "linkColor": return v.getLinkColor();
		case "graphColor": return v.getGraphColor();
		case "hintColor": return v.getHintColor();
		case "searchColor": return v.getSearchColor();
		case "fontNode": return v.getFontNode();
		case "fontSize": return "" + v.getFontSizeNode();
		case "borderType": return v.getBorderType();
		case "searchType": return v.getSearchType() ? "all" : "line";
		case "urlAdr": return v.getUrlAdr();
		case "helpFile": return v.getHelpFile();
		default: return v.getOpenWindow();
		}
	}

	private void aplica(HTView v) {
		// backColor is decoded here, and fontSize is trimmed and parsed, so an invalid value in
		// config throws while the view is being built.
		v.setBackColor((String) config.get("backColor"));
		v.setBackground(Color.decode(v.getBackColor()));
		v.setBackColorEdit((String) config.get("backColorEdit"));
		v.setLinkColor((String) config.get("linkColor"));
		v.setGraphColor((String) config.get("graphColor"));
		v.setHintColor((String) config.get("hintColor"));
		v.setSearchColor((String) config.get("searchColor"));
		v.setFontNode((String) config.get("fontNode"));
		v.setFontSizeNode(Integer.parseInt(((String) config.get("fontSize")).trim()));
		v.setBorderType((String) config.get("borderType"));
		v.setSearchType((String) config.get("searchType"));
		v.setUrlAdr((String) config.get("urlAdr"));
		v.setHelpFile((String) config.get("helpFile"));
		v.setOpenWindow((String) config.get("openWindow"));
	}

	/**
	 * Aplica à visão e guarda para as próximas os valores dados; um valor que a visão não aceita
	 * recusa todos. Devolve a mensagem de recusa, ou null.
	 */
	String aplicaConfiguracao(Hashtable novos) {
		// Values are collected apart from config so that a rejected value leaves config unchanged.
		Hashtable aceitos = new Hashtable();
		for (Enumeration e = novos.keys(); e.hasMoreElements();) {
			String nome = (String) e.nextElement();
			// Values are trimmed before checking, so "12 " is stored as "12".
			String v = ((String) novos.get(nome)).trim();
			aceitos.put(nome, v);
			try {
				// Covers the six color keys. Color.decode accepts forms such as "0xA0B200" or
				// "#A0B200" and throws NumberFormatException for others.
				if (nome.endsWith("Color") || nome.endsWith("ColorEdit"))
					Color.decode(v);
				// Zero or a negative size is rejected the same way a non-number is. For example,
				// "0" gives "Valor inválido para fontSize: 0".
				if (nome.equals("fontSize") && Integer.parseInt(v) <= 0)
					throw new NumberFormatException();
			} catch (NumberFormatException ex) {
				// Hashtable enumeration order is not fixed, so when several values are invalid,
				// which one gets reported can vary.
				return "Valor inválido para " + nome + ": " + v;
			}
		}
		// Reached only when every value passed, so all new values are stored and applied together.
		config.putAll(aceitos);
		aplica(view);
		view.repaint();
		return null;
	}

	public void configNavegador() {
		final Dialog d = new Dialog(frame, "Configurar navegador", true);
		d.setLayout(new GridLayout(0, 2));
		final TextField[] campos = new TextField[CONFIGURACOES.length];
		for (int i = 0; i < CONFIGURACOES.length; i++) {
			// Fields are prefilled from config. After the first view, config has every key,
			// because criaVisao filled in the ones that were missing.
			campos[i] = new TextField((String) config.get(CONFIGURACOES[i]), 25);
			d.add(new Label(CONFIGURACOES[i]));
			d.add(campos[i]);
		}
		Button okConfig = new Button("OK");
		Button cancelar = new Button("Cancelar");
		okConfig.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Hashtable novos = new Hashtable();
				for (int i = 0; i < CONFIGURACOES.length; i++)
					novos.put(CONFIGURACOES[i], campos[i].getText().trim());
				// On error the dialog stays open with the values as typed, so the user can correct
				// them and press OK again.
				String erro = aplicaConfiguracao(novos);
				if (erro == null)
					d.dispose();
				else
					new HTDialogYesNo(frame, "Configurar navegador", erro, "OK", null, null).show();
			}
		});
		cancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				d.dispose();
			}
		});
		d.add(okConfig);
		d.add(cancelar);
		d.pack();
		d.setLocationRelativeTo(frame);
		// The dialog is modal, so this call returns only after OK succeeds or Cancelar is pressed.
		d.show();
	}

	// *** arquivos de árvore ***

	/** Lê um arquivo .htz (GZIP de um HTFileNode serializado, ou de um HTFileNodeV16). */
	static HTFileNode leArvore(String nome) {
		// Any read failure, whether a missing file, a bad format or an unknown class, is logged
		// and gives null instead of an exception.
		try {
			return leArvore(new FileInputStream(nome));
		} catch (Exception e) {
			System.out.println("Leitura de " + nome + ": " + e.toString());
			return null;
		}
	}

	private static HTFileNode leArvore(InputStream in) throws IOException, ClassNotFoundException {
		// The file is a GZIP stream wrapping a single serialized object.
		ObjectInputStream entrada = new ObjectInputStream(new GZIPInputStream(in));
		Object lido = entrada.readObject();
		entrada.close();
		HTFileNode r;
		if (lido instanceof HTFileNodeV16)
			r = converte((HTFileNodeV16) lido);
		else
			r = (HTFileNode) lido;
		// Rebuilds each node's image from its stored pixels, for both the converted format and the
		// current one.
		restauraImagens(r);
		return r;
	}

	private static void gravaArvore(HTFileNode r, java.io.OutputStream out) throws IOException {
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		ObjectOutputStream saida = new ObjectOutputStream(gzip);
		saida.writeObject(r);
		// Closing the object stream also finishes the GZIP trailer; undoGrava needs the complete
		// bytes before it reads them back.
		saida.close();
	}

	/** A mesma árvore em nós HTFileNode, com os mesmos campos e filhos. */
	private static HTFileNode converte(HTFileNodeV16 v) {
		// Copies only the fields listed below, recursing through the children, so the whole
		// subtree is converted.
		HTFileNode n = new HTFileNode();
		n.id = v.id;
		n.name = v.name;
		n.hint = v.hint;
		n.color = v.color;
		n.URL = v.URL;
		n.textColor = v.textColor;
		n.especialMark = v.especialMark;
		n.nodeClientData = v.nodeClientData;
		n.leafNode = v.leafNode;
		n.hasHint = v.hasHint;
		n.hasData = v.hasData;
		n.hasArc = v.hasArc;
		for (Enumeration e = v.children(); e.hasMoreElements();)
			n.addChild(converte((HTFileNodeV16) e.nextElement()));
		return n;
	}

	private static void restauraImagens(HTFileNode n) {
		if (n.pixels != null)
			n.setImageFromPixels();
		for (Enumeration e = n.children(); e.hasMoreElements();)
			restauraImagens((HTFileNode) e.nextElement());
	}

	/** Grava a árvore corrente no seu arquivo, na pasta do applet. */
	public void grava() {
		try {
			gravaArvore(root, new FileOutputStream(path + arquivo));
			System.out.println("Árvore gravada em " + path + arquivo);
		} catch (IOException e) {
			System.out.println("Gravação de " + path + arquivo + ": " + e.toString());
		}
	}

	/** Guarda uma cópia da árvore inteira, antes de uma mudança. */
	public void undoGrava() {
		try {
			// Writing the tree to memory and reading it back gives a deep copy that shares no
			// nodes with root. Images are restored on the copy as well.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			gravaArvore(root, bytes);
			undo = leArvore(new ByteArrayInputStream(bytes.toByteArray()));
		} catch (Exception e) {
			System.out.println("undoGrava: " + e.toString());
		}
	}

	public boolean hasUndo() {
		return undo != null;
	}

	/** A última cópia volta a ser a árvore corrente; a visão recarrega em seguida. */
	public void undoRecupera() {
		// Does nothing if no copy exists, which is also the case after a first recovery. novoGrafo
		// makes the next reLoad rebuild the line graph.
		if (undo != null) {
			root = undo;
			undo = null;
			novoGrafo = true;
		}
	}

	/** O maior número de importação já usado nos IDs da árvore corrente. */
	public void verificaNImportePub() {
		nImporte = maiorImporte(root);
	}

	private static int maiorImporte(HTFileNode n) {
		int maior = 0;
		// Every mark in the ID is counted. For "a_I2_H_b_I5" the matches give 2 and 5, so the
		// maximum is 5.
		Matcher m = IMPORTE.matcher(n.getID());
		while (m.find())
			maior = Math.max(maior, Integer.parseInt(m.group(1)));
		for (Enumeration e = n.children(); e.hasMoreElements();)
			maior = Math.max(maior, maiorImporte((HTFileNode) e.nextElement()));
		return maior;
	}

	public int getnImporte() {
		return nImporte;
	}

	/**
	 * Pendura sob node a raiz da árvore gravada em arquivo; os IDs dos nós mesclados levam o número
	 * da importação, mantendo iguais as duas metades de um arco "_H_".
	 */
	public void loadTreeAt(HTFileNode node, String nomeArquivo, int n) {
		// Relative names are resolved against the applet folder, as grava does.
		if (!new File(nomeArquivo).isAbsolute())
			nomeArquivo = path + nomeArquivo;
		HTFileNode mesclada = leArvore(nomeArquivo);
		// If the read fails, node is left unchanged.
		if (mesclada == null)
			return;
		// For example, with n = 3, a plain ID "_17_F" becomes "_17_F_I3", and an arc ID "a_H_b"
		// becomes "a_I3_H_b_I3".
		renumera(mesclada, "_I" + n);
		node.addChild(mesclada);
		node.setLeafNode(false);
		view.acertaGraphLine(mesclada);
	}

	private static void renumera(HTFileNode n, String sufixo) {
		Vector filhos = new Vector();
		// Children are copied first so the child list is not enumerated while children are removed
		// and added back.
		for (Enumeration e = n.children(); e.hasMoreElements();)
			filhos.add(e.nextElement());
		for (int i = 0; i < filhos.size(); i++) {
			HTFileNode filho = (HTFileNode) filhos.elementAt(i);
			// Removal uses the child's ID, so it must happen before renumbering changes that ID.
			// The child is added back once its subtree is renumbered.
			n.removeChild(filho.getID());
			renumera(filho, sufixo);
			n.addChild(filho);
		}
		String id = n.getID();
		int h = id.indexOf("_H_");
		// h > 0 requires text before "_H_", so an ID that starts with "_H_" only gets the suffix
		// at the end.
		if (h > 0)
			n.setID(id.substring(0, h) + sufixo + "_H_" + id.substring(h + 3) + sufixo);
		else
			n.setID(id + sufixo);
	}

	/** Gravar formato XML: a árvore ao lado do seu arquivo, com o mesmo nome e extensão .xml. */
	public void actionPerformed(ActionEvent e) {
		// Only gravarXML registers this applet as a listener; the other buttons go to the view's
		// action.
		if (e.getSource() == gravarXML)
			gravaXML();
	}

	void gravaXML() {
		String nome = arquivo;
		// The check is "> 0", so only a dot after the first character counts. "arvore.htz" becomes
		// "arvore.xml", but ".htz" becomes ".htz.xml".
		if (nome.lastIndexOf('.') > 0)
			nome = nome.substring(0, nome.lastIndexOf('.'));
		try {
			Writer w = new OutputStreamWriter(new FileOutputStream(path + nome + ".xml"), "UTF-8");
			w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
			escreveXML(w, root, "");
			w.close();
			System.out.println("XML gravado em " + path + nome + ".xml");
		} catch (IOException ex) {
			System.out.println("Gravação do XML: " + ex.toString());
		}
	}

	private static void escreveXML(Writer w, HTFileNode n, String recuo) throws IOException {
		w.write(recuo + "<node uniqueID=\"" + xml(n.getID()) + "\" name=\"" + xml(n.getName())
				+ "\" nameArest=\"" + xml(n.getNameArest()) + "\" color=\"" + xml(n.getColor())
				+ "\" textColor=\"" + xml(n.getTextColor()) + "\" hint=\"" + xml(n.getHint())
				+ "\" URL=\"" + xml(n.getURL()) + "\" nodeClientData=\"" + xml(n.getNodeClientData())
				+ "\" poligono=\"" + n.getIndicePoligono() + "\" nameImage=\"" + xml(n.getNameImage()) + "\"");
		Enumeration e = n.children();
		// A node without children is written as a self-closing element. Each level below adds two
		// spaces of indentation.
		if (!e.hasMoreElements()) {
			w.write("/>\n");
			return;
		}
		w.write(">\n");
		while (e.hasMoreElements())
			escreveXML(w, (HTFileNode) e.nextElement(), recuo + "  ");
		w.write(recuo + "</node>\n");
	}

	private static String xml(String s) {
		if (s == null)
			return "";
		// The & is replaced first so the entities added by the later replacements are not escaped
		// again. A null value is written as "".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&apos;");
	}

	// *** Verificar links quebrados ***

	/** Verifica, cada um numa thread, os links de todos os nós e marca os nós com links quebrados. */
	public void verificaLinks() {
		// The two vectors run in parallel: element i of nos is the node that holds address i. A
		// node with two addresses appears twice.
		Vector nos = new Vector();
		Vector enderecos = new Vector();
		coletaLinks(root, nos, enderecos);
		// Set before any thread starts, so no thread can count down from an old total.
		synchronized (this) {
			verificando = nos.size();
			quebrados = 0;
		}
		view.disableVerificarLinks();
		view.setNThreads(nos.size());
		view.repaint();
		// With no addresses, no thread would reach zero, so the summary is shown here directly.
		if (nos.size() == 0)
			fimVerificacao(0);
		for (int i = 0; i < nos.size(); i++) {
			final HTFileNode no = (HTFileNode) nos.elementAt(i);
			final String endereco = (String) enderecos.elementAt(i);
			new Thread(new Runnable() {
				public void run() {
					boolean quebrado = !linkValido(endereco);
					int restantes;
					// Marking the node and counting down happen under one lock, so only the last
					// thread sees zero and shows the summary.
					synchronized (HTApplet.this) {
						if (quebrado) {
							quebrados++;
							no.setEspecialMark(true);
						}
						restantes = --verificando;
					}
					view.setNThreads(restantes);
					view.repaint();
					// The total reported is the number of addresses, not the number of nodes.
					if (restantes == 0)
						fimVerificacao(nos.size());
				}
			}).start();
		}
	}

	private void fimVerificacao(int total) {
		new HTDialogYesNo(frame, "Verificar links quebrados", total + " links verificados, " + quebrados
				+ " quebrados.", "OK", null, null).show();
		view.setNThreads(0);
		view.enableVerificarLinks();
		view.repaint();
	}

	/** Cada entrada da URL de um nó: o endereço, sem o nome "`(nome)`", até o "@!". */
	private static void coletaLinks(HTFileNode n, Vector nos, Vector enderecos) {
		String url = n.getURL();
		if (url != null) {
			String[] entradas = url.split("@!");
			for (int i = 0; i < entradas.length; i++) {
				String endereco = entradas[i];
				if (endereco.indexOf("`(") >= 0)
					endereco = endereco.substring(0, endereco.indexOf("`("));
				endereco = endereco.trim();
				if (endereco.length() > 0) {
					nos.add(n);
					enderecos.add(endereco);
				}
			}
		}
		for (Enumeration e = n.children(); e.hasMoreElements();)
			coletaLinks((HTFileNode) e.nextElement(), nos, enderecos);
	}

	/** Um endereço relativo vale contra urlAdr quando há, senão contra o code base, como no HTAction. */
	private boolean linkValido(String url) {
		try {
			String base = ((String) config.get("urlAdr")).trim();
			String u = url.toLowerCase();
			URL endereco;
			if (u.startsWith("http:") || u.startsWith("https:") || u.startsWith("file:"))
				endereco = new URL(url);
			else if (base.length() > 2)
				endereco = new URL(url.charAt(0) != '/' ? base + "/" + url : base + url);
			else
				endereco = new URL(getCodeBase(), url);
			URLConnection c = endereco.openConnection();
			// Each address waits at most 10 seconds to connect and 10 more to read, so one slow
			// host holds up only its own thread.
			c.setConnectTimeout(10000);
			c.setReadTimeout(10000);
			if (c instanceof HttpURLConnection)
				return ((HttpURLConnection) c).getResponseCode() < 400;
			// For other schemes, such as file:, the address is valid only if its stream opens.
			c.getInputStream().close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	// *** Gerar folder tree ***

	public void folderTree() {
		JFileChooser fc = new JFileChooser(path);
		// Only folders can be chosen, and the chooser starts in the applet folder.
		fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (fc.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION)
			geraFolderTree(fc.getSelectedFile());
	}

	/** A árvore da pasta, gravada em seg1.htz, passa a ser a árvore corrente. */
	void geraFolderTree(File pasta) {
		HTFileNode r = novaRaiz(pasta.getName());
		try {
			treeFromFolder.countFiles(pasta.getPath(), r);
		} catch (IOException e) {
			System.out.println(e.toString());
		}
		treeFromFolder.grava(r);
		// The copy is taken before root is replaced, so Recuperar brings back the tree that was
		// shown before.
		undoGrava();
		root = r;
		novoGrafo = true;
		recarrega();
	}

	// *** Executar 'crawling' ***

	public void webCrawling(String id) {
		// Stored for execCrowling and setNewNodes, which run later after the dialog closes.
		idCrawling = id;
		dialogCrawling = new CDialog(this, frame);
	}

	/** OK do CDialog: o crawling corre fora da thread de eventos. */
	public void execCrowling() {
		final String url = dialogCrawling.getURL();
		final String deep = dialogCrawling.getDEEP();
		// Crawling stays disabled until setNewNodes enables it again.
		view.disableCrawling();
		new Thread(new Runnable() {
			public void run() {
				new HTCrawling().init(url, idCrawling, deep);
			}
		}).start();
	}

	public void crowlingFeedBack() {
		// Counts feedback calls since the last setNewNodes, which resets the counter to zero.
		nCrow++;
		view.setNCrow(nCrow);
		view.repaint();
	}

	/** A árvore do crawling entra sob o nó escolhido ("add") ou no lugar dele ("sub"). */
	public void setNewNodes(HTFileNode novos) {
		undoGrava();
		// If the chosen node no longer exists, the crawled tree is placed relative to the root
		// instead.
		HTFileNode escolhido = (HTFileNode) root.findRamo(idCrawling);
		if (escolhido == null)
			escolhido = root;
		// Every value other than "sub", including null, means "add".
		if (!"sub".equals(dialogCrawling.getADD())) {
			escolhido.addChild(novos);
			escolhido.setLeafNode(false);
		} else if (escolhido == root) {
			root = novos;
		} else {
			HTFileNode pai = (HTFileNode) root.findPai(idCrawling);
			pai.deleteFilho(idCrawling);
			pai.addChild(novos);
		}
		// The tree structure changed, so the reload must rebuild the line graph from the new root.
		novoGrafo = true;
		nCrow = 0;
		view.setNCrow(0);
		view.enableCrawling();
		recarrega();
	}

}
