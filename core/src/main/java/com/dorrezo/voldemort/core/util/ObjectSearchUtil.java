/*
 * Walks an object graph with VisitorUtils and collects each visited object that is an instance of
 * the requested type and whose named fields equal the given values. SearchObjectsVisitor holds the
 * target type, the criteria and the result set for the whole walk. The two entry points differ
 * only in whether the walk starts from one object or from a collection. Descent is steered by the
 * searchRecursively flag together with each visit's CONTINUE or STOP answer.
 */
package com.dorrezo.voldemort.core.util;

import com.dorrezo.voldemort.core.util.visitor.ObjectVisitor;
import com.dorrezo.voldemort.core.util.visitor.VisitStatus;
import com.dorrezo.voldemort.core.util.visitor.VisitorUtils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ObjectSearchUtil {
	
	private static class SearchObjectsVisitor implements ObjectVisitor {
		/**
		 * A HashSet, so matches that are equal by equals/hashCode are kept once, not per identity.
		 */
		private Set<Object> selectedObjects = new HashSet<Object>();
		private Map<String, Object> parameters;
		private Class<?> targetType;

		public SearchObjectsVisitor(SearchParameters parameters) {
			this.parameters = parameters.getParameters();
			this.targetType = parameters.getObjectType();
		}

		public VisitStatus visit(Object object, Map<Object, Object> predecessors)
				throws Throwable {
			Class<? extends Object> objectType = object.getClass();

			// The type test runs first, so fields are read only on objects of the target type,
			// where the named fields are expected to exist.
			if (targetType.isAssignableFrom(objectType) && matchesParameters(object)) {
				selectedObjects.add(object);
			}

			// Collections are always traversed further
			if (ReflectionUtils.isCollection(objectType)) return VisitStatus.CONTINUE; 

			// canReach starts from an empty set of visited classes for each object.
			Set<Class<?>> visited = new HashSet<Class<?>>(); 
			// STOP prunes any branch whose class ReflectionUtils.canReach says cannot lead to the
			// target type, which avoids walking unrelated parts of the graph.
			return ReflectionUtils.canReach(objectType, targetType, visited) ? VisitStatus.CONTINUE : VisitStatus.STOP;
		}

		public Set<Object> getSelectedObjects() { return selectedObjects; }
		
		protected boolean matchesParameters(Object object) throws IllegalAccessException, NoSuchFieldException {
			// Every criterion must match; an empty parameter map selects every object of the
			// target type. An exception from reading a field propagates out of visit and ends the
			// search.
			for (Map.Entry<String, Object> parameter : parameters.entrySet()) {
				Object currentValue = ReflectionUtils.getFieldValue(object, parameter.getKey());
				if (!ObjectUtils.safeEquals(currentValue, parameter.getValue())) return false;
			}
			
			return true;
		}
	}
	
	public static <T> Set<? extends Object> searchByParameters(T object, SearchParameters searchParameters, boolean searchRecursively) throws Throwable {
		SearchObjectsVisitor visitor = new SearchObjectsVisitor(searchParameters);
		VisitorUtils.visit(object, visitor, searchRecursively);
		// Each call builds a new visitor, so the returned set holds only this search's matches.
		return visitor.getSelectedObjects();
	}

	public static Set<? extends Object> searchCollectionByParameters(Collection<? extends Object> objects, SearchParameters searchParameters, boolean searchRecursively) throws Throwable {
		SearchObjectsVisitor visitor = new SearchObjectsVisitor(searchParameters);
		VisitorUtils.visit(objects, visitor, searchRecursively);
		return visitor.getSelectedObjects();
	}
}
