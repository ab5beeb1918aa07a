/*
 * Wraps a JPA EntityManagerFactory with generic create, read, update, delete and query operations
 * on entities. Every public operation opens its own EntityManager and closes it in a finally
 * block, so returned entities are detached and calls share no state besides the factory. Each
 * write runs in one transaction per call and is rolled back if commit is not reached. Queries are
 * built in three ways: as JPQL strings from SimpleFilter lists, as named queries optionally passed
 * through a QueryFiller, or as criteria queries whose DAOFilter entries getPredicated turns into
 * predicates over paths resolved by getPath.
 */
package smart.smartswitch.util.persistence;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.EntityTransaction;
import javax.persistence.NoResultException;
import javax.persistence.Query;
import javax.persistence.TypedQuery;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Expression;
import javax.persistence.criteria.From;
import javax.persistence.criteria.Path;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

public class DAO {

	private EntityManagerFactory entityManagerFactory;

	public DAO(EntityManagerFactory entityManagerFactory) {
		this.entityManagerFactory = entityManagerFactory;
	}

	public EntityManagerFactory getEntityManagerFactory() {
		return entityManagerFactory;
	}

	public void setEntityManagerFactory(EntityManagerFactory entityManagerFactory) {
		this.entityManagerFactory = entityManagerFactory;
	}

	public void detach(Identifiable<?> identifiable) {
		EntityManager entityManager = createEntityManager();
		try {
			entityManager.detach(identifiable);
		} finally {
			entityManager.close();
		}
	}

	/**
	 * All objects persist in one transaction. If any persist or the commit throws, the finally
	 * block finds the transaction still active and rolls it back, so none of them are stored.
	 */
	public void add(Identifiable<?>... objects) {
		EntityManager entityManager = createEntityManager();
		try {
			EntityTransaction transaction = entityManager.getTransaction();
			transaction.begin();
			for (Identifiable<?> object : objects) {
				entityManager.persist(object);
			}
			transaction.commit();
		} finally {
			if (entityManager.getTransaction().isActive())
				entityManager.getTransaction().rollback();
			entityManager.close();
		}
	}

	public void update(Identifiable<?> object) {
		updateObject(object);
	}

	public <T extends Identifiable<?>> T find(Class<T> clazz, Serializable id) {
		EntityManager entityManager = createEntityManager();
		try {
			return entityManager.find(clazz, id);
		} finally {
			entityManager.close();
		}
	}

	/**
	 * If no row has that id, find returns null and remove throws IllegalArgumentException, which
	 * triggers the rollback below.
	 */
	public void remove(Class<?> clazz, Serializable id) {
		EntityManager entityManager = createEntityManager();
		try {
			EntityTransaction transaction = entityManager.getTransaction();
			transaction.begin();
			entityManager.remove(entityManager.find(clazz, id));
			transaction.commit();
		} finally {
			if (entityManager.getTransaction().isActive())
				entityManager.getTransaction().rollback();
			entityManager.close();
		}
	}

