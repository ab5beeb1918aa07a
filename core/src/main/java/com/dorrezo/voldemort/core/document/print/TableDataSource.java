/*
 * Renders a table element as a picture. Its wiki table text with context goes to ChartExporter,
 * which writes PNG bytes into memory. The "table" field returns those bytes as an input stream for
 * the report's image element, and other fields give null.
 */
package com.dorrezo.voldemort.core.document.print;

import com.dorrezo.voldemort.core.document.Table;
import com.dorrezo.voldemort.core.exception.ApplicationRuntimeException;
import com.dorrezo.voldemort.core.report.chart.ChartExporter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class TableDataSource extends DocumentElementDataSource<Table> {

    public TableDataSource(Table table) {
        super(table);
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        if (field.getName().equals("table")) {
            return getImageInputStream();
        }

        return null;
    }

    protected InputStream getImageInputStream() {
        try {
            // The whole PNG is buffered in memory before it is wrapped as a stream. Any Throwable
            // along the way becomes ApplicationRuntimeException.
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            ChartExporter.exportToPNG(getCurrentData().getWikiTableWithContext(), content);

            return new ByteArrayInputStream(content.toByteArray());
        } catch (Throwable t) {
            throw new ApplicationRuntimeException(t);
        }
    }
}
