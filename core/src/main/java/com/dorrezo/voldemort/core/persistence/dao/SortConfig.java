package com.dorrezo.voldemort.core.persistence.dao;

/**
 * Classe auxiliar de configuração de ordenação de consultas
 * 
 */
public class SortConfig {

    /**
     * Indica se a ordenação é ascendente
     */
    protected boolean ascendantOrder;

    /**
     * Caminho do campo a ordenar, ex: "name" ou "owner.name"
     */
    protected String field;

    /**
     * Cria instancia da classe
     * 
     * @param ascendantOrder <code>true</code> para ordem ascendente e <code>false</code> para descendente
     * @param field caminho do campo a ordenar
     */
    public SortConfig(boolean ascendantOrder, String field) {
        this.ascendantOrder = ascendantOrder;
        this.field = field;
    }

    /**
     * @see #ascendantOrder
     */
    public boolean getAscendantOrder() {
        return ascendantOrder;
    }

    /**
     * @see #field
     */
    public String getField() {
        return field;
    }

}
