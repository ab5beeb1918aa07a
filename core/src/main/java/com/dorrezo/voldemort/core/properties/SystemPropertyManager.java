package com.dorrezo.voldemort.core.properties;

import com.dorrezo.voldemort.core.validator.ValidationException;

import java.util.List;

/**
 * Interface de manipulação de propriedades de sistema
 * 
 */
public interface SystemPropertyManager {

    /**
     * Retorna os valores das propriedades
     * @return A Lista de propriedades
     */
    List<SystemProperty> getSystemProperties();

    /**
     * Atualiza as propriedades
     * @param systemProperties Propriedades atualizadas
     * @throws ValidationException Exceção de validação
     */
    void updateProperties(List<SystemProperty> systemProperties) throws ValidationException;

    /**
     * Obtem a propriedade de nome equivalente ao parâmetro
     * @param name Nome
     * @return A propriedade
     * @throws SystemPropertyException Exceção de manipulação de propriedades
     */
    SystemProperty getPropertyByName(String name) throws SystemPropertyException;

}
