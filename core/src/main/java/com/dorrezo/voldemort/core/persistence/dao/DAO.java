/*
 * Wraps a JPA EntityManager with generic create, read, update and delete helpers and with
 * criteria-based finders. A flat filter list becomes one AND condition built by LogicFilter. A
 * list of filter lists becomes an OR of AND-groups built by LogicFilterGroup. PathUtils resolves
 * the dotted field paths used for selection, filtering and sorting, and each finder creates one
 * alias map per query so that a join made for one purpose is reused by the others. Every finder
 * ends in the fetch chain, which applies sort order, named parameters and paging from an optional
 * QueryConfig before running the query.
 */
package com.dorrezo.voldemort.core.persistence.dao;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;
import javax.persistence.Tuple;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Order;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Root;
import javax.persistence.criteria.Selection;

public class DAO {
	
	protected EntityManager entityManager;
	
	public DAO(EntityManager entityManager) {
		this.entityManager = entityManager;
	}
	
	public EntityManager getEntityManager() {
		return entityManager;
	}
	
	/**
	 * Reloads the entity by its runtime class and id through find, so the result reflects the
	 * stored state; a null argument returns null without a lookup.
	 */
	public <T extends Identifiable> T refresh(T object) {
		return object == null ? null : (T) find(object.getClass(), object.getId());
	}
	
	public <T> T find(Class<T> type, Serializable id) {
		return this.entityManager.find(type, id);
	}
	
	public <T> void detach(T object) {
		this.entityManager.detach(object);
	}
	
	public <T> void insert(T object) {
		this.entityManager.persist(object);
	}
	
	public <T> T update(T object) {
		return this.entityManager.merge(object);
	}
	
	public <T> void remove(T object) {
		this.entityManager.remove(object);
	}
	
	/**
	 * Looks the entity up first because EntityManager.remove takes a managed instance, not a class
	 * and id.
	 */
	public <T> void remove(Class<T> type, Serializable id) {
		this.entityManager.remove(find(type, id));
	}

	/**
	 * Defaults to cascade mode, where each entity is loaded and removed one by one.
	 */
	public <T> void removeAll(Class<T> type) {
		removeAll(type, true);
	}
	
	/**
	 * With cascade on, entities go through EntityManager.remove, so JPA cascade rules and
	 * lifecycle callbacks apply. With cascade off, a single bulk delete statement runs, and bulk
	 * deletes bypass both.
	 */
	public <T> void removeAll(Class<T> type, boolean cascade) {
		if(cascade) {
			for(T object: findByType(type)) {
				remove(object);
			}
		} else {
			removeAllByQuery(type);
		}
	}
	
	/**
	 * Builds the JPQL from the class's simple name, so the entity name must equal that name;
	 * returns the number of deleted rows.
	 */
	public <T> int removeAllByQuery(Class<T> type) {
		return this.entityManager.createQuery("delete from " + type.getSimpleName()).executeUpdate();
	}
	
	/**
	 * Reloads by runtime class and id before removing, so a detached instance can be passed.
	 */
	public <T extends Identifiable> void remove(T object) {
		this.entityManager.remove(find(object.getClass(), object.getId()));
	}

	/**
	 * Selects only the value at fieldPath for the row equal to object, so the database resolves
	 * nested paths; for example "owner.name" joins owner and returns its name. getSingleResult
	 * throws when no row matches.
	 */
	public <T extends Identifiable, F> F getFieldValue(Class<T> type, T object, String fieldPath) {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		// The query is untyped because the selected field's type is known only from the path at
		// run time.
		CriteriaQuery<?> criteria = builder.createQuery();
		Root<?> objectTypeRoot = criteria.from(type);
		Path path = createPath(fieldPath, objectTypeRoot);
		criteria.select((Selection) path);
		criteria.where(builder.equal(objectTypeRoot, object));
		return (F) this.entityManager.createQuery(criteria).getSingleResult();
	}

	public <T> long count(Class<T> type, Filter ... filters) {
		return count(type, false, filters);
	}

