package smart.viewer.client.model.unifilar;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.LinkedList;

/**
 * The screen catalogue: the company's regionals, in the order the server lists them.
 */
public class EmpresaGWT implements Serializable {

	private static final long serialVersionUID = 8731390123473590466L;

	private Map<String, RegionalGWT> regionals = new LinkedHashMap<String, RegionalGWT>();

	public void addRegionalGWT(RegionalGWT regional) {
		regionals.put(regional.getName(), regional);
	}

	public List<String> getRegionalNames() {
		return new LinkedList<String>(regionals.keySet());
	}

	/**
	 * Null for a name that is not a regional of the company.
	 */
	public RegionalGWT getRegionalGWT(String name) {
		return regionals.get(name);
	}
}
