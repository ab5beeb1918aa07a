/*
 * Maps a chart type to its icon: BAR, LINE, TABLE and SHEET each resolve to an image from the
 * shared application icon bundle.
 */
package com.dorrezo.voldemort.view.client.ui.report.util;

import com.google.gwt.resources.client.ImageResource;
import com.dorrezo.voldemort.view.client.model.report.ChartTypeGWT;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;

public class ChartUtils {

    public static ImageResource getIcon(ChartTypeGWT type) {
        // A null type throws NullPointerException here, because switching on an enum dereferences
        // it.
        switch (type) {
            case BAR:
                return ApplicationIcons.INSTANCE.chartBar();
            case LINE:
                return ApplicationIcons.INSTANCE.chartLine();
            case TABLE:
                return ApplicationIcons.INSTANCE.chartText();
            case SHEET:
                return ApplicationIcons.INSTANCE.chartSheet();
        }
        // Reached for any constant without a case above, so callers must handle a null icon.
        return null;
    }

}
