/*
 * Supplies one image element to its report. The "image" field returns the stored bytes decoded and
 * scaled to the element's width and height. Three boolean fields report which alignment is set, so
 * the template can pick the placement. Unknown field names give null.
 */
package com.dorrezo.voldemort.core.document.print;

import com.dorrezo.voldemort.core.document.AlignmentEnum;
import com.dorrezo.voldemort.core.document.Image;
import com.dorrezo.voldemort.core.exception.ApplicationRuntimeException;
import com.dorrezo.voldemort.core.util.image.ImageUtils;

import java.awt.image.BufferedImage;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

public class ImageDataSource extends DocumentElementDataSource<Image> {

    public ImageDataSource(Image image) {
        super(image);
    }

    @Override
    public Object getFieldValue(JRField field) throws JRException {
        if (field.getName().equals("image")) {
            return getImage();
        } else if (field.getName().equals("isLeftAligned")) {
            return getCurrentData().getAlignment() == AlignmentEnum.LEFT;
        } else if (field.getName().equals("isCenterAligned")) {
            return getCurrentData().getAlignment() == AlignmentEnum.CENTER;
        } else if (field.getName().equals("isRightAligned")) {
            return getCurrentData().getAlignment() == AlignmentEnum.RIGHT;
        }

        return null;
    }

    /**
     * Any Throwable from decoding or scaling is rethrown as ApplicationRuntimeException, so it
     * leaves getFieldValue unchecked rather than as a JRException.
     */
    protected BufferedImage getImage() {
        try {
            BufferedImage image = ImageUtils.getImage(getCurrentData().getBytes());
            return ImageUtils.scaleImage(image, getCurrentData().getWidth(), getCurrentData().getHeight());
        } catch (Throwable t) {
            throw new ApplicationRuntimeException(t);
        }
    }
}
