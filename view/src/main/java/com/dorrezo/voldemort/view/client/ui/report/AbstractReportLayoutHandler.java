/*
 * Report handler that plugs report-specific pieces into the generic document handler: row buttons
 * become ReportRowButton and chart elements get chart layouts. createDocumentElementLayout sends
 * ChartGWT elements to createChartLayout, which dispatches on the concrete chart class, and passes
 * every other element to the parent. Both chart factories build layouts typed on plain QueryGWT.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.model.report.ChartGWT;
import com.dorrezo.voldemort.view.client.model.report.ImageChartGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.model.report.ReportGWT;
import com.dorrezo.voldemort.view.client.model.report.TableChartGWT;
import com.dorrezo.voldemort.view.client.ui.document.AbstractDocumentLayoutHandler;
import com.dorrezo.voldemort.view.client.ui.document.DocumentElementCollectionLayout;
import com.dorrezo.voldemort.view.client.ui.document.DocumentElementLayout;
import com.dorrezo.voldemort.view.client.ui.document.DocumentRowButton;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;

/**
 * Base class for report layout handlers.
 * Builds the chart element layouts for reports.
 */
public abstract class AbstractReportLayoutHandler<T extends ReportGWT> extends AbstractDocumentLayoutHandler<T, ReportLayout<T>> implements ReportLayoutHandler<T, ReportLayout<T>> {

	private static final long serialVersionUID = -4398820328093584125L;

	@Override
	public DocumentRowButton createDocumentRowButton(DocumentElementCollectionLayout collectionLayout) {
		// Both overloads return a ReportRowButton; the second also passes the reference element
		// layout.
		return new ReportRowButton(collectionLayout);
	}
	
	@Override
	public DocumentRowButton createDocumentRowButton(DocumentElementCollectionLayout collectionLayout, DocumentElementLayout<?> reference) {
		return new ReportRowButton(collectionLayout, reference);
	}
	
	@Override
	public DocumentElementLayout createDocumentElementLayout(DocumentElementCollectionLayout layout, DocumentElementGWT element, DisplayMode defaultDisplayMode) {
		// Charts are handled here before the parent sees them, so the parent's element handling
		// never receives a ChartGWT.
		if (element instanceof ChartGWT) {
			return createChartLayout(layout, (ChartGWT) element, defaultDisplayMode);
		}
		return super.createDocumentElementLayout(layout, element, defaultDisplayMode);
	}
	
	protected AbstractChartLayout<?, ?> createChartLayout(
			DocumentElementCollectionLayout layout,
			ChartGWT chart,
			DisplayMode defaultDisplayMode) {
		// A ChartGWT of neither subtype gets null from this method, and
		// createDocumentElementLayout returns that null rather than falling back to the parent.
		if (chart instanceof TableChartGWT) {
			return createTableChartLayout(layout, (TableChartGWT) chart, defaultDisplayMode);
		}
		if (chart instanceof ImageChartGWT) {
			return createImageChartLayout(layout, (ImageChartGWT) chart, defaultDisplayMode);
		}
		return null;
	}	

	protected ImageChartLayout<QueryGWT> createImageChartLayout(
			DocumentElementCollectionLayout layout,
			ImageChartGWT chart,
			DisplayMode defaultDisplayMode) {
		// The collection's content display mode becomes the document mode and defaultDisplayMode
		// the element mode, in the order the AbstractChartLayout constructor takes them.
		return new ImageChartLayout<QueryGWT>(
				layout.getDocumentLayout(),
				chart,
				layout.getContentDisplayMode(),
				defaultDisplayMode);
	}
	
	protected TableChartLayout<QueryGWT> createTableChartLayout(
			DocumentElementCollectionLayout layout,
			TableChartGWT chart,
			DisplayMode defaultDisplayMode) {
		// Built the same way as the image chart layout, with the same argument order.
		return new TableChartLayout<QueryGWT>(
				layout.getDocumentLayout(),
				chart,
				layout.getContentDisplayMode(),
				defaultDisplayMode);
	}
	
}
