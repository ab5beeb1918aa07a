/*
 * Static helpers that build JPA criteria predicates from a CriteriaBuilder, a field expression and
 * operand values. Most wrap a single builder call. equals and notEquals add special cases: a null
 * operand turns into an IS NULL or IS NOT NULL test, and a Double or Float operand is compared by
 * absolute difference against EPSILON through compareDecimal. The date helpers shape both bounds
 * with DateFormatter's removeTime and addDays before comparing.
 */
package com.dorrezo.voldemort.core.persistence.dao;

import com.dorrezo.voldemort.core.util.time.DateFormatter;

import java.util.Collection;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;

public class CriteriaUtils {

    /**
     * Tolerance for floating-point equality: a field equals 2.5 when |field − 2.5| ≤ 1e-6, so
     * 2.5000004 matches and 2.502 does not.
     */
    public static final double EPSILON = 1e-6;

    public static Expression<Boolean> equals(CriteriaBuilder builder, Expression<?> expression, Object comparisonValue) {
        // In SQL a comparison with NULL never yields true, so a null operand maps to IS NULL
        // instead.
        if (comparisonValue == null) {
            return builder.isNull(expression);
        }
        else if (comparisonValue instanceof Double || comparisonValue instanceof Float) {
            Number comparisonNumber = (Number) comparisonValue;
            Expression<Number> numberExpression = (Expression<Number>) expression;
            // Builds |field − value| ≤ EPSILON. Integer, Long and other Number types skip this
            // branch and are compared exactly.
            return lesserThanOrEqual(builder, compareDecimal(builder, numberExpression, comparisonNumber), EPSILON);
        }
        else {
            return builder.equal(expression, comparisonValue);
        }
    }

    public static Expression<Boolean> equalsIgnoreCase(CriteriaBuilder builder, Expression<?> expression, String comparisonValue) {
        if (comparisonValue == null) {
            return builder.isNull(expression);
        }
        // Both sides are upper-cased: the field by the database's UPPER, and the operand by
        // String.toUpperCase in the JVM's default locale.
        return builder.equal(builder.upper((Expression<String>) expression), comparisonValue.toUpperCase());
    }

    public static Expression<Boolean> equalsDate(CriteriaBuilder builder, Expression<java.util.Date> expression, java.util.Date comparisonValue) {
        // Passing the same date as both bounds makes the range one full day.
        return betweenDate(builder, expression, comparisonValue, comparisonValue);
    }

    // Spans from the start of the lower day up to, but excluding, the start of the day after the upper day
    public static Expression<Boolean> betweenDate(CriteriaBuilder builder, Expression<java.util.Date> expression, java.util.Date lowerDate, java.util.Date upperDate) {
        DateFormatter dateFormatter = DateFormatter.getInstance();
        lowerDate = dateFormatter.removeTime(lowerDate);
        upperDate = dateFormatter.removeTime(upperDate);
        // For day D at 14:30 the range runs from D 00:00:00 up to, but excluding, D+1 00:00:00.
        upperDate = dateFormatter.addDays(upperDate, 1);
        // greaterThanOrEqualTo keeps the lower midnight, and lessThan leaves out the next day's
        // midnight, so no instant of the following day matches.
        return builder.and(builder.greaterThanOrEqualTo(expression, lowerDate), builder.lessThan(expression, upperDate));
    }

    public static Expression<Boolean> notEquals(CriteriaBuilder builder, Expression<?> expression, Object comparisonValue) {
        if (comparisonValue == null) {
            // Mirrors equals: a null operand means the field must be non-null.
            return builder.isNotNull(expression);
        }
        else if (comparisonValue instanceof Double || comparisonValue instanceof Float) {
            Number comparisonNumber = (Number) comparisonValue;
            Expression<Number> numberExpression = (Expression<Number>) expression;
            // Builds |field − value| > EPSILON, the complement of the tolerance test in equals.
            return greaterThan(builder, compareDecimal(builder, numberExpression, comparisonNumber), EPSILON);
        }
        else {
            return builder.notEqual(expression, comparisonValue);
        }
    }

    public static <T extends Number> Expression<Boolean> lesserThan(CriteriaBuilder builder, Expression<T> expression, T comparisonValue) {
        // These four comparisons use the builder's Number-typed lt, le, gt and ge, which accept
        // any Number operand.
        return builder.lt(expression, comparisonValue);
    }

    public static <T extends Number> Expression<Boolean> lesserThanOrEqual(CriteriaBuilder builder, Expression<T> expression, T comparisonValue) {
        return builder.le(expression, comparisonValue);
    }

    public static <T extends Number> Expression<Boolean> greaterThan(CriteriaBuilder builder, Expression<T> expression, T comparisonValue) {
        return builder.gt(expression, comparisonValue);
    }

    public static <T extends Number> Expression<Boolean> greaterThanOrEqual(CriteriaBuilder builder, Expression<T> expression, T comparisonValue) {
        return builder.ge(expression, comparisonValue);
    }

    public static <T extends Comparable<T>> Expression<Boolean> between(CriteriaBuilder builder, Expression<T> expression, T lowerBound, T upperBound) {
        // Both bounds are inclusive, as in SQL BETWEEN.
        return builder.between(expression, lowerBound, upperBound);
    }

    public static Expression<Boolean> like(CriteriaBuilder builder, Expression<String> expression, String comparisonValue) {
        // The pattern is used as given, with no wildcards or escaping added.
        return builder.like(expression, comparisonValue);
    }

    public static Expression<Boolean> isNull(CriteriaBuilder builder, Expression<?> expression) {
        return builder.isNull(expression);
    }

    public static Expression<Boolean> isNotNull(CriteriaBuilder builder, Expression<?> expression) {
        return builder.isNotNull(expression);
    }

    public static Expression<Boolean> in(CriteriaBuilder builder, Expression<?> expression, Collection<?> comparisonValue) {
        // Expression.in returns a Predicate, which is an Expression<Boolean>, so this cast holds.
        return (Expression<Boolean>) expression.in(comparisonValue);
    }

    public static Expression<Boolean> notIn(CriteriaBuilder builder, Expression<?> expression, Collection<?> comparisonValue) {
        // The same IN predicate as in, negated with builder.not.
        return builder.not((Expression<Boolean>) expression.in(comparisonValue));
    }

    private static Expression<Number> compareDecimal(CriteriaBuilder builder, Expression<Number> expression, Number comparisonValue) {
        // diff subtracts the operand from the field, and abs makes the result non-negative. For a
        // field of 2.4999995 against 2.5 this gives 0.0000005, which is within EPSILON.
        return builder.abs(builder.diff(expression, comparisonValue));
    }

}
