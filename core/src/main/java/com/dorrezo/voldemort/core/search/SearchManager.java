/*
 * Runs JPA searches and counts through a DAO, turning loose parameter maps into filter trees.
 * Public methods first build SearchCriteria, either from a map via createDefaultParameters or as
 * given. createFilters then maps each criteria to an OR over its field paths, each path being an
 * OR of ComparisonFieldFilters, one per SearchParameter. The resulting filter list, or a list of
 * such lists for grouped searches, goes to the DAO. Methods without an EntityManager argument open
 * one from JPAManager and close it in a finally block; methods taking one leave it open.
 */
package com.dorrezo.voldemort.core.search;

import com.dorrezo.voldemort.core.persistence.JPAManager;
import com.dorrezo.voldemort.core.persistence.dao.ComparisonFieldFilter;
import com.dorrezo.voldemort.core.persistence.dao.ComparisonOperationEnum;
import com.dorrezo.voldemort.core.persistence.dao.DAO;
import com.dorrezo.voldemort.core.persistence.dao.Filter;
import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.persistence.dao.LogicConnectiveEnum;
import com.dorrezo.voldemort.core.persistence.dao.LogicFilter;
import com.dorrezo.voldemort.core.persistence.dao.QueryConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

public class SearchManager {

	/**
	 * Created lazily by the first getInstance call and never reset.
	 */
	private static SearchManager instance;

	private SearchManager() {
	}

	/**
	 * Synchronized so that two threads racing on the first call cannot create two instances.
	 */
	public static synchronized SearchManager getInstance() {
		
		if (instance == null) {
			instance = new SearchManager();
		}
		return instance;
	}

	@SuppressWarnings("rawtypes")
	public <T extends Identifiable, F> F getFieldValue(T object, String fieldPath) {

		F fieldValue = null;

		EntityManager em = JPAManager.getInstance().createEntityManager();
		try {

			// Builds the DAO directly rather than through createDAO, so an override of createDAO
			// does not affect this method.
			DAO dao = new DAO(em);
			
			Class<T> objectType = (Class<T>) object.getClass();
			
			fieldValue = dao.getFieldValue(objectType, object, fieldPath); 
		}
		finally {
			JPAManager.getInstance().closeEntityManager(em);
		}

		return fieldValue;
	}
	
	/**
	 * distinct defaults to true here.
	 */
	public List<?> getAllFieldValues(Class<?> type, String fieldPath) {
		
		return getAllFieldValues(type, fieldPath, true);
	}

	public List<?> getAllFieldValues(Class<?> type, String fieldPath, boolean distinct) {

		return getAllFieldValuesByType(type, fieldPath, distinct);
	}

	/**
	 * Uses the caller's EntityManager and never closes it; the caller owns its lifetime.
	 */
	public <T> List<T> search(EntityManager em, Class<T> type,
			SearchCriteria... searchCriterias) {

		return search(em, type, Arrays.asList(searchCriterias));
	}

	public <T> List<T> search(Class<T> type, SearchCriteria... searchCriterias) {

		return search(type, Arrays.asList(searchCriterias));
	}
	
	public <T> List<T> search(Class<T> type, QueryConfig config,
			SearchCriteria... searchCriterias) {

		return search(type, Arrays.asList(searchCriterias), config);
	}

	public <T> List<T> search(Class<T> type,
			Collection<SearchCriteria> searchCriterias) {
		
		return searchByType(type, createFilters(searchCriterias), null);
	}
	
	public <T> List<T> search(EntityManager em, Class<T> type, Collection<SearchCriteria> searchCriterias) {

		return searchByType(em, type, createFilters(searchCriterias), null);
	}

	public <T> List<T> search(Class<T> type,
			Collection<SearchCriteria> searchCriterias, QueryConfig config) {
		
		return searchByType(type, createFilters(searchCriterias), config);
	}
	
	/**
	 * Each map key becomes one SearchCriteria on that path, with one parameter per value; with
	 * strict, {"status": [A, B]} becomes status EQUALS A OR status EQUALS B.
	 */
	public <T> List<T> multiValueSearch(Class<T> type, Map<String, Collection<Object>> parameters, boolean strict) {

		return search(type, createMultiValueCriterias(parameters, strict));
	}
	
