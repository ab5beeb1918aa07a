/*
 * Holds a field path, a comparison operation and its operand values, and turns them into a JPA
 * criteria predicate. createFilterCondition takes the field expression from the inherited getPath,
 * using the caller's aliases and root, and hands it with the stored values to the operation. The
 * setters may change either part between builds.
 */
package com.dorrezo.voldemort.core.persistence.dao;

import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;

public class ComparisonFieldFilter extends FieldPathFilter {

    private ComparisonOperationEnum operation;

    private Object[] comparisonValues;

    /**
     * The varargs array is stored as given. Its length must suit the operation, but that is
     * checked only when the condition is built, not here.
     */
    public ComparisonFieldFilter(String fieldPath, ComparisonOperationEnum operation, Object... comparisonValues) {
        super(fieldPath);
        this.operation = operation;
        this.comparisonValues = comparisonValues;
    }

    @Override
    public <T> Expression<Boolean> createFilterCondition(Map<String, From> aliases, CriteriaBuilder builder, Root<T> root) {
        Expression<?> field = getPath(aliases, root);
        return operation.buildComparison(builder, field, comparisonValues);
    }

    public void setOperation(ComparisonOperationEnum operation) {
        this.operation = operation;
    }

    public ComparisonOperationEnum getOperation() {
        return operation;
    }

    public void setComparisonValue(Object... comparisonValues) {
        this.comparisonValues = comparisonValues;
    }

    public Object[] getComparisonValues() {
        return comparisonValues;
    }
}
