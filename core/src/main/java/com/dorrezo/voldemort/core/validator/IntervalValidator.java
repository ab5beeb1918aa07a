/*
 * Checks a numeric field against the start and end bounds of its Interval annotation and reports a
 * message key and parameters when the check fails. isValid picks comparisons from the annotation's
 * flags and combines four private helpers that test inclusive or exclusive bounds. Each helper
 * handles only Double, Float, Integer, Long and Short, so any other Number type, and a null field
 * value, passes.
 */
package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.validator.annotations.Interval;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Controlla che il valore dell'attributo sia contenuto all'interno di un
 *         intervallo.
 */
public class IntervalValidator extends AnnotationFieldValidator<Interval, Object, Number> {

	/**
	 * Il parametro {@code start}.
	 */
	private static final String START_PARAMETER = "start";

	/**
	 * Il parametro {@code end}.
	 */
	private static final String END_PARAMETER = "end";

	/**
	 * Costruisce l'istanza del validatore.
	 * 
	 * @param annotation
	 *                L'annotazione della regola di validazione.
	 * @param object
	 *                Il valore dell'attributo da controllare.
	 * @param field
	 *                L'attributo.
	 * @throws IllegalArgumentException
	 *                 Se l'attributo non ha un valore valido.
	 * @throws IllegalAccessException
	 *                 Se l'attributo non ha un valore accessibile.
	 */
	public IntervalValidator(Interval annotation, Object object, Field field) throws IllegalArgumentException,
			IllegalAccessException {

		super(annotation, object, field);
	}

	/**
	 * Each flag that is set overwrites ret rather than adding to it, so openStartInterval discards
	 * the openInterval result. Example with start 0, end 10, openInterval and openStartInterval
	 * both set, and value 10: the open check gives false, then the closed check (10 <= 10) and the
	 * start check (10 > 0) give true, so the value is valid.
	 */
	public boolean isValid() {

		boolean ret = true;
		if(getAnnotation().openInterval()) {

			ret = isValidOpenInterval(getFieldValue());
		} else {

			ret = isValidClosedInterval(getFieldValue());
		}
		if(getAnnotation().openStartInterval()) {

			// The one-sided start check does not look at end, so the closed check is needed here
			// to keep the upper bound.
			ret = isValidClosedInterval(getFieldValue()) && isValidOpenStartInterval(getFieldValue());
		}
		// This runs last; when openStartInterval is also set, the start stays excluded.
		if(getAnnotation().openEndInterval()) {

			ret = isValidClosedInterval(getFieldValue()) && isValidOpenEndInterval(getFieldValue())
					&& (!getAnnotation().openStartInterval() || isValidOpenStartInterval(getFieldValue()));
		}
		return ret;
	}

	public String getErrorCode() {

		// Long.MIN_VALUE for start means no lower bound, and Long.MAX_VALUE for end means no upper
		// bound. openInterval or the one-sided flag of the remaining bound picks Opened or Closed.
		if(getAnnotation().start() == Long.MIN_VALUE) {

			if(getAnnotation().openInterval() || getAnnotation().openEndInterval()) {

				return "intervalMaxOpened";
			}
			return "intervalMaxClosed";
		}
		if(getAnnotation().end() == Long.MAX_VALUE) {

			if(getAnnotation().openInterval() || getAnnotation().openStartInterval()) {

				return "intervalMinOpened";
			}
			return "intervalMinClosed";
		}
		// Reached only when both bounds are set; the open flags do not affect this key.
		return "intervalMinMax";
	}

	@Override
	public Map<String, String> getParameters() {

		Map<String, String> parameters = new HashMap<String, String>();
		// Both bounds are always put, including the sentinel values, so an unbounded start is sent
		// as the text of Long.MIN_VALUE.
		parameters.put(START_PARAMETER, String.valueOf(getAnnotation().start()));
		parameters.put(END_PARAMETER, String.valueOf(getAnnotation().end()));
		return parameters;
	}

