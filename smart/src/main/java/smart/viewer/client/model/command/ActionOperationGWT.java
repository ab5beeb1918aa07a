package smart.viewer.client.model.command;

/**
 * What an action of a script does, as the client draws it: open or close switches, or a
 * protection (any other operation).
 */
public enum ActionOperationGWT {

	SWITCH_OPEN,

	SWITCH_CLOSE,

	PROTECTION;

}
