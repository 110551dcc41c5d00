import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.net.URL;

//--------------------------------------------------------------------------------------------------------------
public class HTDialogLinks extends Dialog // klasse, welche das dialogfenster (reiter) fuer nodes realisiert
{
	private String[] Endereco = new String[50];        //endereco sera endereco including http://
	private String[] NomeFantasia = new String[50];	   //nome exibido na lista
	private int[] PossueNome = new int[50];
	private int MaiorTamanho = 0;
	private int Largura = 150;       // fenstergroesse standard	
	private int UltimaLinha = 4000;    //para testar movimento do mouse
	private int PosicaoInicial = 50; //posicao do 1o elemento
	private String TextoURL = null;  //URL do no, terminado por @!

	private static Applet applet;
	private static HTDrawNode No;
	private static HTDraw model;
	
	// cria um reiter e um frame para exibir os links do no. 	
	//--------------------------------------------------------------------------------------------------------------
	public HTDialogLinks( Frame f, HTDrawNode No, HTDraw model, Applet applet)
	{
	super(new Frame(), No.getName(), true);        // no individual
	
	this.No = No;                                  // No individual
	this.model = model;							   // diagram
	this.applet = applet;                          // applet
		
	// Must run before the width is computed, because it sets MaiorTamanho.
	PercorreURL();                 	               // percorre o URL e preenche as variaveis endereco[] e NomeFantasia[] 

	// cor de fundo e fonte
	this.setBackground( Color.decode(No.getColor()));
	this.setForeground( Color.decode(No.getTextColor()));     

	HTCoordS Origem = No.getScreenCoordinates();   // posicao do no em relacao a applet

	// The dialog is 30 pixels wider than the widest label, and 80 pixels taller than one font-size
	// step per link.
	Largura = MaiorTamanho + 30;
	int Altura = (model.mainFont.getSize() * ContaLinks()) + 80;                     // calcula altura do retangulo
	
	this.setBounds( Origem.x - 10, Origem.y + 150 , Largura, Altura);
	setResizable(false);
		
	setLayout( new BorderLayout(Largura, Altura));

	addMouseListener (new MouseAdapter()
	{
		public void mouseClicked( MouseEvent e)
		{
			ClickNoForm ( e, e.getY());
			dispose();
		}
	});
	
	addMouseMotionListener( new MouseMotionAdapter() {
		public void mouseMoved(MouseEvent e) {
				formMouseMoved(e);
		}
	});	
	
	// The dialog closes as soon as it loses focus, as well as after any click.
	addWindowFocusListener( new WindowFocusListener() {
		public void windowGainedFocus(WindowEvent e) {
		}
		public void windowLostFocus(WindowEvent e) {
			dispose();
		}		
	});	
		
	addWindowListener(new WindowAdapter() 
	{
		public void windowClosing(WindowEvent e) {
			closeDialog(e);
		};
	});
	}    //this
	
	private Graphics d = null;
	private FontMetrics fm;
	/**
	 * This depends on d and fm, which are only set in paint, so a mouse move before the first
	 * paint reaches a null field.
	 */
	private void formMouseMoved(MouseEvent e) {
		int y = PosicaoInicial;
		
		// The row index is (y - (PosicaoInicial - lineHeight)) / lineHeight, the same formula
		// AbrePagina uses; the screen is only redrawn when the mouse crosses into another row.
		// With PosicaoInicial 50 and a line height of 16, y from 34 to 49 gives row 1.
		if (UltimaLinha != ((e.getY()-(PosicaoInicial-fm.getHeight()))/fm.getHeight()))
		{
			UltimaLinha = ((e.getY()-(PosicaoInicial-fm.getHeight()))/fm.getHeight());
			this.d.setColor( Color.decode(No.getColor())); // cor de fundo
			this.d.fillRect(0,0,1280,1280);                                // reseta tudo
			
			for ( int i = 0; i < ContaLinks(); i++)
			{
				if ((e.getY() >= y - fm.getHeight()) && (e.getY() < y))
				{
					this.d.setColor( Color.BLACK); // cor da borda da selecao
					this.d.fillRect(0, y - fm.getHeight() + 2, 1280, fm.getHeight() + 6);                // marca linha
					this.d.setColor( Color.decode(No.getHintColor()));  // cor de fundo da selecao
					this.d.fillRect(0, y - fm.getHeight() + 4, 1280, fm.getHeight() + 2);                // marca linha
					this.d.setColor( Color.decode(No.getColor()));
				}
				else this.d.setColor( Color.decode(No.getTextColor())); // cor do texto
			
				this.d.drawString( NomeFantasia[i] , 10, y );
				y += fm.getHeight();
			}
		}
	} // formMouseMoved

