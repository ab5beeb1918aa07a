/*
 * Maps each document element to the data source and the report template used to print it, choosing
 * by runtime type: paragraph, section, image or table. Both methods test the types in the same
 * order, so an element always gets a matching pair. Any other type throws
 * IllegalArgumentException. Paragraphs and sections take their number from the list data source
 * that is iterating them.
 */
package com.dorrezo.voldemort.core.document.print;

import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.document.Image;
import com.dorrezo.voldemort.core.document.Paragraph;
import com.dorrezo.voldemort.core.document.Section;
import com.dorrezo.voldemort.core.document.Table;
import com.dorrezo.voldemort.core.util.print.PolymorphicDataProvider;
import com.dorrezo.voldemort.core.util.print.PolymorphicDataSource;

public class DocumentElementDataProvider implements PolymorphicDataProvider<DocumentElement> {

    @Override
    public DocumentElementDataSource<? extends DocumentElement> getElementDataSource(final PolymorphicDataSource<DocumentElement> dataSource, final DocumentElement element) {
        // The cast requires the caller to be a DocumentElementListDataSource. For a numbered
        // element, each getElementNumber call advances that list's per-class counter, so asking
        // twice for the same element would give it a new number.
        final DocumentElementListDataSource listDataSource = (DocumentElementListDataSource)dataSource;

        if (element instanceof Paragraph) {
            return new ParagraphDataSource((Paragraph)element, listDataSource.getElementNumber(element));
        } else if (element instanceof Section) {
            // Passing this provider on lets a section's own children be sent through the same type
            // checks, which gives recursion through nested sections.
            return new SectionDataSource((Section)element, listDataSource.getElementNumber(element), this);
        } else if (element instanceof Image) {
            // Images and tables get no number, so their getNumberFormatted is empty.
            return new ImageDataSource((Image)element);
        } else if (element instanceof Table) {
            return new TableDataSource((Table)element);
        } else {
            throw new IllegalArgumentException("Unknown element: " + element);
        }
    }

    @Override
    public String getElementReport(final PolymorphicDataSource<DocumentElement> dataSource, final DocumentElement element) {
        if (element instanceof Paragraph) {
            return "paragraph.jasper";
        } else if (element instanceof Section) {
            return "section.jasper";
        } else if (element instanceof Image) {
            return "image.jasper";
        } else if (element instanceof Table) {
            return "table.jasper";
        } else {
            throw new IllegalArgumentException("Unknown element: " + element);
        }
    }
}
