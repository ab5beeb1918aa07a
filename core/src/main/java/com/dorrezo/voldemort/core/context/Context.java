/*
 * Contract for a named variable store that also substitutes those variables into text and into the
 * strings of maps, lists and sets. It also checks whether a name can serve as a variable.
 */
package com.dorrezo.voldemort.core.context;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface Context {

    public boolean isValidVariable(String varName);

    public Map<String, String> getVariables();

    public void setVariables(Map<String, String> variables);

    public String getVariable(String varName);

    public void setVariable(String varName, String value);

    public List<String> extractVariables(String text);

    public String parseText(String text);

    public <K> Map<K, String> parseMap(Map<K, String> map);

    public List<String> parseList(List<String> list);

    public Set<String> parseSet(Set<String> set);

}
