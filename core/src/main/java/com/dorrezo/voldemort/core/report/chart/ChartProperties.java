/*
 * Holds chart settings as strings keyed by ChartPropertyEnum and offers typed reads and presence
 * checks. A property counts as set only when its value is non-null, so storing null is the same as
 * never setting it.
 */
package com.dorrezo.voldemort.core.report.chart;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Classe para especificar as propriedades do gráfico com segurança por meio do
 * enum {@link ChartPropertyEnum}
 * 
 */
public class ChartProperties {

	protected Map<ChartPropertyEnum, String> properties;

	public ChartProperties() {
		this(new HashMap<ChartPropertyEnum, String>());
	}

	/**
	 * The given map is kept as is, not copied, so setProperty writes into the caller's map and the
	 * caller's later changes show up here.
	 */
	public ChartProperties(Map<ChartPropertyEnum, String> properties) {
		this.properties = properties;
	}

	public void setProperty(ChartPropertyEnum property, String value) {
		properties.put(property, value);
	}

	public String getProperty(ChartPropertyEnum property) {
		return properties.get(property);
	}

	public Integer getIntegerProperty(ChartPropertyEnum property) {
		// Parses on every call. Non-numeric text throws NumberFormatException, and an unset
		// property yields null rather than zero.
		return hasProperty(property) ? Integer.valueOf(getProperty(property)) : null;
	}

	public Double getDoubleProperty(ChartPropertyEnum property) {
		return hasProperty(property) ? Double.valueOf(getProperty(property)) : null;
	}

	public Boolean getBooleanProperty(ChartPropertyEnum property) {
		// Yields true only for "true" in any letter case; any other set value gives false.
		return hasProperty(property) ? Boolean.valueOf(getProperty(property)) : null;
	}

	public boolean hasProperty(ChartPropertyEnum property) {
		return getProperty(property) != null;
	}

	/**
	 * With no arguments, hasAnyProperty returns false and hasEveryProperty returns true.
	 */
	public boolean hasAnyProperty(ChartPropertyEnum... properties) {
		for (ChartPropertyEnum property : properties) {
			if (hasProperty(property)) {
				return true;
			}
		}

		return false;
	}

	public boolean hasEveryProperty(ChartPropertyEnum... properties) {
		for (ChartPropertyEnum property : properties) {
			if (!hasProperty(property)) {
				return false;
			}
		}

		return true;
	}

	public Map<ChartPropertyEnum, String> getProperties() {
		// Read-only view: writes through it throw, but it still reflects later setProperty calls.
		return Collections.unmodifiableMap(properties);
	}

}
