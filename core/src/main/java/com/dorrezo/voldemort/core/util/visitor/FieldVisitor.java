package com.dorrezo.voldemort.core.util.visitor;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Visits the fields of the objects of a graph (see {@link VisitorUtils}).
 */
public interface FieldVisitor {

	/**
	 * @param object the object that holds the field
	 * @param field one of its declared fields, superclass fields included
	 * @param predecessors each visited object mapped to the object it was reached from; the root
	 *        maps to null
	 * @return {@link VisitStatus#STOP} to keep a recursive visit out of the field's value
	 */
	VisitStatus visit(Object object, Field field, Map<Object, Object> predecessors) throws Throwable;

}
