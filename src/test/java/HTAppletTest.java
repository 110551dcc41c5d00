/*
 * Starts the applet over a saved tree and checks that the window shows the view, that Inserir adds
 * a child which is painted after the reload, and that a double click inserts into the node
 * clicked. It also checks that Alt+S saves an edit when no node is under the pointer. The helpers
 * are shared with other tests. pastaComArvore writes a tree to teste.htz, and iniciaCom starts the
 * applet with the parameter arquivo pointing at that file. botao finds a button by its label, and
 * clica clicks at a node's saved point.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** O início: o applet abre a janela sobre a árvore, e uma inserção aparece após a recarga. */
class HTAppletTest {

	@AfterEach
	void fecha() throws Exception {
		AppletTeste.fecha();
	}

	static File pastaComArvore(HTFileNode raiz) throws Exception {
		File pasta = AppletTeste.pasta();
		AppletTeste.grava(raiz, new File(pasta, "teste.htz"));
		return pasta;
	}

	static HTApplet iniciaCom(File pasta) throws Exception {
		Map<String, String> p = new HashMap<String, String>();
		p.put("arquivo", "teste.htz");
		return new AppletTeste(pasta, p).inicia();
	}

	/**
	 * BOTOES and applet.botoes are read as parallel arrays by index. An unknown label gives null.
	 */
	static JButton botao(HTApplet applet, String rotulo) {
		for (int i = 0; i < HTApplet.BOTOES.length; i++)
			if (HTApplet.BOTOES[i].equals(rotulo))
				return applet.botoes[i];
		return null;
	}

	/**
	 * The event goes straight to the view's HTAction on the event thread. The node's saved point
	 * must already exist, so the view must have painted it.
	 */
	static void clica(HTView view, HTNode no) throws Exception {
		java.awt.EventQueue.invokeAndWait(() -> view.getAction().mouseClicked(new MouseEvent(view,
				MouseEvent.MOUSE_CLICKED, 0, 0, no.getSavedX(), no.getSavedY(), 1, false, MouseEvent.BUTTON1)));
	}

	@Test
	void insercaoAparecePelaRecarga() throws Exception {
		HTFileNode raiz = HTApplet.novaRaiz("Início");
		HTApplet applet = iniciaCom(pastaComArvore(raiz));
		assertEquals("Início", applet.root.getName());
		assertTrue(applet.view.isShowing());
		assertSame(applet.view, applet.frame.getContentPane().getComponent(1));

		// Each insertion replaces the view, so every round clicks the root on the current view.
		// After the second round the root has two children.
		for (int vez = 1; vez <= 2; vez++) {
			HTView antiga = applet.view;
			clica(antiga, applet.root);
			java.awt.EventQueue.invokeAndWait(() -> botao(applet, "Inserir").doClick());
			assertTrue(AppletTeste.esperaQue(() -> applet.view != antiga));
			AppletTeste.espera();
			// conta counts the root too. For example, with vez = 2 the count is 3, and 3 - 1 gives
			// two children.
			assertEquals(vez, AppletTeste.conta(applet.root) - 1);
			HTFileNode filho = (HTFileNode) applet.root.children().nextElement();
			// Positive saved coordinates show that the child was painted in the new view, not just
			// added to the tree.
			assertTrue(filho.getSavedX() > 0 && filho.getSavedY() > 0, "o filho é pintado na nova visão");
			assertTrue(applet.view.isShowing());
		}
	}

	/** Duplo clique insere no nó clicado, mesmo que o ponteiro saia dele antes do fim da espera. */
	@Test
	void duploCliqueInsereNoNoClicado() throws Exception {
		HTFileNode raiz = HTApplet.novaRaiz("Raiz");
		raiz.insereFilho(0);
		HTApplet applet = iniciaCom(pastaComArvore(raiz));
		HTView antiga = applet.view;
		HTFileNode filho = (HTFileNode) applet.root.children().nextElement();
		HTDrawTest.duploClique(antiga, filho.getSavedX(), filho.getSavedY());
		// Moves the pointer to (3,3), away from the child, before the double-click wait ends, so
		// the insertion must use the node that was clicked.
		java.awt.EventQueue.invokeAndWait(() -> antiga.getAction().mouseMoved(
				new MouseEvent(antiga, MouseEvent.MOUSE_MOVED, 0, 0, 3, 3, 0, false)));
		assertTrue(AppletTeste.esperaQue(() -> applet.view != antiga), "a inserção recarrega a visão");
		// conta(filho) - 1 counts only the descendants of filho, here one grandchild. The root's
		// total of 3 confirms that nothing else was added.
		assertEquals(1, AppletTeste.conta(filho) - 1, "o filho clicado ganha o neto");
		assertEquals(3, AppletTeste.conta(applet.root));
	}

	/** Sem nó sob o ponteiro, Alt+S grava a edição; sem nó em edição, os botões de imagem não fazem nada. */
	@Test
	void semNoSobOPonteiroOuEmEdicao() throws Exception {
		HTApplet applet = iniciaCom(pastaComArvore(HTApplet.novaRaiz("Raiz")));
		HTView view = applet.view;
		HTAction acao = view.getAction();
		java.awt.EventQueue.invokeAndWait(() -> {
			// No node is being edited here, so these two actions must change nothing. The rest of
			// the test then runs as usual.
			acao.actionPerformed(new java.awt.event.ActionEvent(view.getAplicarI(), 0, "Associar imagem"));
			acao.actionPerformed(new java.awt.event.ActionEvent(view.getAplicarRI(), 0, "Remover imagem"));
		});

		for (int vez = 0; vez < 2; vez++) { // o segundo clique faz da raiz o nó a gravar
			clica(view, applet.root);
			Thread.sleep(800); // o clique simples termina
		}
		java.awt.EventQueue.invokeAndWait(() -> {
			view.setTextWord("Novo nome");
			// The move to (3,3) leaves no node under the pointer before Alt+S is released.
			acao.mouseMoved(new MouseEvent(view, MouseEvent.MOUSE_MOVED, 0, 0, 3, 3, 0, false));
			acao.keyReleased(new java.awt.event.KeyEvent(view, java.awt.event.KeyEvent.KEY_RELEASED, 0,
					java.awt.event.InputEvent.ALT_DOWN_MASK, java.awt.event.KeyEvent.VK_S, 's'));
		});
		assertEquals("Novo nome", applet.root.getName());
	}
}
