/*
 * Builds a modal dialog with one check box per name that getSupervisedEquipmentNames gives, each
 * with a tooltip of the switch's state when the dialog was built. Abrir and Fechar collect the
 * checked names and hand them to the CommandsExecutor with the states, script and lock the caller
 * passed, then hide; Cancelar only hides.
 */
package smart.viewer.client.ui.unifilar.notsupervised;

import com.sencha.gxt.core.client.dom.ScrollSupport.ScrollMode;
import com.sencha.gxt.widget.core.client.Dialog;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.CheckBox;

import java.util.LinkedList;
import java.util.List;

import smart.viewer.client.model.equipment.SwitchGWT;
import smart.viewer.client.model.equipment.UnifilarGWT;
import smart.viewer.client.ui.unifilar.UnifilarLock.LockType;
import smart.viewer.client.ui.unifilar.commands.CommandsExecutor;

/**
 * The switches of the diagram without supervision, whose state the SCADA does not give: the user
 * checks some of them and opens or closes them in the current states.
 */
public class NotSupervisedEquipmentDialog extends Dialog {

	/**
	 * Kept in the order of the names, so getChecked returns the chosen names in that same order.
	 */
	private List<CheckBox> boxes = new LinkedList<CheckBox>();

	public NotSupervisedEquipmentDialog(final UnifilarGWT unifilar, final CommandsExecutor commandsExecutor, final String statesId,
			final Long scriptId, final LockType lockType) {
		setHeadingText("Chaves não supervisionadas");
		setModal(true);
		// Buttons hide the dialog themselves, so Abrir or Fechar with nothing checked can leave it
		// open.
		setHideOnButtonClick(false);
		setPredefinedButtons();
		setMinWidth(300);

		VerticalLayoutContainer panel = new VerticalLayoutContainer();
		panel.setScrollMode(ScrollMode.AUTOY);
		for (String name : unifilar.getSupervisedEquipmentNames()) {
			CheckBox box = new CheckBox();
			box.setBoxLabel(name);
			// Each name must resolve to a SwitchGWT element or this cast fails; the tooltip is not
			// refreshed if the state changes later.
			box.setToolTip(((SwitchGWT) unifilar.getElement(name)).isOpen() ? "Aberta" : "Fechada");
			boxes.add(box);
			panel.add(box);
		}
		add(panel);

		TextButton openButton = new TextButton("Abrir");
		openButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				// With no box checked nothing is sent and the dialog stays open; getChecked builds
				// a fresh list on each call.
				if (!getChecked().isEmpty()) {
					commandsExecutor.checkAndOpen(getChecked(), statesId, scriptId, lockType);
					hide();
				}
			}
		});
		TextButton closeButton = new TextButton("Fechar");
		closeButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				if (!getChecked().isEmpty()) {
					commandsExecutor.checkAndClose(getChecked(), statesId, scriptId, lockType);
					hide();
				}
			}
		});
		TextButton cancelButton = new TextButton("Cancelar");
		cancelButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				hide();
			}
		});
		addButton(openButton);
		addButton(closeButton);
		addButton(cancelButton);
	}

	private List<String> getChecked() {
		List<String> names = new LinkedList<String>();
		for (CheckBox box : boxes) {
			// The box label was set from the element name, so it is the name passed on to the
			// executor.
			if (box.getValue()) {
				names.add(box.getBoxLabel());
			}
		}
		return names;
	}
}
