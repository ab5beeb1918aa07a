/*
 * Lets the user choose a unifilar by regional and then by name, and step back and forward through
 * the ones already chosen. load fetches the company once, fills the regional combo, attaches the
 * combo handlers and can jump to a path through goTo. Nothing can be picked before that reply
 * arrives, because loadUnifilars reads the stored company. Picking a regional refills the unifilar
 * combo and the name-to-path map. Picking a unifilar, or a goTo reply, records a history entry and
 * tells the listeners, while the previous and next buttons replay stored entries without adding
 * new ones.
 */
package smart.viewer.client.ui.unifilar.realtime;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.HasAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.data.shared.StringLabelProvider;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.SimpleComboBox;
import com.dorrezo.voldemort.view.client.ui.util.WaitingScreen;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.viewer.client.model.unifilar.EmpresaGWT;
import smart.viewer.client.model.unifilar.SigFileGWT;
import smart.viewer.client.services.ViewerServices;
import smart.viewer.client.ui.unifilar.UnifilarHistory;
import smart.viewer.client.ui.util.resources.ViewerIcons;

public class NavigatorToolbar extends HorizontalPanel {
	private SimpleComboBox<String> unifilarCombo;
	private SimpleComboBox<String> regionalCombo;
	/**
	 * Maps the name of each unifilar in the regional last loaded to its path, so names from other
	 * regionals do not resolve. It is rebuilt by loadUnifilars, and two files with the same name
	 * keep only the last path put.
	 */
	private Map<String, String> mapOfPaths = new HashMap<String, String>();
	private TextButton previousTextButton;
	private TextButton nextTextButton;

	/**
	 * Filled by changeUnifilar; the two arrow buttons are enabled from its hasPrevious and
	 * hasNext.
	 */
	private UnifilarHistory unifilarHistory;

	/**
	 * Set by the reply in load; loadUnifilars reads it, so it must be set before any regional's
	 * files are listed.
	 */
	private EmpresaGWT empresa;

	/**
	 * Called in registration order by notifyListeners.
	 */
	private List<NavigatorToolbarListener> listeners = new LinkedList<NavigatorToolbarListener>();

