/*
 * Builds a two-level condition: the filters inside each group are joined with one connective, and
 * the group results are joined with another. DAO uses AND inside groups and OR between them. All
 * groups share the alias map, so equal path prefixes reuse their joins.
 */
package com.dorrezo.voldemort.core.persistence.dao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Root;

public class LogicFilterGroup implements Filter {

	private LogicConnectiveEnum connectiveInGroup;
	private LogicConnectiveEnum connectiveBetweenGroups;
	private List<List<Filter>> filtersGroup;
	
	public LogicFilterGroup(LogicConnectiveEnum connectiveInGroup, LogicConnectiveEnum connectiveBetweenGroups, List<List<Filter>> filtersGroup) {
		this.connectiveInGroup = connectiveInGroup;
		this.connectiveBetweenGroups = connectiveBetweenGroups;
		this.filtersGroup = filtersGroup;
	}

	public <T> Expression<Boolean> createFilterCondition(CriteriaBuilder builder, Root<T> root) {
		return createFilterCondition(new HashMap<String, From>(), builder, root);
	}

	@Override
	public <T> Expression<Boolean> createFilterCondition(Map<String, From> aliases, CriteriaBuilder builder, Root<T> root) {
		// The fold starts from the between-groups identity, so a null or empty filtersGroup with
		// OR yields always-false and matches nothing.
		Expression<Boolean> condition = this.connectiveBetweenGroups.createExpression(builder);
		if(filtersGroup != null) {
			LogicFilter filter;
			for(List<Filter> group: filtersGroup) {
				// An empty inner group becomes always-true under AND, which makes an OR of groups
				// match every row.
				filter = new LogicFilter(this.connectiveInGroup, group);
				Expression<Boolean> groupCondition = filter.createFilterCondition(aliases, builder, root);
				condition = this.connectiveBetweenGroups.connect(builder, condition, groupCondition);
			}
		}
		return condition;
	}

}
