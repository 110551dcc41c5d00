/*
 * Reads path point lists from a text file into per-symbol arrays, then fits each symbol into a
 * unit square and finds the largest axis-aligned rectangle inside its outline. The constructor
 * tokenizes the file and collects number pairs from each standalone "M" until the next "id" word
 * or end of file. It then calls Normaliza, which first has retangulo build an integer Polygon and
 * inner rectangle per symbol. The getters scale unit coordinates back up, dividing heights by each
 * symbol's width-to-height ratio, and reuse shared output arrays between calls.
 */
import java.awt.Polygon;
import java.awt.geom.Rectangle2D;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;

public class HTLoadSVG {

	static final int numMaxCoordenadas=128;
	static final int numMaxSimbolos=64;
	static final int numMaxCaracMsg=1024;
	final static int offsetAcima=45;
	static final int norm=100000;
	
	
	
	/**
	 * Raw coordinates (file value times 100), indexed [symbol][point] here and in pX below; only
	 * the first numCoordenadasAtual[symbol] entries belong to the symbol.
	 */
	double[][] pY=new double[numMaxSimbolos][numMaxCoordenadas];
	/**
	 * The same points after Normaliza, mapped to 0..1 on each axis of the symbol's own bounding
	 * box.
	 */
	double[][] pYNorm=new double[numMaxSimbolos][numMaxCoordenadas];
    double[][] pX=new double[numMaxSimbolos][numMaxCoordenadas];
    double[][] pXNorm=new double[numMaxSimbolos][numMaxCoordenadas];
    
    
    // cantos (xi,yi) e (xf,yf) do retangulo interno normalizado
    double xi=0;
    /**
     * Each pass of Normaliza's loop overwrites these four, so afterwards they hold only the last
     * symbol's corners.
     */
    double yi=0;
    double xf=0;
    double yf=0;
    
	
	/**
	 * Point count of each symbol, kept as a double; int loop indices are compared against it.
	 */
	double[] numCoordenadasAtual=new double[numMaxSimbolos];
	/**
	 * Width-to-height ratio of each symbol's bounding box, never below 2 once Normaliza has run.
	 */
	double[] ratio=new double[numMaxSimbolos];
	/**
	 * Output buffers that getVetx, getVety, getxsem and getysem refill and return, so each call
	 * overwrites what an earlier call returned, and slots past the symbol's count keep older
	 * values.
	 */
	int[] pXTrans=new int[numMaxCoordenadas];
    int[] pYTrans=new int[numMaxCoordenadas];
    int[] pxsem=new int[numMaxCoordenadas];
    int[] pysem=new int[numMaxCoordenadas];
	
	
	/**
	 * Write cursor into the current symbol while parsing; it goes back to 0 each time a symbol
	 * closes.
	 */
	int i=0;
    int numSimbolos=0;
    /**
     * Total number of points over all symbols.
     */
    int numCoordenadas=0;
    int x;
    int y;
    int largura;
    
    
    /**
     * Per-symbol outline and inner rectangle from retangulo; after Normaliza each pRect holds its
     * rectangle in that symbol's 0..1 coordinates.
     */
    Polygon[] pol=new Polygon[numMaxSimbolos];
    Rectangle2D[] pRect=new Rectangle2D[numMaxSimbolos];
    
