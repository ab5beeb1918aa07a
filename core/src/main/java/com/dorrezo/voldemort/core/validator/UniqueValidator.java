package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.persistence.JPAManager;
import com.dorrezo.voldemort.core.persistence.PersistenceUtils;
import com.dorrezo.voldemort.core.persistence.dao.ComparisonFieldFilter;
import com.dorrezo.voldemort.core.persistence.dao.ComparisonOperationEnum;
import com.dorrezo.voldemort.core.persistence.dao.DAO;
import com.dorrezo.voldemort.core.persistence.dao.Filter;
import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.core.validator.annotations.Unique;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.EntityManager;

/**
 * Controlla che il valore di un campo o dei campi raggruppati, se combinati
 *         assieme, siano univoci all'interno della persistenza.
 * 
 * @param <T>
 *                Il tipo di oggetto identificabile.
 * @param <F>
 *                Il tipo di valore per il campo.
 */
public class UniqueValidator<T, F> extends AnnotationFieldValidator<Unique, Identifiable, F> {

	/**
	 * Il parametro relativo ai gruppi.
	 */
	private static final String GROUP_PARAMETER = "group";

	/**
	 * Costruisce l'istanza del validator per l'entità dal valore univoco
	 * atteso.
	 * 
	 * @param annotation
	 *                L'annotazione del constraint creato durante la
	 *                costruzione della classe.
	 * @param object
	 *                Il valore dell'attributo da controllare.
	 * @param field
	 *                L'attributo.
	 * @throws IllegalArgumentException
	 *                 Se l'attributo non ha un valore valido.
	 * @throws IllegalAccessException
	 *                 Se l'attributo non ha un valore accessibile.
	 */
	public UniqueValidator(Unique annotation, Identifiable object, Field field) throws IllegalArgumentException,
			IllegalAccessException {

		super(annotation, object, field);
	}

	@Override
	public boolean isValid() {

		// Skips the database query when every checked field is null. Such values are never treated
		// as duplicates.
		if(!hasNotNullFieldValue()) {

			return true;
		}
		// A fresh entity manager is opened for each call and always closed in finally, even if the
		// query throws.
		EntityManager em = JPAManager.getInstance().createEntityManager();
		try {
			// Valid only when no stored entity matches all the filters.
			return !new DAO(em).exists(getObject(), createFilters());
		} finally {
			JPAManager.getInstance().closeEntityManager(em);
		}
	}

	@Override
	public String getErrorCode() {

		if(isMultiField()) {

			return "uniqueMultiField";
		}
		return "unique";
	}

	@Override
	public Map<String, String> getParameters() {

		Map<String, String> parameters = new HashMap<String, String>();
		if(isMultiField()) {

			// Rendered as one string, for example [name, code].
			parameters.put(GROUP_PARAMETER, Arrays.toString(getAnnotation().group()));
		}
		return parameters;
	}

	/**
	 * Verifica se l'utente abbia segnalato più campi da controllare per
	 * ottenere un'unicità.
	 * 
	 * @return {@code true}: più campi, {@code false}: un solo campo.
	 */
	private boolean isMultiField() {

		// A non-empty group switches from checking the annotated field alone to checking the
		// listed fields together.
		return getAnnotation().group() != null && getAnnotation().group().length > 0;
	}

	/**
	 * Controlla se l'oggetto abbia almeno un campo non nullo.
	 * 
	 * @return {@code true}:si, {@code false}: no.
	 */
	private boolean hasNotNullFieldValue() {

		for(String fieldName : getUniqueFieldsToCheck()) {

			if(getFieldValue(fieldName) != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Crea i filtri da utilizzare nella ricerca.
	 * 
	 * @return I filtri con cui ricercare l'oggetto duplicato.
	 */
	private List<Filter> createFilters() {

		List<Filter> filters = new ArrayList<Filter>();
		// An object that is not transient is excluded from the search, so it is not reported as
		// its own duplicate.
		if(!PersistenceUtils.isTransient(getObject())) {

			filters.add(new ComparisonFieldFilter("", ComparisonOperationEnum.NOT_EQUAL, getObject()));
		}
		for(String fieldName : getUniqueFieldsToCheck()) {

			// A null value in a group still adds an EQUALS filter with null.
			Object fieldValue = getFieldValue(fieldName);
			filters.add(new ComparisonFieldFilter(fieldName, ComparisonOperationEnum.EQUALS, fieldValue));
		}
		return filters;
	}

	/**
	 * Ritorna l'elenco dei campi univoci da controllare.
	 * 
	 * @return L'elenco dei campi univoci da controllare.
	 */
	private Set<String> getUniqueFieldsToCheck() {

		Set<String> uniqueFields = new HashSet<String>();
		for(String fieldName : getAnnotation().group()) {

			uniqueFields.add(fieldName);
		}
		// With a group, the annotated field is checked only if it is listed in the group. The set
		// drops duplicate names and keeps no order.
		if(!isMultiField()) {

			uniqueFields.add(getField().getName());
		}
		return uniqueFields;
	}

	/**
	 * Ritorna il valore inserito dall'utente in un determinato campo
	 * dell'entità identificata.
	 * 
	 * @param fieldName
	 *                Il campo di cui recuperare il valore dall'entità.
	 * @return Il valore del campo, se il campo è presente nell'entità.
	 */
	private Object getFieldValue(String fieldName) {

		try {
			// Any lookup failure, including a misspelled field name, yields null, which counts as
			// an unset field.
			return ReflectionUtils.getFieldValue(getObject(), fieldName);
		} catch(IllegalArgumentException e) {

			return null;
		} catch(IllegalAccessException e) {

			return null;
		} catch(NoSuchFieldException e) {

			return null;
		}
	}
}
