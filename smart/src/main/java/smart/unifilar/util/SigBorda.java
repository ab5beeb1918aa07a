/*
 * Stores a rectangular bounding box as four coordinate extremes, each written by its own setter.
 */
package smart.unifilar.util;

import java.io.Serializable;

/**
 * Bounding box of a point list (see {@link PointList#getBorda()}).
 */
public class SigBorda implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing here checks that each minimum stays at or below its maximum, so callers must set
	 * them consistently.
	 */
	private double minX;
	private double minY;
	private double maxX;
	private double maxY;

	public void setMinX(double minX) {
		this.minX = minX;
	}

	public void setMinY(double minY) {
		this.minY = minY;
	}

	public void setMaxX(double maxX) {
		this.maxX = maxX;
	}

	public void setMaxY(double maxY) {
		this.maxY = maxY;
	}
}
