/*
 * Parameter of a constraint holding a single value or a collection; its text comes from
 * String.valueOf, or from the collection's toString passed through StringUtil.
 */
package smart.smartswitch.plan;

import java.util.Collection;

import smart.smartswitch.util.text.StringUtil;

/**
 * Parâmetro de uma restrição: um valor, ou uma coleção de valores.
 */
public class ConstraintParameter implements Parameter {

	private Object value;

	public ConstraintParameter(Object value) {
		this.value = value;
	}

	public boolean hasMultipleValues() {
		// A collection of one element counts as a single value.
		return (value instanceof Collection) && ((Collection<?>) value).size() > 1;
	}

	@Override
	public String asText() {
		return (value instanceof Collection) ? StringUtil.formatListToString(value.toString()) : String.valueOf(value);
	}
}
