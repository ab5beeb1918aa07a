/*
 * Action kinds that findUserActions can filter by.
 */
package smart.viewer.client.model.user;

public enum UserActionTypeGWT {

	LOGIN,

	GERANDO_MANOBRAS;

}
