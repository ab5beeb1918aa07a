/*
 * Gives a section's report its numbered title and a nested list of its children. That list uses
 * the section's own number as prefix, so inside section "2." the first numbered paragraph gets
 * "2.1.". The same provider is reused, so deeper sections are handled recursively.
 */
package com.dorrezo.voldemort.core.document.print;

import com.dorrezo.voldemort.core.document.Section;
import com.dorrezo.voldemort.core.util.print.PrintUtils;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class SectionDataSource extends DocumentElementDataSource<Section> {

    protected DocumentElementDataProvider elementProvider;

    public SectionDataSource(Section section, String number, DocumentElementDataProvider elementProvider) {
        super(section, number);

        this.elementProvider = elementProvider;
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        if (field.getName().equals("title")) {
            return PrintUtils.formatText(getNumberFormatted() + getCurrentData().getTitleWithContext());
        } else if (field.getName().equals("elements")) {
            // Each read of this field creates a list with fresh counters, so child numbering
            // starts at 1 under this section.
            return new DocumentElementListDataSource(getNumber(), getCurrentData(), getElementProvider());
        }

        return null;
    }

    public DocumentElementDataProvider getElementProvider() {
        return elementProvider;
    }
}
