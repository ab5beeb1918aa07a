/*
 * Callback that adds content such as a title and columns to a report builder.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import ar.com.fdvs.dj.domain.builders.DynamicReportBuilder;

public interface DynamicReportFiller {

    void fill(DynamicReportBuilder reportBuilder) throws DynamicReportException;

}
