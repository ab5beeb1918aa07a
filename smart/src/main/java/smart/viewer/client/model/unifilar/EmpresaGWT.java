package smart.viewer.client.model.unifilar;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

/**
 * The screen catalogue: the company's regionals, in the order the server lists them.
 */
public class EmpresaGWT implements Serializable {

	private static final long serialVersionUID = 8731390123473590466L;

	private List<RegionalGWT> regionals = new LinkedList<RegionalGWT>();

	public void addRegionalGWT(RegionalGWT regional) {
		regionals.add(regional);
	}

	public List<String> getRegionalNames() {
		List<String> names = new LinkedList<String>();
		for (RegionalGWT regional : regionals) {
			names.add(regional.getName());
		}
		return names;
	}

	/**
	 * Null for a name that is not a regional of the company.
	 */
	public RegionalGWT getRegionalGWT(String name) {
		for (RegionalGWT regional : regionals) {
			if (regional.getName().equals(name)) {
				return regional;
			}
		}
		return null;
	}
}
