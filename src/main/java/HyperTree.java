import java.applet.Applet;

/** Esta classe contem as informacoes que serao desenhadas. Para desenha-las
    utilizamos a classe HTView.*/
public class HyperTree {

	private HTModel model = null;
	private Applet applet;

	/** Cria o modelo da arvore a partir da raiz */
	public HyperTree (HTNode node, Applet a) {
		applet = a;
		model = new HTModel(node);
	}

	/** Retorna a visao do hipertree */
	public HTView getView () {
		// Each call builds a new view with its own listeners, all sharing one model.
		return new HTView(model, applet);
	}

}
