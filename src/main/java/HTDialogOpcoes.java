/*
 * Shows a modal dialog with two checkboxes for one node's display options, showing leaf nodes and
 * showing figures. CriaCheckBoxes sets the boxes and the MostrarFolhas and MostrarFiguras flags
 * from the first two characters of the node's client data. A mouse click on a box flips its flag
 * and calls CheckBoxClick, which writes both flags back as a two-character code and closes the
 * dialog. Closing the window writes the same code from the boxes' current states.
 */
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class HTDialogOpcoes extends Dialog
{
	HTDrawNode	node;
	int altura = 60;
	
	/**
	 * Index of the next free slot in chk; it ends at 1 after CriaCheckBoxes, so it is one less
	 * than the number of boxes.
	 */
	int NumChkBox = 0;
	boolean		MostrarFolhas;
	boolean		MostrarFiguras;
	Checkbox[] chk = new Checkbox[10];
	
	//--------------------------------------------------
	public HTDialogOpcoes(java.awt.Frame f, HTDrawNode node) 
	{
		super(f, node.getName(), true);

		this.node = node;

		CriaCheckBoxes();                         // cria checboxes
		
		OrganizaForm();
		
	} // HTDialogOpcoes
	//--------------------------------------------------
	private void CriaCheckBoxes()
	{
    String NodeData = node.getNodeClientData();

// checkbox
		chk[NumChkBox] = new java.awt.Checkbox( "Exibir nós folhas");
	
		// The node's client data must hold at least two characters; character 1 is the leaves
		// flag, where '0' means off and any other character means on.
		if (NodeData.charAt(1) == '0') 
		{
			MostrarFolhas = false;
			chk[NumChkBox].setState( false);
		}
		else
		{
			MostrarFolhas = true;
			chk[NumChkBox].setState( true);
		}

		// The flag is toggled by mouse click, not by an item listener; windowClosing reads the
		// boxes for keyboard toggles.
		chk[NumChkBox].addMouseListener( new MouseAdapter() { public void mouseClicked(MouseEvent e) { MostrarFolhas = !MostrarFolhas; CheckBoxClick(e);}} );
		add(chk[NumChkBox]);
		
		NumChkBox++;
		
// checkbox
		chk[NumChkBox] = new java.awt.Checkbox("Exibir figuras");

		// Character 0 of the same data is the figures flag.
		if (NodeData.charAt(0) == '0') 
		{
			MostrarFiguras = false;
			chk[NumChkBox].setState( false);
		}
		else
		{
			MostrarFiguras = true;
			chk[NumChkBox].setState( true);
		}
		
		chk[NumChkBox].addMouseListener( new MouseAdapter() { public void mouseClicked(MouseEvent e) { MostrarFiguras = !MostrarFiguras; CheckBoxClick(e);}} );
		add(chk[NumChkBox]);
		
	}
	
	//--------------------------------------------------
	// organizacao
	private void OrganizaForm()
	{
	
		setResizable(false);
		
// formata form	
		setBackground( Color.decode(node.getColor()));
		setForeground( Color.decode(node.getTextColor()));    

		addWindowListener(new WindowAdapter() 
		{
			public void windowClosing(WindowEvent e) 
			{
				String s = "";
				// A checkbox toggled with the keyboard fires no mouse click, so the flags are
				// taken from the boxes here.
				MostrarFolhas = chk[0].getState();
				MostrarFiguras = chk[1].getState();
				// The code puts figures first and leaves second: leaves shown with figures hidden
				// gives "01". The four conditions exclude each other, so exactly one of them sets
				// s.
				if ((MostrarFolhas == false) && (MostrarFiguras == false))
				{
					node.setNodeClientData( "00");
					s = "00";
				}
				if ((MostrarFolhas == false) && (MostrarFiguras == true))
				{
					node.setNodeClientData( "10");
					s = "10";
				}
				if ((MostrarFolhas == true) && (MostrarFiguras == false))
				{
					node.setNodeClientData( "01");
					s = "01";
				}
				if ((MostrarFolhas == true) && (MostrarFiguras == true))
				{
					node.setNodeClientData( "11");
					s = "11";
				}
				// Status gets the same two-character code as the client data.
				node.setNodeClientStatus( s);
				
				dispose();
			}
		});

// organiza paineis
		setLayout( new GridLayout( NumChkBox+1
                             , 1));
		
// configura tamanho
		HTCoordS Origem = node.getScreenCoordinates();   // posicao do no em relacao a applet
		
		// The height works out to 20 * 1 + 40 = 60; pack then replaces this size with the layout's
		// preferred size and keeps the position.
		setBounds( Origem.x - 10, Origem.y + 150, 50, 20 * (NumChkBox) + 40);

		pack();		
		
	}
	//----------------------------------------------------------------------------------------------------------------
	// grava as opcoes escolhidas no node e fecha o dialogo
	private void CheckBoxClick( MouseEvent e)
	{
		String s = "";
		if ((MostrarFolhas == false) && (MostrarFiguras == false))
		{
			node.setNodeClientData( "00");
			s = "00";
		}
		if ((MostrarFolhas == false) && (MostrarFiguras == true))
		{
			node.setNodeClientData( "10");
			s = "10";
		}
		if ((MostrarFolhas == true) && (MostrarFiguras == false))
		{
			node.setNodeClientData( "01");
			s = "01";
		}
		if ((MostrarFolhas == true) && (MostrarFiguras == true))
		{
			node.setNodeClientData( "11");
			s = "11";
		}
		
		node.setNodeClientStatus( s);
		
		// The dialog closes on the first click, so each opening changes at most one option by
		// mouse.
		dispose();		
		
	}

} // HTDialogOpcoes
