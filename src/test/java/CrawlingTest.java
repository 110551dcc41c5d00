import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Executar 'crawling': as páginas achadas entram sob o nó escolhido e o WSDL é gravado. */
class CrawlingTest {

	static final String WSDL = "<?xml version=\"1.0\"?>\n<definitions name=\"Servico\"></definitions>\n";

	/** Páginas do servidor, pelo caminho sem a barra final. */
	static final Map<String, String> PAGINAS = Map.of(
			"", "<html><head><title>Catálogo</title></head><body><a href=\"/a\">A</a></body></html>",
			"/a", "<html><head><title>Página A</title></head><body><a href=\"/a/b\">B</a></body></html>",
			"/a/b", "<html><head><title>Página B</title></head><body><a href=\"servico.wsdl\">WSDL</a></body></html>",
			"/a/b/servico.wsdl", WSDL,
			"/s", "<html><head></head><body><a href=\"/s/t\">T</a></body></html>",
			"/s/t", "<html><head><title>Página T</title></head><body></body></html>");

	HttpServer servidor;
	/**
	 * JUnit makes a new instance per test, so this snapshot is taken before each test. fecha
	 * deletes only the files that are not in it.
	 */
	final Set<File> antes = gravados();

	/** Os arquivos HTC.dat*.wsdl e HTC.dat*.html da pasta de trabalho. */
	static Set<File> gravados() {
		Set<File> s = new HashSet<File>();
		for (File f : new File(".").listFiles())
			if (f.getName().matches("HTC\\.dat.*\\.(wsdl|html)"))
				s.add(f);
		return s;
	}

	@AfterEach
	void fecha() throws Exception {
		AppletTeste.fecha();
		if (servidor != null)
			servidor.stop(0);
		for (File f : gravados())
			if (!antes.contains(f))
				f.delete();
	}

	static HTFileNode filho(HTFileNode pai, String nome) {
		for (Enumeration e = pai.children(); e.hasMoreElements();) {
			HTFileNode f = (HTFileNode) e.nextElement();
			if (nome.equals(f.getName()))
				return f;
		}
		return null;
	}

	/** O nó do caminho de nomes abaixo de no, ou null. */
	static HTFileNode caminho(HTFileNode no, String... nomes) {
		for (String nome : nomes)
			if (no != null)
				no = filho(no, nome);
		return no;
	}

	static CDialog dialogo() {
		for (Window w : Window.getWindows())
			if (w instanceof CDialog && ((CDialog) w).jf.isVisible())
				return (CDialog) w;
		return null;
	}

