/*
 * Holds zoom buttons and an equipment search for the shown diagram and forwards each action to
 * every registered ZoomToolbarListener in the order they were added. setNamesToSearch must be
 * called with the loaded diagram before search finds anything, since it stores the diagram the
 * search queries and fills the combo with its element names. All controls start disabled and are
 * switched together by setEnableZoomTextButtons.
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
import com.sencha.gxt.widget.core.client.form.SimpleComboBox;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.model.equipment.UnifilarGWT;

/**
 * Zoom in, zoom out, back to the initial view, and the search of an equipment of the shown
 * diagram by the start of its name. The buttons stay disabled until a diagram is loaded.
 */
public class ZoomToolbar extends HorizontalPanel {

	/**
	 * Listeners are only added, never removed, and a listener added twice is called twice.
	 */
	private List<ZoomToolbarListener> listeners = new LinkedList<ZoomToolbarListener>();
	private SimpleComboBox<String> searchCombo;
	private TextButton zoomInTextButton;
	private TextButton zoomOutTextButton;
	private TextButton cleanTextButton;
	private TextButton searchTextButton;
	private UnifilarGWT unifilar;

	public ZoomToolbar() {
		setSpacing(4);
		setVerticalAlignment(HasAlignment.ALIGN_MIDDLE);
		setHorizontalAlignment(HasAlignment.ALIGN_LEFT);

		zoomInTextButton = new TextButton("+");
		zoomInTextButton.setToolTip("Aumentar zoom");
		zoomInTextButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				for (ZoomToolbarListener l : listeners) {
					l.zoomIn();
				}
			}
		});

		zoomOutTextButton = new TextButton("-");
		zoomOutTextButton.setToolTip("Diminuir zoom");
		zoomOutTextButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				for (ZoomToolbarListener l : listeners) {
					l.zoomOut();
				}
			}
		});

		cleanTextButton = new TextButton("1:1");
		cleanTextButton.setToolTip("Posição inicial");
		cleanTextButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				for (ZoomToolbarListener l : listeners) {
					l.cleanZoomAndPanning();
				}
			}
		});

		searchCombo = new SimpleComboBox<String>(new StringLabelProvider<String>());
		searchCombo.setWidth(140);
		searchCombo.setEmptyText("Equipamento...");
		// ALL makes the trigger list every name rather than only those matching the typed text.
		searchCombo.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
		// Picking a name from the list searches at once, without pressing Buscar.
		searchCombo.addSelectionHandler(new SelectionHandler<String>() {
			public void onSelection(SelectionEvent<String> event) {
				search(event.getSelectedItem());
			}
		});

		searchTextButton = new TextButton("Buscar");
		searchTextButton.addSelectHandler(new SelectHandler() {
			public void onSelect(SelectEvent event) {
				// Buscar searches with the value WidgetUtils reads from the combo field rather
				// than with a selection event.
				search(WidgetUtils.getCurrentFieldValue(searchCombo));
			}
		});

		add(zoomInTextButton);
		add(zoomOutTextButton);
		add(cleanTextButton);
		add(searchCombo);
		add(searchTextButton);
		// Called last, after every control exists, because it touches all five.
		setEnableZoomTextButtons(false);
	}

	public void addZoomToolbarListener(ZoomToolbarListener l) {
		listeners.add(l);
	}

	/**
	 * The search offers the named elements of this diagram, in alphabetical order.
	 */
	public void setNamesToSearch(UnifilarGWT unifilar) {
		this.unifilar = unifilar;
		List<String> names = unifilar.getElementNames();
		// Sorts the list getElementNames returned in place before it fills the combo.
		Collections.sort(names);
		// Clearing first drops the names of the previously shown diagram.
		searchCombo.getStore().clear();
		searchCombo.add(names);
	}

	public void setEnableZoomTextButtons(boolean enabled) {
		zoomInTextButton.setEnabled(enabled);
		zoomOutTextButton.setEnabled(enabled);
		cleanTextButton.setEnabled(enabled);
		searchCombo.setEnabled(enabled);
		searchTextButton.setEnabled(enabled);
	}

	/**
	 * The first element whose name starts with the text is centred; an unknown text does nothing.
	 */
	private void search(String name) {
		// Before any diagram was set the search does nothing.
		if (unifilar == null) {
			return;
		}
		UnifilarElementGWT element = unifilar.searchEquipment(name);
		if (element != null) {
			// Listeners get the found element's own name and centroid, not the typed text, so
			// typing a prefix yields the full name.
			SearchData searchData = new SearchData(element.getName(), element.getCentroid());
			for (ZoomToolbarListener l : listeners) {
				l.searchEquipment(searchData);
			}
		}
	}
}
