package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.core.client.IdentityValueProvider;
import com.sencha.gxt.core.client.XTemplates;
import com.sencha.gxt.data.shared.LabelProvider;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.data.shared.ModelKeyProvider;
import com.sencha.gxt.widget.core.client.ListView;
import com.sencha.gxt.widget.core.client.form.ComboBox;

import java.util.LinkedList;
import java.util.List;

/**
 * Custom Combo box with a improved template where the result list is
 * rendered. With a normal combo box you can only select one list of possible
 * values and after clicking to reopen this list you see only the list
 * without style.
 *
 * @param <T>
 */
public class AdvancedComboBox<T> extends ComboBox<T> {

    public interface AdvancedComboBoxTemplate<T> extends XTemplates {
        SafeHtml render(T t);
    }

    public AdvancedComboBox(ModelKeyProvider<? super T> mkp, LabelProvider<? super T> labelProvider) {
        this(new ListStore<T>(mkp), labelProvider);
    }

    public AdvancedComboBox(ModelKeyProvider<? super T> mkp, LabelProvider<? super T> labelProvider, AdvancedComboBoxTemplate<T> template) {
        this(new ListStore<T>(mkp), labelProvider, template);
    }

    /**
     * Customised combo box with a custom template for results.
     *
     * @param store         list store
     * @param labelProvider label provider for the readed label for selection
     * @param template      the template to render the results
     */
    public AdvancedComboBox(ListStore<T> store, LabelProvider<? super T> labelProvider, AdvancedComboBoxTemplate<T> template) {
        super(createCell(store, wrapProvider(labelProvider), template));
        // TriggerAction.ALL makes the trigger show the whole store instead of only the items
        // matching the typed text.
        setTriggerAction(ComboBoxCell.TriggerAction.ALL);
    }

    /**
     * Original non customised combo box.
     *
     * @param store         a list store (e.g. from rpc)
     * @param labelProvider a provider for the label
     */
    public AdvancedComboBox(ListStore<T> store, LabelProvider<? super T> labelProvider) {
        super(store, wrapProvider(labelProvider));
        // Same trigger behaviour as the templated constructor.
        setTriggerAction(ComboBoxCell.TriggerAction.ALL);
    }

    public void setStore(List<T> itens) {
        // The value is read before the store is cleared, so it can be checked against the new
        // items.
        T value = WidgetUtils.getCurrentFieldValue(AdvancedComboBox.this);
        getStore().clear();
        getStore().addAll(itens);
        // The selection is cleared only when it is missing from the new list; contains compares
        // with equals, not with the store key.
        if (value != null && !itens.contains(value)) {
            clear();
        }
    }

    /**
     * Sets a value even if it is not among the loaded items, adding it to the store so it can be
     * shown and selected.
     */
    public void forceValue(T value) {
        setValue(value);
        if (value != null) {
            if (getStore() != null && !getStore().hasRecord(value)) {
                getStore().add(value);
            }
        }
    }

    /**
     * Empties the store through setStore, which also clears any current selection because no list
     * item can match it.
     */
    public void clearStore() {
        setStore(new LinkedList<T>());
    }

    /**
     * Builds a cell whose drop-down list renders each item with the given template, while the text
     * in the field still comes from the label provider.
     */
    protected static <T> ComboBoxCell<T> createCell(ListStore<T> store, LabelProvider<? super T> labelProvider, final AdvancedComboBoxTemplate<T> template) {

        ListView<T, T> view = new ListView<T, T>(store, new IdentityValueProvider<T>());
        view.setCell(new AbstractCell<T>() {
            @Override
            public void render(Cell.Context context, T value, SafeHtmlBuilder sb) {
                sb.append(template.render(value));
            }
        });
        return new ComboBoxCell<T>(store, labelProvider, view);
    }

    /**
     * Wrapper to replace line breaks in the label provider
     *
     * @param labelProvider the original label provider
     * @return a new wrapped label provider
     */
    protected static <T> LabelProvider<? super T> wrapProvider(final LabelProvider<? super T> labelProvider) {
        return new LabelProvider<T>() {
            @Override
            public String getLabel(T item) {
                String label = labelProvider.getLabel(item);
                // A null label becomes empty; line breaks become spaces so the one-line input
                // shows the whole label, e.g. "a\nb" becomes "a b".
                return label == null ? "" : label.replace("\n", " ").replace("\r", " ");
            }
        };
    }
}
