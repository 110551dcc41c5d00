import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Diálogo modal de confirmação com até três botões. Cada botão fecha o diálogo e avisa os
 * ouvintes com o comando "yes", "no" ou "cancel" (primeiro, segundo e terceiro botão); um rótulo
 * null deixa o botão de fora.
 */
public class HTDialogYesNo extends Dialog implements ActionListener {

	private static final String[] COMANDOS = { "yes", "no", "cancel" };

	private ActionListener listener = null;

	public HTDialogYesNo(Frame owner, String title, String message, String yes, String no, String cancel) {
		super(owner, title, true);
		add(BorderLayout.CENTER, new Label(message, Label.CENTER));
		Panel botoes = new Panel(new FlowLayout());
		String[] rotulos = { yes, no, cancel };
		for (int i = 0; i < rotulos.length; i++) {
			if (rotulos[i] != null) {
				Button b = new Button(rotulos[i]);
				// The command depends on the slot, not on which buttons exist. A third button
				// still sends "cancel" when the second is null.
				b.setActionCommand(COMANDOS[i]);
				b.addActionListener(this);
				botoes.add(b);
			}
		}
		add(BorderLayout.SOUTH, botoes);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				// Closing from the window frame notifies no listener.
				dispose();
			}
		});
		pack();
		setLocationRelativeTo(owner);
	}

	public void addActionListener(ActionListener l) {
		listener = AWTEventMulticaster.add(listener, l);
	}

	public void actionPerformed(ActionEvent e) {
		// The dialog is closed before listeners run. The event source is the dialog, not the
		// button.
		dispose();
		if (listener != null)
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));
	}

}
