package smart.viewer.client.ui.unifilar.error;

import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;

import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar.Mode;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbarListener;
import smart.viewer.client.ui.unifilar.realtime.NavigatorToolbarElement;
import smart.viewer.client.ui.unifilar.realtime.NavigatorToolbarListener;

/**
 * Buttons for the not supervised switches of the shown diagram and for its error list. They are
 * enabled once a diagram is loaded and disabled while another one is being loaded. The not
 * supervised switches can only be set in the modes that change states.
 */
public abstract class ErrorToolbar extends HorizontalPanel implements ExecutionModeToolbarListener, NavigatorToolbarListener {

	private TextButton supervisedButton;
	private TextButton errorButton;

	public ErrorToolbar() {
		setSpacing(4);
		setVerticalAlignment(HasAlignment.ALIGN_MIDDLE);

		supervisedButton = new TextButton("Não supervisionados");
		supervisedButton.setToolTip("Chaves não supervisionadas do unifilar");
		supervisedButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				openSupervisedEquipmentDialog();
			}
		});

		errorButton = new TextButton("Erros");
		errorButton.setToolTip("Erros do unifilar e da topologia");
		errorButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				openErrorDialog();
			}
		});

		add(supervisedButton);
		add(errorButton);
		supervisedButton.setEnabled(false);
		errorButton.setEnabled(false);
		supervisedButton.setVisible(false);
	}

	/**
	 * Called when a diagram has been loaded.
	 */
	public void setEnabledButtons() {
		supervisedButton.setEnabled(true);
		errorButton.setEnabled(true);
	}

	@Override
	public void navigationChanged(NavigatorToolbarElement element) {
		supervisedButton.setEnabled(false);
		errorButton.setEnabled(false);
	}

	@Override
	public void executionModeHasChanged(Mode mode) {
		supervisedButton.setVisible(mode == Mode.CURRENT_STATES_EDITION_MODE || mode == Mode.TREINAMENT_EDITION_MODE
				|| mode == Mode.CURRENT_SESSION_TREINAMENT_MODE);
	}

	public abstract void openSupervisedEquipmentDialog();

	public abstract void openErrorDialog();
}