	private void ClickNoForm( MouseEvent e, int y)
	{
		AbrePagina( y, this.applet);
	}
	
	private void AbrePagina( int y, java.applet.Applet applet)
	{
		int i;
		// The row number here has no bounds check. A click above the first row gives 0 or a
		// negative number, and one below the last row gives a row past the links that were filled
		// in.
		i = (y - (PosicaoInicial - fm.getHeight())) / fm.getHeight();
		try
		{
			int errou = 0;     // flag de erro		
			
			URL url = null;
		
		// mas ou coloca http://  ou sem nada ... esse bloco trata os dois enderecos.
			String enderecoBase =	this.model.getUrlAdr();       // o endereco serve de referencia de diretorio base
			
	// A relative address is resolved against the model's base address only when that base is
	// longer than two characters and the entry contains neither "http:" nor "file:".
	if ((enderecoBase.length() > 2) && (Endereco[i].toLowerCase().indexOf("http:")<0) && (Endereco[i].toLowerCase().indexOf("file:") <0) )      // se nao comecar com "http", coloca-lo a serca da raiz.	
			{
				if (Endereco[i].charAt(0) != '/')          // so conserta coisas que nao esteja puxando raiz
				{
					// Adds exactly one separator between base and path, so "base" plus "a.html"
					// becomes "base/a.html".
					if (enderecoBase.charAt(enderecoBase.length()-1) != '/')       // raiz separador
					{
						Endereco[i] = enderecoBase + "/" + Endereco[i];
					}
					else
					{
						Endereco[i] = enderecoBase + Endereco[i];
					}
				}		
				else
				{
					Endereco[i] = enderecoBase + Endereco[i];
				}
			}

			try { url = new URL( Endereco[i]); }                      // cria o URL
								 catch (Exception e) { errou = 1; }  // erro na URL
			
			if ( errou == 0)
			{
				applet.getAppletContext().showDocument( url, "_blank");      // manda abrir o URL
			}
			
		} // try 
		catch( Exception e)    //trata um erro.. exception
		{
			new HTMessage( "Erro: endereço URL incorretamente formatado.");
			System.out.println("Erro : " + e);
		}		                                 
	}
	
