package com.dorrezo.voldemort.core.util.visitor;

import java.util.Map;

/**
 * Visits the objects of a graph, collections included (see {@link VisitorUtils}).
 */
public interface ObjectVisitor {

	/**
	 * @param object the visited object, never null
	 * @param predecessors each visited object mapped to the object it was reached from; the root
	 *        maps to null
	 * @return {@link VisitStatus#STOP} to keep a recursive visit out of the object's fields or
	 *         elements
	 */
	VisitStatus visit(Object object, Map<Object, Object> predecessors) throws Throwable;

}
