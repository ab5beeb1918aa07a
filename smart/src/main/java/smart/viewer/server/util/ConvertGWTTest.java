/*
 * Converts a switch action with no switches, for each SwitchOperation, to its client form and
 * back. OPEN must become SWITCH_OPEN and any other operation SWITCH_CLOSE, and the round trip must
 * give back the original operation.
 */
package smart.viewer.server.util;

import java.util.LinkedList;

import junit.framework.TestCase;

import smart.model.topology.Switch;
import smart.smartswitch.action.switching.SwitchAction;
import smart.smartswitch.action.switching.SwitchOperation;
import smart.viewer.client.model.command.ActionGWT;
import smart.viewer.client.model.command.ActionOperationGWT;

/**
 * Switch operations cross to the client and back under their own names.
 */
public class ConvertGWTTest extends TestCase {

	public void testSwitchOperationsKeepTheirDirection() throws Exception {
		for (SwitchOperation operation : SwitchOperation.values()) {
			// The procedure name and numeric arguments stay fixed, so only the operation changes
			// between iterations.
			ActionGWT action = ConvertGWT.convertAction(new SwitchAction(new LinkedList<Switch>(), operation), "procedimento", 0, 0);
			assertEquals(operation == SwitchOperation.OPEN ? ActionOperationGWT.SWITCH_OPEN : ActionOperationGWT.SWITCH_CLOSE,
					action.getActionOperation());
			assertEquals(operation, ConvertGWT.convertSwitchCommand(action).getActionOperation());
		}
	}
}
