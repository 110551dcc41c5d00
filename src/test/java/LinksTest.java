import static org.junit.jupiter.api.Assertions.*;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;
import java.util.Map;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Os links de um nó: o diálogo que os edita e o que os lista num duplo clique. */
class LinksTest {

	@AfterEach
	void fecha() throws Exception {
		AppletTeste.fecha();
	}

	/**
	 * Returns the first showing window of the type, or null. Windows that are hidden or disposed
	 * are skipped.
	 */
	static <T extends Window> T janela(Class<T> tipo) {
		for (Window w : Window.getWindows())
			if (tipo.isInstance(w) && w.isShowing())
				return tipo.cast(w);
		return null;
	}

	/** O botão Links do nó em edição abre uma linha por link, e Salvar devolve a lista à edição. */
	@Test
	void botaoLinksMostraUmaLinhaPorLink() throws Exception {
		HTFileNode raiz = HTApplet.novaRaiz("Raiz");
		// Entries are separated by "@!". The text between "`(" and ")`" is the entry's name, and
		// it is optional.
		raiz.setURL("http://127.0.0.1:9/a.html`(A)`@!http://127.0.0.1:9/b.html@!");
		HTApplet applet = HTAppletTest.iniciaCom(HTAppletTest.pastaComArvore(raiz));
		HTView view = applet.view;
		HTAppletTest.clica(view, applet.root);
		EventQueue.invokeAndWait(() -> HTAppletTest.botao(applet, "Editar").doClick());
		// invokeLater, not invokeAndWait: if the dialog is modal, the call would not return until
		// the dialog closes.
		EventQueue.invokeLater(() -> view.getAction().actionPerformed(
				new ActionEvent(view.getLinks(), ActionEvent.ACTION_PERFORMED, "Links")));
		assertTrue(AppletTeste.esperaQue(() -> janela(HTDialogURLs.class) != null), "o diálogo dos links abre");
		AppletTeste.espera();

		HTDialogURLs dialogo = janela(HTDialogURLs.class);
		assertEquals(2, dialogo.ContaLinks());
		String[] enderecos = { "http://127.0.0.1:9/a.html", "http://127.0.0.1:9/b.html" };
		for (int i = 0; i < 2; i++) {
			JTextField campo = dialogo.txtEndereco[i];
			assertEquals(enderecos[i], campo.getText());
			// The row must really be laid out with width 400, not just hold the right text.
			assertTrue(campo.isShowing() && campo.getWidth() == 400, "a linha aparece onde setBounds a pôs");
		}
		assertEquals("A", dialogo.txtNome[0].getText());
		EventQueue.invokeAndWait(() -> dialogo.btnSalvar.doClick());
		// After saving, an entry that had no name gets its own address as its name.
		assertEquals("http://127.0.0.1:9/a.html`(A)`@!http://127.0.0.1:9/b.html`(http://127.0.0.1:9/b.html)`@!",
				view.getURLWord());
	}

	/** Um duplo clique num nó de vários links lista todos, também o último sem "@!", e abre o escolhido. */
	@Test
	void duploCliqueListaTodosOsLinks() throws Exception {
		File pasta = AppletTeste.pasta();
		HTFileNode raiz = HTApplet.novaRaiz("Raiz");
		// The last entry has no trailing "@!" and must still be counted as a third link.
		raiz.setURL("http://127.0.0.1:9/a.html@!http://127.0.0.1:9/b.html@!http://127.0.0.1:9/c.html");
		AppletTeste.grava(raiz, new File(pasta, "teste.htz"));
		AppletTeste teste = new AppletTeste(pasta, Map.of("arquivo", "teste.htz"));
		HTApplet applet = teste.inicia();
		HTView view = applet.view;
		EventQueue.invokeAndWait(() -> view.getCheckBox().doClick());
		HTDrawTest.duploClique(view, applet.root.getSavedX(), applet.root.getSavedY());
		assertTrue(AppletTeste.esperaQue(() -> janela(HTDialogLinks.class) != null), "a lista de links abre");
		AppletTeste.espera();

		HTDialogLinks lista = janela(HTDialogLinks.class);
		assertEquals(3, lista.ContaLinks());
		// a terceira linha, com a fonte dos nós (a do diálogo)
		java.awt.Font fonte = new java.awt.Font(view.getFontNode(), java.awt.Font.PLAIN, view.getFontSizeNode());
		// y is 50 plus one and a half line heights; with a height of 16 that is 74. The assertion
		// expects that point to pick the third link.
		int altura = lista.getFontMetrics(fonte).getHeight();
		EventQueue.invokeAndWait(() -> lista.dispatchEvent(new MouseEvent(lista, MouseEvent.MOUSE_CLICKED, 0, 0,
				10, 50 + altura + altura / 2, 1, false, MouseEvent.BUTTON1)));
		// Only the third link, c.html, counts as opened by this click.
		assertEquals(new URL("http://127.0.0.1:9/c.html"), teste.abertos.lastElement());
	}
}
