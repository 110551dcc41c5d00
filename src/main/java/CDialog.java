/*
 * Collects a crawl URL, a crawl depth and an add-or-replace choice in a dialog owned by the given
 * frame, then hands control to the applet. The constructor builds and shows the dialog. Pressing
 * OK copies the field values and the radio choice into strURL, strDEEP and strADD, clears the
 * fields, calls the applet's execCrowling and then closes the dialog. The getters return those
 * copies, so they hold values only after OK has been pressed.
 */
import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

@SuppressWarnings({"unchecked","deprecation","unused"})
public class CDialog extends JDialog

{
    JTextField txtURL    = new JTextField(40);
	JTextField txtDEEP    = new JTextField(5);

    JTextArea txaPhoneList = new JTextArea(10, 30);
    JButton btnOK = new JButton("OK");
    JButton btnCANCEL = new JButton("CANCELAR");
	JRadioButton add ;
	JRadioButton sub ;
    // Static, so the most recently constructed dialog sets the applet that every instance's OK
    // button calls.
    private static HTApplet oriApplet;
	// The radio choice, kept as "add" or "sub"; it starts as "add" to match the initially selected
	// button.
	String tInsert = "add";
    String strURL;
	String strDEEP;
	String strADD;
    JPanel inputPanel;
    JDialog jf ;

    public CDialog(HTApplet oriFApplet,JFrame jfOwner) 
    {
		oriApplet = oriFApplet;
		// The widgets go into this separate dialog rather than into the CDialog itself, and it is
		// this dialog that is shown and disposed.
		jf=new JDialog(jfOwner);

        jf.getContentPane().setLayout(new BorderLayout());

        inputPanel = new JPanel();
        jf.add(inputPanel);
        // Six rows by two columns give twelve cells, filled in order: two label/field pairs, the
        // caption plus an empty label, the two radio buttons, two empty spacer labels, then OK and
        // CANCELAR.
        inputPanel.setLayout(new GridLayout(6, 2));
        inputPanel.add(new JLabel("URL: "), BorderLayout.NORTH);
        inputPanel.add(txtURL, BorderLayout.NORTH);
        inputPanel.add(new JLabel("profundidade do rastreamento: "));
        inputPanel.add(txtDEEP);
		inputPanel.add(new JLabel("A árvore gerada deve:"));
		inputPanel.add(new JLabel(""));
		add = new JRadioButton("ser adicionada ao nó corrente", true);
		inputPanel.add(add);
		sub = new JRadioButton("substituir nó corrente", false);
		inputPanel.add(sub);

		RadioButtonHandler handler = new RadioButtonHandler();
		add.addItemListener(handler);
		sub.addItemListener(handler);

		ButtonGroup group = new ButtonGroup();
		group.add(add);
		group.add(sub);
		inputPanel.add(new JLabel(""));
		inputPanel.add(new JLabel(""));
        inputPanel.add(btnOK);
        inputPanel.add(btnCANCEL);

        ButtonHandler dHandler =  new ButtonHandler();

        btnOK.addActionListener(dHandler);
        btnCANCEL.addActionListener(dHandler);

        txtURL.requestFocus();
        jf.pack();
		jf.setVisible(true);
    } // end of constructor

	public String getURL() 
	{
		return strURL;
	}

	public String getDEEP() 
	{
		// A blank or whitespace-only depth falls back to "5". strDEEP is only assigned on OK, so
		// this expects OK to have been pressed.
		if (strDEEP.trim().length()<1) return "5";
		return strDEEP;
	}

	public String getADD() 
	{
		return strADD;
	}

    private class ButtonHandler implements ActionListener 
	{

        public void actionPerformed( ActionEvent e )
		{
            if (e.getSource() == btnOK ) 
			{
				strURL   = txtURL.getText();
				strDEEP   = txtDEEP.getText();
				strADD    = tInsert;

                txtURL.setText("");
				txtDEEP.setText("");
	            txtURL.requestFocus();
				// The values are stored before execCrowling runs, so the getters already return
				// the new values during that call.
				oriApplet.execCrowling();

				jf.setVisible(false);
				jf.dispose();
            }

            if (e.getSource() == btnCANCEL ) 
			{
				jf.setVisible(false);
				jf.invalidate();
				jf.hide();
				jf.dispose();
            }
        } // end of actionPerformed
    } // end of class ButtonHandler

	public class RadioButtonHandler implements ItemListener 
	{
		// handle radio button selection
		public void itemStateChanged( ItemEvent e )
	    {
			
			// Each item event sets tInsert from whichever button raised it, and the ButtonGroup
			// keeps only one of the two selected.
			if ( e.getSource() == add )
			{
				tInsert = "add";
			}
			if ( e.getSource() == sub)
			{
				tInsert = "sub";
			}
			
		} // end method itemStateChanged

	} // end class RadioButtonHandler
}