	public NavigatorToolbar() {
		setSpacing(4);
		setVerticalAlignment(HasAlignment.ALIGN_MIDDLE);
		setHorizontalAlignment(HasAlignment.ALIGN_LEFT);
		setWidth("260px");

		unifilarHistory = new UnifilarHistory();

		unifilarCombo = new SimpleComboBox<String>(new StringLabelProvider<String>());
		unifilarCombo.setEditable(false);
		unifilarCombo.setWidth(200);
		unifilarCombo.setEmptyText("Selecione o unifilar...");
		unifilarCombo.setTriggerAction(ComboBoxCell.TriggerAction.ALL);

		regionalCombo = new SimpleComboBox<String>(new StringLabelProvider<String>());
		regionalCombo.setEditable(false);
		regionalCombo.setWidth(100);
		regionalCombo.setEmptyText("Regional");
		regionalCombo.setTriggerAction(ComboBoxCell.TriggerAction.ALL);

		previousTextButton = new TextButton();
		previousTextButton.setToolTip("Anterior");
		// Both history buttons start disabled; updatePreviousNextTextButton enables them once the
		// history allows a step.
		previousTextButton.setEnabled(false);
		previousTextButton.setIcon(ViewerIcons.INSTANCE.previous());
		previousTextButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				// Stepping through history sends the stored entry straight to the listeners
				// instead of going through changeUnifilar, so no new history entry is recorded.
				NavigatorToolbarElement elem = unifilarHistory.previous();
				updatePreviousNextTextButton();
				regionalCombo.setValue(elem.getRegional());
				loadUnifilars(elem.getRegional());
				// Set only after loadUnifilars, because loadUnifilars clears the combo and sets
				// its value to null.
				unifilarCombo.setValue(elem.getName());
				notifyListeners(elem);
			}
		});

		nextTextButton = new TextButton();
		nextTextButton.setToolTip("Próximo");
		nextTextButton.setEnabled(false);
		nextTextButton.setIcon(ViewerIcons.INSTANCE.next());
		nextTextButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				NavigatorToolbarElement elem = unifilarHistory.next();
				updatePreviousNextTextButton();
				regionalCombo.setValue(elem.getRegional());
				loadUnifilars(elem.getRegional());
				unifilarCombo.setValue(elem.getName());
				notifyListeners(elem);
			}
		});
		FieldLabel labelRegional = new FieldLabel(regionalCombo, "Regional");
		labelRegional.setLabelWidth(52);
		FieldLabel labelUnifilar = new FieldLabel(unifilarCombo, "Unifilar");
		labelUnifilar.setLabelWidth(45);

		add(labelRegional);
		add(labelUnifilar);
		add(previousTextButton);
		add(nextTextButton);
	}

	public void addNavegatorToolbarListener(NavigatorToolbarListener l) {
		listeners.add(l);
	}

	/**
	 * The waiting screen opened here is closed in the reply. The combo handlers are attached there
	 * too, so selections have no effect until the company has arrived. A null path fills the
	 * regionals without selecting anything.
	 */
	public void load(final String unifilarPath) {
		WaitingScreen.open("Carregando regionais");
		ViewerServices.getInstance().getService().getEmpresa(new ApplicationCallback<EmpresaGWT>() {

			@Override
			public void onSuccess(EmpresaGWT empresaGWT) {
				empresa = empresaGWT;
				regionalCombo.add(new LinkedList<String>(empresaGWT.getRegionalNames()));
				addListenerComboBox(empresaGWT);
				if (unifilarPath != null) {
					goTo(unifilarPath);
				}
				WaitingScreen.close();
			}
		});
	}

	public String getUnifilarPath(String unifilar) {
		// Returns null for a name that is not in the currently loaded regional.
		return mapOfPaths.get(unifilar);
	}

	public String getCurrentUnifilarPath() {
		return getUnifilarPath(getCurrentUnifilar());
	}

	public String getCurrentUnifilar() {
		return WidgetUtils.getCurrentFieldValue(unifilarCombo);
	}

	public String getCurrentRegional() {
		return WidgetUtils.getCurrentFieldValue(regionalCombo);
	}

	public boolean isUnifilarSelected() {
		// True only when both combos hold text that is neither null nor blank; a chosen regional
		// with the unifilar still empty gives false.
		return getCurrentRegional() != null && !getCurrentRegional().trim().equals("") && getCurrentUnifilar() != null && !getCurrentUnifilar().trim().equals("");
	}

	/**
	 * Asynchronous. Shows the unifilar of the path as if the user had picked it: its regional's
	 * files in the combo, a history entry and the listeners told. A reply without a regional or a
	 * name changes nothing.
	 */
	public void goTo(String unifilarPath) {
		ViewerServices.getInstance().getService().getInfoUnifilar(unifilarPath, new ApplicationCallback<NavigatorToolbarElement>() {

			@Override
			public void onSuccess(NavigatorToolbarElement elem) {
				if (elem.getRegional() != null && elem.getName() != null){
					regionalCombo.setValue(elem.getRegional());
					// loadUnifilars must run before changeUnifilar so that mapOfPaths holds this
					// regional's paths and the history entry gets its path.
					loadUnifilars(elem.getRegional());
					unifilarCombo.setValue(elem.getName());
					changeUnifilar(elem.getRegional(), elem.getName());
				}
			}
		});
	}

	private void changeUnifilar(String regional, String unifilar) {
		// The path is looked up by name, so the entry carries null when the name is not in
		// mapOfPaths.
		NavigatorToolbarElement element = new NavigatorToolbarElement(regional, unifilar, getUnifilarPath(unifilar));
		unifilarHistory.addHistory(element);
		updatePreviousNextTextButton();
		notifyListeners(element);
	}

	private void updatePreviousNextTextButton() {
		nextTextButton.setEnabled(unifilarHistory.hasNext());
		previousTextButton.setEnabled(unifilarHistory.hasPrevious());
	}

	private void notifyListeners(NavigatorToolbarElement element) {
		// Entries with a null regional or name reach no listener.
		if (element.getRegional() != null && element.getName() != null) {
			for (NavigatorToolbarListener l : listeners) {
				l.navigationChanged(element);
			}
		}
	}

	private void addListenerComboBox(final EmpresaGWT empresa) {
		regionalCombo.addSelectionHandler(new SelectionHandler<String>() {
			public void onSelection(SelectionEvent<String> event) {
				// Picking a regional only refills the unifilar list; no history entry or
				// notification happens until a unifilar is picked.
				loadUnifilars(event.getSelectedItem());
			}
		});

		unifilarCombo.addSelectionHandler(new SelectionHandler<String>() {
			public void onSelection(SelectionEvent<String> event) {
				// Pairs the picked unifilar with whatever regional the regional combo currently
				// shows.
				changeUnifilar(getCurrentRegional(), event.getSelectedItem());
			}
		});
	}

	/**
	 * Refills the combo and mapOfPaths from the stored company's regional. Files are sorted first
	 * by their type's position, ascending, and then by name. For positions 2 and 5 the comparator
	 * returns 2 - 5 = -3, so the position-2 file comes first; equal positions fall back to
	 * alphabetical order.
	 */
	private void loadUnifilars(String selectedRegional) {
				unifilarCombo.getStore().clear();
				mapOfPaths.clear();
				List<SigFileGWT> files = empresa.getRegionalGWT(selectedRegional).getFiles();
				Collections.sort(files, new Comparator<SigFileGWT>() {
					@Override
					public int compare(SigFileGWT sf1, SigFileGWT sf2) {
						if (sf1.getType().getPosition() != sf2.getType().getPosition())
							return sf1.getType().getPosition() - sf2.getType().getPosition();
						return sf1.getName().compareTo(sf2.getName());
					}
				});

				for (SigFileGWT sigFileGWT : files) {
					unifilarCombo.add(sigFileGWT.getName());
					mapOfPaths.put(sigFileGWT.getName(), sigFileGWT.getPath());
				}
				// Leaves no unifilar chosen; callers that want one selected set it afterwards.
				unifilarCombo.setValue(null);
	}
}
