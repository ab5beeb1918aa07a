/*
 * Stores template variables in a JPA-mapped map and resolves $-prefixed references in text against
 * them through one shared PrefixTemplateParser. parseText is the single substitution step.
 * parseMap, parseList and parseSet each build a new collection by running it over every value,
 * leaving the input untouched.
 */
package com.dorrezo.voldemort.core.context;

import com.dorrezo.voldemort.core.util.template.PrefixTemplateParser;
import com.dorrezo.voldemort.core.util.template.TemplateParser;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Basic;
import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.MapKeyColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

@Entity
@Table(name = "context", catalog = "")
@NamedQueries({
    @NamedQuery(name = "ContextImpl.findAll", query = "SELECT c FROM ContextImpl c")})

public class ContextImpl implements Context {

    private static final String PREFIX = "$";
    // Static and shared by all instances; each call passes in the calling instance's own variable
    // map.
    private static final TemplateParser variableParser = new PrefixTemplateParser(PREFIX);

    @Id
    @Basic(optional = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    protected Integer id;

    @NotNull
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "context_variables", joinColumns = @JoinColumn(name = "context_id"))
    @MapKeyColumn(name = "variable")
    @Column(name = "value")
    protected Map<String, String> variables = new HashMap<String, String>();

    /**
     * Default constructor.
     */
    public ContextImpl() {
    }

    /**
     * Initializes the default variables on this Context.
     *
     * @param variables The map of default variables
     */
    public ContextImpl(final Map<String, String> variables) {
        setVariables(variables);
    }

    @Override
    public Map<String, String> getVariables() {
        // Returns the live map, so changes made through it, including via setVariable, alter this
        // context directly.
        return this.variables;
    }

    @Override
    public void setVariables(final Map<String, String> variables) {
        // Clearing and refilling copies the entries, so later edits to the argument map do not
        // reach this context.
        this.variables.clear();
        this.variables.putAll(variables);
    }

    @Override
    public String getVariable(final String varName) {
        return getVariables().get(varName);
    }

    @Override
    public void setVariable(final String varName, final String value) {
        getVariables().put(varName, value);
    }

    @Override
    public String parseText(final String text) {
        // A null text passes through as null instead of reaching the parser.
        return text == null ? null : variableParser.parseText(text, getVariables());
    }

    @Override
    public List<String> extractVariables(final String text) {
        return text == null ? Collections.<String>emptyList() : variableParser.parseParameterNames(text);
    }

    @Override
    public <K> Map<K, String> parseMap(final Map<K, String> map) {
        if (map == null) {
            return null;
        }

        // Keys are kept as they are and only values are substituted; a null value stays null
        // through parseText.
        Map<K, String> newMap = new HashMap<K, String>();
        for (K key : map.keySet()) {
            newMap.put(key, parseText(map.get(key)));
        }

        return newMap;
    }

    @Override
    public List<String> parseList(final List<String> list) {
        if (list == null) {
            return null;
        }

        List<String> newList = new LinkedList<String>();
        for (String text : list) {
            newList.add(parseText(text));
        }

        return newList;
    }

    @Override
    public Set<String> parseSet(final Set<String> set) {
        if (set == null) {
            return null;
        }

        // Distinct inputs that resolve to the same text collapse into one element, so the result
        // can be smaller than the input.
        Set<String> newSet = new HashSet<String>();
        for (String text : set) {
            newSet.add(parseText(text));
        }

        return newSet;
    }

    @Override
    public boolean isValidVariable(final String varName) {
        // Callers pass the bare name, and the prefix is added so the parser judges it as written
        // in a template, e.g. user is checked as $user.
        return variableParser.isParameterNameValid(PREFIX + varName);
    }

    @Override
    public String toString() {
        return getVariables().toString();
    }

}
