import java.util.Enumeration;
import java.util.Vector;

/**
 * Nó do modelo que tem filhos: um HTModelNode para cada filho folha e um composto para os demais.
 * O peso cresce com o tamanho da sub-árvore, de modo que um ramo maior recebe uma cunha maior.
 */
class HTModelNodeComposite extends HTModelNode {

	private Vector children = null;  // filhos deste nó no modelo
	/**
	 * Zero when there are no children, in which case layout's loop never divides by it.
	 */
	private double globalWeight = 0.0; // soma dos pesos dos filhos

	HTModelNodeComposite(HTNode node, HTModel model) {
		this(node, null, model);
	}

	HTModelNodeComposite(HTNode node, HTModelNodeComposite parent, HTModel model) {
		super(node, parent, model);
		children = new Vector();
		for (Enumeration e = node.children(); e.hasMoreElements();) {
			HTNode childNode = (HTNode) e.nextElement();
			HTModelNode child;
			if (childNode.isLeaf())
				child = new HTModelNode(childNode, this, model);
			else
				child = new HTModelNodeComposite(childNode, this, model);
			children.add(child);
			globalWeight += child.getWeight();
		}
		// Grows the subtree weight logarithmically. Children weighing 3 in total add ln 4 ≈ 1.386.
		weight += Math.log(1.0 + globalWeight);
	}

	Enumeration children() {
		return children.elements();
	}

	boolean isLeaf() {
		return false;
	}

	/**
	 * Posiciona este nó e reparte a sua cunha entre os filhos, na proporção dos pesos; cada filho
	 * fica no meio da sua parte. width é a meia-largura da cunha.
	 */
	void layout(double angle, double width, double length) {
		super.layout(angle, width, length);

		if (parent != null) {
			// a cunha vista da posição deste nó: a direção movida pelo pai e depois por menos este nó
			HTCoordE a = new HTCoordE();
			a.x = Math.cos(angle);
			a.y = Math.sin(angle);
			HTCoordE nz = new HTCoordE();
			nz.x = -z.x;
			nz.y = -z.y;
			a.translate(parent.getCoordinates());
			a.translate(nz);
			angle = Math.atan2(a.y, a.x);

			// a meia-largura alargada vista deste nó
			double c = Math.cos(width);
			double A = 1 + length * length;
			double B = 2 * length;
			// With length 0, A = 1 and B = 0, so width comes back unchanged. A width of 0 stays 0.
			width = Math.acos((A * c - B) / (A - B * c));
		}

		// Each child gets a half-width in proportion to its weight and is centred in its share.
		// Width 1 with weights 1 and 3 gives half-widths 0.25 and 0.75, centred at angle−0.75 and
		// angle+0.25.
		double startAngle = angle - width;
		for (Enumeration e = children(); e.hasMoreElements();) {
			HTModelNode child = (HTModelNode) e.nextElement();
			double childWidth = width * (child.getWeight() / globalWeight);
			child.layout(startAngle + childWidth, childWidth, length);
			startAngle += 2.0 * childWidth;
		}
	}

}
