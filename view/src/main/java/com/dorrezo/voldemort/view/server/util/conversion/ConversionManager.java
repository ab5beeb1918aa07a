/*
 * Converts object graphs between server-side classes and the client model classes that extend
 * GenericModel, and converts enum constants in both directions by constant name. A single shared
 * instance holds three registries: server-to-client class pairs, enum type pairs, and named
 * interceptors. The static block fills the first two. The public convert methods merge the
 * interceptors and start a recursive walk in convertObject. That walk dispatches on lists, sets,
 * maps, registered classes and registered enums, and returns any other value unchanged. A per-call
 * identity cache lets shared or cyclic references map to one converted model.
 */
package com.dorrezo.voldemort.view.server.util.conversion;

import com.dorrezo.voldemort.core.document.AlignmentEnum;
import com.dorrezo.voldemort.core.document.ImageImpl;
import com.dorrezo.voldemort.core.document.ParagraphImpl;
import com.dorrezo.voldemort.core.document.SectionImpl;
import com.dorrezo.voldemort.core.document.TableImpl;
import com.dorrezo.voldemort.core.report.ImageChartImpl;
import com.dorrezo.voldemort.core.report.QueryResult;
import com.dorrezo.voldemort.core.report.TableChartImpl;
import com.dorrezo.voldemort.core.report.chart.ChartPropertyEnum;
import com.dorrezo.voldemort.core.report.chart.ChartType;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.core.util.file.FileTypeEnum;
import com.dorrezo.voldemort.core.util.file.info.DefaultFileInformation;
import com.dorrezo.voldemort.core.util.file.info.ImageFileInformation;
import com.dorrezo.voldemort.core.util.wiki.WikiTable;
import com.dorrezo.voldemort.core.util.wiki.WikiTableCell;
import com.dorrezo.voldemort.core.util.wiki.WikiTableRow;
import com.dorrezo.voldemort.view.client.exception.ConversionException;
import com.dorrezo.voldemort.view.client.model.GenericModel;
import com.dorrezo.voldemort.view.client.model.document.AlignmentEnumGWT;
import com.dorrezo.voldemort.view.client.model.document.ImageGWT;
import com.dorrezo.voldemort.view.client.model.document.ParagraphGWT;
import com.dorrezo.voldemort.view.client.model.document.SectionGWT;
import com.dorrezo.voldemort.view.client.model.document.TableGWT;
import com.dorrezo.voldemort.view.client.model.report.ChartPropertyEnumGWT;
import com.dorrezo.voldemort.view.client.model.report.ChartTypeGWT;
import com.dorrezo.voldemort.view.client.model.report.ImageChartGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryResultGWT;
import com.dorrezo.voldemort.view.client.model.report.TableChartGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableCellGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableGWT;
import com.dorrezo.voldemort.view.client.model.util.wiki.WikiTableRowGWT;
import com.dorrezo.voldemort.view.client.util.file.FileTypeEnumGWT;
import com.dorrezo.voldemort.view.client.util.file.info.DefaultFileInformationGWT;
import com.dorrezo.voldemort.view.client.util.file.info.ImageFileInformationGWT;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.Hibernate;

public class ConversionManager {
	
	/**
	 * Created lazily by getInstance, which the static block below calls first, so the registries
	 * are filled when the class is first initialised.
	 */
	private static ConversionManager instance;
	
