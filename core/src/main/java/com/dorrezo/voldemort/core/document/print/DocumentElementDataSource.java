/*
 * Base for single-element data sources that carry an optional number string assigned by the
 * enclosing list. getNumberFormatted returns that number followed by a space, or "" when it is
 * null or empty, ready to put in front of printed text.
 */
package com.dorrezo.voldemort.core.document.print;

import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.util.print.PrintUtils;
import com.dorrezo.voldemort.core.util.print.SingletonDataSource;

public abstract class DocumentElementDataSource<T extends DocumentElement> extends SingletonDataSource<T> {

    protected String number;

    public DocumentElementDataSource(T element) {
        this(element, "");
    }

    public DocumentElementDataSource(T element, String number) {
        super(element);

        this.number = number;
    }

    public String getNumber() {
        return PrintUtils.formatText(number);
    }

    public String getNumberFormatted() {
        return (number != null && number.length() != 0) ? (getNumber() + " ") : "";
    }
}
