/*
 * Entities with a serializable id, which DAO reads when removing objects.
 */
package smart.smartswitch.util.persistence;

import java.io.Serializable;

public interface Identifiable<T extends Serializable> extends Serializable {

	T getId();

	void setId(T id);

}
