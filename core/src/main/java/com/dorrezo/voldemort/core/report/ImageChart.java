/*
 * A chart that also holds the Image its rendered output is stored in.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.document.HasDocumentElements;
import com.dorrezo.voldemort.core.document.Image;

public interface ImageChart extends Chart, HasDocumentElements {

	Image getImage();

	void setImage(Image image);
}
