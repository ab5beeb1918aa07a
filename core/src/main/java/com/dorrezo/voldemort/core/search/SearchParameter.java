/*
 * Holds one comparison operation and the values it compares against; SearchManager turns it into a
 * ComparisonFieldFilter on a field path.
 */
package com.dorrezo.voldemort.core.search;

import com.dorrezo.voldemort.core.persistence.dao.ComparisonOperationEnum;

import java.util.Arrays;

public class SearchParameter {

	private Object[] comparisonValues;
	private ComparisonOperationEnum comparisonOperation;

	/**
	 * A single Object argument that is null becomes the one-element array {null}; passing an
	 * Object[] stores that array itself, not a copy.
	 */
	public SearchParameter(ComparisonOperationEnum comparisonOperation, Object... comparisonValues) {
		
		setComparisonOperation(comparisonOperation);
		setComparisonValues(comparisonValues);
	}
	
	public Object[] getComparisonValues() {

		return comparisonValues;
	}

	public void setComparisonValues(Object[] comparisonValues) {

		this.comparisonValues = comparisonValues;
	}
	
	public ComparisonOperationEnum getComparisonOperation() {

		return comparisonOperation;
	}

	public void setComparisonOperation(ComparisonOperationEnum comparisonOperation) {
		
		this.comparisonOperation = comparisonOperation;
	}

	@Override
	public String toString() {
		
		// Shows only the values; the operation is left out.
		return Arrays.toString(getComparisonValues());
	}
}
