/*
 * Field validator that accepts a chart's type when it is null or listed in that chart's
 * getValidChartTypes, and reports invalidChartType otherwise.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.report.chart.ChartType;
import com.dorrezo.voldemort.core.validator.FieldValidator;

import java.lang.reflect.Field;
import java.util.Map;

public class ChartTypeValidator extends FieldValidator<Chart, ChartType> {

	public ChartTypeValidator(Chart object, Field field) throws IllegalArgumentException, IllegalAccessException {
		super(object, field);
	}

	@Override
	public boolean isValid() {
		// A null type passes here, leaving a missing type to the NotNull rule on the field.
		if (getFieldValue() == null)
			return true;
		return getObject().getValidChartTypes().contains(getFieldValue());
	}

	@Override
	public String getErrorCode() {
		return "invalidChartType";
	}

	@Override
	public Map<String, String> getParameters() {
		return null;
	}
}
