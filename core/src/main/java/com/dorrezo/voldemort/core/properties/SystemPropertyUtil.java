package com.dorrezo.voldemort.core.properties;

import com.dorrezo.voldemort.core.messages.errors.ErrorMessagesException;
import com.dorrezo.voldemort.core.messages.errors.ErrorMessagesManager;
import com.dorrezo.voldemort.core.persistence.dao.DAO;
import com.dorrezo.voldemort.core.search.SearchManager;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.core.validator.ValidationError;
import com.dorrezo.voldemort.core.validator.ValidationException;
import com.dorrezo.voldemort.core.validator.ValidationManager;
import com.dorrezo.voldemort.core.validator.Validator;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;

/**
 * Classe utilitária de manipulação de propriedades
 * 
 */
public class SystemPropertyUtil {

    /**
     * Obtem a lista de propriedades
     * @param entityManager Entitymanager
     * @param tipo Classe da propriedade
     * @return Lista de propriedades
     */
    public static List<? extends SystemProperty> getSystemProperties(EntityManager entityManager, Class<? extends SystemProperty> tipo) {
        return new DAO(entityManager).findByType(tipo);
    }

    /**
     * Atualiza as propriedades
     * @param entityManager Entitymanager
     * @param validadores Mapa de validadores para cada propriedade
     * @param systemProperties Lista de propriedades
     * @param type Classe da propriedade
     * @throws ValidationException Exceção de validação
     */
    public static void updateProperties(final EntityManager entityManager, 
            Map<String, LinkedList<Class<? extends Validator>>> validadores,
            List<? extends SystemProperty> systemProperties,
            Class<? extends SystemProperty> type) throws ValidationException {
        // The per-property validators run first and collect every error. Then ValidationManager
        // checks the whole list. Nothing is updated unless both pass.
        validateSystemProperties(type, systemProperties, validadores);

        ValidationManager.getInstance().validate(systemProperties);

        final DAO dao = new DAO(entityManager);
        for (SystemProperty systemProperty : systemProperties) {
            // Properties are updated one at a time, in list order, through the same DAO.
            dao.update(systemProperty);
        }
    }

    /**
     * Obtem a propriedade de nome equivalente ao parâmetro
     * @param name Nome
     * @param tipo Classe da propriedade
     * @return A propriedade
     * @throws SystemPropertyException Exceção de manipulação de propriedades
     */
    public static SystemProperty getPropertyByName(String name, Class<? extends SystemProperty> tipo) throws SystemPropertyException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("name", name);
        // If several properties share the name, only the first is returned. If none match,
        // SystemPropertyException is thrown instead of returning null.
        List<? extends SystemProperty> properties = SearchManager.getInstance().simpleValueSearch(tipo, parameters, true);
        if (properties.isEmpty()) {
            throw new SystemPropertyException("Propriedade '" + name + "' não foi encontrada!");
        }
        return properties.get(0);
    }

    /**
     * Valida a propriedade
     * @param systemProperty Propriedade
     * @param field Campo
     * @param validatorClasses Validadores para o campo
     * @param validationErrors Lista de erros de validação
     * @throws ValidationException Exceção de validação
     * @throws ErrorMessagesException Exceção de acesso a mensagens de erro
     */
    private static void validateSystemProperty(SystemProperty systemProperty, Field field, LinkedList<Class<? extends Validator>> validatorClasses, List<ValidationError> validationErrors) throws ValidationException,
            ErrorMessagesException {
        for (Class<? extends Validator> validatorClass : validatorClasses) {
            // The validator is built reflectively with (SystemProperty, Field) as constructor
            // arguments. Validator classes need a matching constructor, otherwise this throws
            // ValidationException.
            Validator validator = createInstance(validatorClass, systemProperty, field);
            if (!validator.isValid()) {
                ValidationError validationError = createValidationError(systemProperty, field, validator);
                // A null list means fail fast on the first invalid validator.
                // validateSystemProperties always passes a list, so it collects every error.
                if (validationErrors != null) {
                    validationErrors.add(validationError);
                }
                else {
                    throw new ValidationException(validationError);
                }
            }
        }
    }

    /**
     * Valida as propriedades
     * @param type Tipo da classe de propriedade
     * @param properties Lista de propriedades
     * @param validatorsMap Mapa dos validadores
     * @throws ValidationException Exceção de validação
     */
    public static void validateSystemProperties(Class<? extends SystemProperty> type, List<? extends SystemProperty> properties, Map<String, LinkedList<Class<? extends Validator>>> validatorsMap) throws ValidationException {
        List<ValidationError> validationErrors = new ArrayList<ValidationError>();
        for (SystemProperty systemProperty : properties) {
            try {
                // The field is looked up on the given type, not on the property's runtime class.
                // The type must itself declare "value".
                Field field = ReflectionUtils.getDeclaredField(type, "value");
                // Every property name needs an entry in the map, even an empty list, because the
                // validator loop iterates over it directly.
                validateSystemProperty(systemProperty, field, validatorsMap.get(systemProperty.getName()), validationErrors);
            }
            catch (NoSuchFieldException e) {
                throw new ValidationException(e);
            }
            catch (ErrorMessagesException e) {
                throw new ValidationException(e);
            }
        }
        // Errors are only thrown after all properties are checked, so the caller gets every
        // failure at once.
        if (!validationErrors.isEmpty()) {
            throw new ValidationException(validationErrors);
        }
    }

    /**
     * Cria instância do validador
     * @param validatorClass Classe do validador
     * @param parameters Lista de parâmetros para o construtor do validador
     * @return Instância do validador
     * @throws ValidationException Exceção de validação caso o validador não possa ser criado
     */
    private static Validator createInstance(Class<? extends Validator> validatorClass, Object... parameters) throws ValidationException {
        try {
            // Each reflection failure is wrapped in ValidationException, so callers handle a
            // single exception type.
            return ReflectionUtils.createInstance(validatorClass, parameters);
        }
        catch (IllegalArgumentException e) {
            throw new ValidationException(e);
        }
        catch (SecurityException e) {
            throw new ValidationException(e);
        }
        catch (InstantiationException e) {
            throw new ValidationException(e);
        }
        catch (IllegalAccessException e) {
            throw new ValidationException(e);
        }
        catch (InvocationTargetException e) {
            throw new ValidationException(e);
        }
        catch (NoSuchMethodException e) {
            throw new ValidationException(e);
        }
    }

    /**
     * Cria um erro de validação
     * @param object Propriedade
     * @param field Campo a ser validado
     * @param validator Validador para o campo
     * @return Erro de validação
     * @throws ErrorMessagesException Exceção de acesso a mensagens de erro
     */
    private static <T> ValidationError createValidationError(SystemProperty object, Field field, Validator validator) throws ErrorMessagesException {
        Class<?> type = object.getClass();
        String errorCode = validator.getErrorCode();
        String errorMessage = ErrorMessagesManager.getInstance().getErrorMessage(type, field, errorCode, validator.getParameters());
        // Every literal "value" is replaced, including inside longer words. For example, "value is
        // required" with title "Timeout" becomes "Timeout is required".
        errorMessage = errorMessage.replace("value", object.getTitle());
        return new ValidationError(type.getSimpleName(), field.getDeclaringClass().getSimpleName(), object.getName(), errorMessage, errorCode, null);
    }

}
