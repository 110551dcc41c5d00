class HTTransformation {

	HTCoordE P = null;
	HTCoordE O = null;

	HTTransformation() {
		P = new HTCoordE();
		O = new HTCoordE();
	}

	/**
	 * Compõe duas transformações; o resultado fica em P e O.
	 *
	 * @param early  previous transformation
	 * @param latter latter transformation
	 */
	void composition(HTCoordE early, HTCoordE latter) {
			P.x = early.x + latter.x;
			P.y = early.y + latter.y;
			// Copied so that conjugating it leaves latter untouched.
			HTCoordE q = new HTCoordE(latter);
			q.y = -q.y;// latter.conjugated()
			q.multiply(early);
			q.x += 1;
			P.divide(q);

			O.x = early.x;
			O.y = -early.y;// early.conjugated()
			O.multiply(latter);
			O.x += 1;
			O.divide(q);
	}

	@Override
	public String toString() {
		return "Transformation : \n\tP = " + P + "\n\tO = " + O;
	}

}
