/*
 * Serializable holder for an image's width, height and alignment, with a no-argument constructor
 * for code that builds it empty and a full constructor that sets all three at once.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.dorrezo.voldemort.view.client.model.document.AlignmentEnumGWT;

import java.io.Serializable;

public class ImageConfiguration implements Serializable {

    private static final long serialVersionUID = -703220145256629066L;

    /**
     * Boxed Integer fields allow null, so a dimension can be left unset rather than forced to
     * zero.
     */
    protected Integer width;
    protected Integer height;
    protected AlignmentEnumGWT alignment;

    public ImageConfiguration() {
        super();
    }

    public ImageConfiguration(Integer width, Integer height, AlignmentEnumGWT alignment) {
        super();
        this.width = width;
        this.height = height;
        this.alignment = alignment;
    }

    public AlignmentEnumGWT getAlignment() {
        return alignment;
    }

    public Integer getHeight() {
        return height;
    }

    public Integer getWidth() {
        return width;
    }

    public void setAlignment(AlignmentEnumGWT alignment) {
        this.alignment = alignment;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
