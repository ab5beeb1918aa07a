/*
 * reloadActions stores the states id and fills the menu with the commands the server returns for
 * the selected equipment. The menu appears only if at least one command came back. Choosing an
 * item either calls the matching abstract method directly, or starts a filter dialog loop. In that
 * loop, chooseFilters and chooseFilter call each other until the server lists no filter type that
 * is still unanswered. Any change of execution mode hides and empties the menu.
 */
package smart.viewer.client.ui.unifilar.commands;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.widget.core.client.Dialog;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.CheckBox;
import com.sencha.gxt.widget.core.client.menu.Item;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.LinkedList;
import java.util.List;

import smart.viewer.client.model.command.SwitchFilterEnumGWT;
import smart.viewer.client.model.command.SwitchFilterGWT;
import smart.viewer.client.model.equipment.CommandListGWT;
import smart.viewer.client.model.equipment.EquipmentCommandGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbar.Mode;
import smart.viewer.client.ui.unifilar.execution.ExecutionModeToolbarListener;

/**
 * Right-click menu of the selected equipment: the commands the server offers for them within the
 * current states. Liberating and normalizing first ask the user, one filter at a time, which
 * related equipment each filter the server finds applies to. Subclasses run the commands.
 */
public abstract class CommandsRightClickMenu extends Menu implements ExecutionModeToolbarListener {

	private UnifilarWidget unifilarWidget;
	/**
	 * Set by reloadActions and used by every later server call for the chosen command, so
	 * reloadActions must run before any item can be selected.
	 */
	private String statesId;

	public CommandsRightClickMenu(UnifilarWidget unifilarWidget) {
		this.unifilarWidget = unifilarWidget;
	}

	/**
	 * Asks the commands of the selection and shows them at the given position.
	 */
	public void reloadActions(final int x, final int y, String statesId) {
		this.statesId = statesId;
		ViewerServices.getInstance().getService().getEquipmentCommands(unifilarWidget.getSelectedEquipNames(), statesId, new ApplicationCallback<CommandListGWT>() {
			@Override
			public void onSuccess(CommandListGWT commands) {
				// Old items are removed before the new ones are added, so commands from an earlier
				// selection never remain.
				reset();
				for (final EquipmentCommandGWT command : commands.getEquipmentCommands()) {
					MenuItem item = new MenuItem(command.getText());
					item.addSelectionHandler(new SelectionHandler<Item>() {
						public void onSelection(SelectionEvent<Item> event) {
							execute(command);
						}
					});
					add(item);
				}
				// An empty command list shows no menu.
				if (getWidgetCount() > 0) {
					showAt(x, y);
				}
			}
		});
	}

	/**
	 * Hides the menu and drops its commands.
	 */
	public void reset() {
		hide();
		clear();
	}

	@Override
	public void executionModeHasChanged(Mode mode) {
		// The old commands may not apply in the new mode, so the menu is hidden and emptied.
		reset();
	}

	private void execute(EquipmentCommandGWT command) {
		List<String> equips = command.getEquipmentNames();
		// OPEN to TRANSFER act at once. The four liberate-type commands go through the liberate
		// filter loop. Every other type goes through the normalize loop.
		switch (command.getType()) {
		case OPEN:
			abrir(equips);
			break;
		case CLOSE:
			fechar(equips);
			break;
		case BLOCK:
			impedir(equips);
			break;
		case UNBLOCK:
			removerImpedimento(equips);
			break;
		case RELEASED:
			definirLiberado(equips);
			break;
		case NOT_RELEASED:
			definirNaoLiberado(equips);
			break;
		case TRANSFER:
			transferir(equips);
			break;
		case LIBERATE:
		case LIBERATE_TERMINAL:
		case LIBERATE_OTHER_TERMINAL:
		case ISOLATE:
			// The command's filters are copied into a new list, so filters chosen in the dialogs
			// are added to the copy and the command's own list is left unchanged.
			chooseFilters(equips, true, new LinkedList<SwitchFilterGWT>(command.getFilters()));
			break;
		default:
			chooseFilters(equips, false, new LinkedList<SwitchFilterGWT>(command.getFilters()));
		}
	}