	/**
	 * strict defaults to true, so every value is matched with EQUALS.
	 */
	public <T> List<T> multiValueSearch(Class<T> type, Map<String, Collection<Object>> parameters) {

		return multiValueSearch(type, parameters, true);
	}
	
	public <T> List<T> multiValueSearch(Class<T> type, List<Map<String, Collection<Object>>> parametersGroup, boolean strict) {

		return multiValueSearch(type, parametersGroup, null, strict);
	}
	
	public <T> List<T> multiValueSearch(Class<T> type, List<Map<String, Collection<Object>>> parametersGroup) {

		return multiValueSearch(type, parametersGroup, true);
	}
	
	/**
	 * Each map in the list becomes its own criteria list and then its own filter list, so the DAO
	 * receives one filter list per group; a null list yields no groups.
	 */
	public <T> List<T> multiValueSearch(Class<T> type, List<Map<String, Collection<Object>>> parametersGroup, QueryConfig config, boolean strict) {

		List<List<SearchCriteria>> searchCriteriasGroup = new ArrayList<List<SearchCriteria>>();
		if(parametersGroup != null) {
			
			for (Map<String, Collection<Object>> group : parametersGroup) {
				searchCriteriasGroup.add(createMultiValueCriterias(group, strict));
			}
		}
		return searchByTypeAndCriteriasGroup(type, createFiltersToCriteriasGroup(searchCriteriasGroup), config);
	}
	
	public <T> List<T> multiValueSearch(Class<T> type, List<Map<String, Collection<Object>>> parametersGroup, QueryConfig config) {

		return multiValueSearch(type, parametersGroup, config, true);
	}
	
	/**
	 * Builds the same criteria as createMultiValueCriterias, inline, and passes the QueryConfig
	 * along.
	 */
	public <T> List<T> multiValueSearch(Class<T> type, Map<String, Collection<Object>> parameters, QueryConfig config, boolean strict) {
		
		List<SearchCriteria> searchCriterias = new ArrayList<SearchCriteria>();
		if(parameters != null) {

			for (String path : parameters.keySet()) {
				Collection<Object> values = parameters.get(path);
				searchCriterias.add(new SearchCriteria(path, createDefaultParameters(values, strict)));
			}
		}
		
		return search(type, searchCriterias, config);
	}
	
	public <T> List<T> multiValueSearch(Class<T> type, Map<String, Collection<Object>> parameters, QueryConfig config) {

		return multiValueSearch(type, parameters, config, true);
	}
	
	/**
	 * Each map value is treated as a one-value list, so a null value still produces an EQUALS
	 * parameter whose value array is {null}, whatever strict is.
	 */
	public <T> List<T> simpleValueSearch(EntityManager em,Class<T> type, Map<String, Object> parameters, boolean strict) {

		return search(em, type, createSingleValueCriterias(parameters, strict));
	}

	public <T> List<T> simpleValueSearch(EntityManager em, Class<T> type, Map<String, Object> parameters) {

		return simpleValueSearch(em, type, parameters, true);
	}
	public <T> List<T> simpleValueSearch(Class<T> type, Map<String, Object> parameters, boolean strict) {

		return search(type, createSingleValueCriterias(parameters, strict));
	}
	
	public <T> List<T> simpleValueSearch(Class<T> type, Map<String, Object> parameters) {

		return simpleValueSearch(type, parameters, true);
	}
	
	/**
	 * Counts with an empty filter list, that is, with no criteria.
	 */
	public <T> long count(Class<T> type, boolean distinct) {
		
		return countByType(type, Collections.EMPTY_LIST, distinct);
	}
	
	/**
	 * distinct defaults to false here, unlike getAllFieldValues, where it defaults to true.
	 */
	public <T> long count(Class<T> type) {

		return count(type, false);
	}
	
	public <T> long count(Class<T> type, Collection<SearchCriteria> searchCriterias, boolean distinct) {
		
		return countByType(type, createFilters(searchCriterias), distinct);
	}
	
	public <T> long count(Class<T> type, Collection<SearchCriteria> searchCriterias) {

		return count(type, searchCriterias, false);
	}
	