	static {
		getInstance().addConversionClass(ImageFileInformation.class, ImageFileInformationGWT.class);
		getInstance().addConversionClass(DefaultFileInformation.class, DefaultFileInformationGWT.class);
		getInstance().addConversionClass(QueryResult.class, QueryResultGWT.class);
		getInstance().addConversionClass(SectionImpl.class, SectionGWT.class);
		getInstance().addConversionClass(ParagraphImpl.class, ParagraphGWT.class);
		getInstance().addConversionClass(ImageImpl.class, ImageGWT.class);
		getInstance().addConversionClass(TableImpl.class, TableGWT.class);
		getInstance().addConversionClass(WikiTable.class, WikiTableGWT.class);
		getInstance().addConversionClass(WikiTableRow.class, WikiTableRowGWT.class);
		getInstance().addConversionClass(WikiTableCell.class, WikiTableCellGWT.class);
		getInstance().addConversionClass(ImageChartImpl.class, ImageChartGWT.class);
		getInstance().addConversionClass(TableChartImpl.class, TableChartGWT.class);
		getInstance().addConversionEnumType(ChartType.class, ChartTypeGWT.class);
		getInstance().addConversionEnumType(ChartPropertyEnum.class, ChartPropertyEnumGWT.class);
		getInstance().addConversionEnumType(AlignmentEnum.class, AlignmentEnumGWT.class);
		getInstance().addConversionEnumType(FileTypeEnum.class, FileTypeEnumGWT.class);
		
		// These three pairs were already added above; registering the same key again makes put
		// replace the old entry with an equal value, so the maps end up the same.
		getInstance().addConversionClass(ImageFileInformation.class, ImageFileInformationGWT.class);
		getInstance().addConversionClass(DefaultFileInformation.class, DefaultFileInformationGWT.class);
		getInstance().addConversionClass(QueryResult.class, QueryResultGWT.class);
	}
	
	/**
	 * Keyed by the server class; a lookup by client class (getServerClass) has to scan the values
	 * instead.
	 */
	protected Map<Class<?>, Class<? extends GenericModel>> classConversionMap = new HashMap<Class<?>, Class<? extends GenericModel>>();
	/**
	 * Holds server enum types, and also the runtime classes of their constants, as keys mapped to
	 * client enum types; see addConversionEnumType.
	 */
	protected Map<Class<? extends Enum<?>>, Class<? extends Enum<?>>> enumConversionMap = new HashMap<Class<? extends Enum<?>>, Class<? extends Enum<?>>>();
	
	/**
	 * Global interceptors keyed by name; convert runs all of them before any passed in for a
	 * single call.
	 */
	protected Map<String, ConversionInterceptor> interceptors = new HashMap<String, ConversionInterceptor>();
	
	private ConversionManager() {
		// do nothing
	}
	
	public static synchronized ConversionManager getInstance() {
		if(instance == null) {
			instance = new ConversionManager();
		}
		return instance;
	}
	
	public void registerInterceptor(String name, ConversionInterceptor interceptor) {
		if(name == null || interceptor == null) {
			throw new IllegalArgumentException("Invalid parameters: null!");
		}
		
		// A second registration under the same name replaces the first interceptor.
		interceptors.put(name, interceptor);
	}
	
	public void unregisterInterceptor(String name) {
		if(name == null) {
			throw new IllegalArgumentException("Invalid parameters: null!");
		}
		
		interceptors.remove(name);
	}
	
	public Collection<ConversionInterceptor> getAllInterceptors() {
		// Returns the map's live values view, so later register or unregister calls show up in it;
		// convert copies it before use.
		return interceptors.values();
	}
	
	public boolean hasInterceptor(String name) {
		return interceptors.containsKey(name);
	}
	
	public Collection<Class<?>> getServerClasses() {
		return classConversionMap.keySet();
	}
	
	public Collection<Class<? extends GenericModel>> getClientClasses() {
		return classConversionMap.values();
	}
	
	public void addConversionClass(Class<?> serverClass, Class<? extends GenericModel> clientClass) {
		// Adding a second client class for the same server class replaces the first mapping.
		classConversionMap.put(serverClass, clientClass);
	}
	
	public void addConversionEnumType(Class<? extends Enum<?>> serverEnum, Class<? extends Enum<?>> clientEnum) {
		enumConversionMap.put(serverEnum, clientEnum);
		
		// A constant with its own body has an anonymous subclass as its runtime class, which would
		// miss an exact lookup on the enum type. Registering each constant's class makes
		// getClientEnumType(constant.getClass()) resolve as well. For plain constants getClass()
		// is the enum type itself, so the put changes nothing.
		for(Enum<?> clazz : serverEnum.getEnumConstants()) {
			@SuppressWarnings("unchecked")
			Class<? extends Enum<?>> constantClass = (Class<? extends Enum<?>>) clazz.getClass();
			enumConversionMap.put(constantClass, clientEnum);
		}
	}
	
