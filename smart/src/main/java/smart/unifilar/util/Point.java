/*
 * Mutable two-dimensional point with double coordinates that can be parsed from text, compared by
 * exact coordinate values, printed truncated to three decimals, and measured by Euclidean
 * distance.
 */
package smart.unifilar.util;

import java.io.Serializable;

public class Point implements Serializable {

	private static final long serialVersionUID = 1L;
	private double x;
	private double y;


	/**
	 * Each string is parsed as a double, so text that is not a number throws
	 * NumberFormatException.
	 */
	public Point(String x, String y) {
		this.x = new Double(x);
		this.y = new Double(y);
	}


	public Point(double x, double y) {
		this.x = x;
		this.y = y;
	}


	public Double getX() {
		return x;
	}


	public void setX(Double x) {
		this.x = x;
	}


	public Double getY() {
		return y;
	}


	public void setY(Double y) {
		this.y = y;
	}


	/**
	 * This overloads rather than overrides equals(Object), so it is picked only where the
	 * argument's static type is Point, as in PointList.contains. The comparison is exact: 0.1 +
	 * 0.2 does not equal 0.3, and Double.equals treats 0.0 and -0.0 as different.
	 */
	public boolean equals(Point p) {
		return p.getX().equals(getX()) && p.getY().equals(getY());
	}

	@Override
	public String toString() {
		return trunca(getX(),3) + ", " + trunca(getY(),3);
	}


	/**
	 * Truncates toward zero rather than rounding: 1.23456 becomes 1234.56, then 1234, then 1.234,
	 * and -1.2349 becomes -1.234.
	 */
	public String trunca(double x, int casas) {
		Double qtdCasas = Math.pow(10D, casas);
		double aux = qtdCasas * x;
		int x_int = (int) aux;
		double x_truncado = x_int;
		x_truncado /= qtdCasas;
		return String.valueOf(x_truncado);
	}


	/**
	 * Euclidean distance: (2, -3) to (4, 5) gives sqrt(4 + 64).
	 */
	public double getDistanciaFrom(Point otherPoint) {
		return Math.sqrt( (Math.pow(Math.abs(getX() - otherPoint.getX()), 2D) + Math.pow(Math.abs(getY() - otherPoint.getY()), 2D)) );
	}

	/**
	 * Returns Double.MAX_VALUE when the list is empty.
	 */
	public double getMinimumDistanciaFrom(PointList points) {
		double minD = Double.MAX_VALUE, d;
		for (Point point : points) {
			d = getDistanciaFrom(point);
			if(d < minD){
				minD = d;
			}
		}
		return minD;
	}
}
