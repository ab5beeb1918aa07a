/*
 * Prints a whole document with the "plainDocument.jasper" template and no report parameters. Its
 * data is a DocumentDataSource built with the default DocumentElementDataProvider, which supplies
 * the nested element data sources and templates.
 */
package com.dorrezo.voldemort.core.document.print;

import com.dorrezo.voldemort.core.document.Document;
import com.dorrezo.voldemort.core.util.print.PrintableReportGenerator;

import java.util.Collections;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

public class PlainDocumentReportGenerator<T extends Document> extends PrintableReportGenerator<T> {

    public PlainDocumentReportGenerator(String reportsDir) {
        super(reportsDir);
    }

    @Override
    protected String getReportName() {
        return "plainDocument.jasper";
    }

    @Override
    protected Map<String, Object> buildParameters() {
        return Collections.emptyMap();
    }

    @Override
    protected JRDataSource buildDataSource(T printableElement) {
        return new DocumentDataSource<>(printableElement);
    }
}
