/*
 * Document window for reports that, after either superclass constructor has run, shows the report
 * icon in its header; configure is the overridable hook for that setup.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.dorrezo.voldemort.view.client.model.report.ReportGWT;
import com.dorrezo.voldemort.view.client.ui.document.DocumentWindowLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;

public abstract class ReportWindowLayout<T extends ReportGWT> extends
        DocumentWindowLayout<T> {

    public ReportWindowLayout(T content) {
        super(content);
        configure();
    }

    public ReportWindowLayout(T content, DisplayMode displayMode) {
        super(content, displayMode);
        configure();
    }

    protected void configure() {
        getHeader().setIcon(ApplicationIcons.INSTANCE.report());
    }
}
