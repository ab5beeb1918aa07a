/*
 * Runs a Query's text as native SQL through a Hibernate session and wraps the rows in a
 * QueryResult. The constructor checks the parameter map against the query's names first, so a
 * parser only exists with a complete, non-null value set. parse() then delegates to getResults(),
 * which opens and closes its own entity manager.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.persistence.JPAManager;
import com.dorrezo.voldemort.core.persistence.hibernate.AliasToEntityOrderedMapResultTransformer;
import com.dorrezo.voldemort.core.persistence.hibernate.HibernateUtils;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

import org.hibernate.SQLQuery;
import org.hibernate.Session;

public class QueryParser {
	
	private Query query;
	private Map<String, Object> parameters;

	public QueryParser(Query query) throws QueryException {
		this(query, Collections.<String, Object> emptyMap());
	}

	public QueryParser(Query query, Map<String, Object> parameters) throws QueryException {
		this.query = query;
		this.parameters = parameters;
		this.validateParameters();
	}

	public QueryResult parse() throws QueryException {
		try {
			return new QueryResult(getResults());
		} catch (Throwable t) {
			// Any failure, including runtime errors, becomes an unchecked QueryParsingException
			// that carries the cause and its message, rather than a QueryException.
			throw new QueryParsingException("Ocorreu uma falha na execução da consulta: " + t.getMessage(), t);
		}
	}

	protected void validateParameters() throws QueryException {
		List<String> parameterNames = query.getParameterNames();
		// The checks run in this order: equal counts, then every name present, then no null value.
		// For example, names [a, b] with {a=1, c=2} pass the count check and fail on b.
		if (parameters.size() != parameterNames.size()) {
			throw new QueryException("Listas de parâmetros com tamanhos distintos!");
		}

		for (String name : parameterNames) {
			if (!parameters.containsKey(name)) {
				throw new QueryException("Parâmetro não encontrado: " + name + "!");
			}
		}
		
		for (String name : parameterNames) {
			if (parameters.get(name) == null) {
				throw new QueryException("Parâmetro em branco: " + name + "!");
			}
		}
	}

	@SuppressWarnings("unchecked")
	protected List<Map<String, ? extends Serializable>> getResults() {
		EntityManager em = JPAManager.getInstance().createEntityManager();
		try {
			Session session = HibernateUtils.unwrapSession(em);
			SQLQuery sqlQuery = session.createSQLQuery(this.query.getText());

			sqlQuery.setResultTransformer(AliasToEntityOrderedMapResultTransformer.INSTANCE);

			// Binds each entry by name; the constructor's checks already tied these keys to the
			// query's parameter names.
			for (String nome : parameters.keySet()) {
				Object valor = parameters.get(nome);
				sqlQuery.setParameter(nome, valor);
			}

			return sqlQuery.list();
		} finally {
			// Runs even when the query fails, and only after list() has returned the complete row
			// list.
			JPAManager.getInstance().closeEntityManager(em);
		}
	}
	
}
