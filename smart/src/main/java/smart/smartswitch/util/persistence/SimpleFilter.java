/*
 * Holds one field, operation and value that DAO.getFilters renders as a JPQL condition, with the
 * value quoted as a string literal unless setQuote(false) is called.
 */
package smart.smartswitch.util.persistence;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SimpleFilter {

	private final String field;

	private final OperationEnum operation;

	private final Object value;

	private boolean quote = true;

	public SimpleFilter(String field, OperationEnum operation, Object value) {
		this.field = field;
		this.operation = operation;
		this.value = value;
	}

	public String getField() {
		return this.field;
	}

	public OperationEnum getOperation() {
		return operation;
	}

	public Object getValue() {
		return value;
	}

	public boolean isQuote() {
		return quote;
	}

	public void setQuote(boolean quote) {
		this.quote = quote;
	}

	// Verifica se o valor está vazio
	public boolean isEmptyValue() {
		// Null and whitespace-only Strings count as empty, so getFilters drops them, and any other
		// non-null value is never empty.
		return getValue() == null || ((getValue() instanceof String) && ((String) getValue()).trim().isEmpty());
	}

	// Coleta o valor formatado definindo o seu formato com base no seu tipo
	public String getFormattedValue() {
		// Strings are trimmed and Dates formatted as year-month-day, and any other type throws, so
		// these two types are the only ones that can be rendered.
		if (getValue() instanceof String) {
			return ((String) getValue()).trim();
		} else if (getValue() instanceof Date) {
			return new SimpleDateFormat("yyyy-MM-dd").format((Date) getValue());
		}
		throw new RuntimeException("Necessário implementar tratamento para tal objeto.");
	}
}