	/** Sobe o servidor das PAGINAS e devolve "127.0.0.1:porta". */
	String sobeServidor() throws Exception {
		// Port 0 lets the system pick a free port; getAddress reports the one chosen.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", troca -> {
			// The trailing slash is dropped so "/a/" and "/a" reach the same page, and "/" maps to
			// the "" key.
			String p = troca.getRequestURI().getPath().replaceAll("/$", "");
			String pagina = PAGINAS.get(p);
			byte[] corpo = (pagina == null ? "nada" : pagina).getBytes("UTF-8");
			troca.getResponseHeaders().set("Content-Type",
					p.endsWith(".wsdl") ? "text/xml; charset=UTF-8" : "text/html; charset=UTF-8");
			// The length is taken from the UTF-8 bytes, not the characters, because accented
			// titles take more than one byte each.
			troca.sendResponseHeaders(pagina == null ? 404 : 200, corpo.length);
			troca.getResponseBody().write(corpo);
			troca.close();
		});
		servidor.start();
		return "127.0.0.1:" + servidor.getAddress().getPort();
	}

	/** Escolhe o nó, roda "Executar 'crawling'" na url e espera a árvore cujo topo tem esse título. */
	static void crawling(HTApplet applet, HTFileNode escolhido, String url, String titulo) throws Exception {
		HTView antiga = applet.view;
		HTAppletTest.clica(antiga, escolhido); // o filho, para distinguir o nó escolhido da raiz
		EventQueue.invokeAndWait(HTAppletTest.botao(applet, "Executar 'crawling'")::doClick);
		assertTrue(AppletTeste.esperaQue(() -> dialogo() != null), "o diálogo do crawling abre");
		CDialog d = dialogo();
		EventQueue.invokeAndWait(() -> {
			d.txtURL.setText(url);
			d.txtDEEP.setText("3");
			d.btnOK.doClick();
		});
		// Wait for both conditions. The reload replaces applet.view, and the new nodes must
		// already sit under the chosen child, not under the root.
		assertTrue(AppletTeste.esperaQue(() -> applet.view != antiga
				&& caminho(applet.root, escolhido.getName(), titulo) != null),
				"a árvore do crawling entra sob o nó escolhido, após a recarga");
		AppletTeste.espera();
	}

	static HTApplet appletComUmFilho() throws Exception {
		HTFileNode raiz = HTApplet.novaRaiz("Início");
		raiz.insereFilho(0);
		return HTAppletTest.iniciaCom(HTAppletTest.pastaComArvore(raiz));
	}

	@Test
	void paginasAchadasEntramSobONoEscolhido() throws Exception {
		String host = sobeServidor();
		HTApplet applet = appletComUmFilho();
		HTFileNode escolhido = (HTFileNode) applet.root.children().nextElement();
		crawling(applet, escolhido, "http://" + host + "/", "Catálogo");

		// a raiz da página inicial e, por título, cada página com o caminho até o link
		HTFileNode novos = caminho(applet.root, escolhido.getName(), "Catálogo");
		assertNotNull(caminho(novos, host, "a"));
		assertNotNull(caminho(novos, "Página A", "a", "b"));
		assertNotNull(caminho(novos, "Página B", "b", "servico.wsdl"));
		assertEquals("http://" + host + "/a/b/servico.wsdl",
				caminho(novos, "Página B", "b", "servico.wsdl").getURL());
		// 9 = Catálogo itself, plus host/a, Página A/a/b and Página B/b/servico.wsdl.
		assertEquals(9, AppletTeste.conta(novos));
		assertEquals(2 + 9, AppletTeste.conta(applet.root), "a raiz, o escolhido e os novos");

		Set<File> gravados = gravados();
		gravados.removeAll(antes);
		// Only files created by this test count, because names already present in antes were
		// removed.
		assertEquals(2, gravados.size(), "o WSDL e, ao lado, a página inicial do seu servidor");
		for (File f : gravados) {
			if (f.getName().endsWith("-servico.wsdl"))
				assertEquals(WSDL, Files.readString(f.toPath()));
			else
				assertTrue(f.getName().endsWith("-127.0.0.1.html") && Files.readString(f.toPath()).contains("Catálogo"));
		}

		// After the crawl finishes, HTView.nCrow is back to 0 and the crawl button is enabled
		// again.
		assertEquals(0, HTView.nCrow);
		assertTrue(HTAppletTest.botao(applet, "Executar 'crawling'").isEnabled());
	}

	/** Um segundo crawling, de outra pasta, segue os links da sua própria pasta. */
	@Test
	void segundoCrawlingTemBasePropria() throws Exception {
		String host = sobeServidor();
		HTApplet applet = appletComUmFilho();
		HTFileNode escolhido = (HTFileNode) applet.root.children().nextElement();
		crawling(applet, escolhido, "http://" + host + "/a/b/", "Página B");
		// The order matters. The first crawl starts in /a/b/, so the second must resolve links
		// against its own URL, not the first one's.
		crawling(applet, escolhido, "http://" + host + "/", "Catálogo");
		assertNotNull(caminho(applet.root, escolhido.getName(), "Catálogo", "Página A", "a", "b"),
				"a página da subpasta /a é buscada no segundo crawling");
	}

	/** Os links de uma página sem título também são seguidos; o topo toma o nome da sua URL. */
	@Test
	void paginaSemTituloTemOsLinksSeguidos() throws Exception {
		String host = sobeServidor();
		HTApplet applet = appletComUmFilho();
		HTFileNode escolhido = (HTFileNode) applet.root.children().nextElement();
		// /s has no title, so its top node is named "s", after its URL.
		crawling(applet, escolhido, "http://" + host + "/s/", "s");
		assertNotNull(caminho(applet.root, escolhido.getName(), "s", "t"));
	}
}
