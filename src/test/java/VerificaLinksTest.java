/*
 * Checks the "Verificar links quebrados" button against a local HTTP server and local files. The
 * server answers 200 only for "/boa" and 404 for any other path. The tree carries five links,
 * three of them broken. After the click, the test waits for the final notice and checks its
 * counts, and checks that the button stays disabled until the notice is dismissed. It then checks
 * which nodes, in the tree the applet loaded, were marked.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.InetSocketAddress;
import java.util.Enumeration;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.sun.net.httpserver.HttpServer;

/** Verificar links quebrados: marca os nós com algum link que não abre e avisa as contagens. */
class VerificaLinksTest {

	/**
	 * Stays null if the test fails before the server is created; fecha then skips stopping it.
	 */
	HttpServer servidor;

	@AfterEach
	void fecha() throws Exception {
		AppletTeste.fecha();
		if (servidor != null)
			servidor.stop(0);
	}

	/** Um filho novo de pai, com nome e URL. */
	static HTFileNode filho(HTFileNode pai, String nome, String url) throws Exception {
		Thread.sleep(2); // IDs pelo relógio: um por milissegundo
		pai.insereFilho(0);
		// Earlier children were already renamed, so the only name still starting with "Filho "
		// should be the new child's.
		for (Enumeration e = pai.children(); e.hasMoreElements();) {
			HTFileNode f = (HTFileNode) e.nextElement();
			if (f.getName().startsWith("Filho ")) {
				f.setName(nome);
				f.setURL(url);
				return f;
			}
		}
		throw new AssertionError("filho não inserido");
	}

	/** O aviso do fim da verificação, quando visível. */
	static HTDialogYesNo aviso() {
		for (Window w : Window.getWindows())
			if (w instanceof HTDialogYesNo && w.isVisible())
				return (HTDialogYesNo) w;
		return null;
	}

	/**
	 * Searches depth-first in component order, including nested containers, and returns the first
	 * match or null.
	 */
	static <T extends Component> T acha(Container c, Class<T> tipo) {
		for (Component filho : c.getComponents()) {
			if (tipo.isInstance(filho))
				return tipo.cast(filho);
			if (filho instanceof Container) {
				T achado = acha((Container) filho, tipo);
				if (achado != null)
					return achado;
			}
		}
		return null;
	}

	@Test
	void marcaOsNosComLinksQuebrados() throws Exception {
		// Port 0 lets the system pick a free port, which is read back two steps later.
		servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		servidor.createContext("/", troca -> {
			byte[] corpo = "<html><title>Boa</title></html>".getBytes("UTF-8");
			// The same body goes out for both statuses, with its length declared up front.
			troca.sendResponseHeaders(troca.getRequestURI().getPath().equals("/boa") ? 200 : 404, corpo.length);
			troca.getResponseBody().write(corpo);
			troca.close();
		});
		servidor.start();
		String http = "http://127.0.0.1:" + servidor.getAddress().getPort();
		File pasta = AppletTeste.pasta();
		String sumido = new File(pasta, "sumido.html").toURI().toString();

		HTFileNode raiz = HTApplet.novaRaiz("Links");
		// Links count as Boa 1, 404 1, Falta 1 and Duas 2, which gives 5; the broken ones are
		// /nada, naoexiste.html and sumido.html, which gives 3.
		HTFileNode boa = filho(raiz, "Boa", http + "/boa`(Página boa)@!");
		HTFileNode nao = filho(raiz, "404", http + "/nada@!");
		HTFileNode falta = filho(raiz, "Falta", "naoexiste.html@!"); // relativo ao code base
		// duas entradas: um arquivo que existe na pasta do applet e um file: que não existe
		HTFileNode duas = filho(boa, "Duas", "home.png`(imagem)@!" + sumido + "`(sumido)@!");
		AppletTeste.grava(raiz, new File(pasta, "teste.htz"));
		HTApplet applet = HTAppletTest.iniciaCom(pasta);
		JButton botao = HTAppletTest.botao(applet, "Verificar links quebrados");

		EventQueue.invokeLater(botao::doClick); // sem links, o aviso modal abriria já no clique
		assertTrue(AppletTeste.esperaQue(() -> aviso() != null), "o aviso do fim aparece");
		HTDialogYesNo aviso = aviso();
		assertEquals("5 links verificados, 3 quebrados.", acha(aviso, Label.class).getText());
		assertFalse(botao.isEnabled(), "o botão espera o aviso ser fechado");

		Button ok = acha(aviso, Button.class);
		// An AWT Button has no doClick, so its listeners are called directly on the event thread.
		EventQueue.invokeAndWait(() -> {
			for (ActionListener l : ok.getActionListeners())
				l.actionPerformed(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getActionCommand()));
		});
		assertTrue(AppletTeste.esperaQue(botao::isEnabled), "o botão volta a funcionar");
		assertEquals(0, HTView.nThreads);
		assertFalse(aviso.isVisible());

		// Nodes are looked up by ID in the tree loaded from teste.htz, not in the objects built
		// above.
		HTFileNode r = applet.root;
		// Boa stays unmarked even though its child Duas is broken, so marks do not climb to
		// ancestors.
		assertFalse(((HTFileNode) r.findRamo(boa.getID())).getEspecialMark(), "200: link bom");
		assertTrue(((HTFileNode) r.findRamo(nao.getID())).getEspecialMark(), "404: link quebrado");
		assertTrue(((HTFileNode) r.findRamo(falta.getID())).getEspecialMark(), "arquivo ausente");
		assertTrue(((HTFileNode) r.findRamo(duas.getID())).getEspecialMark(), "uma das duas entradas falha");
		// The root has no links of its own, so nothing marks it.
		assertFalse(r.getEspecialMark());
	}
}
