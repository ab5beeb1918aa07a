/*
 * Generic contract for storing and running queries of type T. It can list, look up, delete, add
 * (which returns an Integer id) and edit them. One fetch form takes Object-valued parameters; the
 * other takes a Context and String-valued parameters.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.context.Context;
import com.dorrezo.voldemort.core.validator.ValidationException;

import java.util.List;
import java.util.Map;

public interface QueryManager<T extends Query> {

	List<T> getAll();
	
	void removeAll() throws QueryException;
	
	T getById(Integer queryId) throws QueryException;
	
	void deleteById(Integer queryId) throws QueryException;
	
	Integer add(T query) throws ValidationException;
	
	void edit(T query) throws QueryException, ValidationException;
	
	QueryResult fetch(T query, Map<String, Object> parameters) throws QueryException;
	
	QueryResult fetch(Context context, T query, Map<String, String> parameters) throws QueryException;
	
}
