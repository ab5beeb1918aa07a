/*
 * Horizontal toolbar row that vertically centres and left-aligns its children with 4-pixel
 * spacing, and paints its own background in the colour of each execution mode it is told about.
 */
package smart.viewer.client.ui.unifilar;

import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbarListener;

public class UnifilarToolbar extends HorizontalPanel implements ExecutionModeToolbarListener {

    public UnifilarToolbar() {
        setVerticalAlignment(HasAlignment.ALIGN_MIDDLE);
        setHorizontalAlignment(HasAlignment.ALIGN_LEFT);
        setSpacing(4);
    }

    @Override
    public void executionModeHasChanged(ExecutionModeToolbar.Mode mode) {
        getElement().getStyle().setBackgroundColor(mode.getColor().value());
    }

}