	public Class<?> getServerClass(Class<?> clientClass) throws ConversionException {
		// Linear scan comparing by identity; if several server classes share this client class,
		// whichever the HashMap iterates first is returned.
		for(Map.Entry<Class<?>, Class<? extends GenericModel>> entry : classConversionMap.entrySet()) {
			if(entry.getValue() == clientClass) {
				return entry.getKey();
			}
		}

		throw new ConversionException("Unknown client class: " + clientClass);
	}
	
	public Class<? extends Enum<?>> getServerEnumType(Class<?> clientEnumType) throws ConversionException {
		// Several keys may map to the same client enum (the type and its constant classes);
		// only the enum type itself is returned, never a constant's class.
		for(Map.Entry<Class<? extends Enum<?>>, Class<? extends Enum<?>>> entry : enumConversionMap.entrySet()) {
			if(entry.getValue() == clientEnumType && entry.getKey().isEnum()) {
				return entry.getKey();
			}
		}

		throw new ConversionException("Unknown client enum type: " + clientEnumType);
	}
	
	public Class<? extends GenericModel> getClientClass(Class<?> serverClass) throws ConversionException {
		// Exact-class lookup with no superclass search, so a subclass of a registered server class
		// is unknown here.
		Class<? extends GenericModel> clientClass = classConversionMap.get(serverClass);
		if(clientClass != null) {
			return clientClass;
		}
		
		throw new ConversionException("Unknown server class: " + serverClass);
	}
	
	@SuppressWarnings("unchecked")
	public Class<? extends Enum<?>> getClientEnumType(Class<?> serverEnumType) throws ConversionException {
		Class<? extends Enum<?>> clientEnumType = enumConversionMap.get(serverEnumType);
		if(clientEnumType != null) {
			return clientEnumType;
		}
		
		throw new ConversionException("Unknown server enum type: " + serverEnumType);
	}
	
	@SuppressWarnings("unchecked")
	public <S, T> T convert(S object, ConversionInterceptor... conversionInterceptors) throws ConversionException {
		// Arrays.asList wraps the varargs; with no interceptors passed it is an empty list, so
		// only the global ones run.
		return (T) convert(object, Arrays.asList(conversionInterceptors));
	}
	
	@SuppressWarnings("unchecked")
	public <S, T> T convert(S object, Collection<ConversionInterceptor> conversionInterceptors) throws ConversionException {
		// Copied into a new list so adding the per-call interceptors leaves the registry
		// untouched; global ones run first, in map order, then the passed ones.
		Collection<ConversionInterceptor> interceptors = new LinkedList<ConversionInterceptor>(getAllInterceptors());
		interceptors.addAll(conversionInterceptors);
		// A fresh cache for each top-level call, so converted objects are never shared between
		// separate convert calls.
		return (T) convertObject(object, new HashMap<Object, Object>(), interceptors);
	}
	
	public boolean hasConversionClass(Class<?> objectClass) {
		return classConversionMap.containsKey(objectClass);
	}
	
	public boolean hasConversionClientEnum(Class<?> objectClass) {
		// Checks the keys, which are server enum types and their constant classes; convertObject
		// uses this to send a server enum to convertServerEnumObject.
		return enumConversionMap.containsKey(objectClass);
	}
	
	public boolean hasConversionServerEnum(Class<?> objectClass) {
		// Checks the values, which are client enum types, so a true result means the object is
		// converted back to its server enum.
		return enumConversionMap.containsValue(objectClass);
	}
	
	protected void beforeConvert(Object object, Collection<ConversionInterceptor> conversionInterceptors) {
		for(ConversionInterceptor interceptor : conversionInterceptors) {
			interceptor.beforeConvert(object);
		}
	}
	
	protected void afterConvert(Object sourceObject, Object targetObject, Collection<ConversionInterceptor> conversionInterceptors) {
		for(ConversionInterceptor interceptor : conversionInterceptors) {
			interceptor.afterConvert(sourceObject, targetObject);
		}
	}
	
