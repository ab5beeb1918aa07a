/*
 * Signals an invalid property value as a ChartGeneratorException; each constructor passes its
 * message, its cause, or both straight to the parent.
 */
package com.dorrezo.voldemort.core.report.chart;

public class InvalidPropertyValueException extends ChartGeneratorException {

	private static final long serialVersionUID = 2055713190314453088L;

	public InvalidPropertyValueException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public InvalidPropertyValueException(String msg) {
		super(msg);
	}

	public InvalidPropertyValueException(Throwable throwable) {
		super(throwable);
	}
}
