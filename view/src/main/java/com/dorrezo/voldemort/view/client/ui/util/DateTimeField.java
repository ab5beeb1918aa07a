/*
 * Edits one java.util.Date through two side-by-side widgets, a date field and a time combo,
 * wrapped as a single form field. The constructor builds both widgets in createWidget, which also
 * applies the default patterns through the setters, so the setters can only run once the fields
 * exist. setValue pushes the same Date into both fields. getValue rebuilds it from the date
 * field's day at midnight plus the time field's hours and minutes.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.i18n.client.DateTimeFormat;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.cell.core.client.form.ComboBoxCell;
import com.sencha.gxt.core.client.util.DateWrapper;
import com.sencha.gxt.core.client.util.Margins;
import com.sencha.gxt.widget.core.client.container.BoxLayoutContainer;
import com.sencha.gxt.widget.core.client.container.HBoxLayoutContainer;
import com.sencha.gxt.widget.core.client.form.AdapterField;
import com.sencha.gxt.widget.core.client.form.DateField;
import com.sencha.gxt.widget.core.client.form.DateTimePropertyEditor;
import com.sencha.gxt.widget.core.client.form.IsField;
import com.sencha.gxt.widget.core.client.form.TimeField;

import java.util.Date;

public class DateTimeField extends AdapterField<Date> implements IsField<Date> {

    protected String datePattern;
    protected String timePattern;
    protected DateField dateField;
    protected TimeField timeField;
    protected HBoxLayoutContainer layout;

    public DateTimeField() {
        // No widget exists yet when the superclass is built, so null is passed and the real layout
        // is installed right after.
        super(null);
        setWidget(createWidget());
    }

    public Date getDate() {
        DateWrapper dateWrapper = getDateWrapper();
        return (dateWrapper == null) ? null : dateWrapper.asDate();
    }

    /**
     * Returns the picked day with its time of day cleared to midnight, or null when the date field
     * has no value.
     */
    public DateWrapper getDateWrapper() {
        Date date = WidgetUtils.getCurrentFieldValue(dateField);
        if (date != null) {
            DateWrapper dateWrapper = new DateWrapper(date);
            dateWrapper.clearTime();
            return dateWrapper;
        }

        return null;
    }

    public DateWrapper getTimeDateWrapper() {
        Date time = WidgetUtils.getCurrentFieldValue(timeField);
        return (time == null) ? null : new DateWrapper(time);
    }

    /**
     * The pattern drives both parsing and display through the property editor, and its lowercase
     * form shows as the empty-field hint, so dd/MM/yyyy appears as dd/mm/yyyy.
     */
    public void setDatePattern(String format) {
        this.datePattern = format;
        dateField.setPropertyEditor(new DateTimePropertyEditor(format));
        dateField.setEmptyText(format.toLowerCase());
    }

    public String getDatePattern() {
        return datePattern;
    }

    public void setTimePattern(String format) {
        this.timePattern = format;
        timeField.setFormat(DateTimeFormat.getFormat(format));
        timeField.setEmptyText(format.toLowerCase());
    }

    public String getTimePattern() {
        return timePattern;
    }

    /**
     * With no date the result is null even if a time is set, and with no time it is the day at
     * 00:00; seconds in the time value are dropped.
     */
    public Date getDateTime() {
        DateWrapper dateValueWrapper = getDateWrapper();
        if (dateValueWrapper == null) {
            return null;
        }

        DateWrapper timeValueWrapper = getTimeDateWrapper();
        if (timeValueWrapper != null) {
            // Each add returns a wrapper, hence the reassignment; a day cleared to 00:00 plus 14
            // hours and 30 minutes from a 14:30 time gives 14:30 on that day.
            dateValueWrapper = dateValueWrapper.addHours(timeValueWrapper.getHours());
            dateValueWrapper = dateValueWrapper.addMinutes(timeValueWrapper.getMinutes());
        }

        return new Date(dateValueWrapper.getTime());
    }

    @Override
    public Date getValue() {
        return getDateTime();
    }

    @Override
    public void setValue(Date value) {
        dateField.setValue(value);
        timeField.setValue(value);
    }

    protected Widget createWidget() {

        // Flex 3 against 2 gives three fifths of the spare width to the date field and two fifths
        // to the time field, with a 5 px gap to the right of the date.
        BoxLayoutContainer.BoxLayoutData dateLayoutData = new BoxLayoutContainer.BoxLayoutData(new Margins(0, 5, 0, 0));
        dateLayoutData.setFlex(3);

        BoxLayoutContainer.BoxLayoutData timeLayoutData = new BoxLayoutContainer.BoxLayoutData(new Margins(0));
        timeLayoutData.setFlex(2);

        dateField = new DateField();
        timeField = new TimeField();
        timeField.setTriggerAction(ComboBoxCell.TriggerAction.ALL);
        timeField.setWidth(75);

        setTimePattern("HH:mm");
        setDatePattern("dd/MM/yyyy");

        layout = new HBoxLayoutContainer();
        layout.setHBoxLayoutAlign(HBoxLayoutContainer.HBoxLayoutAlign.MIDDLE);

        layout.add(dateField, dateLayoutData);
        layout.add(timeField, timeLayoutData);

        return layout;
    }

}
