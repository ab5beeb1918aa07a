package smart.smartswitch.util.persistence;

import java.util.HashMap;
import java.util.Map;

/**
 * Define um conjunto de filtros para a pesquisa de objetos. Este conjunto de filtros possui as seguintes características:<br>
 * <b>Campos Suportados</b>
 * <ul>
 * <li>String (usando cláusula <i>LIKE</i>, quando não estrito)</li>
 * <li>Long (usando cláusula <i>=</i>)</li>
 * <li>Date (usando cláusula <i>=</i>)</li>
 * <li>Objetos mapeados</li>
 * <li>Valores nulos (usando cláusula <i>IS NULL</i>)</li>
 * <li>Filtros aninhados</li>
 * </ul>
 * <b>Campos NÃO Suportados</b>
 * <ul>
 * <li>Objetos não-mapeados
 * </ul>
 */
public class DAOFilter {

	public static final String START_INTERVAL_SUFFIX = "_inicio";
	public static final String END_INTERVAL_SUFFIX = "_fim";

	private Map<String, Object> filters;

	private String fieldToSort;

	private boolean ascendingOrder;

	private int start;

	private int size;

	private boolean strict;

	private boolean disjunction;

	public DAOFilter() {
		this.filters = new HashMap<String, Object>();
	}

	public DAOFilter(Map<String, Object> filters, String fieldToSort, boolean ascendingOrder, int start, int size,
			boolean strict, boolean disjunction) {
		this.filters = filters;
		this.fieldToSort = fieldToSort;
		this.ascendingOrder = ascendingOrder;
		this.start = start;
		this.size = size;
		this.strict = strict;
		this.disjunction = disjunction;
	}

	public Map<String, Object> getFilters() {
		return filters;
	}

	public void setFilters(Map<String, Object> filters) {
		this.filters = filters;
	}

	public void addFilter(String key, Object value) {
		this.filters.put(key, value);
	}

	public String getFieldToSort() {
		return fieldToSort;
	}

	public void setFieldToSort(String fieldToSort) {
		this.fieldToSort = fieldToSort;
	}

	public boolean isAscendingOrder() {
		return ascendingOrder;
	}

	public void setAscendingOrder(boolean ascendingOrder) {
		this.ascendingOrder = ascendingOrder;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setStrict(boolean strict) {
		this.strict = strict;
	}

	public boolean isStrict() {
		return strict;
	}

	public void setDisjunction(boolean disjunction) {
		this.disjunction = disjunction;
	}

	public boolean isDisjunction() {
		return disjunction;
	}

	@Override
	public String toString() {
		return ("Campo ordenado: " + this.getFieldToSort() + ", ordenacao crescente: " + this.isAscendingOrder()
				+ ", início: " + this.getStart() + ", tamanho: " + this.getSize() + ", filtros: " + this.getFilters());
	}

}
