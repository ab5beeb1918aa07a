/*
 * Lays out a report document as a bordered table whose body holds a title widget followed by the
 * elements layout. Report subclasses supply the title and a report-specific handler.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.user.client.ui.Widget;
import com.dorrezo.voldemort.view.client.model.report.ReportGWT;
import com.dorrezo.voldemort.view.client.ui.document.DocumentLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayout;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayoutData;

import java.util.LinkedList;
import java.util.List;

public abstract class ReportLayout<T extends ReportGWT> extends DocumentLayout<T> {


    public ReportLayout(T content, DisplayMode displayMode) {
        super(content, displayMode);
    }

    @Override
    protected TableContentLayout createContentLayout() {
        TableContentLayout layout = new TableContentLayout(TableContentLayout.BorderOption.LEFT,
                TableContentLayout.BorderOption.TOP);
        layout.insertWidgets(createReportBodyLayout(), new TableContentLayoutData("100%",
                TableContentLayout.BorderOption.RIGHT, TableContentLayout.BorderOption.BOTTOM));
        return layout;
    }

    /**
     * The title comes first, then the elements layout built by the superclass; both go into the
     * table as one 100 percent wide body.
     */
    protected List<Widget> createReportBodyLayout() {
        List<Widget> contents = new LinkedList<Widget>();
        contents.add(createTitleLayout());
        contents.add(createElementsLayout());
        return contents;
    }

    /**
     * Narrows the handler type so report code can reach report-only operations such as the chart
     * handler.
     */
    @Override
    protected abstract ReportLayoutHandler<T, ? extends DocumentLayout<T>> getHandler();

    protected abstract Widget createTitleLayout();
}