	/**
	 * The two flags act separately: strict chooses the comparison operators, while distinct is
	 * passed through to the DAO count.
	 */
	public <T> long count(Class<T> type, Map<String, Collection<Object>> parameters, boolean strict, boolean distinct) {

		return count(type, createMultiValueCriterias(parameters, strict), distinct);
	}
	
	public <T> long count(Class<T> type, Map<String, Collection<Object>> parameters, boolean strict) {

		return count(type, parameters, strict, false);
	}
	
	public <T> long count(Class<T> type, Map<String, Collection<Object>> parameters) {

		return count(type, parameters, true);
	}
	
	protected List<SearchCriteria> createSingleValueCriterias(Map<String, Object> parameters, boolean strict) {

		List<SearchCriteria> searchCriterias = new ArrayList<SearchCriteria>();
		if(parameters != null) {

			for (String path : parameters.keySet()) {
				// Collections.singleton gives createDefaultParameters a one-element collection,
				// even when the value is null.
				Collection<Object> values = Collections.singleton(parameters.get(path));
				searchCriterias.add(new SearchCriteria(path, createDefaultParameters(values, strict)));
			}
		}
		return searchCriterias;
	}
	
	protected List<SearchCriteria> createMultiValueCriterias(Map<String, Collection<Object>> parameters, boolean strict) {

		List<SearchCriteria> searchCriterias = new ArrayList<SearchCriteria>();
		if(parameters != null) {

			for (String path : parameters.keySet()) {
				Collection<Object> values = parameters.get(path);
				searchCriterias.add(new SearchCriteria(path, createDefaultParameters(values, strict)));
			}
		}
		return searchCriterias;
	}
	
	/**
	 * Keeps the input order and returns an empty list for null input; each criteria inside must be
	 * non-null, because createFilter reads its getters.
	 */
	protected List<Filter> createFilters(Collection<SearchCriteria> searchCriterias) {

		List<Filter> filters = new ArrayList<Filter>();
		if(searchCriterias != null) {
			for (SearchCriteria searchCriteria : searchCriterias) {
				filters.add(createFilter(searchCriteria));
			}
		}
		return filters;
	}
	
	protected List<List<Filter>> createFiltersToCriteriasGroup(List<List<SearchCriteria>> searchCriteriasGroup) {

		List<List<Filter>> filters = new ArrayList<List<Filter>>();
		if(searchCriteriasGroup != null) {
			for (Collection<SearchCriteria> group : searchCriteriasGroup) {
				filters.add(createFilters(group));
			}
		}
		return filters;
	}
	
	protected Filter createFilter(SearchCriteria searchCriteria) {

		return createLogicFilter(searchCriteria.getFieldPaths(), searchCriteria.getParameters());
	}
	
	/**
	 * Null paths are dropped, and the result is an OR even with one path. For example, paths a and
	 * b with parameters p and q give (a p OR a q) OR (b p OR b q). parameters must not be null,
	 * since it is iterated for each path.
	 */
	protected Filter createLogicFilter(Collection<String> paths, Collection<SearchParameter> parameters) {

		List<Filter> filters = new ArrayList<Filter>();
		for (String path : paths) {
			if(path != null) {
				filters.add(createLogicFilter(path, parameters));
			}
		}
		return new LogicFilter(LogicConnectiveEnum.OR, filters);
	}

	protected Filter createLogicFilter(String path, Collection<SearchParameter> parameters) {

		List<Filter> filters = new ArrayList<Filter>();
		for (SearchParameter parameter : parameters) {
			// Null parameters are skipped, so a criteria whose parameters are all null yields an
			// OR with no children.
			if(parameter != null) {
				filters.add(createComparisonFilter(path, parameter));
			}
		}
		return new LogicFilter(LogicConnectiveEnum.OR, filters);
	}
	
	/**
	 * The operation and value array go to the filter as stored in the SearchParameter, without
	 * copying.
	 */
	protected Filter createComparisonFilter(String path, SearchParameter parameter) {

		ComparisonOperationEnum operation = parameter.getComparisonOperation();
		Object[] values = parameter.getComparisonValues();
		return new ComparisonFieldFilter(path, operation, values);
	}
	