	public <T> long count(Class<T> type, boolean distinct, Filter ... filters) {
		return count(type, distinct, Arrays.asList(filters));
	}
	
	public <T> long count(Class<T> type, List<Filter> filters) {
		return count(type, false, filters);
	}
	
	/**
	 * countDistinct keeps an entity from being counted twice when joins for nested filter paths
	 * repeat rows. With no filters the where clause is the always-true conjunction, so every row
	 * counts.
	 */
	public <T> long count(Class<T> type, boolean distinct, List<Filter> filters) {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
		Root<T> objectTypeRoot = criteria.from(type);
		criteria.select(distinct ? builder.countDistinct(objectTypeRoot): builder.count(objectTypeRoot));
		criteria.where(createCondition(builder, objectTypeRoot, filters));
		return this.entityManager.createQuery(criteria).getSingleResult();
	}

	/**
	 * Returns the values at fieldPath across every row of type, unfiltered, sorted ascending and
	 * optionally deduplicated.
	 */
	public List<?> findAllFieldValues(Class<?> type, String fieldPath, boolean distinct) {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<?> criteria = builder.createQuery();
		Root<?> objectTypeRoot = criteria.from(type);
		Path path = createPath(fieldPath, objectTypeRoot);
		criteria.select((Selection) path).distinct(distinct);
		criteria.orderBy(builder.asc(path));
		return this.entityManager.createQuery(criteria).getResultList();
	}

	public <T> List<T> findByTypeAndFiltersGroup(Class<T> type, List<List<Filter>> filtersGroup) {
		return findByTypeAndFiltersGroup(type, filtersGroup, null);	
	}
	
	/**
	 * A row matches when any inner list matches in full; for example [[a, b], [c]] gives (a AND b)
	 * OR c. The alias map created here carries the condition's joins on to the sort order in
	 * fetch.
	 */
	public <T> List<T> findByTypeAndFiltersGroup(Class<T> type, List<List<Filter>> filtersGroup, QueryConfig config) {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<T> criteria = builder.createQuery(type);
		Root<T> objectTypeRoot = criteria.from(type);
		criteria.select(objectTypeRoot).distinct(config == null ? false: config.getDistinct());
		Map<String, From> aliases = new HashMap<String, From>();
		criteria.where(createGroupCondition(aliases, builder, objectTypeRoot, filtersGroup));
		return fetch(aliases, criteria, objectTypeRoot, config);
	}

	public <T, V> List<T> findByTypeAndFiltersGroup(Class<T> resultType, Class<V> type, List<String> pathsToSelect, List<List<Filter>> filtersGroup) {
		return findByTypeAndFiltersGroup(resultType, type, pathsToSelect, filtersGroup, null);
	}
	
	/**
	 * Selection paths are resolved before the condition, so their joins are recorded in aliases
	 * and reused by the filters and the sort order. builder.construct calls a resultType
	 * constructor whose parameters match the selected paths in order.
	 */
	public <T, V> List<T> findByTypeAndFiltersGroup(Class<T> resultType, Class<V> type, List<String> pathsToSelect, List<List<Filter>> filtersGroup, QueryConfig config) {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<T> criteria = builder.createQuery(resultType);
		Root<V> objectTypeRoot = criteria.from(type);
		Map<String, From> aliases = new HashMap<String, From>();
		criteria.select(builder.construct(resultType, createSelection(aliases, objectTypeRoot, pathsToSelect))).distinct(config == null ? false: config.getDistinct());;
		criteria.where(createGroupCondition(aliases, builder, objectTypeRoot, filtersGroup));
		return fetch(aliases, criteria, objectTypeRoot, config);
	}
	
	public <T> List<T> findByType(Class<T> type, Filter ... filters) {
		return findByType(type, Arrays.asList(filters));
	}
	
	public <T> List<T> findByType(Class<T> type, List<Filter> filters) {
		return findByType(type, filters, (QueryConfig) null);
	}

