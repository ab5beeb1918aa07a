package smart.viewer.client.ui.unifilar.realtime;

/**
 * An equipment searched for in the diagram: its name and where it is drawn.
 */
public class SearchData {

	private String name;
	private double[] centroidCoordinates;

	public SearchData(String name, double[] centroidCoordinates) {
		this.name = name;
		this.centroidCoordinates = centroidCoordinates;
	}

	public String getName() {
		return name;
	}

	public double[] getCentroidCoordinates() {
		return centroidCoordinates;
	}
}
