/**
 * Ponto da tela, em pixels.
 */
class HTCoordS {

	private static final int ZONE = 3; // tolerância, em pixels, de contains()

	int x = 0;
	int y = 0;

	/** Projeta o ponto z do disco na tela, dados a origem e o raio da tela. */
	void projectionEtoS(HTCoordE z, HTCoordS origin, HTCoordS max) {
		x = (int) Math.round(origin.x + z.x * max.x);
		// The inverse of projectionStoE, with y flipped back.
		y = (int) Math.round(origin.y - z.y * max.y);
	}

	/** Distância em pixels, arredondada. */
	int getDistance(HTCoordS p) {
		double dx = p.x - x;
		double dy = p.y - y;
		return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
	}

	/** Verdadeiro quando p está a poucos pixels deste ponto. */
	boolean contains(HTCoordS p) {
		// The test area is a 7 by 7 pixel square, not a circle.
		return Math.abs(p.x - x) <= ZONE && Math.abs(p.y - y) <= ZONE;
	}

	public String toString() {
		return "(" + x + " : " + y + ")";
	}

}