	/**
	 * Filters are ANDed, and an empty list matches every row.
	 */
	public <T> List<T> findByType(Class<T> type, List<Filter> filters, QueryConfig config) {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<T> criteria = builder.createQuery(type);
		Root<T> objectTypeRoot = criteria.from(type);
		criteria.select(objectTypeRoot).distinct(config == null ? false: config.getDistinct());
		Map<String, From> aliases = new HashMap<String, From>();
		criteria.where(createCondition(aliases, builder, objectTypeRoot, filters));
		return fetch(aliases, criteria, objectTypeRoot, config);
	}
	
	public <T, V> List<T> findByType(Class<T> resultType, Class<V> type, List<String> pathsToSelect, List<Filter> filters) {
		return findByType(resultType, type, pathsToSelect, filters, null);
	}
	
	public <T, V> List<T> findByType(Class<T> resultType, Class<V> type, List<String> pathsToSelect, List<Filter> filters, QueryConfig config) {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<T> criteria = builder.createQuery(resultType);
		Root<V> objectTypeRoot = criteria.from(type);
		Map<String, From> aliases = new HashMap<String, From>();
		criteria.select(builder.construct(resultType, createSelection(aliases, objectTypeRoot, pathsToSelect))).distinct(config == null ? false: config.getDistinct());;
		criteria.where(createCondition(aliases, builder, objectTypeRoot, filters));
		return fetch(aliases, criteria, objectTypeRoot, config);
	}
	
	public <T> List<Tuple> findByType(Class<T> type, List<String> pathsToSelect, List<Filter> filters) {
		return findByType(type, pathsToSelect, filters, null);
	}
	
	/**
	 * Returns one Tuple per row, holding the selected paths in list order, for results that have
	 * no matching constructor.
	 */
	public <T> List<Tuple> findByType(Class<T> type, List<String> pathsToSelect, List<Filter> filters, QueryConfig config) {
		CriteriaBuilder builder = this.entityManager.getCriteriaBuilder();
		CriteriaQuery<Tuple> criteria = builder.createTupleQuery();
		Root<T> objectTypeRoot = criteria.from(type);
		Map<String, From> aliases = new HashMap<String, From>();
		criteria.multiselect(createSelection(aliases, objectTypeRoot, pathsToSelect)).distinct(config == null ? false: config.getDistinct());;
		criteria.where(createCondition(aliases, builder, objectTypeRoot, filters));
		return fetch(aliases, criteria, objectTypeRoot, config);
	}
	
	public <T> List<T> findByNamedQuery(String queryName, Map<String, Object> parameters) {
		return findByNamedQuery(queryName, parameters, null);
	}
	
	/**
	 * Binds every entry of parameters by name; the map must not be null because fetch iterates
	 * over it.
	 */
	public <T> List<T> findByNamedQuery(String queryName, Map<String, Object> parameters, QueryConfig config) {
		return fetch(this.entityManager.createNamedQuery(queryName), parameters, config);
	}
	
	public <T> List<T> findByQuery(String query, Map<String, Object> parameters) {
		return findByQuery(query, parameters, null);
	}
	
	public <T> List<T> findByQuery(String query, Map<String, Object> parameters, QueryConfig config) {
		return fetch(this.entityManager.createQuery(query), parameters, config);
	}
	
	public boolean exists(Object object, Filter ... filters) {
		return exists(object, Arrays.asList(filters));
	}
	
	/**
	 * Only the object's runtime class is used. The result tells whether any row of that class
	 * matches the filters, and the object's own state is not compared.
	 */
	public boolean exists(Object object, List<Filter> filters) {
		return count(object.getClass(), filters) > 0;
	}

	/**
	 * The alias-map overloads share joins with the selection and ordering of the same query; the
	 * other overloads start with a fresh map.
	 */
	protected <T> Expression<Boolean> createCondition(Map<String, From> aliases, CriteriaBuilder builder, Root<T> root, List<Filter> filters) {
		return new LogicFilter(LogicConnectiveEnum.AND, filters).createFilterCondition(aliases, builder, root);
	}

