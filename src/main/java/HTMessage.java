/**
 * Splits a message into lines at each "&crlf" marker and records the longest line's length and its
 * index. After the first line, a single-space line is always inserted, and a message whose trimmed
 * length is 1 or less counts no line of its own before that increment.
 */
public class HTMessage {
	  
  
	  int numLines = 0;
	  int maximumWidth = 0;
	  int idM = 0;
	  
	  private String asLinhas[]; 
		  
	  public HTMessage(String mensagem) {
		
		  if(mensagem.trim().length()>1) {
			  numLines=1;
		  } else {
			  numLines=0;
		  }
		  
		  
		  int crlf=mensagem.indexOf("&crlf");
		  
		  String[] linhas=new String[128];
		  
		  if(crlf<0) { linhas[0]=mensagem; } else { linhas[0]=mensagem.substring(0, crlf); }
		  
		  linhas[1]=" "; 
		  numLines++;
		  
		  
		  // Example: "A&crlfB" yields three lines, "A", " " and "B"; at most 128 lines are kept.
		  while( (crlf<mensagem.length()) && crlf>-1 && numLines<128) {
			  mensagem=mensagem.substring(crlf+5);
			  crlf=mensagem.indexOf("&crlf");
			  if(mensagem==null) mensagem="";
			  if(crlf>=0) {
				  linhas[numLines]=mensagem.substring(0, crlf);
			  }  else {
				  linhas[numLines]=mensagem;  
			  }
			  numLines++;		        
		  }
		  
		  asLinhas=new String[numLines];
		  for(int i=0;i<numLines;i++) {
			  asLinhas[i]=linhas[i];
		  }
		  
		  setSizes();
	}  
	  
	 private void setSizes() {
	  
		 int w=0;
		 for(int i=0;i<numLines;i++) {
	  
			 w=asLinhas[i].length();
	      
			 if(w>maximumWidth) {
			    	maximumWidth=w;
			    	idM=i;
			    }
		 
		 }
	  
	}
	 
	public int getIdM() { return idM; }

	public  String getLine(int i) { return asLinhas[i]; }
	 
	public int getNumLines() { return numLines; }
	 
	public int getMaximumWidth() { return maximumWidth; }


}
