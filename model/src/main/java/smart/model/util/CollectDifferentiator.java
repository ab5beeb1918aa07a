package smart.model.util;

import java.util.LinkedHashMap;
import java.util.Map;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.Ponto;

/**
 * Rebuilds full collects from collects holding only the points that changed: each point added
 * replaces the last one with the same id, and getColeta returns the latest point of every id seen,
 * in order of first appearance.
 */
public class CollectDifferentiator<T extends Ponto> {

	private Map<String, T> points = new LinkedHashMap<String, T>();

	private long time;

	public void addColeta(Coleta<T> coleta) {
		for (T point : coleta) {
			points.put(point.getId(), point);
		}
		time = coleta.getTime();
	}

	public Coleta<T> getColeta() {
		return new Coleta<T>(points.values(), time);
	}
}