	/**
	 * Removes through a reference built from the object's runtime class and id, so the passed
	 * object need not be managed by this short-lived EntityManager.
	 */
	public void remove(Identifiable<?> object) {
		EntityManager entityManager = createEntityManager();
		try {
			EntityTransaction transaction = entityManager.getTransaction();
			transaction.begin();
			entityManager.remove(entityManager.getReference(object.getClass(), object.getId()));
			transaction.commit();
		} finally {
			if (entityManager.getTransaction().isActive())
				entityManager.getTransaction().rollback();
			entityManager.close();
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends Identifiable<?>> List<T> findObjects(Class<?> clazz) {
		return (List<T>) findObjects(clazz, -1, -1);
	}

	/**
	 * A negative start or numberOfObjects leaves that bound unset, and the overload without paging
	 * passes -1 for both to fetch every row.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Identifiable<?>> List<T> findObjects(Class<?> clazz, int start, int numberOfObjects) {
		return (List<T>) findObjects(clazz, start, numberOfObjects, null, null, true);
	}

	/**
	 * The JPQL entity name is the class's simple name, aliased o. getFilters inserts field names
	 * verbatim, so they must already carry the o. prefix that getFieldIdentifier builds, while
	 * fieldToSort gets that prefix added here.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Identifiable<?>> List<T> findObjects(Class<?> clazz, int start, int numberOfObjects,
			String fieldToSort, Collection<SimpleFilter> filters, boolean ascendingOrder) {
		EntityManager entityManager = createEntityManager();
		try {
			Query query = entityManager.createQuery("select o from " + clazz.getSimpleName() + " o"
					+ getFilters(filters)
					+ (fieldToSort != null ? " order by o." + fieldToSort + (ascendingOrder ? " asc" : " desc") : ""));
			if (start >= 0)
				query.setFirstResult(start);
			if (numberOfObjects >= 0)
				query.setMaxResults(numberOfObjects);
			return query.getResultList();
		} finally {
			entityManager.close();
		}
	}

	/**
	 * Uses the same where clause as findObjects, and the cast relies on JPQL count returning a
	 * Long.
	 */
	public long count(Class<?> clazz, Collection<SimpleFilter> filters) {
		EntityManager entityManager = createEntityManager();
		try {
			Query query = entityManager.createQuery("select count(o) from " + clazz.getSimpleName() + " o"
					+ getFilters(filters));
			return (Long) query.getSingleResult();
		} finally {
			entityManager.close();
		}
	}

	public <T> List<T> getObjectsByNamedQuery(String namedQuery) {
		return getObjectsByNamedQuery(namedQuery, null);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getObjectsByNamedQuery(String namedQuery, QueryFiller queryFiller) {
		EntityManager entityManager = createEntityManager();
		try {
			Query query = getNamedQuery(namedQuery, queryFiller, entityManager);
			return query.getResultList();
		} finally {
			entityManager.close();
		}
	}

	/**
	 * Returns null when the query has no result, but more than one result still throws from
	 * getSingleResult.
	 */
	@SuppressWarnings("unchecked")
	public <T> T getSingleObjectByNamedQuery(String namedQuery, QueryFiller queryFiller) {
		EntityManager entityManager = createEntityManager();
		try {
			Query query = getNamedQuery(namedQuery, queryFiller, entityManager);
			return (T) query.getSingleResult();
		} catch (NoResultException e) {
			return null;
		} finally {
			entityManager.close();
		}
	}

	public <V> List<V> getObjectsByTypedQuery(Class<V> clazz, DAOFilter daoFilter) {
		EntityManager entityManager = createEntityManager();
		try {
			// The filter predicates and the ordering path share this cache, so an association
			// named in both is joined only once.
			Map<String, From> cacheCaminhos = new HashMap<String, From>();
			CriteriaBuilder builder = entityManager.getCriteriaBuilder();
			CriteriaQuery<V> criteria = builder.createQuery(clazz);
			Root<? extends V> root = criteria.from(clazz);
			criteria.select(root);
			criteria.where(getPredicated(clazz, builder, cacheCaminhos, root, daoFilter.getFilters(),
					daoFilter.isDisjunction(), daoFilter.isStrict()));

			String fieldToSort = daoFilter.getFieldToSort();
			if (fieldToSort != null) {
				Expression<?> caminhoOrdenacao = getPath(cacheCaminhos, root, fieldToSort);
				criteria.orderBy(daoFilter.isAscendingOrder() ? builder.asc(caminhoOrdenacao) : builder
						.desc(caminhoOrdenacao));
			}

			TypedQuery<V> typedQuery = entityManager.createQuery(criteria);
			// start is always applied, while a size of zero or less leaves the number of results
			// unlimited.
			typedQuery.setFirstResult(daoFilter.getStart());
			if (daoFilter.getSize() > 0)
				typedQuery.setMaxResults(daoFilter.getSize());

			return typedQuery.getResultList();
		} finally {
			entityManager.close();
		}
	}

	/**
	 * Builds the same where clause as getObjectsByTypedQuery but selects count(root) and ignores
	 * sorting and paging.
	 */
	public <V> Long countByTypedQuery(Class<V> clazz, DAOFilter daoFilter) {
		EntityManager entityManager = createEntityManager();
		try {
			Map<String, From> pathCache = new HashMap<String, From>();
			CriteriaBuilder builder = entityManager.getCriteriaBuilder();
			CriteriaQuery<Long> criteria = builder.createQuery(Long.class);
			Root<? extends V> root = criteria.from(clazz);
			criteria.select(builder.count(root));
			criteria.where(getPredicated(clazz, builder, pathCache, root, daoFilter.getFilters(),
					daoFilter.isDisjunction(), daoFilter.isStrict()));

			TypedQuery<Long> typedQuery = entityManager.createQuery(criteria);
			return typedQuery.getSingleResult();
		} finally {
			entityManager.close();
		}
	}

	public String getFieldIdentifier(String fieldName) {
		return "o." + fieldName;
	}

	/**
	 * Doubles single quotes so a value can sit inside a JPQL string literal: it's becomes it''s,
	 * and null stays null.
	 */
	public String quote(String text) {
		return text == null ? null : text.replace("'", "''");
	}

	/**
	 * Turns each filter entry into one predicate and joins them with or when disjunction is set,
	 * otherwise with and. Under the JPA standard an empty map gives a true conjunction or a false
	 * disjunction, so an empty disjunctive filter matches nothing.
	 */
	protected <V> Predicate getPredicated(Class<V> clazz, CriteriaBuilder builder, Map<String, From> pathCache,
			Root<? extends V> root, Map<String, Object> filter, boolean disjunction, boolean strict) {
		List<Predicate> predicates = new ArrayList<Predicate>();
		for (Entry<String, Object> entry : filter.entrySet()) {
			if (entry.getValue() == null) {
				predicates.add(builder.isNull(getPath(pathCache, root, entry.getKey())));
			} else if (entry.getValue() instanceof FilterFunction) {
				FilterFunction filterFunction = (FilterFunction) entry.getValue();
				Expression dbValue = getPath(pathCache, root, entry.getKey());
				if (filterFunction.isAppliesInDB())
					dbValue = getFunction(builder, filterFunction, dbValue);

				Object nestedValue = filterFunction.getNestedValue();

				if ((nestedValue instanceof String) && !strict)
					predicates.add(builder.like(dbValue, getFunction(builder, filterFunction, null)));
				else
					predicates.add(builder.equal(dbValue, getFunction(builder, filterFunction, null)));
			} else if (entry.getValue() instanceof DAOFilter) {
				// For a nested DAOFilter the key is ignored, and the whole group adds one
				// predicate built with its own strict and disjunction flags over the same
				// pathCache and root.
				DAOFilter daoFilter = (DAOFilter) entry.getValue();
				predicates.add(getPredicated(clazz, builder, pathCache, root, daoFilter.getFilters(), daoFilter
						.isDisjunction(), daoFilter.isStrict()));
			} else if ((entry.getValue() instanceof String) && !strict) {
				predicates.add(builder.like(getPath(pathCache, root, entry.getKey()), entry.getValue().toString()));
			} else
				predicates.add(builder.equal(getPath(pathCache, root, entry.getKey()), entry.getValue()));
		}

		return disjunction ? builder.or(predicates.toArray(new Predicate[] {})) : builder.and(predicates
				.toArray(new Predicate[] {}));
	}

	/**
	 * Builds the function chain from the inside out. With a nested filter, the outer call wraps
	 * the nested result, and only the innermost level uses expression, or a literal of its own
	 * value when expression is null. For upper with nested trim of value x this yields
	 * upper(trim('x')), and passing an attribute path yields upper(trim(attr)). Each level uses
	 * its own return class and a trimmed function name.
	 */
	protected Expression getFunction(CriteriaBuilder builder, FilterFunction filterFunction, Expression expression) {
		String filterFunctionCall = filterFunction.getFunctionCall().trim();
		Class<?> returnClass = filterFunction.getReturnClass();
		if (filterFunction.getNestedFunctionFilter() != null) {
			return builder.function(filterFunctionCall, returnClass, getFunction(builder, filterFunction
					.getNestedFunctionFilter(), expression));
		}
		return builder.function(filterFunctionCall, returnClass, expression == null ? builder.literal(filterFunction
				.getValue()) : expression);
	}

	/**
	 * Splits a dotted path into joins plus a final attribute. For customer.address.city the loop
	 * joins customer under key _customer, then address from that join under _customer_address, and
	 * then reads city from the last join. A path without a dot reads the attribute straight from
	 * root.
	 */
	@SuppressWarnings("unchecked")
	protected <V> Path<V> getPath(Map<String, From> pathCache, Root<?> root, String path) {
		From finalFrom = root;
		String pathKey = "";
		int dotPosition;
		while ((dotPosition = path.indexOf(".")) != -1) {
			pathKey += ("_" + path.substring(0, dotPosition));
			finalFrom = getPath(pathCache, finalFrom, pathKey, path.substring(0, dotPosition));
			path = path.substring(dotPosition + 1);
		}
		return finalFrom.get(path);
	}

	/**
	 * Caches each join under its full prefix key, so equal prefixes within one query reuse a
	 * single join. From.join(String) creates an inner join, so rows that lack the association are
	 * excluded.
	 */
	protected From<?, ?> getPath(Map<String, From> pathCache, From root, String key, String path) {
		From from = pathCache.get(key);
		if (from == null) {
			from = root.join(path);
			pathCache.put(key, from);
		}
		return from;
	}

	protected EntityManager createEntityManager() {
		return entityManagerFactory.createEntityManager();
	}

	/**
	 * Merges every object in one transaction, and a failure rolls all of them back. The managed
	 * copies that merge returns are discarded, so the caller's objects stay detached.
	 */
	protected void updateObject(Object... objects) {
		EntityManager entityManager = createEntityManager();
		try {
			EntityTransaction transaction = entityManager.getTransaction();
			transaction.begin();
			for (Object object : objects)
				entityManager.merge(object);
			transaction.commit();
		} finally {
			if (entityManager.getTransaction().isActive())
				entityManager.getTransaction().rollback();
			entityManager.close();
		}
	}

	/**
	 * Builds a JPQL where clause. The first kept filter is prefixed with where and the rest with
	 * and, while filters with a null or blank value are skipped, so no kept filter or a null
	 * collection gives an empty string. Field o.code with EQUALS and value A'B gives where o.code
	 * = 'A''B', and CONTAINS with ab gives like '%ab%'.
	 */
	protected String getFilters(Collection<SimpleFilter> simpleFilters) {
		StringBuilder filtro = new StringBuilder();
		if (simpleFilters != null) {
			String separador = " where ";
			for (SimpleFilter simpleFilter : simpleFilters) {
				// Considera o filtro se o seu valor não for vazio ou nulo
				if (!simpleFilter.isEmptyValue()) {
					filtro.append(separador).append(simpleFilter.getField()).append(" ");
					if (simpleFilter.getOperation() == OperationEnum.CONTAINS) {
						filtro.append(" like '%").append(quote(simpleFilter.getFormattedValue())).append("%'");
					} else {
						String operator = (simpleFilter.getOperation() == OperationEnum.EQUALS) ? "=" : (simpleFilter
								.getOperation() == OperationEnum.LESSER_OR_EQUALS_THAN) ? "<=" : (simpleFilter
								.getOperation() == OperationEnum.GREATER_OR_EQUALS_THAN) ? ">="
								// TODO arrumar a query
								: "QUEBRAR";
						// Unquoted values are appended raw. Values other than String or Date make
						// getFormattedValue throw in either branch.
						if (simpleFilter.isQuote()) {
							filtro.append(" ").append(operator).append(" '");
							filtro.append(quote(simpleFilter.getFormattedValue())).append("'");
						} else {
							filtro.append(" ").append(operator).append(" ");
							filtro.append(simpleFilter.getFormattedValue());
						}

					}
					separador = " and ";
				}
			}
		}
		return filtro.toString();
	}

	/**
	 * The filler receives the freshly created named query, and the Query it returns is the one
	 * that runs.
	 */
	private Query getNamedQuery(String namedQuery, QueryFiller queryFiller, EntityManager entityManager) {
		Query query = queryFiller != null ? queryFiller.getFilledQuery(entityManager.createNamedQuery(namedQuery))
				: entityManager.createNamedQuery(namedQuery);

		return query;
	}

}
