package com.dorrezo.voldemort.core.properties;

/**
 * Base de objeto para propriedades
 * 
 */
public interface SystemProperty {

    /**
     * SystemPropertyUtil looks up a declared field named "value" on the implementing class and
     * matches getName() against the validator map keys.
     */
    public Integer getId();

    public void setId(Integer id);

    /**
     * Valor da propriedade
     */
    public String getValue();

    /**
     * Valor da propriedade
     */
    public void setValue(String value);

    /**
     * Descrição da propriedade
     */
    public String getDescription();

    /**
     * Descrição da propriedade
     */
    public void setDescription(String description);

    /**
     * Nome da propriedade
     */
    public String getName();

    /**
     * Nome da propriedade
     */
    public void setName(String name);
    
    /**
     * Titulo da propriedade
     */
    public String getTitle();

    /**
     * Titulo da propriedade
     */
    public void setTitle(String title);

}
