package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.util.visitor.VisitorUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

/**
 * Manager class for validation operations
 *
 */
public class ValidationManager {

    /**
     * Created lazily. getInstance is synchronized, so concurrent first calls still create only one
     * instance.
     */
    private static ValidationManager instance;

    private ValidationManager() {
    }

    public static synchronized ValidationManager getInstance() {
        if (null == instance) {
            instance = new ValidationManager();
        }

        return instance;
    }

    /**
     * Validate group of objects without validating their children recursively
     *
     * @param objects objects for validation
     * @throws ValidationException
     */
    public void validateCollection(Object... objects) throws ValidationException {
        validateCollection(Arrays.asList(objects));
    }

    /**
     * Validate group of objects without validating their children recursively
     *
     * @param objects objects for validation
     * @throws ValidationException
     */
    public void validateCollection(Collection<?> objects) throws ValidationException {
        validateCollection(objects, false);
    }

    /**
     * Validate group of objects and it's declared fields recursively if specified
     *
     * @param objects            objects for validation
     * @param validateRecursively specify validate declared fields of object if they annotated with {@link com.dorrezo.voldemort.core.validator.annotations.ValidatedBy @ValidatedBy} definition
     * @throws ValidationException
     */
    public void validateCollection(Collection<?> objects, boolean validateRecursively) throws ValidationException {
        // validate each object separately
        List<ValidationError> validationErrors = new LinkedList<>();
        // Every object is validated before anything is thrown, so one exception reports the errors
        // of all objects, in input order.
        for (Object object : objects) {
            // If the visit itself fails, for example because a validator cannot be constructed,
            // the loop stops with an exception holding no validation errors.
            validationErrors.addAll(validateObject(object, validateRecursively).getValidationErrors());
        }

        // throw exception if there are any errors
        throwIfHasErrors(validationErrors);
    }

    /**
     * Validate object without validating its children recursively
     *
     * @param object object, required
     * @throws ValidationException
     */
    public <T> void validate(T object) throws ValidationException {
        validate(object, false);
    }

    /**
     * Validate object recursively if need
     *
     * @param object                object, required
     * @param validateRecursively specify validate declared fields of object if they annotated with {@link com.dorrezo.voldemort.core.validator.annotations.ValidatedBy @ValidatedBy}
     * @throws ValidationException
     */
    public <T> void validate(T object, boolean validateRecursively) throws ValidationException {
        // The visitor only collects errors; turning them into an exception happens here, after the
        // whole object has been visited.
        ValidatorVisitor visitor = validateObject(object, validateRecursively);
        throwIfHasErrors(visitor);
    }

    /**
     * Validate specified field of object
     *
     * @param object    object, required
     * @param fieldName name of object's field, required
     * @throws ValidationException
     */
    public <T> void validate(T object, String fieldName) throws ValidationException {
        validate(object, fieldName, false);
    }

    /**
     * Validate specified field of object
     *
     * @param object                object, required
     * @param fieldName             name of object's field, required
     * @param validateRecursively specify validate declared fields of object if they annotated with {@link com.dorrezo.voldemort.core.validator.annotations.ValidatedBy @ValidatedBy}
     * @throws ValidationException
     */
    public <T> void validate(T object, String fieldName, boolean validateRecursively) throws ValidationException {
        // fieldName is passed through to VisitorUtils.visit to restrict what is visited; errors
        // are collected the same way as for a whole object.
        ValidatorVisitor visitor = validateObject(object, fieldName, validateRecursively);
        throwIfHasErrors(visitor);
    }

    /**
     * Common method for inspection validation errors and throwing exception if it present.
     *
     * @param visitor data provider
     * @throws ValidationException
     */
    private void throwIfHasErrors(ValidatorVisitor visitor) throws ValidationException {
        throwIfHasErrors(visitor.getValidationErrors());
    }

    private void throwIfHasErrors(List<ValidationError> validationErrors) throws ValidationException {
        // An empty list means valid: the method returns normally, and callers treat that as
        // success.
        if (!validationErrors.isEmpty()) {
            throw new ValidationException(validationErrors);
        }
    }

    /**
     * Common method for validation data of specified object and it's children
     *
     * @param object                object, required
     * @param fieldName             name of object's field
     * @param validateRecursively specify validate declared fields of object if they annotated with {@link com.dorrezo.voldemort.core.validator.annotations.ValidatedBy @ValidatedBy}
     * @return result validation, containing all errors for specified object & it's fields
     * @throws ValidationException interrupt validation processing if there are any problems
     */
    private <T> ValidatorVisitor validateObject(T object, String fieldName, boolean validateRecursively) throws ValidationException {
        // A fresh visitor per call, because its error list is never cleared and would otherwise
        // mix results of different calls.
        ValidatorVisitor visitor = new ValidatorVisitor();
        try {
            // Any Throwable from the visit, including a ValidationException thrown while building
            // a validator, is wrapped again. Callers then get the cause but no ValidationError
            // entries.
            VisitorUtils.visit(object, fieldName, visitor, validateRecursively);
        } catch (Throwable e) {
            throw new ValidationException(e);
        }

        return visitor;
    }

    /**
     * Common method for validation data of specified object and it's children
     *
     * @param object                object, required
     * @param validateRecursively specify validate declared fields of object if they annotated with {@link com.dorrezo.voldemort.core.validator.annotations.ValidatedBy @ValidatedBy}
     * @return result validation, containing all errors for specified object & it's fields
     * @throws ValidationException interrupt validation processing if there are any problems
     */
    private <T> ValidatorVisitor validateObject(T object, boolean validateRecursively) throws ValidationException {
        // Same as the field variant: a new visitor per call, and visit failures are wrapped rather
        // than reported as validation errors.
        ValidatorVisitor visitor = new ValidatorVisitor();
        try {
            VisitorUtils.visit(object, visitor, validateRecursively);
        } catch (Throwable e) {
            throw new ValidationException(e);
        }

        return visitor;
    }

}
