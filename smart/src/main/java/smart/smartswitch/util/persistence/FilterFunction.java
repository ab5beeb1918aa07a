/*
 * Describes a database function call, which may wrap another FilterFunction, used as a filter
 * value by DAO.getPredicated. Its fields are final, so a chain never changes after construction.
 * Only the innermost level's value becomes the literal argument, and appliesInDB decides whether
 * the same chain also wraps the compared attribute.
 */
package smart.smartswitch.util.persistence;

public class FilterFunction {

	private final String functionCall;

	private final Class<?> returnClass;

	private final boolean appliesInDB;

	private final FilterFunction nestedFilterFunction;

	private final Object value;

	public FilterFunction(String functionCall, Object value, Class<?> returnClass) {
		this(functionCall, value, returnClass, false, null);
	}

	/**
	 * This form stores no value, which suits the outer levels of a chain, since getFunction never
	 * reads their value.
	 */
	public FilterFunction(String functionCall, Class<?> returnClass, boolean appliesInDB,
			FilterFunction nestedFilterFunction) {
		this(functionCall, null, returnClass, appliesInDB, nestedFilterFunction);
	}

	public FilterFunction(String functionCall, Object value, Class<?> returnClass, boolean appliesInDB,
			FilterFunction nestedFilterFunction) {
		this.functionCall = functionCall;
		this.value = value;
		this.returnClass = returnClass;
		this.appliesInDB = appliesInDB;
		this.nestedFilterFunction = nestedFilterFunction;
	}

	public String getFunctionCall() {
		return this.functionCall;
	}

	public Class<?> getReturnClass() {
		return this.returnClass;
	}

	public boolean isAppliesInDB() {
		return this.appliesInDB;
	}

	public FilterFunction getNestedFunctionFilter() {
		return this.nestedFilterFunction;
	}

	public Object getValue() {
		return value;
	}

	/**
	 * Walks to the innermost nested function and returns its value, whose type DAO uses to choose
	 * LIKE for Strings.
	 */
	public Object getNestedValue() {
		FilterFunction filterFunction = this;
		while (filterFunction.getNestedFunctionFilter() != null) {
			filterFunction = filterFunction.getNestedFunctionFilter();
		}
		return filterFunction.getValue();
	}
}