	@SuppressWarnings("unchecked")
	protected Object convertObject(Object object, Map<Object, Object> convertedObjects, Collection<ConversionInterceptor> conversionInterceptors) 
			throws ConversionException {
		// Runs for every value, null and cached ones included. afterConvert below is skipped for
		// null and for cache hits.
		beforeConvert(object, conversionInterceptors);
		
		if(object == null) {
			return null;
		}

        // The cache uses HashMap, so it matches by equals and hashCode, not by identity; two equal
        // server objects share one converted model.
        if (convertedObjects.containsKey(object)) {
            return convertedObjects.get(object);
        }
		
		Object convertedObject = object;

        // Collections are checked before the class registry, so a registered class that implements
        // List, Set or Map is handled as a collection. Collections are never cached, so each
        // occurrence gives a new copy.
        if(object instanceof List) {
        	convertedObject = convertList((List<Object>) object, convertedObjects, conversionInterceptors);
        } else if (object instanceof Set) {
        	convertedObject = convertSet((Set<Object>) object, convertedObjects, conversionInterceptors);
        } else if(object instanceof Map) {
    		convertedObject = convertMap((Map<Object, Object>) object, convertedObjects, conversionInterceptors);
    	} else if(hasConversionClass(Hibernate.getClass(object))) {
    		convertedObject = convertServerClassObject(object, convertedObjects, conversionInterceptors);
    	} else if(hasConversionClientEnum(object.getClass())) {
    		convertedObject = convertServerEnumObject((Enum<?>) object, convertedObjects, conversionInterceptors);
    	} else if(hasConversionServerEnum(object.getClass())) {
    		convertedObject = convertClientEnumObject((Enum<?>) object, convertedObjects, conversionInterceptors);
    	}
    	
    	afterConvert(object, convertedObject, conversionInterceptors);
    	
    	return convertedObject;
	}
	
	protected Object convertServerClassObject(Object serverObject, Map<Object, Object> convertedObjects, Collection<ConversionInterceptor> conversionInterceptors) 
			throws ConversionException {
		// Throws ConversionException when the unproxied class is unregistered; convertObject only
		// calls this after hasConversionClass succeeded.
		Class<? extends GenericModel> clazz = getClientClass(Hibernate.getClass(serverObject));
		
		GenericModel model = createModel(clazz);
		// The empty model is cached before its properties are converted. If a property leads back
		// to serverObject, that call returns this same model instead of recursing without end.
		convertedObjects.put(serverObject, model);
		
        for (String property : model.getConvertibleProperties()) {
        	Object fieldValue = getFieldValue(serverObject, property);
			// Each converted value must be Serializable, or the cast throws ClassCastException.
			// Converted lists, sets and maps come out as LinkedList, HashSet and HashMap, which
			// are.
			model.setValue(property, (Serializable) convertObject(fieldValue, convertedObjects, conversionInterceptors));
        }
        
        return model;
	}
	
	@SuppressWarnings("unchecked")
	protected Object convertServerEnumObject(Enum<?> serverObject, Map<Object, Object> convertedObjects, Collection<ConversionInterceptor> conversionInterceptors) 
			throws ConversionException {
		Class<? extends Enum<?>> enumClass = getClientEnumType(serverObject.getClass());
		
		// The raw cast bridges the wildcard type to convertEnum's bound; the enum's constant is
		// looked up by name in the client type.
		return convertEnum(serverObject, (Class<? extends Enum>) enumClass);
	}
	
	@SuppressWarnings("unchecked")
	protected Object convertClientEnumObject(Enum<?> clientObject, Map<Object, Object> convertedObjects, Collection<ConversionInterceptor> conversionInterceptors) 
			throws ConversionException {
		// getServerEnumType yields only real enum types, so Enum.valueOf never receives a
		// constant's anonymous subclass.
		Class<? extends Enum<?>> enumClass = getServerEnumType(clientObject.getClass());
		
		return convertEnum(clientObject, (Class<? extends Enum>) enumClass);
	}
	