    // 	PRIVATE: percorre o URL do node e guarda endereço em Endereco[] e nomes em NomeFantasia[]
	private void PercorreURL()
	{
		int inicio = 0;
		int nL = 0;
		int inicioNome = 0, fimNome = 0;
		int larguraNome = 0;
		String texto = No.getURL();
		
		// Makes sure the text ends with the "@!" terminator, so the last entry is split off like
		// the others.
		if (texto == null || (texto.length() < 2) || ((texto.charAt(texto.length()-2) != '@') || texto.charAt(texto.length()-1) != '!')) 
		{
			texto += "@!";
		}	
		TextoURL = texto;
		
		if (texto.length() > 2)
		{	
			for ( int i = 0; i < texto.length(); i++)
			{	
				// Each entry ends at "@!" or at the last character. The substring includes the
				// '@', so s ends with '@' and the '!' is carried into the next entry's start.
				if ( ((i+1) <texto.length()) && ((texto.charAt(i) == '@' && texto.charAt(i+1) == '!') || (i==(texto.length()-1))))
				{
					String s = texto.substring( inicio, i+1);

					for ( int j = 0; j<s.length(); j++)
					{
						// A display name is written as `(name)` after the address; inicioNome points
						// past "`(", and fimNome points at ")".
						if ( s.charAt(j) == '`' && s.charAt(j+1) == '(')
						{
							inicioNome = j+2;
							PossueNome[nL] = 1;
						}
						if ( s.charAt(j) == ')' && s.charAt(j+1) == '`')
						{
							fimNome = j;
						}
					}
					
					if ( PossueNome[nL] == 1)
					{
						NomeFantasia[nL] = s.substring(inicioNome, fimNome);
						NomeFantasia[nL] = NomeFantasia[nL].trim();
						// The address is everything before "`("; the '!' left over from the
						// previous separator is blanked and then trimmed away.
						Endereco[nL] = s.substring( 0, inicioNome - 2);
						Endereco[nL] = Endereco[nL].replace('!', ' ');
						Endereco[nL] = Endereco[nL].trim();
					}
					else
					{
						// Without a name, the entry minus its trailing '@' serves as both label
						// and address.
						NomeFantasia[nL] = s.substring( 0, s.length() - 1);
						NomeFantasia[nL] = NomeFantasia[nL].replace('!', ' ');
						NomeFantasia[nL] = NomeFantasia[nL].trim();
						Endereco[nL] = NomeFantasia[nL];
					}
					
					char[] letras = NomeFantasia[nL].toCharArray();
					larguraNome = No.getStringWidth( letras, 0, letras.length);
					// Tracks the widest label in pixels, which sets the dialog width in the
					// constructor.
					if (nL == 0) MaiorTamanho = larguraNome;
					else
					{
						if (MaiorTamanho < larguraNome) MaiorTamanho = larguraNome;
					}
					nL++;
					inicio = i+1;

				} // se achou arroba e quebras
			}
		} // se tiver alguma coisa
	} // PercorreURL


	// repinta o form inteiro
	public void paint (Graphics g)
	{
		int y = PosicaoInicial;
		// A copy of the Graphics is kept so that mouse-move highlighting can draw outside paint.
		if (this.d != null) this.d.dispose();
		this.d = g.create();  // guardado para o realce em formMouseMoved
		this.d.setFont( model.mainFont);
		
		fm = this.d.getFontMetrics();
		g.setColor( Color.decode(No.getTextColor()));   // cor do texto
		g.setFont( model.mainFont);
		
		for ( int i = 0; i < ContaLinks(); i++)
		{
			g.drawString( NomeFantasia[i] , 10, y );
			y +=	fm.getHeight();
		}
		
	} // paint

	int ContaLinks()        // conta arrobas @! na URL do node para identificar qunatas paginas ele tem.
	{
		int i;
		int Conta1 = 0;       // numero de enderecos, baseado na quantidade de @!
		if ( TextoURL != null)
		{
			for ( i = 0; i < TextoURL.length(); i++)
			{
				// Counts the "@!" pairs in the URL as PercorreURL split it, with the terminator
				// it appended, so every entry it filled in is counted.
				if ( TextoURL.charAt(i) == '@' && TextoURL.charAt(i+1) == '!') Conta1++;
			}
			return Conta1;
		}
		else
		{
			System.out.println("Nao possue URL");
			return 0;
		}
	}
	
	private void closeDialog(WindowEvent e) {
		setVisible(false);
		dispose();
	
	}

	/**
	 * The static fields No, model and applet are only set by a constructor call, so here they are
	 * whatever the last dialog left, or null.
	 */
	public static void main(String args[]) {
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				HTDialogLinks dialog = new HTDialogLinks( new Frame(),No, model, applet);
				dialog.addWindowListener( new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						System.exit(0);
					}
				});
				dialog.setVisible(true);
	
			}
		});
	}

	
} // fim da classe
