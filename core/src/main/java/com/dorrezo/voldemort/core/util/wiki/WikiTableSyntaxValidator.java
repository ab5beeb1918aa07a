package com.dorrezo.voldemort.core.util.wiki;

import com.dorrezo.voldemort.core.validator.FieldValidator;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Checks that a text field holds a wiki table that {@link WikiTableParser} reads. Null counts as
 * valid.
 */
public class WikiTableSyntaxValidator extends FieldValidator<Object, String> {

	public WikiTableSyntaxValidator(Object object, Field field) throws IllegalArgumentException, IllegalAccessException {
		super(object, field);
	}

	@Override
	public boolean isValid() {
		if (getFieldValue() == null) {
			return true;
		}
		try {
			WikiTableParser.getInstance().parseToTable(getFieldValue());
			return true;
		} catch (WikiSyntaxException e) {
			return false;
		}
	}

	@Override
	public String getErrorCode() {
		return "wikiTableSyntax";
	}

	@Override
	public Map<String, String> getParameters() {
		return null;
	}
}
