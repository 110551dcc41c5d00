/*
 * Edits the link list held in the view's URL field. The string is split into entries ending in
 * "@!", each an address optionally followed by a name between "`(" and ")`". The entries fill the
 * Endereco and NomeFantasia arrays, and each gets an address row and a name row of fields placed
 * by setBounds. Novo Link adds an empty row, Salvar writes every row that has an address back to
 * the view in the same format, and Fechar disposes the dialog. All arrays have 50 slots, shared by
 * parsed and new links.
 */
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class HTDialogURLs extends JDialog {
  String URLs;  
  /**
   * Endereco and NomeFantasia hold each parsed entry's address and name; PossueNome is 1 where the
   * entry had a `(name)` part.
   */
  String[] Endereco     = new String[50];
  String[] NomeFantasia = new String[50]; 
  int[] PossueNome      = new int[50];  
  
  JTextField[] txtNome            = new JTextField[50];
  JTextField[] txtEndereco        = new JTextField[50];
  JLabel[]     lblNome            = new JLabel[50];
  JLabel[]     lblEndereco        = new JLabel[50];  
  JButton      btnSalvar          ;
  JButton      btnFechar          = new JButton();
  JButton      btnNovoLink        = new JButton();
  JLabel       lblHint            = new JLabel();
  
  /**
   * Rows added by Novo Link; they sit after the ContaLinks() parsed rows in the arrays.
   */
  int NovosLinks   = 0;
  /**
   * Pixel origins of the first row; each later row sits 20 pixels lower.
   */
  int LabelPosX    = 10;
  int LabelPosY    = 25;
  int TextPosX     = 70;
  int TextPosY     = 18;
  HTView view;
  
  public HTDialogURLs(Frame frame, HTView view) {
      super(frame, true);
      URLs = view.getURLField();      
      this.view = view;
      // The parse must run before CriaCampos fills the fields from the arrays, and CriaBotoes must
      // run before AjustaForm, which positions btnSalvar.
      PercorreURL(); 
      ImprimeURLs();
      CriaCampos();
      CriaBotoes();
      AjustaForm();     
      
  }
  
  private void PercorreURL()
  {    
    
    String entrada;  
    int     inicioEntrada     = 0;
    int     inicioNome        = 0;
    int     fimNome           = 0;
    int     h                 = 0;
   
    // The string is given a trailing "@!" if it lacks one, so the last entry is closed like the
    // others.
    if (URLs==null || URLs.length()<2
            || ((URLs.charAt(URLs.length()-2)!='@')||(URLs.charAt(URLs.length()-1)!='!'))) {URLs = URLs+"@!";};
    if (URLs.length()>2) 
    for (int i=0;i<URLs.length();i++)
    {               
        // An entry ends at each '@' followed by '!'; the substring keeps the '@', and the next
        // entry starts at the '!', which the replace calls remove. Example: "a.com`(A)`@!b.com@!"
        // gives the entry "a.com`(A)`@" with name "A" and address "a.com", then "!b.com@" with
        // both set to "b.com".
        if((i+1<URLs.length())&&((URLs.charAt(i) == '@' && URLs.charAt(i+1) == '!')|| (i == URLs.length()-1)))
        {     
            entrada = URLs.substring(inicioEntrada,i+1);            
            for(int j = 0; j<entrada.length();j++)
            {
                if(entrada.charAt(j) == '`' && entrada.charAt(j+1) == '(')
                {
                    inicioNome = j+2;
                    PossueNome[h] = 1;
                }
                
                if(entrada.charAt(j) == ')' && entrada.charAt(j+1) == '`')
                {
                    fimNome = j;
                }
            }
            // With a name, the address is everything before "`(" and the name is what lies between
            // "`(" and ")`".
            if(PossueNome[h] == 1)
            {
                NomeFantasia[h] = entrada.substring(inicioNome,fimNome).trim();
                Endereco[h] = entrada.substring(0,inicioNome-2).replace("!","").trim();
            }
            else
            {
                // Without a name, the address doubles as the name; dropping the last character
                // removes the '@'.
                NomeFantasia[h] = Endereco[h] = entrada.substring(0,entrada.length()-1).replace("!","").trim();
                
            }
            inicioEntrada=i+1;            
            h++; 
        };
    };
  };
    
    /**
     * Counts '@' followed by '!' in URLs, which equals the number of parsed entries; Salvar never
     * rewrites URLs, so this stays the count of rows loaded at open.
     */
    int ContaLinks() {  
      
        if(URLs != null){
            int c = 0;
            for(int i = 0; i < URLs.length(); i++){
                if(URLs.charAt(i) == '@' && URLs.charAt(i+1) == '!'){
                    c++;
                }
            }        
        return c;     
        }
        else System.out.println("Nao possue URL");    
                              
     return 0;
    }
  void ImprimeURLs(){
  
    for(int j=0;j<ContaLinks();j++)  
    {
      System.out.println("Nome fantasia : "+NomeFantasia[j]+ " Endereco : "+Endereco[j]);
    }
  };
  
  void CriaCampos(){
   Font fontJLabel = new Font("tahoma", Font.BOLD,11);    
   // Row i puts the address label at x 10 and its field at x 70 (400 wide), and the name label at
   // x 480 and its field at x 520 (300 wide), 20 pixels lower per row.
   for(int i=0;i<ContaLinks();i++)
   {
    try{
        lblNome[i] = new JLabel();
        lblNome[i].setBounds(LabelPosX+470,LabelPosY+(i*20),80,10);
        lblNome[i].setText("Nome : ");
        lblNome[i].setFont(fontJLabel);

        txtNome[i] = new JTextField();
        txtNome[i].setText(NomeFantasia[i]);
        txtNome[i].setBounds(TextPosX+450,TextPosY+(i*20),300,20);
      

        lblEndereco[i] = new JLabel();
        lblEndereco[i].setBounds(LabelPosX,LabelPosY+(i*20),80,12);
        lblEndereco[i].setText("Endereço : ");
        lblEndereco[i].setFont(fontJLabel);

        txtEndereco[i] = new JTextField();
        txtEndereco[i].setText(Endereco[i]);
        txtEndereco[i].setBounds(TextPosX,TextPosY+(i*20),400,20);
    
    }catch(Exception e){
       System.out.println("Erro : "+e);     
    }
   }
  };
  
  void CriaBotoes(){
  try{
    btnSalvar = new JButton();
    btnSalvar.setText("Salvar");
    btnSalvar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                SalvarLinks();
            }
        });
    btnFechar = new JButton();
    btnFechar.setText("Fechar");
    btnFechar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                FecharForm();
            }
        });    
     btnNovoLink = new JButton();
     btnNovoLink.setText("Novo Link");
     btnNovoLink.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                NovoLink();
            }
        });    
  }catch(Exception e){
        System.out.println("Erro : "+e);     
  }
  };
  
  void SalvarLinks(){
      String urlNovo = "";
      try{                                  
          for (int h=0; h< (ContaLinks() + NovosLinks); h++)
          {
              // Rows whose address was emptied are left out, which is how a link is removed; an
              // empty name is replaced by the address, so every entry is written as
              // address`(name)`@!.
              if(txtEndereco[h].getText().length()>0){
                  urlNovo += txtEndereco[h].getText();
                  if(txtNome[h].getText().length() > 0) urlNovo += "`("+txtNome[h].getText() +")`";
                  else urlNovo += "`("+txtEndereco[h].getText() +")`";
                  urlNovo += "@!";
              }              
          }          
          System.out.println(urlNovo);
          // The view gets a new TextField with the rebuilt string; the dialog stays open.
          view.setURLField(new TextField(urlNovo));     
      }catch(Exception e){
        System.out.println("[SalvarLinks] Erro : "+e);     
     }
  };
  
  void FecharForm(){this.dispose();};
  
  void NovoLink(){    
   NovosLinks+=1;  
   // h is the new row's index, right after all earlier rows. Example: with 3 parsed links, the
   // first Novo Link gives h = 3, with its fields at y 78.
   int h = ContaLinks()+ NovosLinks-1;   
   System.out.println("H : "+h);
   Font fontJLabel = new Font("tahoma", Font.BOLD,11);    
   try{
       lblNome[h] = new JLabel();
       lblNome[h].setBounds(LabelPosX+470,LabelPosY+(h*20),80,10);
       lblNome[h].setText("Nome : ");
       lblNome[h].setFont(fontJLabel);

       txtNome[h] = new JTextField();
       txtNome[h].setBounds(TextPosX+450,TextPosY+(h*20),300,20);
      
       lblEndereco[h] = new JLabel();
       lblEndereco[h].setBounds(LabelPosX,LabelPosY+(h*20),80,12);
       lblEndereco[h].setText("Endereço : ");
       lblEndereco[h].setFont(fontJLabel);

       txtEndereco[h] = new JTextField();
       txtEndereco[h].setBounds(TextPosX,TextPosY+(h*20),400,20);
    
    }catch(Exception e){
       System.out.println("Erro : "+e);     
    }   
    // AjustaForm re-adds every row and re-packs, so the new row and the moved buttons show.
    AjustaForm();
  }; 
  
  void AjustaForm()
  {
      GroupLayout layout = new GroupLayout(getContentPane());
      getContentPane().setLayout(layout);

      this.setTitle("Endereços para o nó");
      int WidthF  = 834;
      // Height grows 20 pixels per row over a base of 120; the hint sits 30 pixels below the rows
      // and the buttons 30 pixels below that. Example: 3 rows give a height of 180, the hint at y
      // 90 and the buttons at y 120, with Salvar at x 107, Fechar at 317 and Novo Link at 527.
      int HeightF = 120+((NovosLinks + ContaLinks())*20);
      this.setMinimumSize(new Dimension(WidthF,HeightF));
      this.setResizable(false);
  
      for(int i=0;i<ContaLinks()+NovosLinks;i++){         
         this.add(lblNome[i]);
         this.add(lblEndereco[i]);
         this.add(txtNome[i]);
         this.add(txtEndereco[i]);          
      }   
      lblHint.setText("Para remover o link, apague o endereço.");
      lblHint.setBounds(WidthF/2 - 310,30+((NovosLinks + ContaLinks())*20),700,20);
      this.add(lblHint);

      btnNovoLink.setBounds(WidthF/2 + 110,30+30+((NovosLinks + ContaLinks())*20),200,20);
      btnSalvar.setBounds(WidthF/2 - 310,30+30+((NovosLinks + ContaLinks())*20),200,20);
      btnFechar.setBounds(WidthF/2 - 100,30+30+((NovosLinks + ContaLinks())*20),200,20);
      this.add(btnSalvar);
      this.add(btnNovoLink);
      this.add(btnFechar);
      this.pack();       
  }; 
  
}
