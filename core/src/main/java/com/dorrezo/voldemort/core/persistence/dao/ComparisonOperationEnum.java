/*
 * Maps each named comparison to the CriteriaUtils call that builds it as a JPA predicate. Every
 * constant first validates the operand count with checkNumberOfParameters. It then casts the field
 * expression and the operands to the types its CriteriaUtils method takes, and delegates. A null
 * array or a wrong count throws IllegalArgumentException before any predicate is built, and an
 * operand of the wrong class fails at its cast with ClassCastException.
 */
package com.dorrezo.voldemort.core.persistence.dao;

import java.util.Arrays;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;

public enum ComparisonOperationEnum {

    EQUALS {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            // Exactly one operand. A null operand is allowed and becomes an IS NULL test in
            // CriteriaUtils.equals, while a Double or Float operand is matched within
            // CriteriaUtils.EPSILON.
            checkNumberOfParameters(1, comparisonValues);
            return CriteriaUtils.equals(builder, expression, comparisonValues[0]);
        }
    },
    EQUALS_DATE {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(1, comparisonValues);
            // The same date is used as both range bounds, so any time on that day matches.
            return CriteriaUtils.equalsDate(builder, (Expression<java.util.Date>) expression, (java.util.Date) comparisonValues[0]);
        }
    },
    EQUALS_IGNORE_CASE {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(1, comparisonValues);
            return CriteriaUtils.equalsIgnoreCase(builder, expression, (String) comparisonValues[0]);
        }
    },
    NOT_EQUAL {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(1, comparisonValues);
            // A null operand becomes IS NOT NULL, and a Double or Float operand uses the epsilon
            // test.
            return CriteriaUtils.notEquals(builder, expression, comparisonValues[0]);
        }
    },
    LESSER_THAN {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(1, comparisonValues);
            // The expression cast is not checked at run time; only the operand cast to Number is,
            // so a non-numeric operand throws ClassCastException here.
            return CriteriaUtils.lesserThan(builder, (Expression<Number>) expression, (Number) comparisonValues[0]);
        }
    },
    LESSER_THAN_OR_EQUAL {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(1, comparisonValues);
            return CriteriaUtils.lesserThanOrEqual(builder, (Expression<Number>) expression, (Number) comparisonValues[0]);
        }
    },
    GREATER_THAN {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(1, comparisonValues);
            return CriteriaUtils.greaterThan(builder, (Expression<Number>) expression, (Number) comparisonValues[0]);
        }
    },
    GREATER_THAN_OR_EQUAL {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(1, comparisonValues);
            return CriteriaUtils.greaterThanOrEqual(builder, (Expression<Number>) expression, (Number) comparisonValues[0]);
        }
    },
    LIKE {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(1, comparisonValues);
            // The operand is used as the pattern unchanged, so the caller supplies any % or _
            // wildcards.
            return CriteriaUtils.like(builder, (Expression<String>) expression, (String) comparisonValues[0]);
        }
    },
    CONTAINS {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(1, comparisonValues);
            // Wraps the operand's string form in % on both sides. For operand abc the pattern is
            // %abc%, which matches abc anywhere in the field.
            return CriteriaUtils.like(builder, (Expression<String>) expression, "%" + comparisonValues[0] + "%");
        }
    },
    IN {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            // Integer.MAX_VALUE skips the count check, so any number of operands passes, including
            // none; only a null array is rejected.
            checkNumberOfParameters(Integer.MAX_VALUE, comparisonValues);
            // Arrays.asList wraps the operand array as the value list for the IN test.
            return CriteriaUtils.in(builder, expression, Arrays.asList(comparisonValues));
        }
    },
    NOT_IN {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(Integer.MAX_VALUE, comparisonValues);
            return CriteriaUtils.notIn(builder, expression, Arrays.asList(comparisonValues));
        }
    },
    BETWEEN {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(2, comparisonValues);
            // Both operands must be Comparable, and both bounds are inclusive.
            return CriteriaUtils.between(builder, (Expression<Comparable>) expression, (Comparable) comparisonValues[0], (Comparable) comparisonValues[1]);
        }
    },
    BETWEEN_DATE {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(2, comparisonValues);
            // The range covers whole days, from the first date's day through the second date's
            // day.
            return CriteriaUtils.betweenDate(builder, (Expression<java.util.Date>) expression, (java.util.Date) comparisonValues[0], (java.util.Date) comparisonValues[1]);
        }
    },
    IS_NOT_NULL {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            // Takes no operands: an empty array passes, and any operand fails the check.
            checkNumberOfParameters(0, comparisonValues);
            return CriteriaUtils.isNotNull(builder, expression);
        }
    },
    IS_NULL {
        public Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues) {
            checkNumberOfParameters(0, comparisonValues);
            return CriteriaUtils.isNull(builder, expression);
        }
    };

    /**
     * Each constant implements this. comparisonValues are the operands from the filter, and the
     * result is a predicate over the given field expression.
     */
    public abstract Expression<Boolean> buildComparison(CriteriaBuilder builder, Expression<?> expression, Object... comparisonValues);

    // Integer.MAX_VALUE as correctNumber accepts any number of parameters
    protected static void checkNumberOfParameters(int correctNumber, Object[] parameters) {
        // Checked first so that reading the length below cannot fail. It also catches an explicit
        // null passed as the whole varargs array.
        if (parameters == null) {
            throw new IllegalArgumentException("Invalid parameters: null.");
        }
        // For example, EQUALS with operands {1, 2} has length 2 against the expected 1 and throws;
        // BETWEEN with a single operand throws, expecting 2.
        if (correctNumber < Integer.MAX_VALUE && parameters.length != correctNumber) {
            throw new IllegalArgumentException("Invalid parameters number: expected " + correctNumber + ".");
        }
    }

}
