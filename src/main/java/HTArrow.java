import java.awt.Graphics;

/**
 * Ponta de seta preenchida, desenhada num ponto e apontando numa direção (arestas direcionadas).
 */
class HTArrow {

	private static final double COMPRIMENTO = 8.0; // comprimento da ponta, em pixels
	/**
	 * About 25.8 degrees on each side of the shaft.
	 */
	private static final double ABERTURA = 0.45;   // meia-abertura da ponta, em radianos

	private double angulo = 0.0;
	private Pt posicao = new Pt(0, 0);

	/** Direção de 'from' para 'to'. */
	void setAngle(Pt to, Pt from) {
		angulo = Math.atan2(to.y - from.y, to.x - from.x);
	}

	/** Ponto onde fica a ponta da seta. */
	void setTranslate(Pt p) {
		posicao = p;
	}

	void drawArrow(Graphics g) {
		int[] xs = new int[3];
		int[] ys = new int[3];
		xs[0] = (int) Math.round(posicao.x);
		ys[0] = (int) Math.round(posicao.y);
		// The wings lie behind the tip. Example: angle 0 with the tip at (100,50) gives wings at
		// (93,53) and (93,47).
		xs[1] = (int) Math.round(posicao.x - COMPRIMENTO * Math.cos(angulo - ABERTURA));
		ys[1] = (int) Math.round(posicao.y - COMPRIMENTO * Math.sin(angulo - ABERTURA));
		xs[2] = (int) Math.round(posicao.x - COMPRIMENTO * Math.cos(angulo + ABERTURA));
		ys[2] = (int) Math.round(posicao.y - COMPRIMENTO * Math.sin(angulo + ABERTURA));
		g.fillPolygon(xs, ys, 3);
	}

}
