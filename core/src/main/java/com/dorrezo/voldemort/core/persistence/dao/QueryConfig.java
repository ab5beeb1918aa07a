package com.dorrezo.voldemort.core.persistence.dao;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Classe auxiliar de configuração de consultas
 * 
 */
public class QueryConfig {

    /**
     * Indica se é consulta distinta
     */
    protected Boolean distinct = Boolean.FALSE;
    
    /**
     * Index da primeira linha do resultado
     * <ul>
     *  <li> Opcional </li>
     *  <li> Usado para paginação junto do <code>limit</code></li>
     * </ul> 
     */
    protected Integer offset;
    
    /**
     * Máximo de linhas no resultado da consulta
     * <ul>
     *  <li> Opcional </li>
     *  <li> Usado para paginação junto do <code>offset</code> </li>
     * </ul> 
     */
    protected Integer limit;
    
    /**
     * Lista de opções de ordenação
     * <ul>
     *  <li> Opcional </li>
     * </ul> 
     */
    protected List<SortConfig> sortConfig = new LinkedList<SortConfig>();

    /**
     * Cria instancia da classe
     */
    public QueryConfig() {
    }
    
    /**
     * Cria instancia da classe para uso de paginação
     * 
     * @param offset index da primeira linha do resultado
     * @param limit máximo de linhas no resultado da consulta
     */
    public QueryConfig(int offset, int limit) {
        // This constructor always sets both values, so hasPagingInfo() returns true for instances
        // built this way.
        this.setOffset(offset);
        this.setLimit(limit);
    }
    
    /**
     * Cria instancia da classe para uso em consultas distintas
     * 
     * @param distinct <code>true</code> para utilizar distinct na consulta e <code>false</code> para não utilizar
     */
    public QueryConfig(boolean distinct) {
        // Offset and limit stay null here, so instances built only with distinct never report
        // paging info.
        this.setDistinct(distinct);
    }
    
    /**
     * Cria instancia da classe para utilização com opções de ordenação
     * 
     * @param sortConfig Lista de opções de ordenação
     */
    public QueryConfig(List<SortConfig> sortConfig) {
        // The caller's list is stored as given, not copied. A null list is accepted and makes
        // hasSortingInfo() return false.
        this.setSortConfig(sortConfig);
    }
    
    /**
     * Cria instancia da classe para utilização com opções de ordenação
     * 
     * @param sortConfig Lista de opções de ordenação
     */
    public QueryConfig(SortConfig... sortConfig) {
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove on
        // getSortConfig() throws UnsupportedOperationException. Called with no arguments, it gives
        // an empty list and no sorting info.
        this(Arrays.asList(sortConfig));
    }
    
    /**
     * Cria instancia da classe para uso de paginação com opções de ordenação
     * 
     * @param offset index da primeira linha do resultado
     * @param limit máximo de linhas no resultado da consulta
     * @param sortConfig Lista de opções de ordenação
     */
    public QueryConfig(int offset, int limit, List<SortConfig> sortConfig) {
        this(offset, limit);
        // This replaces the empty LinkedList set by the field initializer. From here on, the list
        // has whatever behaviour the argument has.
        this.setSortConfig(sortConfig);
    }
    
    /**
     * Cria instancia da classe para uso de paginação com opções de ordenação
     * 
     * @param offset index da primeira linha do resultado
     * @param limit máximo de linhas no resultado da consulta
     * @param sortConfig Lista de opções de ordenação
     */
    public QueryConfig(int offset, int limit, SortConfig... sortConfig) {
        this(offset, limit, Arrays.asList(sortConfig));
    }

    /**
     * Cria instancia da classe para uso em consultas distintas com opções de ordenação
     * 
     * @param distinct <code>true</code> para utilizar distinct na consulta e <code>false</code> para não utilizar
     * @param sortConfig Lista de opções de ordenação
     */
    public QueryConfig(boolean distinct, List<SortConfig> sortConfig) {
        this(distinct);
        this.setSortConfig(sortConfig);
    }
    
    /**
     * Cria instancia da classe para uso em consultas distintas com opções de ordenação
     * 
     * @param distinct <code>true</code> para utilizar distinct na consulta e <code>false</code> para não utilizar
     * @param sortConfig Lista de opções de ordenação
     */
    public QueryConfig(boolean distinct, SortConfig... sortConfig) {
        this(distinct, Arrays.asList(sortConfig));
    }
    
    /**
     * Cria instancia da classe para uso de paginação em consultas distintas com opções de ordenação
     * 
     * @param offset index da primeira linha do resultado
     * @param limit máximo de linhas no resultado da consulta
     * @param distinct <code>true</code> para utilizar distinct na consulta e <code>false</code> para não utilizar
     * @param sortConfig Lista de opções de ordenação
     */
    public QueryConfig(int offset, int limit, boolean distinct, List<SortConfig> sortConfig) {
        this(offset, limit);
        this.setDistinct(distinct);
        this.setSortConfig(sortConfig);
    }
    
    /**
     * Cria instancia da classe para uso de paginação em consultas distintas com opções de ordenação
     * 
     * @param offset index da primeira linha do resultado
     * @param limit máximo de linhas no resultado da consulta
     * @param distinct <code>true</code> para utilizar distinct na consulta e <code>false</code> para não utilizar
     * @param sortConfig Lista de opções de ordenação
     */
    public QueryConfig(int offset, int limit, boolean distinct, SortConfig... sortConfig) {
        this(offset, limit, distinct, Arrays.asList(sortConfig));
    }


    /**
     * @see #distinct
     */
    public Boolean getDistinct() {
        return distinct;
    }
    
    /**
     * @see #distinct
     */
    public void setDistinct(Boolean distinct) {
        // Null is accepted, so getDistinct() can return null even though the field starts as
        // FALSE.
        this.distinct = distinct;
    }
    
    /**
     * @see #offset
     */
    public Integer getOffset() {
        return offset;
    }

    /**
     * @see #offset
     */
    public void setOffset(Integer offset) {
        this.offset = offset;
    }

    /**
     * @see #limit
     */
    public Integer getLimit() {
        return limit;
    }

    /**
     * @see #limit
     */
    public void setLimit(Integer limit) {
        this.limit = limit;
    }

    /**
     * @see #sortConfig
     */
    public List<SortConfig> getSortConfig() {
        return sortConfig;
    }

    /**
     * @see #sortConfig
     */
    public void setSortConfig(List<SortConfig> sortConfig) {
        // This replaces the list reference. Null is allowed and is treated the same as an empty
        // list by hasSortingInfo().
        this.sortConfig = sortConfig;
    }
    
    /**
     * Valida se instancia contém informações para paginação
     * 
     * @return <code>true</code> se sim, <code>false</code> se não
     */
    public boolean hasPagingInfo() {
        // Both values are required, so setting only limit or only offset counts as no paging. No
        // range is checked: a negative offset or a zero limit still counts as paging info.
        return this.getLimit() != null && this.getOffset() != null;
    }

    /**
     * Valida se instancia contém informações para ordenação
     * 
     * @return <code>true</code> se sim, <code>false</code> se não
     */
    public boolean hasSortingInfo() {
        // A null list and an empty list both mean the query is not sorted.
        return this.getSortConfig() != null && !this.getSortConfig().isEmpty();
    }
    
}