	protected <S, T> List<T> convertList(List<S> list, Map<Object, Object> convertedObjects, Collection<ConversionInterceptor> conversionInterceptors) 
			throws ConversionException {
		// Always a LinkedList, whatever list type came in; order is kept and nulls stay as null
		// elements.
		List<T> convertedList = new LinkedList<T>();
		
		for(S object : list) {
			@SuppressWarnings("unchecked")
			T converted = (T) convertObject(object, convertedObjects, conversionInterceptors);
			convertedList.add(converted);
		}
		
		return convertedList;
	}
	
	protected <S, T> Set<T> convertSet(Set<S> set, Map<Object, Object> convertedObjects, Collection<ConversionInterceptor> conversionInterceptors) 
			throws ConversionException {
		// Converted elements go into a HashSet, so elements that convert to equal objects collapse
		// into one.
		Set<T> convertedSet = new HashSet<T>();
		
		for (S object : set) {
			@SuppressWarnings("unchecked")
			T converted = (T) convertObject(object, convertedObjects, conversionInterceptors);
			convertedSet.add(converted);
		}
		
		return convertedSet;
	}
	
	@SuppressWarnings("unchecked")
	protected <KS, VS, KT, VT> Map<KT, VT> convertMap(Map<KS, VS> map, Map<Object, Object> convertedObjects, Collection<ConversionInterceptor> conversionInterceptors) 
			throws ConversionException {
		Map<KT, VT> convertedMap = new HashMap<KT, VT>();
		
		// Each value is fetched with get, so the key's equals and hashCode decide the lookup.
		for (KS key : map.keySet()) {
			VS value = map.get(key);
			
			// Entries whose value is null are dropped from the result, not copied over as null.
			if(value != null) {
				// Keys pass through the same conversion as values, so registered key objects
				// become models and their hashCode then sets the new map's layout.
				KT newKey = (KT) convertObject(key, convertedObjects, conversionInterceptors);
				VT newValue = (VT) convertObject(value, convertedObjects, conversionInterceptors);

				convertedMap.put(newKey, newValue);
			}
		}
		
		return convertedMap;
	}
	
	protected <T extends Enum<T>> T convertEnum(Enum<?> object, Class<T> enumClass) throws ConversionException {
		try {
			String name = object.name();
			// The mapping goes by constant name only: a constant named A becomes the A constant of
			// enumClass, whatever its ordinal. If no constant has that name, valueOf throws
			// IllegalArgumentException, which is wrapped below.
			return Enum.valueOf(enumClass, name);
		} catch (IllegalArgumentException e) {
			throw new ConversionException(e);
		}
	}
	
	protected GenericModel createModel(Class<? extends GenericModel> clazz) throws ConversionException {
		try {
			// An empty argument array is passed, so the model class needs a constructor that fits
			// no arguments.
			return (GenericModel) ReflectionUtils.createInstance(clazz, new Object[0]);
		} catch (Throwable e) {
			throw new ConversionException(e);
		}
	}
	
    protected static Object getFieldValue(Object object, String property) throws ConversionException {
        try {
            // A read method is tried first, and the code falls back to reading the field directly
            // when none exists or it is not accessible.
            return ReflectionUtils.getFieldValueByReadMethod(object, property);
        } catch (NoSuchMethodException e) {
        	return getFieldValueFromProperty(object, property);
        } catch (InvocationTargetException e) {
            // Unwrapped, so the ConversionException carries the getter's own exception, not the
            // reflection wrapper.
            throw new ConversionException(e.getTargetException());
        } catch (IllegalAccessException e) {
        	return getFieldValueFromProperty(object, property);
        }
    }
    /**
     * The second step of getFieldValue; any failure here ends the conversion, since no further
     * fallback exists.
     */
    protected static Object getFieldValueFromProperty(Object object, String property) throws ConversionException {
    	try {
			return ReflectionUtils.getFieldValue(object, property);
		} catch (NoSuchFieldException e) {
			throw new ConversionException(e);
		} catch (IllegalArgumentException e) {
			throw new ConversionException(e);
		} catch (IllegalAccessException e) {
			throw new ConversionException(e);
		}
    }
}
