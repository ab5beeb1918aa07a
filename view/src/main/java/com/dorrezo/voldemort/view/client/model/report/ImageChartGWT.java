/*
 * A chart whose rendered image is read from the image key. That key is listed among its
 * convertible properties with id, position, numbering, query, parameters and title.
 */
package com.dorrezo.voldemort.view.client.model.report;

import com.dorrezo.voldemort.view.client.model.document.ImageGWT;

public class ImageChartGWT extends ChartGWT {

    private static final long serialVersionUID = -3157377773509621559L;

    public static final String FIELD_IMAGE = "image";

    public ImageGWT getImage() {
        return getValue(FIELD_IMAGE);
    }

    @Override
    public String[] getConvertibleProperties() {
        return new String[]{"id", "position", "numbered", FIELD_QUERY, FIELD_QUERY_PARAMETERS, FIELD_TITLE, FIELD_IMAGE};
    }
}
