/*
 * Turns an error code into display text for a class and field. The lazily created singleton loads
 * the default error file when it is built. A message is looked up from the most specific key down
 * to the default class. Its ${name} placeholders are then filled from caller parameters plus the
 * field's name and description. A message missing at every level, or a placeholder without a
 * value, raises ErrorMessagesException.
 */
package com.dorrezo.voldemort.core.messages.errors;

import com.dorrezo.voldemort.core.form.FormUtils;
import com.dorrezo.voldemort.core.messages.AbstractMessagesManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ErrorMessagesManager extends AbstractMessagesManager {

    private static final String DEFAULT_MESSAGE_FILE = "resources/default.errors";

    private static final String DEFAULT_CLASS_NAME = "default";

    /**
     * [^$] excludes the dollar sign, so a match cannot run into the next placeholder and ${min}
     * and ${max} in one message are found one at a time.
     */
    private static final String PARAMETER_REGEX = "\\$\\{[^$]+\\}";

    private static final String FIELD_NAME_PARAMETER = "fieldName";

    private static final String FIELD_DESCRIPTION_PARAMETER = "fieldDescription";

    private static ErrorMessagesManager instance;

    private Pattern parameterPattern = Pattern.compile(PARAMETER_REGEX);

    private ErrorMessagesManager() {
        try {
            addMessageFile(DEFAULT_MESSAGE_FILE);
        } catch (Throwable t) {
            // Wrapping any load failure in an Error makes getInstance fail outright instead of
            // returning a manager with no default messages.
            throw new ExceptionInInitializerError(t);
        }
    }

    /**
     * Synchronized so that threads racing on the first call still build and load only one
     * instance.
     */
    public static synchronized ErrorMessagesManager getInstance() {
        if (instance == null) {
            instance = new ErrorMessagesManager();
        }
        return instance;
    }

    /**
     * Tries three keys in turn; for class User, field age and code notNull these are
     * User.age.notNull, then User.notNull, then default.notNull. Only the exception from the last
     * lookup reaches the caller.
     */
    public String getErrorMessage(final Class<?> type, final Field field, final String errorCode, final Map<String, String> parameters) throws ErrorMessagesException {
        String errorMessage = null;

        try {
            errorMessage = getErrorMessage(type.getSimpleName(), field.getName(), errorCode);
        } catch (ErrorMessagesException e) {
            try {
                errorMessage = getErrorMessage(type.getSimpleName(), null, errorCode);
            } catch (ErrorMessagesException e2) {
                errorMessage = getErrorMessage(DEFAULT_CLASS_NAME, null, errorCode);
            }
        }

        return replaceParameters(errorMessage, getParametersForReplacing(field, parameters));
    }

    private String getErrorMessage(String className, String fieldName, String errorCode) throws ErrorMessagesException {
        String messageName = getErrorMessageName(className, fieldName, errorCode);

        String message = getMessage(messageName);

        // Blank values count as missing, so an empty entry for a specific key falls through to the
        // next, more general key.
        if (message == null || message.trim().length() == 0) {
            throw new ErrorMessagesException("Error message '" + messageName + "' not found!");
        }

        return message;
    }

    /**
     * Joins the parts with dots and leaves the field out when it is null.
     */
    private String getErrorMessageName(final String className, final String fieldName, final String errorCode) {
        String name = className;

        if (fieldName != null) {
            name += "." + fieldName;
        }

        name += "." + errorCode;

        return name;
    }

    private String replaceParameters(final String message, final Map<String, String> parameters) throws ErrorMessagesException {
        String result = message;

        if (parameters != null) {
            Matcher matcher = parameterPattern.matcher(result);

            // The matcher scans the original message while result is rewritten. String.replace
            // swaps every occurrence of a placeholder at once, so a repeated placeholder is found
            // again and its second replace changes nothing.
            while (matcher.find()) {
                final String parameter = matcher.group();
                final String parameterName = parameter.replace("${", "").replace("}", "");

                if (!parameters.containsKey(parameterName)) {
                    throw new ErrorMessagesException("Parameter '" + parameterName + "' not found for message '" + result + "'!");
                }

                result = result.replace(parameter, parameters.get(parameterName));
            }
        }

        return result;
    }

    /**
     * Copies the caller's map so adding the two field entries does not change it; those entries
     * overwrite caller values under the same names.
     */
    private Map<String, String> getParametersForReplacing(final Field field, final Map<String, String> parameters) {
        Map<String, String> parametersForReplacing = new HashMap<String, String>();

        if (parameters != null) {
            parametersForReplacing.putAll(parameters);
        }

        parametersForReplacing.put(FIELD_NAME_PARAMETER, FormUtils.getFormFieldName(field));
        parametersForReplacing.put(FIELD_DESCRIPTION_PARAMETER, FormUtils.getFormFieldDescription(field));

        return parametersForReplacing;
    }
}