	HTLoadSVG(String filename) throws java.io.FileNotFoundException, java.io.IOException {
					
					
					FileInputStream fis = new FileInputStream(filename);
					BufferedReader br = new BufferedReader(new InputStreamReader(fis));
					// Quotes are made whitespace so a quoted attribute value is split into number
					// and word tokens instead of coming back as one quoted string.
					StreamTokenizer st=new StreamTokenizer(br);
					
					
					st.whitespaceChars(34,34); //desconsidera aspas
					st.whitespaceChars(61,61); //desconsidera = 
					
					
					boolean leituraPath=false;
					
					while(st.nextToken() != StreamTokenizer.TT_EOF){
						
						switch(st.ttype){
							case StreamTokenizer.TT_WORD:
								// Once a path opens, the inner loop consumes every token up to its
								// end, so the outer loop never sees that path's tokens.
								if("M".equals(st.sval)) { leituraPath=true;  }
								if(leituraPath) {
									
									boolean pararEstado=false;
									
									while(!pararEstado) {
										
										//Quando encontrar numero: guarda o par de coordenadas do simbolo atual
										//Quando encontrar a palavra id: para de ler numeros do simbolo
										
										st.nextToken();
										
										switch(st.ttype) {
											
											case StreamTokenizer.TT_NUMBER:
												
												// Scaling by 100 keeps two decimals after retangulo
												// truncates to int, e.g. 12.345 becomes 1234.5 and
												// then 1234. The two nextToken calls skip exactly
												// one token between x and y.
												pX[numSimbolos][i]=st.nval*100;
												st.nextToken();
												st.nextToken();
												pY[numSimbolos][i]=st.nval*100;
												
												// The cursor stops at 127, so a symbol keeps at most
												// 127 points and any further pair keeps overwriting
												// slot 127.
												if(i<numMaxCoordenadas-1) { i++; } 
												break;
											case StreamTokenizer.TT_EOF:
											// Other words and ordinary characters store nothing
											// and the loop keeps reading, so only number pairs end
											// up in the arrays.
											case StreamTokenizer.TT_WORD:
												if("M".equals(st.sval)) { 
													st.nextToken(); //ignora tipo coordenada
													st.nextToken(); //ignora tipo coordenada
												} //desconsiderar TODO: pegar vértices controle bezier
												// The end of the file also ends the last path, when its id came
												// before its data.
												if("id".equals(st.sval) || st.ttype==StreamTokenizer.TT_EOF) {
													pararEstado=true;
													// For example, a path with 5 pairs records count 5
													// at its index, and the next path starts writing at
													// slot 0 of the following symbol.
													numCoordenadasAtual[numSimbolos]=i;
													numSimbolos++;
													
													// As with the points, the last slot is overwritten by further
													// symbols, so at most numMaxSimbolos-1 of them count.
													if(numSimbolos>=numMaxSimbolos) { numSimbolos=numMaxSimbolos-1; }
													numCoordenadas+=i;
													i=0;
												}
											break;
										}
									}
									leituraPath=false; //volta a procurar o M ...
								}
								break;
												
							default:
						}
				}
				br.close();
				
				// Runs only once every symbol has been read, since it relies on each final point
				// count.
				Normaliza();
				
	}
	
	
	
	void printAllSymbols() {
		
		for(int j=0;j<numSimbolos;j++) {
			
			System.out.println("Simbolo: "+j);
			
			for(int k=0;k<numCoordenadasAtual[j];k++) {
				System.out.println(pX[j][k]+", "+pY[j][k]);
				
			}
			
		}
		
	}
	
	void printAllSymbolsNormal() {
		
		for(int j=0;j<numSimbolos;j++) {
			System.out.println("Normal: "+j);
			// w ends on the last printed index, so the check compares the first and last
			// normalized points and prints OK when the outline closes on itself; with no points w
			// stays 1.
			int w=1;
			for(int k=0;k<numCoordenadasAtual[j];k++) {
				System.out.println(pXNorm[j][k]+", "+pYNorm[j][k]);
				w=k;
			}
			
			if(pXNorm[j][0]==pXNorm[j][w] && pYNorm[j][0]==pYNorm[j][w]) System.out.println("OK");
			else System.out.println("***");
			
			System.out.println("");
			
		}
		
	}
	
	
	
	
	
