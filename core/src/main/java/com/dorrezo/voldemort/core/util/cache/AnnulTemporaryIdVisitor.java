package com.dorrezo.voldemort.core.util.cache;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.core.util.visitor.FieldVisitor;
import com.dorrezo.voldemort.core.util.visitor.VisitStatus;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Utility class for annul all temporary generated ids in objects. Temporary ids are <b>always</b> integer and <b>always</b> negative.
 */
public class AnnulTemporaryIdVisitor implements FieldVisitor {
  private static String ID_FIELD = "id";

  /**
   * {@inheritDoc}
   */
  @Override
  public VisitStatus visit(Object object, Field field, Map<Object, Object> predecessors) throws Throwable {
    // Only fields of Identifiable objects are examined; any other object is passed through
    // unchanged.
    if (isIdentifiable(object)) {
      Object fieldValue = ReflectionUtils.getFieldValue(object, field);
      // Only a field named "id" holding a negative Integer is set to null, so ids of 0 or more and
      // non-Integer values are kept.
      if (field.getName().equals(ID_FIELD) && shouldAnullId(fieldValue)) {
        // put null in id field
        ReflectionUtils.setFieldValue(object, null, field);
      }
    }
    // The visit always continues, so nested objects are reached whether or not this field was
    // changed.
    return VisitStatus.CONTINUE;
  }

  public boolean shouldAnullId(Object fieldValue) {
    return isNegativeId(fieldValue);
  }

  /**
   * returns true if id is a negative Integer
   * 
   * @param id
   */
  public boolean isNegativeId(Object id) {
    // The instanceof check runs first, so the cast only ever sees an Integer.
    return isValidId(id) && (Integer) id < 0;
  }

  /**
   * returns true if id is a valid Id
   * 
   * @param id
   */
  public boolean isValidId(Object id) {
    return id instanceof Integer && id != null;
  }

  /**
   * returns true if object is Identifiable
   * 
   * @param object
   */
  public boolean isIdentifiable(Object object) {
    return object instanceof Identifiable;
  }

}
