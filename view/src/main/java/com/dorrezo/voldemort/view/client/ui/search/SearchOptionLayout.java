/*
 * Each panel is one node in a tree of search options. It has a combo for picking a search type,
 * buttons to add a child option or delete this one, and a collapsible field set of parameter
 * fields built from the selected type's field descriptors. Selecting a type rebuilds the node: its
 * children are deleted, a parent recomputes which child types remain free, and the fields are
 * built either at once or, when some descriptors need auto-complete values, after those
 * descriptors are handed to the enclosing SearchOptionsLayout. getSelectedParameters walks the
 * tree depth-first to collect criteria. The enclosing search window and options layout are found
 * through WidgetUtils.getParent.
 */
package com.dorrezo.voldemort.view.client.ui.search;

import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.google.gwt.user.client.ui.HasWidgets;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell.TriggerAction;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.data.shared.ListStore;
import com.sencha.gxt.widget.core.client.ContentPanel;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer.BoxLayoutData;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer.BoxLayoutPack;
import com.sencha.gxt.widget.core.client.container.HBoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.HBoxLayoutContainer.HBoxLayoutAlign;
import com.sencha.gxt.widget.core.client.container.MarginData;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer.VerticalLayoutData;
import com.sencha.gxt.widget.core.client.event.SelectEvent;
import com.sencha.gxt.widget.core.client.event.SelectEvent.SelectHandler;
import com.sencha.gxt.widget.core.client.form.ComboBox;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.FieldSet;
import com.sencha.gxt.widget.core.client.form.FormPanel.LabelAlign;
import com.sencha.gxt.widget.core.client.form.SimpleComboBox;
import com.dorrezo.voldemort.view.client.model.search.AutoCompleteValue;
import com.dorrezo.voldemort.view.client.model.search.SearchCriteriaGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldFilter;
import com.dorrezo.voldemort.view.client.model.search.SearchParameterGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.client.ui.util.RepeatingField;
import com.dorrezo.voldemort.view.client.ui.util.SuggestionComboBox;
import com.dorrezo.voldemort.view.client.ui.util.WidgetUtils;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SearchOptionLayout extends ContentPanel {

    /**
     * Widget-data key under which each parameter field carries its SearchFieldDescriptor, read
     * back when building criteria.
     */
    private static final String SEARCH_FIELD_DESCRIPTOR_DATA_KEY = "FIELD_DESCRIPTOR";
    /**
     * Null for the root option; only the root refreshes search-window results on selection, and
     * only non-root nodes show the delete button.
     */
    private SearchOptionLayout parentLayout;
    private ComboBox<SearchType> comboTypes;
    private VerticalLayoutContainer body;
    private HBoxLayoutContainer topBar;
    private TextButton addSearchOptionButton;
    private TextButton deleteSearchOptionButton;
    /**
     * Child nodes in the order they were added; addChildOption also registers each one with the
     * enclosing SearchOptionsLayout.
     */
    private List<SearchOptionLayout> childrenOptions;
    private List<SearchParameterField> fields;
    /**
     * Auto-complete values keyed by field path; while null, combo fields get no values.
     */
    private Map<String, List<AutoCompleteValue>> autoCompleteValues;
    /**
     * This and lastSearchType hold the snapshot taken by storeSearch.
     */
    private List<SearchCriteriaGWT> lastSearchParameters;
    private SearchType lastSearchType;

    /**
     * Fields registered by fillFieldValues in fill order; oldFieldValues is parallel to it by
     * index and carries values across a rebuild.
     */
    protected List<Field<?>> oldFields = new ArrayList<Field<?>>();
    protected List<Object> oldFieldValues = new ArrayList<Object>();

    public SearchOptionLayout(List<SearchType> types) {
        this(null, types);
    }

    /**
     * parentLayout and both lists are set before buildLayout because buildLayout calls
     * updateButtons, which reads hasParent to decide the delete button's visibility.
     */
    public SearchOptionLayout(SearchOptionLayout parentLayout, List<SearchType> types) {
        super();
        this.fields = new ArrayList<SearchParameterField>();
        this.childrenOptions = new ArrayList<SearchOptionLayout>();
        this.parentLayout = parentLayout;
        this.setHeaderVisible(false);
        this.setBorders(false);
        this.setBodyBorder(false);
        this.setButtonAlign(BoxLayoutPack.END);

        buildLayout(types);
    }

    /**
     * Moves keyboard focus on to the type combo so a new node is ready for a choice.
     */
    @Override
    public void focus() {
        super.focus();
        if (comboTypes != null) {
            comboTypes.focus();
        }
    }

    public List<SearchOptionLayout> getChildrenOptions() {
        return this.childrenOptions;
    }

    /**
     * Replaces the combo's choices; a parent's adjustAddOptions uses this to limit what a child
     * may pick.
     */
    public void setTypes(List<SearchType> searchTypes) {
        comboTypes.getStore().clear();
        comboTypes.getStore().addAll(searchTypes);
    }

    public List<SearchType> getTypes() {
        return comboTypes.getStore().getAll();
    }

    /**
     * Storing the map and rebuilding the fields at once is what fills auto-complete combos from
     * it.
     */
    public void setAutoCompleteValues(Map<String, List<AutoCompleteValue>> autoCompleteValues) {
        this.autoCompleteValues = autoCompleteValues;
        buildSearchFields();
    }

    public SearchType getSelectedSearchType() {
        return WidgetUtils.getCurrentFieldValue(comboTypes);
    }

    public void setSelectedSearchType(SearchType searchType) {
        comboTypes.setValue(searchType);
        // Runs the same rebuild as a user selection.
        onSelect();
    }

    public void storeSearch() {
        lastSearchType = getSelectedSearchType();
        lastSearchParameters = getSelectedParameters();
    }

    public List<SearchCriteriaGWT> getLastSearchParameters() {
        return lastSearchParameters;
    }

    public SearchType getLastSearchType() {
        return lastSearchType;
    }

    /**
     * For each field, null values are dropped, and a field left with no values adds no criteria.
     * Otherwise one criteria pairs the descriptor's field paths with the values. For example, a
     * field holding [a, null] yields one criteria with [a], while [null] yields none. Child
     * criteria follow recursively, so the order is this node's fields, then each child subtree in
     * add order.
     */
    public List<SearchCriteriaGWT> getSelectedParameters() {
        List<SearchCriteriaGWT> criterias = new LinkedList<SearchCriteriaGWT>();

        for (SearchParameterField field : fields) {
            List<SearchParameterGWT> parameters = new LinkedList<SearchParameterGWT>();
            for (SearchParameterGWT parameter : field.getValue()) {
                if (parameter != null) {
                    parameters.add(parameter);

                }
            }
            if (!parameters.isEmpty()) {
                List<String> fieldPaths = getSearchFieldDescriptor(field).getFieldPaths();
                criterias.add(new SearchCriteriaGWT(fieldPaths, parameters));
            }
        }

        for (SearchOptionLayout child : getChildrenOptions()) {
            criterias.addAll(child.getSelectedParameters());
        }

        return criterias;
    }

    public void clearFieldsValues() {
        clearFieldsValues(false);
    }

    /**
     * The no-argument overload clears only this node; passing true forwards the flag so the whole
     * subtree is cleared.
     */
    public void clearFieldsValues(boolean clearChilds) {
        if (fields != null) {
            for (SearchParameterField field : fields) {
                field.clear();
            }
        }
        if (clearChilds) {
            for (SearchOptionLayout child : getChildrenOptions()) {
                child.clearFieldsValues(clearChilds);
            }
        }
    }

    protected void buildLayout(List<SearchType> types) {
        body = new VerticalLayoutContainer();
        // The store is keyed by the type's key property and the combo shows its name; it is not
        // editable, so only stored types can be chosen.
        comboTypes = new ComboBox<SearchType>(new ListStore<SearchType>(SearchType.SearchTypePropertyAccess.INSTANCE.key()),
                SearchType.SearchTypePropertyAccess.INSTANCE.name());
        comboTypes.setTriggerAction(TriggerAction.ALL);
        comboTypes.setEmptyText(ApplicationMessages.INSTANCE.searchOptionLayoutEmptyTypeText());
        comboTypes.setEditable(false);
        comboTypes.addSelectionHandler(new SelectionHandler<SearchType>() {
            @Override
            public void onSelection(SelectionEvent<SearchType> event) {
                // Only a non-null selection triggers the rebuild.
                if (getSelectedSearchType() != null) {
                    onSelect();
                }
            }
        });
        addSearchOptionButton = new TextButton();
        addSearchOptionButton.addSelectHandler(new SelectHandler() {

            @Override
            public void onSelect(SelectEvent event) {
                if (getSelectedSearchType() != null) {
                    // The new child is offered every child type; adjustAddOptions then narrows
                    // each child's list.
                    addChildOption(getSelectedSearchType().getChildrenTypes());
                }
            }
        });
        addSearchOptionButton.setIcon(ApplicationIcons.INSTANCE.addSearchOption());

        deleteSearchOptionButton = new TextButton();
        deleteSearchOptionButton.addSelectHandler(new SelectHandler() {

            @Override
            public void onSelect(SelectEvent event) {
                deleteOption();
            }
        });
        deleteSearchOptionButton.setIcon(ApplicationIcons.INSTANCE.deleteSearchOption());
        deleteSearchOptionButton.setToolTip(ApplicationMessages.INSTANCE.searchOptionLayoutDeleteType());

        // Flex 1 lets the type combo take the bar's remaining width, with 5 pixels kept on its
        // right before the buttons.
        BoxLayoutData flex = new BoxLayoutData(new Margins(0, 5, 0, 0));
        flex.setFlex(1);

        topBar = new HBoxLayoutContainer();
        topBar.setHBoxLayoutAlign(HBoxLayoutAlign.MIDDLE);
        topBar.setPack(BoxLayoutPack.START);
        topBar.add(comboTypes, flex);
        topBar.add(deleteSearchOptionButton);
        topBar.add(addSearchOptionButton);
        final FieldLabel fieldLabel = new FieldLabel(topBar, ApplicationMessages.INSTANCE.searchOptionLayoutTypeText());
        fieldLabel.setLabelWidth(40);
        fieldLabel.setLabelPad(5);

        VerticalLayoutContainer vp = new VerticalLayoutContainer();
        vp.add(fieldLabel, new VerticalLayoutData(1, -1));
        vp.add(body, new VerticalLayoutData(1, -1));
        this.add(vp, new MarginData(10));

        // Fills the initial choices and sets button visibility; no type is selected yet, so the
        // add button starts hidden.
        setTypes(types);
        updateButtons();
    }

    /**
     * Only the root asks the search window to refresh results for the new type, and only when the
     * window is found.
     */
    protected void onSelect() {
        if (parentLayout == null) {
            SearchWindowLayout searchWindow = getSearchWindow();
            if (searchWindow != null) {
                searchWindow.refreshSearchResults(getSelectedSearchType());
            }
        }
        buildSearchType();
    }

    protected SearchFieldDescriptor getSearchFieldDescriptor(RepeatingField<?> field) {
        return (SearchFieldDescriptor) field.getData(SEARCH_FIELD_DESCRIPTOR_DATA_KEY);
    }

    protected void setSearchFieldDescriptor(RepeatingField<?> field, SearchFieldDescriptor descriptor) {
        field.setData(SEARCH_FIELD_DESCRIPTOR_DATA_KEY, descriptor);
    }

    /**
     * Children are dropped because their types depended on the old selection. A child node then
     * makes its parent recompute the remaining child types, so siblings can no longer pick this
     * node's new type.
     */
    protected void buildSearchType() {
        deleteChildrenOptions();
        if (hasParent()) {
            parentLayout.adjustAddOptions();
        }
        prepareFields();
    }

    protected void prepareFields() {
        // Clearing the snapshot makes updateFieldsCallback restore nothing after a fresh type
        // selection.
        oldFieldValues.clear();
        List<SearchFieldDescriptor> autoCompleteSearchFieldDescriptors = filterAutoCompleteSearchFieldDescriptors(getSearchFieldDescriptors());
        if (autoCompleteSearchFieldDescriptors.isEmpty()) {
            buildSearchFields();
        } else {
            // Auto-complete fields are not built here; the descriptors that need values are handed
            // to the options layout instead.
            getSearchOptions().onGetComboBoxValues(this, autoCompleteSearchFieldDescriptors);
        }
    }


    protected void updateFields() {
        // Captures each current field value in the same order as oldFields, so
        // updateFieldsCallback can restore them by position after the rebuild.
        oldFieldValues = new ArrayList<Object>();
        for (Field<?> field : oldFields) {
            oldFieldValues.add(field.getValue());
        }
        List<SearchFieldDescriptor> autoCompleteSearchFieldDescriptors = filterAutoCompleteSearchFieldDescriptors(getSearchFieldDescriptors());
        if (autoCompleteSearchFieldDescriptors.isEmpty()) {
            buildSearchFields();
        } else {
            getSearchOptions().onGetComboBoxValues(this, autoCompleteSearchFieldDescriptors);
        }
    }

    /**
     * Values are restored by index into oldFieldValues. A null field still advances the position,
     * which keeps the two lists aligned. A SuggestionComboBox only gets its old value back when
     * its new store still contains it. For example, with fields [combo, text] and values ["x",
     * "y"], a combo whose store lacks "x" stays empty while the text field gets "y". A search runs
     * only when a snapshot existed.
     */
    public void updateFieldsCallback() {
        int position = 0;
        if (!oldFieldValues.isEmpty()) {
            for (Field field : oldFields) {
                if (field != null) {
                    Object oldFieldValue = oldFieldValues.get(position);
                    if (field instanceof SuggestionComboBox) {
                        if (((SuggestionComboBox) field).getStore().getAll().contains(oldFieldValue)) {
                            field.setValue(oldFieldValue);
                        }
                    } else {
                        field.setValue(oldFieldValue);
                    }
                }
                position++;
            }
            getSearchWindow().getSearchOptions().onSearch();
        }
    }

    protected void buildSearchFields() {
        // Both lists are emptied because fields is rebuilt below and oldFields is refilled as each
        // field's fillField hook runs.
        fields.clear();
        oldFields.clear();
        final VerticalLayoutContainer fieldsContainer = new VerticalLayoutContainer();
        fieldsContainer.setBorders(false);

        for (final SearchFieldDescriptor searchFieldDescriptor : getSearchFieldDescriptors()) {
            final SearchParameterField field = new SearchParameterField(searchFieldDescriptor) {
                // The anonymous subclass binds each field's fill step to its own descriptor, so
                // fillFieldValues knows which values to offer.
                @Override
                protected void fillField(Field<?> field) {
                    fillFieldValues(field, searchFieldDescriptor);
                }
            };
            // Pressing Enter in any parameter field starts a search.
            field.addHandler(createKeyHandler(), KeyDownEvent.getType());
            setSearchFieldDescriptor(field, searchFieldDescriptor);
            final FieldLabel fieldLabel = new FieldLabel(field.asWidget(),
                    searchFieldDescriptor.getFieldDescriptor().getName());
            fieldLabel.setLabelAlign(LabelAlign.TOP);
            fieldLabel.setLabelWidth(75);

            fieldsContainer.add(fieldLabel, new VerticalLayoutData(1, -1));

            fields.add(field);
        }
        FieldSet fieldSet = new FieldSet();
        // The heading is the dotted path of type names from the root, as built by buildName.
        fieldSet.setHeadingText(buildName());
        fieldSet.setCollapsible(true);
        fieldSet.add(fieldsContainer);

        // The previous field set is replaced, and the buttons are refreshed because the selected
        // type may have changed.
        body.clear();
        body.add(fieldSet);
        updateButtons();
    }

    /**
     * Requires a selected type, since the selection is dereferenced directly.
     */
    protected List<SearchFieldDescriptor> getSearchFieldDescriptors() {
        return getSelectedSearchType().getSearchFields();
    }

    protected void fillFieldValues(Field field, SearchFieldDescriptor searchFieldDescriptor) {
        // Every filled field is recorded for the value snapshot; only SimpleComboBox fields of
        // auto-complete types receive values.
        oldFields.add(field);
        if (requiresAutoCompleteField(searchFieldDescriptor) && field instanceof SimpleComboBox) {
            SimpleComboBox combo = (SimpleComboBox) field;
            combo.add(getValuesToFill(searchFieldDescriptor));
        }
    }

    protected List getValuesToFill(SearchFieldDescriptor searchFieldDescriptor) {
        // The set removes duplicates before sorting, so each value appears once in the combo.
        Set values = getUniqueValuesToFill(searchFieldDescriptor);
        List sortedValues = new LinkedList(values);

        safeSort(sortedValues);

        return sortedValues;
    }

    /**
     * Builds the union of non-null values over all of the descriptor's field paths, after the
     * filter. Equal values from different paths collapse into one. The result is empty when no
     * auto-complete map has been set; a path missing from the map gives a null list, which is
     * skipped.
     */
    private Set getUniqueValuesToFill(SearchFieldDescriptor descriptor) {
        Set values = new HashSet();
        if (this.autoCompleteValues != null) {
            for (String path : descriptor.getFieldPaths()) {
                List<AutoCompleteValue> pathValues = filterValues(descriptor, this.autoCompleteValues.get(path));
                if (pathValues != null) {
                    for (AutoCompleteValue value : pathValues) {
                        if (value != null) {
                            values.add(value);
                        }
                    }
                }
            }
        }
        return values;
    }

    protected List<AutoCompleteValue> filterValues(SearchFieldDescriptor searchFieldDescriptor, List<AutoCompleteValue> values) {
        SearchFieldFilter filter = searchFieldDescriptor.getFilter();
        // Without a filter the list passes through unchanged, null included.
        return filter == null ? values : filter.filter(values);
    }


    /**
     * Sorts by natural order; any failure, such as elements that are not Comparable, is swallowed
     * and leaves the list unsorted.
     */
    protected void safeSort(List list) {
        try {
            Collections.sort(list);
        } catch (Throwable t) {
        }
    }

    /**
     * Whether a descriptor's field needs auto-complete values depends only on its field type.
     */
    protected boolean requiresAutoCompleteField(SearchFieldDescriptor searchFieldDescriptor) {
        return searchFieldDescriptor.getFieldDescriptor().getType().needsAutoComplete();
    }

    /**
     * Keeps the input order, so fetched values line up with the descriptors' sequence.
     */
    protected List<SearchFieldDescriptor> filterAutoCompleteSearchFieldDescriptors(
            List<SearchFieldDescriptor> searchFieldDescriptors) {

        List<SearchFieldDescriptor> autoCompleteSearchFieldDescriptors = new ArrayList<SearchFieldDescriptor>();

        for (SearchFieldDescriptor searchFieldDescriptor : searchFieldDescriptors) {
            if (requiresAutoCompleteField(searchFieldDescriptor)) {
                autoCompleteSearchFieldDescriptors.add(searchFieldDescriptor);
            }
        }
        return autoCompleteSearchFieldDescriptors;
    }

    protected void adjustAddOptions() {
        // The add button is enabled only while there are fewer children than child types.
        addSearchOptionButton.setEnabled(getSelectedSearchType() != null &&
                getChildrenOptions().size() < getSelectedSearchType().getChildrenTypes().size());
        if (getSelectedSearchType() != null) {
            // Each child is offered the types its siblings have not chosen, plus its own. For
            // example, with child types [A, B, C] and children holding A and nothing, leftOptions
            // is [B, C]. The first child then gets [B, C, A] and the second gets [B, C].
            List<SearchType> leftOptions = new ArrayList<SearchType>(getSelectedSearchType().getChildrenTypes());
            for (SearchOptionLayout child : getChildrenOptions()) {
                if (child.getSelectedSearchType() != null) {
                    leftOptions.remove(child.getSelectedSearchType());
                }
            }
            for (SearchOptionLayout child : getChildrenOptions()) {
                List<SearchType> childTypeOptions = new ArrayList<SearchType>();
                childTypeOptions.addAll(leftOptions);
                if (child.getSelectedSearchType() != null) {
                    childTypeOptions.add(child.getSelectedSearchType());
                }
                child.setTypes(childTypeOptions);
            }
        }
    }

    protected void updateButtons() {
        final SearchType type = getSelectedSearchType();
        // Only non-root nodes can be deleted; the add button shows only when the selected type has
        // child types.
        deleteSearchOptionButton.setVisible(hasParent());
        if (type != null && type.hasChildren()) {
            addSearchOptionButton.setToolTip(ApplicationMessages.INSTANCE.searchOptionLayoutAddType(type.getName()));
            addSearchOptionButton.setVisible(true);
        } else {
            addSearchOptionButton.setVisible(false);
        }
        // Forces the bar to lay out again after the visibility changes.
        topBar.forceLayout();
    }

    /**
     * The child is created with this node as its parent and handed to the options layout before it
     * joins the list. adjustAddOptions then narrows every child's choices, the new one included.
     */
    protected void addChildOption(List<SearchType> childrenTypes) {
        SearchOptionLayout child = new SearchOptionLayout(this, childrenTypes);
        getSearchOptions().addSearchOption(this, child);
        getChildrenOptions().add(child);
        adjustAddOptions();
        child.focus();
    }

    /**
     * Undoes addChildOption: the child is unlinked and unregistered, and the remaining children's
     * choices widen again.
     */
    protected void deleteChildOption(SearchOptionLayout option) {
        getChildrenOptions().remove(option);
        getSearchOptions().removeSearchOption(option);
        adjustAddOptions();
    }

    /**
     * Deletes descendants first, then removes this node through its parent; a parent is required,
     * and the root's delete button is hidden.
     */
    protected void deleteOption() {
        deleteChildrenOptions();
        parentLayout.deleteChildOption(this);
    }

    protected void deleteChildrenOptions() {
        // Iterates over a copy because each child's deleteOption removes it from childrenOptions
        // through deleteChildOption, which would break iteration over the live list.
        for (SearchOptionLayout child : new ArrayList<SearchOptionLayout>(getChildrenOptions())) {
            child.deleteOption();
        }
        adjustAddOptions();
    }

    /**
     * Prefixes the parent's name recursively. For example, root "Order" with child "Customer"
     * gives "Order.Customer", and an unselected child gives "Order.".
     */
    protected String buildName() {
        final SearchType searchType = getSelectedSearchType();
        String name = "";
        if (hasParent()) {
            name += parentLayout.buildName() + ".";
        }
        if (searchType != null) {
            name += searchType.getName();
        }
        return name;
    }

    protected boolean hasParent() {
        return parentLayout != null;
    }

    protected void addKeyHandler(HasWidgets container) {
        WidgetUtils.addHandlerToFields(container, createKeyHandler(), KeyDownEvent.getType());
    }

    /**
     * Enter runs a search on the enclosing options layout when one is found; other keys are
     * ignored.
     */
    protected KeyDownHandler createKeyHandler() {
        return new KeyDownHandler() {
            @Override
            public void onKeyDown(KeyDownEvent event) {
                if (event.getNativeEvent().getKeyCode() == KeyCodes.KEY_ENTER) {
                    SearchOptionsLayout searchOptionsLayout = getSearchOptions();
                    if (searchOptionsLayout != null) {
                        searchOptionsLayout.onSearch();
                    }
                }
            }
        };
    }

    /**
     * Nearest ancestor of the given class, as found by WidgetUtils.getParent.
     */
    protected SearchWindowLayout getSearchWindow() {
        return WidgetUtils.getParent(this, SearchWindowLayout.class);
    }

    protected SearchOptionsLayout getSearchOptions() {
        return WidgetUtils.getParent(this, SearchOptionsLayout.class);
    }


}
