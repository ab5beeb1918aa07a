/*
 * A list-valued form field shown as a vertical stack of rows, each pairing one sub-field from
 * buildField with a single image button. asWidget builds the stack lazily, starting with one row
 * whose button adds rows, and each added row carries a delete button instead. Handlers given to
 * addHandler are remembered by event type and attached to every row created later. A value change
 * in any row is relayed as a ValueChangeEvent holding the whole list. The fields list only exists
 * after buildLayout, so the list-wide methods rely on asWidget having been called first.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerManager;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.editor.client.EditorError;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.core.client.util.Padding;
import com.sencha.gxt.core.shared.FastMap;
import com.sencha.gxt.widget.core.client.Component;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.HBoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.BlurEvent;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class RepeatingField<T> implements IsField<List<T>> {

    protected HandlerManager handlerManager;

    protected List<IsField<T>> fields;

    protected VerticalLayoutContainer vlc;

    protected Map<String, Object> dataMap;

    /**
     * Holds one handler per event type, so a second addHandler for the same type replaces the
     * entry and only the latest handler is attached to new rows.
     */
    protected Map<GwtEvent.Type, EventHandler> handlers = new HashMap<GwtEvent.Type, EventHandler>();

    /**
     * Per handler, the registrations made on row widgets, kept so removing the handler can also
     * detach it from every row it reached.
     */
    private Map<EventHandler, List<HandlerRegistration>> rowRegistrations = new HashMap<EventHandler, List<HandlerRegistration>>();

    /**
     * When set, it replaces the default 1-pixel padding of each row built afterwards; rows already
     * built keep theirs.
     */
    protected Padding padding;

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    /**
     * Collects one value per row in the order of fields, which matches the on-screen order because
     * addField inserts at the same index in both.
     */
    public List<T> getValue() {

        List<T> values = new ArrayList<T>();
        for (IsField<T> field : fields) {
            values.add(WidgetUtils.getFieldValue(field));
        }

        return values;
    }

    /**
     * The handler goes to this field's own manager at once, but rows only get it when they are
     * created, so rows that already exist never receive it.
     */
    public <H extends EventHandler> HandlerRegistration addHandler(final H handler, GwtEvent.Type<H> type) {
        //Use this if user set handler before asWidget called
        final GwtEvent.Type<H> handlerType = type;
        handlers.put(type, handler);
        final HandlerRegistration registration = ensureHandlers().addHandler(type, handler);
        return new HandlerRegistration() {
            public void removeHandler() {
                registration.removeHandler();
                // The type entry is dropped only if it still maps to this handler, so removing an
                // older handler does not drop a newer one stored for the same type.
                if (handlers.get(handlerType) == handler) {
                    handlers.remove(handlerType);
                }
                List<HandlerRegistration> rowRegs = rowRegistrations.remove(handler);
                if (rowRegs != null) {
                    for (HandlerRegistration rowReg : rowRegs) {
                        rowReg.removeHandler();
                    }
                }
            }
        };
    }

    public Widget asWidget() {
        return buildLayout();
    }

    public void setValue(List<T> value) {
    }

    public void clear() {
        for (IsField<T> field : fields) {
            field.clear();
        }
    }

    public void clearInvalid() {
        for (IsField<T> field : fields) {
            field.clearInvalid();
        }
    }

    public void reset() {
        for (IsField<T> field : fields) {
            field.reset();
        }
    }

    /**
     * Every row is checked without stopping at the first failure, so each invalid row can be
     * marked; the result is false if any row fails.
     */
    public boolean isValid(boolean preventMark) {

        boolean isValid = true;

        for (IsField<T> field : fields) {
            if (!field.isValid(preventMark)) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * Like isValid, every row is validated even after a failure, so all rows show their errors at
     * once.
     */
    public boolean validate(boolean preventMark) {

        boolean isValid = true;

        for (IsField<T> field : fields) {
            if (!field.validate(preventMark)) {
                isValid = false;
            }
        }

        return isValid;
    }

    /**
     * The errors of all rows, in row order.
     */
    public List<EditorError> getErrors() {
        List<EditorError> errors = new ArrayList<EditorError>();
        for (IsField<T> field : fields) {
            errors.addAll(field.getErrors());
        }
        return errors;
    }

    public void finishEditing() {
        for (IsField<T> field : fields) {
            field.finishEditing();
        }
    }

    /**
     * Like addHandler: the handler goes onto rows added afterwards.
     */
    public HandlerRegistration addBlurHandler(BlurEvent.BlurHandler handler) {
        return addHandler(handler, BlurEvent.getType());
    }

    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<List<T>> handler) {
        // Registered only on this field's manager, not on rows; row changes reach it through the
        // relay set up in addHandlers.
        return ensureHandlers().addHandler(ValueChangeEvent.<List<T>> getType(), handler);
    }

    public void fireEvent(GwtEvent<?> event) {
        ensureHandlers().fireEvent(event);
    }

    /**
     * The map is created on the first put, so a field that never stores data never allocates it.
     */
    public void setData(String key, Object data) {
        if (dataMap == null) {
            dataMap = new FastMap<Object>();
        }
        dataMap.put(key, data);
    }

    @SuppressWarnings("unchecked")
    public <X> X getData(String key) {
        if (dataMap == null) {
            return null;
        }

        return (X)dataMap.get(key);
    }

    /**
     * Called once for the first row and again on every add click; each call should return a new
     * instance, because positions are found by indexOf on the fields list.
     */
    public abstract IsField<T> buildField();

    protected HandlerManager ensureHandlers() {
        return handlerManager == null ? (handlerManager = createHandlerManager()) : handlerManager;
    }

    protected HandlerManager getHandlerManager() {
        return handlerManager;
    }

    protected HandlerManager createHandlerManager() {
        return new HandlerManager(this);
    }

    /**
     * The null check on vlc makes repeated asWidget calls return the same container. The first row
     * goes in at index 0 with an add button.
     */
    protected Widget buildLayout() {
        if (vlc == null) {
            fields = new ArrayList<IsField<T>>();
            vlc = new VerticalLayoutContainer();

            IsField<T> field = buildField();
            addField(0, field, false);
        }
        return vlc;
    }

    protected void addField(int position, IsField<T> field, boolean addDeleteButton) {
        // Width fraction 1 makes the row fill the container, and -1 leaves its height to the row's
        // own size.
        vlc.insert(createRowField(field, addDeleteButton), position, new VerticalLayoutContainer.VerticalLayoutData(1, -1));
        fields.add(position, field);
        addHandlers(field);
    }

    protected void addHandlers(IsField<?> field) {
        Widget widget = field.asWidget();
        for (GwtEvent.Type type : handlers.keySet()) {
            EventHandler handler = handlers.get(type);
            List<HandlerRegistration> rowRegs = rowRegistrations.get(handler);
            if (rowRegs == null) {
                rowRegs = new ArrayList<HandlerRegistration>();
                rowRegistrations.put(handler, rowRegs);
            }
            rowRegs.add(widget.addHandler(handler, type));
        }
        // Relays any row value change as an event carrying the full current list. An anonymous
        // subclass is used because the ValueChangeEvent constructor is protected.
        widget.addHandler(new ValueChangeHandler<Object>() {
            public void onValueChange(ValueChangeEvent<Object> event) {
                RepeatingField.this.fireEvent(new ValueChangeEvent<List<T>>(RepeatingField.this.getValue()) {});
            }
        }, ValueChangeEvent.<Object> getType());
    }

    protected HBoxLayoutContainer createRowField(IsField<T> field, boolean addDeleteButton) {
        HBoxLayoutContainer hlc = createFieldLayout(field);
        addButtons(hlc, field, addDeleteButton);
        return hlc;
    }

    /**
     * Both buttons are built, but only one is placed: the delete button when addDeleteButton is
     * true, otherwise the add button, which only the first row gets.
     */
    protected void addButtons(final HBoxLayoutContainer fieldLayout, final IsField<T> field, boolean addDeleteButton) {

        final Image addButton = createImageButton(ApplicationIcons.INSTANCE.addOption());

        final Image deleteButton = createImageButton(ApplicationIcons.INSTANCE.deleteOption());
        deleteButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // Refusing to delete the last remaining row keeps the field at one row or more.
                if (fields.size() > 1) {
                    deleteField(fieldLayout, field);
                }
            }
        });

        addButton.addClickHandler(new ClickHandler() {
            public void onClick(ClickEvent event) {
                // The index is looked up at click time because rows shift as others are inserted.
                // Only the first row has an add button, so position is 0 and each new row goes in
                // at index 1, directly below it and above rows added earlier.
                int position = getFieldIndex(field);
                IsField<T> newField = buildField();
                insertNewFieldAt(fieldLayout, newField, position + 1, true);
            }
        });

        addImageButtons(fieldLayout, addDeleteButton ? deleteButton : addButton);

    }

    protected int getFieldIndex(IsField<T> field) {
        return fields.indexOf(field);
    }

    /**
     * The row is removed from both the list and the container; forceLayout then reflows the
     * remaining rows.
     */
    protected void deleteField(HBoxLayoutContainer fieldLayout, IsField<T> field) {
        fields.remove(field);
        vlc.remove(fieldLayout);

        vlc.forceLayout();
    }

    protected void insertNewFieldAt(HBoxLayoutContainer fieldLayout, IsField<T> field, int position, boolean addRemoveButton) {
        addField(position, field, addRemoveButton);
        vlc.forceLayout();

        // Only GXT components can take focus this way; other field types are inserted without
        // focus.
        if (field instanceof Component) {
            ((Component)field).focus();
        }
    }

    protected Image createImageButton(ImageResource icon) {
        Image image = new Image(icon);
        image.getElement().getStyle().setZIndex(15);

        return image;
    }

    protected void addImageButtons(HBoxLayoutContainer fieldLayout, Image ... buttons) {
        for (Image button : buttons) {
            // Each button gets 3 pixels of margin on its left and right.
            fieldLayout.add(button, new BoxLayoutContainer.BoxLayoutData(new Margins(0, 3, 0, 3)));
        }
    }

    protected HBoxLayoutContainer createFieldLayout(IsField<T> field) {
        HBoxLayoutContainer hlc = new HBoxLayoutContainer();

        hlc.setHBoxLayoutAlign(HBoxLayoutContainer.HBoxLayoutAlign.MIDDLE);
        hlc.setPack(BoxLayoutContainer.BoxLayoutPack.START);
        hlc.setPadding(new Padding(1));

        BoxLayoutContainer.BoxLayoutData flex = new BoxLayoutContainer.BoxLayoutData();
        // The field takes the free width of the row while the button keeps its natural width.
        flex.setFlex(2);
        hlc.add(field, flex);

        if (getPadding() != null) {
            hlc.setPadding(getPadding());
        }

        return hlc;
    }

}
