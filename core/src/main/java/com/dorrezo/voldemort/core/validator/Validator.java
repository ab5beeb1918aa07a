package com.dorrezo.voldemort.core.validator;

import java.util.Map;

/**
 * Implementations are created reflectively by ValidatorVisitor and need a constructor taking
 * (annotation, object, field), (object, field) or (object).
 */
public interface Validator {

    /**
     * if input data is valid then returns true, otherwise false
     *
     * @return boolean result
     */
    public boolean isValid();

    /**
     * @return Error code for ErrorMessagesManager
     */
    public String getErrorCode();

    /**
     * @return Parameters for generation error message
     */
    public Map<String, String> getParameters();

}
