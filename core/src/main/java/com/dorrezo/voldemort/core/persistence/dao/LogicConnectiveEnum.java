/*
 * Binary logical connectives for criteria queries. Each constant combines two boolean expressions
 * and supplies its identity value, which lets LogicFilter fold any number of filters starting from
 * a neutral seed.
 */
package com.dorrezo.voldemort.core.persistence.dao;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.Expression;

public enum LogicConnectiveEnum {
	AND {

		@Override
		public Expression<Boolean> connect(CriteriaBuilder builder, Expression<Boolean> expression1, Expression<Boolean> expression2) {
			return builder.and(expression1, expression2);
		}

		// The conjunction is always true, so folding further operands onto it with AND leaves
		// their result unchanged.
		@Override
		public Expression<Boolean> createExpression(CriteriaBuilder builder) {
			return builder.conjunction();
		}

	},

	OR {

		@Override
		public Expression<Boolean> connect(CriteriaBuilder builder, Expression<Boolean> expression1, Expression<Boolean> expression2) {
			return builder.or(expression1, expression2);
		}

		// The disjunction is always false, which makes it the neutral seed for OR.
		@Override
		public Expression<Boolean> createExpression(CriteriaBuilder builder) {
			return builder.disjunction();
		}

	};
	
	public abstract Expression<Boolean> connect(CriteriaBuilder builder, Expression<Boolean> expression1, Expression<Boolean> expression2);

	public abstract Expression<Boolean> createExpression(CriteriaBuilder builder);
	
}
