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

	static JButton botao(HTApplet applet, String rotulo) {
		for (int i = 0; i < HTApplet.BOTOES.length; i++)
			if (HTApplet.BOTOES[i].equals(rotulo))
				return applet.botoes[i];
		return null;
	}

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

		for (int vez = 1; vez <= 2; vez++) {
			HTView antiga = applet.view;
			clica(antiga, applet.root);
			java.awt.EventQueue.invokeAndWait(() -> botao(applet, "Inserir").doClick());
			assertTrue(AppletTeste.esperaQue(() -> applet.view != antiga));
			AppletTeste.espera();
			assertEquals(vez, AppletTeste.conta(applet.root) - 1);
			HTFileNode filho = (HTFileNode) applet.root.children().nextElement();
			assertTrue(filho.getSavedX() > 0 && filho.getSavedY() > 0, "o filho é pintado na nova visão");
			assertTrue(applet.view.isShowing());
		}
	}
}
