/*
 * Operation kind of an action, exposed through the nested Type enum.
 */
package smart.smartswitch.action;

public interface ActionOperation {

	public Type getType();

	public static enum Type {
		SWITCHING,
		PROTECTION, TEXT, BLOCK, UNBLOCK, RELEASE, UNRELEASE
	}

}
