/*
 * Holds one arc between two HTNode endpoints plus its display state: a label, a group name and
 * color, and flags for visibility, group display and direction. Endpoints come from the
 * constructor or the node setters, and every other value is read back through the matching getter.
 */
import java.io.Serializable;

public class HTPointGraph implements Serializable {

	private HTNode node1 = null, node2 = null;
	private String arcName = "";
	private boolean mostra = true;// MOSTRAR, EXIBIR OU DESATIVAR
	private boolean showGroup = false;
	private boolean direcionado = false;
	private String graphColor = "";
	private String graphName = "";

	/**
	 * Stores both endpoints as given, with no null check, and sets the label and flags to the same
	 * values as the field initializers; graph color and name stay empty strings.
	 */
	HTPointGraph(HTNode node1, HTNode node2) {
		this.node1 = node1;
		this.node2 = node2;
		this.arcName = "";
		this.showGroup = false;
		this.direcionado = false;
		this.mostra = true;
	}

	void setGraphColor(String s) {
		this.graphColor = s;
	}

	void setGraphName(String s) {
		this.graphName = s;
	}

	String getGraphColor() {
		return this.graphColor;
	}

	void setShowGroup(boolean s) {
		this.showGroup = s;
	}

	boolean getShowGroup() {
		return this.showGroup;
	}

	String getGraphName() {
		return graphName;
	}

	void setNode1(HTNode s) {
		this.node1 = s;
	}

	void setNode2(HTNode s) {
		this.node2 = s;
	}

	HTNode getNode1() {
		return this.node1;
	}

	HTNode getNode2() {
		return this.node2;
	}

	void setArcName(String n) {
		this.arcName = n;
	}

	String getArcName() {
		return this.arcName;
	}

	void setMostra(boolean exibir) {
		this.mostra =! exibir;
	}

	boolean getMostra() {
		return this.mostra;
	}

	boolean getDirecionado() {
		return this.direcionado;
	}

	void setDirecionado(boolean s) {
		this.direcionado = s;
	}

}
