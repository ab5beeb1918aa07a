/*
 * Stores report settings in a map keyed by property enum constants; put returns this so calls
 * chain, and get casts to whatever type the caller expects. The map given to the constructor is
 * kept as the backing map.
 */
package com.dorrezo.voldemort.core.util.dynamicreport;

import java.util.HashMap;
import java.util.Map;

public class DynamicReportProperties {

    protected Map<DynamicReportProperty, Object> propertyMap;

    public DynamicReportProperties() {
        this(new HashMap<DynamicReportProperty, Object>());
    }

    public DynamicReportProperties(Map<DynamicReportProperty, Object> propertyMap) {
        this.propertyMap = propertyMap;
    }

    public <K extends DynamicReportProperty> boolean has(K key) {
        return propertyMap.containsKey(key);
    }

    public <K extends DynamicReportProperty, V> DynamicReportProperties put(K key, V value) {
        propertyMap.put(key, value);
        return this;
    }

    public <K extends DynamicReportProperty, V> V get(K key) {
        return get(key, false);
    }

    @SuppressWarnings("unchecked")
    public <K extends DynamicReportProperty, V> V get(K key, boolean mandatory) {
        // The cast is unchecked, so a wrong type fails only where the caller uses the value. A key
        // mapped to null counts as missing, just like an absent key.
        V value = (V) propertyMap.get(key);
        if (value == null && mandatory) {
            throw new IllegalArgumentException("Missing property: " + key);
        }
        return value;
    }

}
