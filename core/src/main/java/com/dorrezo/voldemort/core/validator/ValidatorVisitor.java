package com.dorrezo.voldemort.core.validator;

import com.dorrezo.voldemort.core.messages.errors.ErrorMessagesException;
import com.dorrezo.voldemort.core.messages.errors.ErrorMessagesManager;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.core.util.visitor.FieldVisitor;
import com.dorrezo.voldemort.core.util.visitor.VisitStatus;
import com.dorrezo.voldemort.core.validator.annotations.ValidatedBy;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Collects errors instead of throwing, so one visit reports every failing field. One instance
 * serves exactly one validation call.
 */
public class ValidatorVisitor implements FieldVisitor {

    private List<ValidationError> validationErrors = new ArrayList<>();

    @Override
    public VisitStatus visit(Object object, Field field, Map<Object, Object> predecessors) throws Throwable {
        // This scan runs again for every visited field, since the result is not cached.
        if (!isValidatable(object.getClass())) {
            // no field of the object's class is validatable, so stop visiting
            return VisitStatus.STOP;
        }

        // Every annotation on the field is checked, so one field can produce several errors.
        for (Annotation annotation : field.getAnnotations()) {
            validateFieldAnnotation(annotation, object, field);
        }

        return VisitStatus.CONTINUE;
    }

    public List<ValidationError> getValidationErrors() {
        return validationErrors;
    }

    @SuppressWarnings("unchecked")
    private <A extends Annotation, T> void validateFieldAnnotation(A annotation, T object, Field field) throws ValidationException, ErrorMessagesException {
        ValidatedBy validatedByAnnotation = getValidatedByAnnotation(annotation);
        if (validatedByAnnotation != null) {
            // One @ValidatedBy may list several validator classes. Each runs and fails
            // independently, each adding its own error.
            Class<? extends Validator>[] validatorClasses = validatedByAnnotation.validatorClass();
            for (Class<? extends Validator> validatorClass : validatorClasses) {
                Validator validator = buildValidator(validatorClass, annotation, object, field);
                if (!validator.isValid()) {
                    ValidationError validationError = createValidationError(object, field, validator);
                    validationErrors.add(validationError);
                }
            }
        }
    }

    /**
     * Create validator instance according specified arguments
     *
     * @param validatorClass validator class instance, required
     * @param parameters     validator parameters
     * @return validator instance
     * @throws ValidationException
     */
    private Validator createValidatorInstance(Class<? extends Validator> validatorClass, Object... parameters) throws ValidationException {
        try {
            // Every reflective failure becomes a ValidationException so buildValidator can catch
            // it and try the next constructor shape.
            return ReflectionUtils.createInstance(validatorClass, parameters);
        } catch (IllegalArgumentException e) {
            throw new ValidationException(e);
        } catch (SecurityException e) {
            throw new ValidationException(e);
        } catch (InstantiationException e) {
            throw new ValidationException(e);
        } catch (IllegalAccessException e) {
            throw new ValidationException(e);
        } catch (InvocationTargetException e) {
            throw new ValidationException(e);
        } catch (NoSuchMethodException e) {
            throw new ValidationException(e);
        }
    }

    private <A extends Annotation> ValidatedBy getValidatedByAnnotation(A annotation) {
        if (annotation instanceof ValidatedBy) {
            return (ValidatedBy) annotation;
        } else if (annotation.annotationType().isAnnotationPresent(ValidatedBy.class)) {
            return annotation.annotationType().getAnnotation(ValidatedBy.class);
        }

        return null;
    }

    /**
     * build validator validation rules:
     * 1) try to create instance of the validator by (annotation, parent-object, field)
     * 2) try to create instance of the validator by (parent-object, field)
     * 3) try to create instance of the validator by (parent-object)
     *
     * @param validatorClass validator class
     * @param annotation     annotation instance
     * @param object         parent object instance
     * @param field          field instance
     * @return validator instance
     * @throws ValidationException
     */
    private <A extends Annotation, T> Validator buildValidator(Class<? extends Validator> validatorClass, A annotation, T object, Field field) throws ValidationException {
        // The most specific constructor is tried first. A failure inside a matching constructor
        // also falls through to the next shape. Only the last attempt's exception propagates;
        // earlier causes are discarded.
        Validator validator;
        try {
            // 1) try to create instance of the validator by (annotation, parent-object, field)
            validator = createValidatorInstance(validatorClass, annotation, object, field);
        } catch (ValidationException e) {
            try {
                // 2) try to create instance of the validator by (parent-object, field)
                validator = createValidatorInstance(validatorClass, object, field);
            } catch (ValidationException e1) {
                // 3) try to create instance of the validator by (parent-object)
                validator = createValidatorInstance(validatorClass, object);
            }
        }

        return validator;
    }

    private <T> ValidationError createValidationError(T object, Field field, Validator validator) throws ErrorMessagesException {
        // The runtime class of the object is used here, while the declaring class is recorded
        // separately. For a field declared in Base on an Order instance, the recorded class names
        // are "Order" and "Base".
        Class<?> type = object.getClass();
        String errorCode = validator.getErrorCode();
        Map<String, String> parameters = validator.getParameters();

        // An ErrorMessagesException from message lookup propagates out of visit and is then
        // wrapped by ValidationManager.
        String errorMessage = ErrorMessagesManager.getInstance().getErrorMessage(type, field, errorCode, parameters);

        return new ValidationError(type.getSimpleName(), field.getDeclaringClass().getSimpleName(), field.getName(), errorMessage, errorCode, parameters);
    }

    /**
     * @param type class type
     * @return true if at least one field in class has validatable type, otherwise false
     */
    private boolean isValidatable(Class<?> type) {
        // One field carrying a direct or meta @ValidatedBy annotation is enough to make the class
        // validatable.
        for (Field field : ReflectionUtils.getAllDeclaredFields(type)) {
            for (Annotation annotation : field.getAnnotations()) {
                if (getValidatedByAnnotation(annotation) != null) {
                    return true;
                }
            }
        }

        return false;
    }

}