	/**
	 * comparisonValues must not be null, since it is iterated directly. Each value gives exactly
	 * one parameter, so duplicate values give duplicate parameters.
	 */
	protected Collection<SearchParameter> createDefaultParameters(Collection<Object> comparisonValues, boolean strict) {

		List<SearchParameter> parameters = new LinkedList<SearchParameter>();
		for (Object value : comparisonValues) {
			if(strict) {
				parameters.add(new SearchParameter(ComparisonOperationEnum.EQUALS, value));
			} else {
				// Non-strict example: "ab" gives CONTAINS, a Date gives EQUALS_DATE, and 42 falls
				// through to EQUALS.
				if(value instanceof String) {
					parameters.add(new SearchParameter(ComparisonOperationEnum.CONTAINS, value));
				} else if(value instanceof Date) {
					parameters.add(new SearchParameter(ComparisonOperationEnum.EQUALS_DATE, value));
				} else {
					parameters.add(new SearchParameter(ComparisonOperationEnum.EQUALS, value));
				}
			}
		}
		return parameters;
	}

	protected <T> long countByType(Class<T> type, List<Filter> filters, boolean distinct) {

		EntityManager em = JPAManager.getInstance().createEntityManager();
		try {
			// The DAO counts over the class that SearchUtils.getClassToSearch returns for type,
			// not over type itself.
			return createDAO(em).count(SearchUtils.getClassToSearch(type), distinct, filters);
		} finally {
			JPAManager.getInstance().closeEntityManager(em);
		}
	}
	
	protected List<?> getAllFieldValuesByType(Class<?> type, String fieldPath, boolean distinct) {

		EntityManager em = JPAManager.getInstance().createEntityManager();
		try {
			return createDAO(em).findAllFieldValues(SearchUtils.getClassToSearch(type), fieldPath, distinct);
		} finally {
			JPAManager.getInstance().closeEntityManager(em);
		}
	}

	/**
	 * When SearchUtils reports a mapped entity for type, the DAO receives that entity and its
	 * mapped columns along with type; otherwise it queries type directly. The EntityManager stays
	 * open.
	 */
	protected <T> List<T> searchByType(EntityManager em, Class<T> type, List<Filter> filters, QueryConfig config) {

		List<T> result = null;
		Class<?> mappedEntity = SearchUtils.getMappedEntity(type);
		if (mappedEntity == null) {
			result = createDAO(em).findByType(type, filters, config);
		} else {
			List<String> mappedColumns = SearchUtils.getMappedColumns(type);
			result = createDAO(em).findByType(type, mappedEntity, mappedColumns, filters, config);
		}

		return result;
	}

	/**
	 * Wraps the EntityManager-taking overload with an EntityManager of its own, which is closed
	 * even if the query throws.
	 */
	protected <T> List<T> searchByType(Class<T> type, List<Filter> filters, QueryConfig config) {

		EntityManager em = JPAManager.getInstance().createEntityManager();
		try {
			return searchByType(em, type, filters, config);
		} finally {
			JPAManager.getInstance().closeEntityManager(em);
		}
	}
	
	/**
	 * Makes the same mapped-entity choice as searchByType, but passes grouped filter lists to the
	 * DAO's group query.
	 */
	protected <T> List<T> searchByTypeAndCriteriasGroup(Class<T> type, List<List<Filter>> filters, QueryConfig config) {

		List<T> result = null;
		EntityManager em = JPAManager.getInstance().createEntityManager();
		try {
			
			Class<?> mappedEntity = SearchUtils.getMappedEntity(type);
			if (mappedEntity == null) {
				result = createDAO(em).findByTypeAndFiltersGroup(type, filters, config);
			} else {
				List<String> mappedColumns = SearchUtils.getMappedColumns(type);
				result = createDAO(em).findByTypeAndFiltersGroup(type, mappedEntity, mappedColumns, filters, config);
			}
		} finally {
			JPAManager.getInstance().closeEntityManager(em);
		}

		return result;
	}
	
	/**
	 * Every search and count path except getFieldValue gets its DAO here, so a subclass can
	 * override this method to supply a different DAO.
	 */
	protected DAO createDAO(EntityManager em) {
		
		return new DAO(em);
	}
}
