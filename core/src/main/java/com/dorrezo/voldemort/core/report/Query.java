/*
 * Contract for an identifiable, named query that holds its text and the parameter names it
 * expects.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

import java.util.List;

public interface Query extends Identifiable {

	void setName(String name);

	String getName();
	
	void setText(String text);

	String getText();
	
	List<String> getParameterNames();

}