	/**
	 * Returns true for a null value or an unhandled type. The long bounds are widened to the
	 * value's type for Double and Float, and an Integer or Short value is widened to long, so no
	 * bound is truncated.
	 */
	private boolean isValidClosedInterval(Number fieldValue) {

		if(fieldValue instanceof Double) {

			return (fieldValue.doubleValue() >= getAnnotation().start())
					&& (fieldValue.doubleValue() <= getAnnotation().end());
		}
		if(fieldValue instanceof Float) {

			return (fieldValue.floatValue() >= getAnnotation().start())
					&& (fieldValue.floatValue() <= getAnnotation().end());
		}
		if(fieldValue instanceof Integer) {

			return (fieldValue.intValue() >= getAnnotation().start())
					&& (fieldValue.intValue() <= getAnnotation().end());
		}
		if(fieldValue instanceof Long) {

			return (fieldValue.longValue() >= getAnnotation().start())
					&& (fieldValue.longValue() <= getAnnotation().end());
		}
		if(fieldValue instanceof Short) {

			return (fieldValue.shortValue() >= getAnnotation().start())
					&& (fieldValue.shortValue() <= getAnnotation().end());
		}
		return true;
	}

	/**
	 * Both ends are exclusive. With start 0 and end 10, the values 0 and 10 fail and 5 passes.
	 */
	private boolean isValidOpenInterval(Number fieldValue) {

		if(fieldValue instanceof Double) {

			return (fieldValue.doubleValue() > getAnnotation().start())
					&& (fieldValue.doubleValue() < getAnnotation().end());
		}
		if(fieldValue instanceof Float) {

			return (fieldValue.floatValue() > getAnnotation().start())
					&& (fieldValue.floatValue() < getAnnotation().end());
		}
		if(fieldValue instanceof Integer) {

			return (fieldValue.intValue() > getAnnotation().start())
					&& (fieldValue.intValue() < getAnnotation().end());
		}
		if(fieldValue instanceof Long) {

			return (fieldValue.longValue() > getAnnotation().start())
					&& (fieldValue.longValue() < getAnnotation().end());
		}
		if(fieldValue instanceof Short) {

			return (fieldValue.shortValue() > getAnnotation().start())
					&& (fieldValue.shortValue() < getAnnotation().end());
		}
		return true;
	}

	/**
	 * Tests only the lower bound, strictly. Callers pair it with isValidClosedInterval to enforce
	 * end.
	 */
	private boolean isValidOpenStartInterval(Number fieldValue) {

		if(fieldValue instanceof Double) {

			return fieldValue.doubleValue() > getAnnotation().start();
		}
		if(fieldValue instanceof Float) {

			return fieldValue.floatValue() > getAnnotation().start();
		}
		if(fieldValue instanceof Integer) {

			return fieldValue.intValue() > getAnnotation().start();
		}
		if(fieldValue instanceof Long) {

			return fieldValue.longValue() > getAnnotation().start();
		}
		if(fieldValue instanceof Short) {

			return fieldValue.shortValue() > getAnnotation().start();
		}
		return true;
	}

	/**
	 * Tests only the upper bound, strictly. isValid adds isValidOpenStartInterval only when
	 * openStartInterval is also set.
	 */
	private boolean isValidOpenEndInterval(Number fieldValue) {

		if(fieldValue instanceof Double) {

			return fieldValue.doubleValue() < getAnnotation().end();
		}
		if(fieldValue instanceof Float) {

			return fieldValue.floatValue() < getAnnotation().end();
		}
		if(fieldValue instanceof Integer) {

			return fieldValue.intValue() < getAnnotation().end();
		}
		if(fieldValue instanceof Long) {

			return fieldValue.longValue() < getAnnotation().end();
		}
		if(fieldValue instanceof Short) {

			return fieldValue.shortValue() < getAnnotation().end();
		}
		return true;
	}
}