	void Normaliza() {
		
		// Must come first: it works on raw coordinates, and the loop below maps each resulting
		// rectangle into the same normalized space.
		retangulo();
		for(int j=0;j<numSimbolos;j++) {
			 //achar min e max
			 double pXmin=999999;
			 double pXmax=-999999;
			 double pYmin=999999;
			 double pYmax=-999999;
			 for(int k=0;k<numCoordenadasAtual[j];k++) {
				 
				 //encontra tamanho do retangulo minimo em x
				 if(pX[j][k]<pXmin) pXmin=pX[j][k];
				 if(pX[j][k]>pXmax) pXmax=pX[j][k];
				 
				 //encontra tamanho do retangulo minimo em y
				 if(pY[j][k]<pYmin) pYmin=pY[j][k];
				 if(pY[j][k]>pYmax) pYmax=pY[j][k];
				 
			 }
			 
			 // Example: a symbol spanning 400 by 100 gets ratio 4, while one spanning 100 by 100
			 // gets 1, which is raised to 2, so scaled heights stay at most half of norma.
			 ratio[j]=(pXmax-pXmin)/(pYmax-pYmin);
			 if(ratio[j]<2) ratio[j]=2;   
			 
			 for(int k=0;k<numCoordenadasAtual[j];k++) {
				 
				 
				 // Each axis is stretched to 0..1 on its own, so the symbol's proportions survive
				 // only through ratio.
				 pXNorm[j][k]=(pX[j][k]-pXmin)/(pXmax-pXmin);
				 pYNorm[j][k]=(pY[j][k]-pYmin)/(pYmax-pYmin);
			 }
			 	 
			 //normaliza o retangulo interno pelo retangulo envolvente do simbolo.
			 xi=(pRect[j].getX()-pXmin)/(pXmax-pXmin);
			 yi=(pRect[j].getY()-pYmin)/(pYmax-pYmin);
			 xf=((pRect[j].getX()+pRect[j].getWidth())-pXmin)/(pXmax-pXmin);
			 yf=((pRect[j].getY()+pRect[j].getHeight())-pYmin)/(pYmax-pYmin);
			 pRect[j].setRect(xi, yi, xf-xi, yf-yi);
			 
		}
		
	}

	/**
	 * Maps both axes with one shared min and max, so proportions are kept; unlike Normaliza it
	 * leaves ratio and pRect as they are.
	 */
	void Normaliza2() {
		
		for(int j=0;j<numSimbolos;j++) {
			 //achar min e max
			 
			 
			 double pXmin=999999;
			 double pXmax=-999999;
			 double pYmin=999999;
			 double pYmax=-999999;
			 double dMax=0;
			 double dMin=0;
			 
			 for(int k=0;k<numCoordenadasAtual[j];k++) {
				 
				 //encontra tamanho do retangulo minimo em x
				 if(pX[j][k]<pXmin) pXmin=pX[j][k];
				 if(pX[j][k]>pXmax) pXmax=pX[j][k];
				 
				 //encontra tamanho do retangulo minimo em y
				 if(pY[j][k]<pYmin) pYmin=pY[j][k];
				 if(pY[j][k]>pYmax) pYmax=pY[j][k];
				 
				 //encontra menor minimo e maior maximo entre os eixos
				 
				 if(pXmin<pYmin) { dMin=pXmin; }
				 else { dMin=pYmin; }
				 
				 if(pXmax>pYmax) { dMax=pXmax; }
				 else { dMax=pYmax;} 
				 
			 }
			 
			 
			 
			 for(int k=0;k<numCoordenadasAtual[j];k++) {
				 
				 pXNorm[j][k]=(pX[j][k]-dMin)/(dMax-dMin);
				 pYNorm[j][k]=(pY[j][k]-dMin)/(dMax-dMin);
				 
			 }
			 
			 
		}
		
	}
	
	
	/**
	 * The rectangle getters scale x and width by norma, and y and height by norma/ratio, then add
	 * the offset; the int cast truncates.
	 */
	int getRectx(int p, int norma, int soma) {
		
		return (int)(pRect[p].getX()*norma+soma);
		
	}
	
	int getRecty(int p, int norma, int soma) {
		
		return (int)(pRect[p].getY()*(norma/ratio[p])+soma);
		
	}
	
	int getWidth(int p, int norma) {
		
		return (int)(pRect[p].getWidth()*norma);
		
	}
	
	int getHeight(int p, int norma) {
		
		return (int)(pRect[p].getHeight()*(norma/ratio[p]));
		
	}
	
