/**
 * Ponto do disco de Poincaré visto como número complexo (x, y).
 */
class HTCoordE {

	double x = 0.0;
	double y = 0.0;

	HTCoordE() {
	}

	HTCoordE(HTCoordE z) {
		x = z.x;
		y = z.y;
	}

	/** Distância euclidiana até o centro do disco. */
	double d() {
		return Math.sqrt(x * x + y * y);
	}

	/** Produto complexo, no próprio ponto. */
	void multiply(HTCoordE z) {
		double tx = x * z.x - y * z.y;
		y = x * z.y + y * z.x;
		x = tx;
	}

	/** Quociente complexo, no próprio ponto. */
	void divide(HTCoordE z) {
		// A zero divisor gives infinite or NaN coordinates.
		double d = z.x * z.x + z.y * z.y;
		double tx = (x * z.x + y * z.y) / d;
		y = (y * z.x - x * z.y) / d;
		x = tx;
	}

	/** Translação do disco que leva o centro a t: z = (z + t) / (1 + conj(t) z). */
	void translate(HTCoordE t) {
		// Example with t = (0.5, 0): z = 0 goes to 0.5, and z = -0.5 goes to 0.
		HTCoordE den = new HTCoordE(t);
		den.y = -den.y;
		den.multiply(this);
		den.x += 1;
		x += t.x;
		y += t.y;
		divide(den);
	}

	/** Aplica a transformação composta: z = (O z + P) / (1 + conj(P) O z). */
	void transform(HTTransformation t) {
		HTCoordE z = new HTCoordE(this);
		// First the rotation O, then the translation by P.
		z.multiply(t.O);
		HTCoordE den = new HTCoordE(t.P);
		den.y = -den.y;
		den.multiply(z);
		den.x += 1;
		x = z.x + t.P.x;
		y = z.y + t.P.y;
		divide(den);
	}

	/** Verdadeiro estritamente dentro do disco. */
	boolean isValid() {
		// Points on the unit circle itself count as invalid.
		return d() < 1.0;
	}

	/** Converte um pixel em ponto do disco, pela origem e raio da tela do desenho. */
	void projectionStoE(int sx, int sy, HTDraw draw) {
		HTCoordS origin = draw.getSOrigin();
		HTCoordS max = draw.getSMax();
		// Screen y grows downward, so the sign flips. The origin pixel gives (0,0), and origin.x +
		// max.x gives x = 1. A zero radius gives infinite or NaN values.
		x = (double) (sx - origin.x) / (double) max.x;
		y = -((double) (sy - origin.y) / (double) max.y);
	}

	public String toString() {
		return "(" + x + " : " + y + ")";
	}

}