	/**
	 * Asks the filters of the sequence; the first type not chosen yet is put to the user, and when
	 * every type has its answer the sequence is generated with them.
	 */
	private void chooseFilters(final List<String> equips, final boolean liberate, final List<SwitchFilterGWT> filters) {
		// Example: the server returns types A and B with no filters chosen, so A is asked. After
		// OK, filters holds A, the server is asked again, and B is asked. Once both are present,
		// liberar or normalizar runs with the list.
		AsyncCallback<List<SwitchFilterEnumGWT>> callback = new ApplicationCallback<List<SwitchFilterEnumGWT>>() {
			@Override
			public void onSuccess(List<SwitchFilterEnumGWT> types) {
				for (SwitchFilterEnumGWT type : types) {
					if (!isChosen(filters, type)) {
						chooseFilter(equips, liberate, filters, type);
						return;
					}
				}
				if (liberate) {
					liberar(equips, filters);
				} else {
					normalizar(equips, filters);
				}
			}
		};
		if (liberate) {
			// The filters chosen so far are sent, so each reply can depend on them.
			ViewerServices.getInstance().getService().getLiberateFilters(equips, statesId, filters, callback);
		} else {
			ViewerServices.getInstance().getService().getNormalizeFilters(equips, statesId, filters, callback);
		}
	}

	/**
	 * A type counts as answered when any filter in the list has that type.
	 */
	private boolean isChosen(List<SwitchFilterGWT> filters, SwitchFilterEnumGWT type) {
		for (SwitchFilterGWT filter : filters) {
			if (filter.getSwitchFilterEnumGWT() == type) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A dialog with the equipment related to the filter, to be checked; OK keeps the checked ones
	 * as the filter's equipment, Cancelar drops the command.
	 */
	private void chooseFilter(final List<String> equips, final boolean liberate, final List<SwitchFilterGWT> filters, final SwitchFilterEnumGWT type) {
		// Related equipment is looked up for the first equipment name only, so equips must not be
		// empty.
		ViewerServices.getInstance().getService().getFilterRelatedEquipments(type, equips.get(0), statesId, new ApplicationCallback<List<String>>() {
			@Override
			public void onSuccess(List<String> related) {
				final Dialog dialog = new Dialog();
				dialog.setHeadingText("Filtro: " + type.name());
				dialog.setModal(true);
				// Buttons do not hide the dialog on their own. setPredefinedButtons with no
				// arguments removes the default buttons, so only Cancelar and OK appear.
				dialog.setHideOnButtonClick(false);
				dialog.setPredefinedButtons();

				final List<CheckBox> boxes = new LinkedList<CheckBox>();
				VerticalLayoutContainer panel = new VerticalLayoutContainer();
				for (String name : related) {
					CheckBox box = new CheckBox();
					box.setBoxLabel(name);
					// Every related equipment starts checked.
					box.setValue(true);
					boxes.add(box);
					panel.add(box);
				}
				dialog.add(panel);

				TextButton cancelButton = new TextButton("Cancelar");
				cancelButton.addSelectHandler(new SelectHandler() {
					public void onSelect(SelectEvent event) {
						// Cancelar only hides the dialog. The loop stops, and the command never
						// runs.
						dialog.hide();
					}
				});
				TextButton okButton = new TextButton("OK");
				okButton.addSelectHandler(new SelectHandler() {
					public void onSelect(SelectEvent event) {
						SwitchFilterGWT filter = new SwitchFilterGWT();
						filter.setSwitchFilterEnumGWT(type);
						for (CheckBox box : boxes) {
							if (box.getValue()) {
								// The box label holds the equipment name, so it becomes the
								// filter's equipment entry. A filter with nothing checked is still
								// added.
								filter.getEquipmentNames().add(box.getBoxLabel());
							}
						}
						filters.add(filter);
						dialog.hide();
						// Asks the server again with the new filter added, which either opens the
						// next dialog or runs the command.
						chooseFilters(equips, liberate, filters);
					}
				});
				dialog.addButton(cancelButton);
				dialog.addButton(okButton);
				dialog.show();
			}
		});
	}

	/**
	 * The subclass runs each command on the given equipment names.
	 */
	public abstract void abrir(List<String> equips);

	public abstract void fechar(List<String> equips);

	public abstract void impedir(List<String> equips);

	public abstract void removerImpedimento(List<String> equips);

	public abstract void definirLiberado(List<String> equips);

	public abstract void definirNaoLiberado(List<String> equips);

	public abstract void liberar(List<String> equips, List<SwitchFilterGWT> filters);

	public abstract void normalizar(List<String> equips, List<SwitchFilterGWT> filters);

	public abstract void transferir(List<String> equips);
}
