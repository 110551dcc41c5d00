/*
 * Checks HTDialogYesNo: each of its three buttons disposes the dialog and sends exactly one action
 * command, "yes", "no" or "cancel" in button order. Given only "OK", the dialog builds a single
 * button.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.Vector;

import org.junit.jupiter.api.Test;

/** As confirmações: cada botão fecha o diálogo e avisa o seu comando. */
class HTDialogYesNoTest {

	/**
	 * A depth-first walk that collects Buttons in component order. The indices used in aperta
	 * depend on that order.
	 */
	static void botoes(Container c, Vector<Button> achados) {
		for (Component filho : c.getComponents()) {
			if (filho instanceof Button)
				achados.add((Button) filho);
			else if (filho instanceof Container)
				botoes((Container) filho, achados);
		}
	}

	/**
	 * A new dialog is built for each press, because pressing disposes it. The button's listeners
	 * are called directly, without the event queue.
	 */
	static String aperta(int indice) {
		HTDialogYesNo d = new HTDialogYesNo(null, "Remover", "Tem certeza?", "Sim", "Não", "Cancelar");
		Vector<String> comandos = new Vector<String>();
		d.addActionListener(e -> comandos.add(e.getActionCommand()));
		Vector<Button> achados = new Vector<Button>();
		botoes(d, achados);
		Button b = achados.get(indice);
		for (java.awt.event.ActionListener l : b.getActionListeners())
			l.actionPerformed(new ActionEvent(b, ActionEvent.ACTION_PERFORMED, b.getActionCommand()));
		assertFalse(d.isDisplayable(), "o botão fecha o diálogo");
		assertEquals(1, comandos.size());
		return comandos.get(0);
	}

	@Test
	void comandosDosBotoes() {
		assertEquals("yes", aperta(0));
		assertEquals("no", aperta(1));
		assertEquals("cancel", aperta(2));

		HTDialogYesNo aviso = new HTDialogYesNo(null, "Inserção", "Este tipo de nó não pode possuir descententes", "OK", null, null);
		Vector<Button> achados = new Vector<Button>();
		botoes(aviso, achados);
		assertEquals(1, achados.size());
		// This dialog is never pressed, so it is disposed here.
		aviso.dispose();
	}
}
