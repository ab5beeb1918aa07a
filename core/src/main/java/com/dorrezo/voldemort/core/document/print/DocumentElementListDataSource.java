/*
 * Iterates a list of document elements for a report, letting PolymorphicDataSource and the element
 * provider turn each element into its own data source and subreport. It also numbers elements: it
 * keeps one counter per element class, starting at 1, and joins it to a prefix from the parent
 * section, so nested numbers read like "2.1.".
 */
package com.dorrezo.voldemort.core.document.print;

import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.document.DocumentElementCollection;
import com.dorrezo.voldemort.core.document.util.DocumentUtils;
import com.dorrezo.voldemort.core.util.print.PolymorphicDataSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DocumentElementListDataSource extends PolymorphicDataSource<DocumentElement> {

    /**
     * The counters belong to this list only, so numbering restarts at 1 in every new list, and
     * each class counts separately. For example, the list paragraph, section, paragraph gives
     * "1.", "1.", "2." when all are numbered.
     */
    protected Map<Class<?>,Integer> elementCounter = new HashMap<Class<?>,Integer>();

    protected String numberPrefix = "";

    public DocumentElementListDataSource(final DocumentElementCollection elementCollection,
                                         final DocumentElementDataProvider elementProvider) {
        this("", elementCollection.getOrderedElements(), elementProvider);
    }

    public DocumentElementListDataSource(final Collection<DocumentElement> elements, final DocumentElementDataProvider elementProvider) {
        this("", elements, elementProvider);
    }

    public DocumentElementListDataSource(final String numberPrefix,
                                         final DocumentElementCollection elementCollection,
                                         final DocumentElementDataProvider elementProvider) {
        this(numberPrefix, elementCollection.getOrderedElements(), elementProvider);
    }

    public DocumentElementListDataSource(final String numberPrefix,
                                         final Collection<DocumentElement> elements,
                                         final DocumentElementDataProvider elementProvider) {
        super(elements, elementProvider);

        this.numberPrefix = numberPrefix;
    }

    /**
     * Each call on a numbered element increments its class counter, so the numbers handed out
     * depend on the order of calls.
     */
    public String getElementNumber(final DocumentElement element) {
        return DocumentUtils.getElementNumber(element, numberPrefix, elementCounter);
    }
}
