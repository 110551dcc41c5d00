import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/** Inicia o HTApplet numa pasta, com um contexto de applet do próprio teste. */
class AppletTeste implements AppletStub, AppletContext {

	final File pasta;
	final Map<String, String> parametros;
	final Vector<URL> abertos = new Vector<URL>();

	AppletTeste(File pasta, Map<String, String> parametros) {
		this.pasta = pasta;
		this.parametros = parametros;
	}

	/**
	 * init runs on the event thread, then espera lets the paints it queued finish before the test
	 * reads any state.
	 */
	HTApplet inicia() throws Exception {
		final HTApplet applet = new HTApplet();
		applet.setStub(this);
		EventQueue.invokeAndWait(applet::init);
		espera();
		return applet;
	}

	/** Espera a fila de eventos esvaziar e as pinturas pendentes terminarem. */
	static void espera() throws Exception {
		for (int i = 0; i < 5; i++) {
			Thread.sleep(100);
			// An empty invokeAndWait returns only after every event queued before it has run. Five
			// rounds with 100 ms sleeps also cover repaints queued by those events.
			EventQueue.invokeAndWait(() -> { });
		}
	}

	/** Espera até que a condição valha, por no máximo 20 s. */
	static boolean esperaQue(java.util.function.BooleanSupplier condicao) throws Exception {
		// Polls every 100 ms up to 200 times, which gives the 20 s limit. The final check means a
		// condition that turns true at the very end still counts.
		for (int i = 0; i < 200 && !condicao.getAsBoolean(); i++)
			Thread.sleep(100);
		return condicao.getAsBoolean();
	}

	/** Uma pasta nova com o que acompanha o applet (applet/ do projeto). */
	static File pasta() throws Exception {
		File pasta = java.nio.file.Files.createTempDirectory("ht").toFile();
		// Resolved against the working directory. If applet/ is missing, listFiles returns null
		// and the loop throws.
		for (File f : new File("applet").listFiles())
			if (f.isFile())
				java.nio.file.Files.copy(f.toPath(), new File(pasta, f.getName()).toPath());
		new File(pasta, "imagens").mkdir();
		return pasta;
	}

	/** Grava a árvore no formato .htz: GZIP de um HTFileNode serializado. */
	static void grava(Object raiz, File arquivo) throws Exception {
		// Closing the stream writes the GZIP trailer. Without the close the file would be
		// truncated.
		try (java.io.ObjectOutputStream saida = new java.io.ObjectOutputStream(
				new java.util.zip.GZIPOutputStream(new java.io.FileOutputStream(arquivo)))) {
			saida.writeObject(raiz);
		}
	}

	/** Quantos nós a árvore tem. */
	static int conta(HTFileNode n) {
		int total = 1;
		for (Enumeration e = n.children(); e.hasMoreElements();)
			total += conta((HTFileNode) e.nextElement());
		return total;
	}

	/** Fecha todas as janelas abertas pelo teste. */
	static void fecha() throws Exception {
		EventQueue.invokeAndWait(() -> {
			for (Window w : Window.getWindows())
				w.dispose();
		});
	}

	public boolean isActive() { return true; }
	public URL getDocumentBase() { return url("hypertree.html"); }
	/**
	 * The folder URL ends in "/", so resolving "" gives the folder itself and "hypertree.html" a
	 * file inside it.
	 */
	public URL getCodeBase() { return url(""); }
	public String getParameter(String nome) { return parametros.get(nome); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int w, int h) { }

	private URL url(String nome) {
		try {
			return new URL(pasta.toURI().toURL(), nome);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public AudioClip getAudioClip(URL url) { return null; }
	public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
	public Applet getApplet(String nome) { return null; }
	public Enumeration<Applet> getApplets() { return new Vector<Applet>().elements(); }
	/**
	 * Records the URL instead of opening it, so tests can check what the applet tried to show.
	 */
	public void showDocument(URL url) { abertos.add(url); }
	public void showDocument(URL url, String alvo) { abertos.add(url); }
	public void showStatus(String status) { }
	public void setStream(String chave, InputStream stream) { }
	public InputStream getStream(String chave) { return null; }
	public Iterator<String> getStreamKeys() { return null; }
}
