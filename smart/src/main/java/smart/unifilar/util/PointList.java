/*
 * Ordered list of Points in which add drops any point already present by exact coordinates, while
 * addAll copies points with no such check. It gives index access, a text form and a flat array of
 * truncated coordinates, and it converts the points into JTS geometries: one segment per
 * consecutive pair, a multi-line of those segments, or a multipoint. The centroid and the bounding
 * border are both built from those geometries.
 */
package smart.unifilar.util;

import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

public class PointList implements Iterable<Point>, Serializable {

	private static final long serialVersionUID = 1L;
	private static Logger LOGGER = Logger.getLogger(PointList.class);
	private List<Point> points;

	public PointList() {
		points = new ArrayList<Point>();
	}


	public PointList(int qtde) {
		points = new ArrayList<Point>(qtde);
	}

	public int size() {
		return points.size();
	}


	/**
	 * Throws IndexOutOfBoundsException on an empty list, as getLast does.
	 */
	public Point getFirst() {
		return points.get(0);
	}


	public Point getLast() {
		return points.get(points.size() - 1);
	}


	public Point get(int i) {
		return points.get(i);
	}


	/**
	 * Returns the backing list itself, so changes made through it also change this PointList and
	 * skip the duplicate check.
	 */
	public List<Point> getPoints() {
		return points;
	}


	public void add(String x, String y) {
		add(new Point(x, y));
	}

	public void addAll(List<Point> pointList){
		points.addAll(pointList);
	}

	/**
	 * Each add scans the whole list, so building a list of n points costs on the order of n
	 * squared comparisons.
	 */
	public void add(Point p) {
		if (!contains(p)) {
			points.add(p);
		}
	}


	public boolean contains(Point p) {
		for (int i = 0; i < points.size(); i++) {
			if (points.get(i).equals(p)) {
				return true;
			}
		}
		return false;
	}
	
	@Override
	public String toString() {
		// Produces "x, y, x, y" with each coordinate truncated to three decimals by
		// Point.toString.
		String coordenadas = "";
		Iterator<Point> iterador = points.iterator();
		while (iterador.hasNext()) {
			coordenadas += iterador.next().toString() + (iterador.hasNext() ? ", " : "");
		}
		return coordenadas;
	}

	public void removeAll(){
		points.clear();
	}

	@Override
	public Iterator<Point> iterator() {
		return points.iterator();
	}

	public static double getDistancia(Point pc, Point pm) {
		return pc.getDistanciaFrom(pm);
	}

	/**
	 * The averages pass through Math.abs, so (-4, 2) and (2, 4) give (1, 3).
	 */
	public static Point getPontoMedio(Point pa, Point pb) {
		Double xPm = Math.abs((pa.getX() + pb.getX()) / 2D);
		Double yPm = Math.abs((pa.getY() + pb.getY()) / 2D);
		return new Point(xPm, yPm);
	}

	/**
	 * Values are parsed back from Point.toString, so they carry its truncation: 1.23456 comes back
	 * as 1.234. The layout is x0, y0, x1, y1, and so on.
	 */
	public double[] parseArrayDouble(){
		if(points == null || points.isEmpty()){
			return new double[0];
		}
		double[] array = new double[points.size() *2];
		Iterator<Point> iterador = points.iterator();
		int i = 0;
		while(iterador.hasNext()){
			String[] ponto = iterador.next().toString().split(", ");
			array[i++] = Double.parseDouble(ponto[0]); //X
			array[i++] = Double.parseDouble(ponto[1]); //Y
		}
		return array;
	}

	/**
	 * Both bounds are inclusive and go through add, so repeated points are dropped; an index
	 * outside the list throws IndexOutOfBoundsException.
	 */
	public PointList getSubList(int first, int last) {
		PointList novaLista = new PointList();
		for (int i = first; i <= last; i++) {
			novaLista.add(points.get(i));
		}
		return novaLista;
	}

	/**
	 * n points give n - 1 two-point segments, and a list of zero or one point gives an empty
	 * MultiLineString.
	 */
	public Geometry getGeometryWithLine() {
        List<LineString> vertices = new LinkedList<LineString>();
        Point pA, pB;
        for (int pos = 0; pos < points.size() - 1; pos++) {
            pA = points.get(pos);
            pB = points.get(pos + 1);
            vertices.add(new GeometryFactory().createLineString(new Coordinate[]{new Coordinate(pA.getX(), pA.getY()), new Coordinate(pB.getX(), pB.getY())}));
        }
        return new GeometryFactory().createMultiLineString(vertices.toArray(new LineString[vertices.size()]));
    }

    
    public Geometry[] getGeometries() {
    	// An empty list makes the array length -1, which throws NegativeArraySizeException; a
    	// single point gives an empty array.
    	Geometry[] geometries = new Geometry[points.size()-1];
        Point pA, pB;
        for (int pos = 0; pos < points.size() - 1; pos++) {
            pA = points.get(pos);
            pB = points.get(pos + 1);
            geometries[pos] = new GeometryFactory().createLineString(new Coordinate[]{new Coordinate(pA.getX(), pA.getY()), new Coordinate(pB.getX(), pB.getY())});
        }
        return geometries;
    }
    
    
    public Geometry getGeometryWithPoints() {
        List<Coordinate> coordinates = new LinkedList<Coordinate>();
        Point p;
        for(int pos = 0; pos < points.size(); pos++){
        	p = points.get(pos);
        	coordinates.add(new Coordinate(p.getX(), p.getY()));        	
        }
    	return new GeometryFactory().createMultiPoint(coordinates.toArray(new Coordinate[coordinates.size()]));
    }
    
    
    /**
     * The centroid of a multipoint is the mean of its coordinates, so (0, 0) and (2, 4) give (1,
     * 2); (0, 0) is returned if JTS gives no centroid.
     */
    public Point getCentroid(){
    	com.vividsolutions.jts.geom.Point centroid = getGeometryWithPoints().getCentroid();
    	if (centroid != null) {
    		return new Point(centroid.getX(), centroid.getY()); 
    	} else {
    		LOGGER.warn("Shound not be here!" + this);
    		return new Point(0D, 0D);
    	}
    }
    
    /**
     * JTS gives a closed five-coordinate rectangle only when the envelope has both width and
     * height; then index 0 is (minX, minY) and index 2 is (maxX, maxY), so (0, 0) and (2, 3) give
     * 0, 0, 2, 3. An empty list, or points on one horizontal or vertical line, throw
     * CanNotCreateBorderException.
     */
    public SigBorda getBorda(){
    	Geometry g = getGeometryWithLine().getEnvelope();
    	if(g.getCoordinates().length==5){
    		SigBorda borda = new SigBorda();
    		borda.setMinX(g.getCoordinates()[0].x);
    		borda.setMinY(g.getCoordinates()[0].y);
    		borda.setMaxX(g.getCoordinates()[2].x);
    		borda.setMaxY(g.getCoordinates()[2].y);
    		return borda;
    	}else{
    		throw new CanNotCreateBorderException();
    	}
    }
}
