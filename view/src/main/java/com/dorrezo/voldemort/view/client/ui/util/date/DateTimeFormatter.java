/*
 * Builds a GWT date formatter from a pattern and hands it a DateTimeFormatterInfo for its symbol
 * data.
 */
package com.dorrezo.voldemort.view.client.ui.util.date;

import com.google.gwt.i18n.client.DateTimeFormat;

public class DateTimeFormatter extends DateTimeFormat {

    public DateTimeFormatter(String pattern) {
        super(pattern, new DateTimeFormatterInfo());
    }
}
