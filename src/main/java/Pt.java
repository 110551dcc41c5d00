/**
 * Ponto com coordenadas reais, usado pelas setas do line graph.
 */
class Pt {

	/**
	 * Plain mutable fields with no checks. Any double, NaN included, is kept.
	 */
	double x, y;

	Pt(double x, double y) {
		this.x = x;
		this.y = y;
	}

}
