/*
 * Exposes one Document to a JasperReports report as a single record: the "name" field returns the
 * formatted document name, and the "elements" field returns a nested list data source over the
 * document's elements. The element provider is handed down to that list so each element gets its
 * own data source and subreport.
 */
package com.dorrezo.voldemort.core.document.print;

import com.dorrezo.voldemort.core.document.Document;
import com.dorrezo.voldemort.core.document.DocumentElementCollection;
import com.dorrezo.voldemort.core.util.print.PrintUtils;
import com.dorrezo.voldemort.core.util.print.SingletonDataSource;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class DocumentDataSource<T extends Document> extends SingletonDataSource<T> {

    protected DocumentElementDataProvider elementProvider;

    public DocumentDataSource(T document) {
        this(document, new DocumentElementDataProvider());
    }

    public DocumentDataSource(T document, DocumentElementDataProvider elementProvider) {
        super(document);

        this.elementProvider = elementProvider;
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        if (field.getName().equals("name")) {
            return PrintUtils.formatText(getCurrentData().getName());
        } else if (field.getName().equals("elements")) {
            // The cast requires the document to also be a DocumentElementCollection, or a
            // ClassCastException is thrown. This constructor gives an empty prefix, so top-level
            // numbers look like "1.".
            return new DocumentElementListDataSource((DocumentElementCollection) getCurrentData(), getElementProvider());
        }

        return null;
    }

    public DocumentElementDataProvider getElementProvider() {
        return elementProvider;
    }
}
