/*
 * One regional of the screen catalogue: a name plus its SigFileGWT screens, which addFile appends
 * in call order.
 */
package smart.viewer.client.model.unifilar;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class RegionalGWT implements Serializable {

	private static final long serialVersionUID = 2264716212980498313L;

	/**
	 * Must be set before EmpresaGWT looks regionals up, because that lookup calls equals on it.
	 */
	private String name;
	private List<SigFileGWT> files = new LinkedList<SigFileGWT>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void addFile(SigFileGWT file) {
		files.add(file);
	}

	/**
	 * The regional's own list: sorting it sorts the regional's files.
	 */
	public List<SigFileGWT> getFiles() {
		return files;
	}
}
