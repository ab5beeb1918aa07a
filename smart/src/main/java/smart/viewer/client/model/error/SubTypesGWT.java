package smart.viewer.client.model.error;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The subtypes of the errors found, as labels shown to the user, each with the code the server
 * filters by.
 */
public class SubTypesGWT implements Serializable {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> labels = new ArrayList<String>();
	private ArrayList<String> codes = new ArrayList<String>();

	public void add(String label, String code) {
		labels.add(label);
		codes.add(code);
	}

	public List<String> getLabels() {
		return new ArrayList<String>(labels);
	}

	/**
	 * Null for a label not given by the server.
	 */
	public String getCode(String label) {
		int index = labels.indexOf(label);
		return index < 0 ? null : codes.get(index);
	}
}
