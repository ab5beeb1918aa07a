/*
 * Pairs a report definition with the layout manager needed to fill it; buildDynamicReport runs the
 * filler and rejects export types it does not support.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import ar.com.fdvs.dj.core.layout.LayoutManager;
import ar.com.fdvs.dj.domain.DynamicReport;

import com.dorrezo.voldemort.core.util.file.ExtensionEnum;

public interface DynamicReportLayoutBuilder {

    DynamicReport buildDynamicReport(ExtensionEnum exportType, DynamicReportFiller reportFiller)
            throws DynamicReportException;

    LayoutManager buildLayoutManager();

}
