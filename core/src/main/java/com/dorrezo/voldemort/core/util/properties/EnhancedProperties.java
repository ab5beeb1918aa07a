/*
 * Wraps a java.util.Properties filled from a stream by load and reads it back as name lists,
 * prefix-filtered name lists, split strings and parsed booleans, ints and doubles. Until load
 * runs, every getter sees an empty set.
 */
package com.dorrezo.voldemort.core.util.properties;

import com.dorrezo.voldemort.core.util.collections.CollectionFilter;
import com.dorrezo.voldemort.core.util.collections.CollectionUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Properties;

public class EnhancedProperties {

    private Properties properties = new Properties();

    public void load(InputStream inputStream) throws IOException {
        properties.load(inputStream);
    }

    /**
     * Builds a new list on each call, so callers may change it without touching the properties.
     */
    public Collection<String> getPropertiesNames() {
        Collection<String> propertiesNames = new ArrayList<>();
        Enumeration<?> enumeration = properties.propertyNames();
        while (enumeration.hasMoreElements()) {
            propertiesNames.add((String) enumeration.nextElement());
        }
        return propertiesNames;
    }

    /**
     * The filter matches names that are null or lack the prefix, and those are the ones handed to
     * CollectionUtils.remove; with an empty prefix every non-null name matches startsWith.
     */
    public Collection<String> getPropertiesNames(final String prefix) {
        Collection<String> propertiesNames = getPropertiesNames();
        CollectionUtils.remove(propertiesNames, new CollectionFilter<String>() {
            @Override
            public boolean matches(String object) {
                return object == null || !object.startsWith(prefix);
            }
        });
        return propertiesNames;
    }

    public String[] getSplittedValue(String key, String separator) {
        // The separator is a regular expression, as in String.split, so "a,b,,c" with "," gives
        // four parts and trailing empty parts are dropped. A missing key gives a null string and a
        // NullPointerException here.
        return getStringValue(key).split(separator);
    }

    public String getStringValue(String key) {
        return (String) properties.get(key);
    }

    public boolean getBooleanValue(String key) {
        // Only "true", in any case, gives true, so a missing key or any other text gives false.
        return Boolean.parseBoolean((String) properties.get(key));
    }

    public int getIntegerValue(String key) {
        // A missing key reaches Integer.parseInt as null and throws NumberFormatException, while
        // Double.parseDouble below throws NullPointerException for the same case.
        return Integer.parseInt((String) properties.get(key));
    }

    public double getDoubleValue(String key) {
        return Double.parseDouble((String) properties.get(key));
    }
}
