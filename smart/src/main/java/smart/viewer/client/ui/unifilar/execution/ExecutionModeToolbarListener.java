package smart.viewer.client.ui.unifilar.execution;

import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar.Mode;

/**
 * Told when the execution mode of the diagram window changes.
 */
public interface ExecutionModeToolbarListener {

	void executionModeHasChanged(Mode mode);

}
