/*
 * Chart element inside a document whose content is an ImageLayout showing the chart's stored
 * image. Clicks on the element are ignored, editing is passed to the image layout, and only image
 * chart types are offered.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.dorrezo.voldemort.view.client.model.report.ChartTypeGWT;
import com.dorrezo.voldemort.view.client.model.report.ImageChartGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.ui.document.DocumentLayout;
import com.dorrezo.voldemort.view.client.ui.document.ImageLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.util.TableContentLayoutData;

import java.util.List;

public class ImageChartLayout<T extends QueryGWT> extends AbstractChartLayout<T, ImageChartGWT> {

	protected ImageLayout imageLayout;

	public ImageChartLayout(DocumentLayout<?> documentLayout, ImageChartGWT documentElement,
			@SuppressWarnings("rawtypes") DisplayMode documentDisplayMode, @SuppressWarnings("rawtypes") DisplayMode defaultDisplayMode) {
		super(documentLayout, documentElement, documentDisplayMode, defaultDisplayMode);
	}

	@Override
	protected boolean shouldHandleClick() {
		return false;
	}
	
	@Override
	protected void onEdit() {
		// Relies on buildEditOrViewMode having run, since imageLayout is null until then.
		imageLayout.edit();
	}

	@Override
	protected void buildEditOrViewMode() {
		// The anonymous subclass empties insertElementButton and setBottomLayout, so the embedded
		// image layout adds neither its insert button nor its bottom area.
		imageLayout = new ImageLayout(getDocumentLayout(), getEditableElement().getImage(), getContentDisplayMode(), getCurrentDisplayMode()) {
			
			@Override
			protected void insertElementButton() {
			}

			@Override
			protected void setBottomLayout() {
			}
			
		};
		contentLayout.setWidget(0, 0, imageLayout);

		// The tool button goes in a 20 px second cell only when editing is allowed and not already
		// in progress.
		if (isEditionEnabled() && !isEditing()) {
			contentLayout.setWidget(0, 1, getElementToolButton(), new TableContentLayoutData("20", true));
		}
	}

	@Override
	protected List<ChartTypeGWT> getValidChartTypes() {
		return ChartTypeGWT.imageCharts();
	}
}
