/*
 * Contract for model objects identified by a readable and writable name, marked Serializable.
 */
package smart.model.topology;

import java.io.Serializable;

public interface IdentifiedObject extends Serializable {

	public String getName();

	public void setName(String name);

}
