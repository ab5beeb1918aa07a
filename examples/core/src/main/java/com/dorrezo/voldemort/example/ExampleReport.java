package com.dorrezo.voldemort.example;

import com.dorrezo.voldemort.core.report.AbstractReport;
import com.dorrezo.voldemort.core.util.ObjectUtils;

/**
 * The application's report: a document with a context, kept in the edit cache (not an entity of
 * the unit "core-example").
 */
public class ExampleReport extends AbstractReport {

	private static final long serialVersionUID = 1L;

	public ExampleReport(String name) {
		setName(name);
	}

	@Override
	public ExampleReport clone() {
		ExampleReport clone = new ExampleReport(getName());
		clone.setElements(ObjectUtils.cloneSet(getElements()));
		clone.setContext(getContext());
		return clone;
	}
}
