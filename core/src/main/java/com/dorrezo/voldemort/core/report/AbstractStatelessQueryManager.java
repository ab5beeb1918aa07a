/*
 * Implements the stored-query operations on top of a DAO built from the subclass's EntityManager
 * and query class, validating through ValidationManager before every insert or update. Lookups
 * fail with QueryException when an id is missing, and deletion reuses that lookup. Running a query
 * hands the query and its parameters to QueryParser, optionally resolving the parameters through a
 * report Context first.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.context.Context;
import com.dorrezo.voldemort.core.persistence.dao.DAO;
import com.dorrezo.voldemort.core.validator.ValidationException;
import com.dorrezo.voldemort.core.validator.ValidationManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;

public abstract class AbstractStatelessQueryManager<T extends Query> implements QueryManager<T> {

	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer add(T query) throws ValidationException {
		validateAndInsert(query);
		// Returns the id read from the query after the insert.
		return query.getId();
	}
	
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void edit(T query) throws ValidationException {
		validateAndUpdate(query);
	}
	
	@Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public T getById(Integer id) throws QueryException {
		T query = createDAO().find(getQueryClass(), id);
		// A missing id is reported as an exception rather than as a null result.
		if (query == null) {
			throw new QueryException("Consulta não encontrada!");
		}
		return query;
	}
	
	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void deleteById(Integer id) throws QueryException {
		// Looks the query up first, so deleting an unknown id throws QueryException instead of
		// passing null to remove.
		createDAO().remove(getById(id));
	}
	
	@Override
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<T> getAll() {
		return createDAO().findByType(getQueryClass());
	}

	@Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removeAll() throws QueryException {
		// Deletes one query at a time, and each one is looked up again by id.
		for (T query : getAll())
			deleteById(query.getId());
	}
	
	@Override
	public QueryResult fetch(T query, Map<String, Object> parameters) throws QueryException, QueryException {
		return new QueryParser(query, parameters).parse();
	}
	
	@Override
	public QueryResult fetch(Context context, T query, Map<String, String> queryParameters) throws QueryException {
		// The context-resolved or raw string parameters are copied into a new map of Object
		// values, which is the type QueryParser receives.
		return fetch(query, new HashMap<String, Object>(context == null ? queryParameters : context.parseMap(queryParameters)));
	}


	protected abstract EntityManager getEntityManager();
	protected abstract Class<T> getQueryClass();


	protected <V> void validate(V object) throws ValidationException {
		ValidationManager.getInstance().validate(object);
	}
	
	protected void validateAndInsert(T query) throws ValidationException {
		validate(query);
		createDAO().insert(query);
	}
	
	protected void validateAndUpdate(T query) throws ValidationException {
		validate(query);
		createDAO().update(query);
	}
	
	protected DAO createDAO() {
		return new DAO(getEntityManager());
	}
}