	protected <T> Expression<Boolean> createGroupCondition(Map<String, From> aliases, CriteriaBuilder builder, Root<T> root, List<List<Filter>> filtersGroup) {
		return new LogicFilterGroup(LogicConnectiveEnum.AND, LogicConnectiveEnum.OR, filtersGroup).createFilterCondition(aliases, builder, root);
	}

	protected <T> Expression<Boolean> createCondition(CriteriaBuilder builder, Root<T> root, List<Filter> filters) {
		return new LogicFilter(LogicConnectiveEnum.AND, filters).createFilterCondition(builder, root);
	}

	protected <T> Expression<Boolean> createGroupCondition(CriteriaBuilder builder, Root<T> root, List<List<Filter>> filtersGroup) {
		return new LogicFilterGroup(LogicConnectiveEnum.AND, LogicConnectiveEnum.OR, filtersGroup).createFilterCondition(builder, root);
	}

	/**
	 * Sorting is applied here, where the root and alias map are still available. Paging is left to
	 * the Query overload.
	 */
	protected <T> List<T> fetch(Map<String, From> aliases, CriteriaQuery<T> criteriaQuery, Root<?> root, QueryConfig config) {
		if(config != null && config.hasSortingInfo()) {
			List<Order> order = createOrder(aliases, root, config.getSortConfig());
			criteriaQuery.orderBy(order);
		}
		Query query = this.entityManager.createQuery(criteriaQuery);
		return fetch(query, config);
	}

	protected <T> List<T> fetch(Query query, Map<String, Object> parameters, QueryConfig config) {
		for(Map.Entry<String, Object> parameter: parameters.entrySet()) {
			query.setParameter(parameter.getKey(), parameter.getValue());
		}
		return fetch(query, config);
	}
	
	/**
	 * Offset maps to the first result and limit to the maximum result count; for example offset 20
	 * with limit 10 returns rows 21 to 30 of the ordered result.
	 */
	protected <T> List<T> fetch(Query query, QueryConfig config) {
		if(config != null && config.hasPagingInfo()) {
			query.setFirstResult(config.getOffset());
			query.setMaxResults(config.getLimit());
		}
		return (List<T>) query.getResultList();
	}
	
	/**
	 * Converts the resolved paths into an array because construct and multiselect take selection
	 * varargs; the order follows pathsToSelect.
	 */
	protected <T> Selection<?>[] createSelection(Map<String, From> aliases, Root<T> root, List<String> pathsToSelect) {
		List<Path> paths = createPaths(aliases, root, pathsToSelect);
		Selection<?>[] selection = new Selection[paths.size()];
		return paths.toArray(selection);
	}
	
	/**
	 * Each SortConfig adds one ordering in list order, so earlier entries take precedence. Paths
	 * resolve through aliases, so a sort on a filtered association reuses that association's join.
	 */
	protected <T> List<Order> createOrder(Map<String, From> aliases, Root<T> root, List<SortConfig> sortConfigs) {
		List<Order> order = new LinkedList<Order>();
		Path path = null;
		for(SortConfig sortConfig: sortConfigs) {
			path = createPath(aliases, sortConfig.getField(), root);
			if(sortConfig.getAscendantOrder()) {
				order.add(this.entityManager.getCriteriaBuilder().asc(path));
			} else {
				order.add(this.entityManager.getCriteriaBuilder().desc(path));
			}
		}
		return order;
	}
	
	protected <T> List<Path> createPaths(Map<String, From> aliases, Root<T> root, List<String> pathsToSelect) {
		return PathUtils.getPaths(aliases, root, pathsToSelect);
	}
	
	protected <T> List<Path> createPaths(Root<T> root, List<String> pathsToSelect) {
		return PathUtils.getPaths(root, pathsToSelect);
	}
	
	protected Path createPath(Map<String, From> aliases, String fieldPath, Root<?> objectTypeRoot) {
		return PathUtils.getPath(aliases, objectTypeRoot, fieldPath);
	}
	
	protected Path createPath(String fieldPath, Root<?> objectTypeRoot) {
		return PathUtils.getPath(objectTypeRoot, fieldPath);
	}
	
}
