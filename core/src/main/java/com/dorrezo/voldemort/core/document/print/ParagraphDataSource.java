/*
 * Gives a paragraph's report its "text" field: the paragraph number and a space, when there is
 * one, followed by the text with context, as in "3. Some text". Other fields are null.
 */
package com.dorrezo.voldemort.core.document.print;

import com.dorrezo.voldemort.core.document.Paragraph;
import com.dorrezo.voldemort.core.util.print.PrintUtils;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class ParagraphDataSource extends DocumentElementDataSource<Paragraph> {

    public ParagraphDataSource(Paragraph paragraph, String number) {
        super(paragraph, number);
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        if (field.getName().equals("text")) {
            return PrintUtils.formatText(getNumberFormatted() + getCurrentData().getTextWithContext());
        }

        return null;
    }
}
