/*
 * Contract for query criteria: each filter turns itself into a boolean expression over the root
 * and shares the alias map, so joins are reused.
 */
package com.dorrezo.voldemort.core.persistence.dao;

import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;

public interface Filter {

	<T> Expression<Boolean> createFilterCondition(Map<String, From> aliases, CriteriaBuilder builder, Root<T> root);

}