	/**
	 * Example: with norma 200 and offset 10, a normalized x of 0.5 becomes 110.
	 */
	int[] getVetx(int p, int norma, int somax){
		
		for(int k=0;k<numCoordenadasAtual[p];k++) {
			
			pXTrans[k]=(int)(pXNorm[p][k]*norma+somax);
			
		}
		
		return pXTrans;
		
	}
	int[] getVety(int p, int norma, int somay){
		
		for(int k=0;k<numCoordenadasAtual[p];k++) {
			
			// With norma 200 and ratio 4, the symbol spans at most 50 units in y.
			pYTrans[k]=(int)(pYNorm[p][k]*(norma/ratio[p])+somay);
			
		}
		
		return pYTrans;
		
	}
	
	int[] getysem(int p) {
		
		for(int k=0;k<numCoordenadasAtual[p];k++) {
			
			// Raw times-100 values truncated to int, which is what the Polygon in retangulo is
			// built from.
			pysem[k]=(int)pY[p][k];
			
		}
		
		return pysem;
		
	}
	
	int[] getxsem(int p) {
		
		for(int k=0;k<numCoordenadasAtual[p];k++) {
			
			pxsem[k]=(int)pX[p][k];
			
		}
		
		return pxsem;
		
	}
	
	
	double getRatio(int p) {
		return(ratio[p]);
	}
	
	
	/**
	 * Returns the internal arrays themselves, not copies.
	 */
	double[][] getX() {
		return(pXNorm);
	}
	
	double[][] getY() {
		return(pYNorm);
	}
	
	double getNumeroCordenada(int p) {
		
		return(numCoordenadasAtual[p]);
	}
	
	int getNumeroSimbolos() {
		
		return(numSimbolos);
		
	}
	
	void retangulo() {
		
		for(int p=0;p<numSimbolos;p++) {
			 
				pol[p]=new Polygon();
				int[] pYTranslado=getysem(p);
				int[] pXTranslado=getxsem(p);
				for(int k=0;k<numCoordenadasAtual[p];k++) {
					
					
					
					pol[p].addPoint(pXTranslado[k],pYTranslado[k]);

				}
				
				//calcula retangulo maximo interno.
				
				Rectangle2D retan=maxIntRect(pol[p], 1);
				
				pRect[p]=new Rectangle2D.Double();
				pRect[p].setRect(retan);
					
			}
		
	}
	
	/**
	 * Grid search with 25 steps per axis: left and top edges advance while right and bottom edges
	 * retreat, and a candidate is kept when its area beats the best so far and the polygon
	 * contains it. Each axis yields about 325 edge pairs, roughly 105 thousand candidates, and
	 * contains runs only for the larger ones. If none fits, the result stays the empty rectangle
	 * at 0,0.
	 */
	static Rectangle2D maxIntRect(Polygon poly, int maxRecurses) {
		
		Rectangle2D bound=poly.getBounds2D();
        double area = 0;
        double x1   = bound.getX();
        double x2   = x1 + bound.getWidth();
        double y1   = bound.getY();
        double y2   = y1 + bound.getHeight();
        if (x1 > x2) {
            double t = x1; x1 = x2; x2 = t;
        }
        if (y1 > y2) {
            double t = y1; y1 = y2; y2 = t;
        }
        
        
        double dy = Math.abs(y2 - y1)/25;
        double dx = Math.abs(x2 - x1)/25;

        Rectangle2D.Double r = new Rectangle2D.Double();
        Rectangle2D.Double result = new Rectangle2D.Double();
        while (x1 < x2) {
            while (x2 > x1) {
                while (y2 > y1) {
                    while (y1 < y2) {
                        double x = x1;
                        double y = y1;
                        double w = x2 - x1;
                        double h = y2 - y1;
                        r.setRect(x, y, w, h);
                        double a = h*w;
                        if (a > area && poly.contains(r)) {
                            result.setRect(x, y, w, h);
                            area = a;
                        }
                        y1 += dy;
                    }
                    // Restoring each edge to the bound before the next outer step lets every
                    // combination start from the full range again.
                    y1 = bound.getY();
                    y2 -= dy;
                }
                y2 = bound.getY() + bound.getHeight();
                x2 -= dx;
            }
            x2 = bound.getX() + bound.getWidth();
            x1 += dx;
        }
        return result;
    }
	
	
	
}
