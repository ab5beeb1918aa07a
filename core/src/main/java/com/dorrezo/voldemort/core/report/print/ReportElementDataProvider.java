/*
 * Routes a report's chart elements through the base provider's logic by swapping each chart for
 * the element it wraps. Both methods test for ImageChart first, then TableChart, and pass the
 * chart's image or table to the base class in place of the chart. Any other element passes through
 * unchanged. Because both methods use the same checks, a chart's data source and its report come
 * from the same wrapped element.
 */
package com.dorrezo.voldemort.core.report.print;

import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.document.print.DocumentElementDataProvider;
import com.dorrezo.voldemort.core.document.print.DocumentElementDataSource;
import com.dorrezo.voldemort.core.report.ImageChart;
import com.dorrezo.voldemort.core.report.TableChart;
import com.dorrezo.voldemort.core.util.print.PolymorphicDataSource;

public class ReportElementDataProvider extends DocumentElementDataProvider {

	@SuppressWarnings("unchecked")
	@Override
	public DocumentElementDataSource<? extends DocumentElement> getElementDataSource(
			PolymorphicDataSource<DocumentElement> dataSource, DocumentElement element) {

		// An element of both kinds would take this image route, since ImageChart is tested first.
		if (element instanceof ImageChart) {
			ImageChart imageChart = (ImageChart) element;
			return super.getElementDataSource(dataSource, imageChart.getImage());
		}
		if (element instanceof TableChart) {
			TableChart tableChart = (TableChart) element;
			return super.getElementDataSource(dataSource, tableChart.getTable());
		}
		return super.getElementDataSource(dataSource, element);
	}

	@Override
	public String getElementReport(PolymorphicDataSource<DocumentElement> dataSource, DocumentElement element) {

		if (element instanceof ImageChart) {
			ImageChart imageChart = (ImageChart) element;
			return super.getElementReport(dataSource, imageChart.getImage());
		}
		if (element instanceof TableChart) {
			TableChart tableChart = (TableChart) element;
			return super.getElementReport(dataSource, tableChart.getTable());
		}
		return super.getElementReport(dataSource, element);
	}
}
