/*
 * Combines a list of filters into one expression with a single connective. The fold starts from
 * the connective's identity value, so an empty or null list yields always-true for AND and
 * always-false for OR.
 */
package com.dorrezo.voldemort.core.persistence.dao;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;

public class LogicFilter implements Filter {

	private LogicConnectiveEnum connective;
	private List<Filter> filters;
	
	public LogicFilter(LogicConnectiveEnum connective, Filter ... filters) {
		this(connective, Arrays.asList(filters));
	}
	
	public LogicFilter(LogicConnectiveEnum connective, List<Filter> filters) {
		this.connective = connective;
		this.filters = filters;
	}
	
	public <T> Expression<Boolean> createFilterCondition(CriteriaBuilder builder, Root<T> root) {
		return createFilterCondition(new HashMap<String, From>(), builder, root);
	}
	
	@Override
	public <T> Expression<Boolean> createFilterCondition(Map<String, From> aliases, CriteriaBuilder builder, Root<T> root) {
		// For AND over [a, b] the result is (true AND a) AND b.
		Expression<Boolean> condition = this.connective.createExpression(builder);
		if(filters != null) {
			for(Filter filter: filters) {
				Expression<Boolean> subExpression = filter.createFilterCondition(aliases, builder, root);
				// A filter that returns null adds no constraint and is skipped, which leaves the
				// seed or the running condition in place.
				if(subExpression != null) {
					condition = this.connective.connect(builder, condition, subExpression);
				}
			}
		}
		return condition;
	}
	
}
