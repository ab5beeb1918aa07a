/*
 * Finds placeholders in text with a regular expression fixed at construction and replaces them
 * with map values. Subclasses supply parseParameterName, which turns a matched placeholder into
 * its map key. parseParameters collects distinct matches in first-seen order; parseText sorts them
 * longest first, looks up each name and replaces every occurrence, either skipping or rejecting
 * names without a value. The two-argument parseText ignores unknown names, so the wrapped
 * TemplateException cannot come from it.
 */
package com.dorrezo.voldemort.core.util.template;

import com.dorrezo.voldemort.core.exception.ApplicationRuntimeException;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class TemplateParser {
  
  protected String parameterPattern;
  protected Pattern pattern;
  
  public TemplateParser(String parameterPattern) {
    this.parameterPattern = parameterPattern;
    // Compiled once and reused by every matcher this parser creates.
    this.pattern = Pattern.compile(parameterPattern);
  }
  
  public abstract String parseParameterName(String parameter);
  
  public <V> String parseText(String text, Map<String, V> parameters) {
    try {
      return parseText(text, parameters, true);
    } catch (TemplateException e) {
      throw new ApplicationRuntimeException(e);
    }
  }
  
  public <V> String parseText(String text, Map<String, V> parameters, boolean ignoreUnknown) throws TemplateException {
    List<String> placeholders = parseParameters(text);
    // Longer placeholders are replaced first, so "$a" does not rewrite the start of "$ab".
    Collections.sort(placeholders, new Comparator<String>() {
      @Override
      public int compare(String first, String second) {
        // Positive when second is longer, so the order is by descending length; the stable sort
        // keeps equal lengths in first-seen order.
        return second.length() - first.length();
      }
    });
    for (String parameter : placeholders) {
      String parameterName = parseParameterName(parameter);
      Object value = parameters.get(parameterName);
      // A key mapped to null counts as unknown, the same as a missing key.
      if ((value == null) && (!ignoreUnknown)) {
        throw new TemplateException("Unknown value for parameter: '" + parameterName + "'!");
      }
      if (value != null) {
        text = text.replace(parameter, value.toString());
      }
    }
    return text;
  }
  
  public boolean isParameterNameValid(String parameter) {
    // matches() needs the whole string to be one placeholder: with prefix "$", "$name" passes but
    // "x$name" fails.
    return createParameterMatcher(parameter).matches();
  }
  
  public List<String> parseParameterNames(String text) {
    List<String> parameterNames = new LinkedList<String>();
    for (String parameter : parseParameters(text)) {
      parameterNames.add(parseParameterName(parameter));
    }
    return parameterNames;
  }
  
  public List<String> parseParameters(String text) {
    // The set drops repeated placeholders but keeps first-seen order; null text gives an empty
    // list.
    Set<String> parameters = new LinkedHashSet<String>();
    if (text != null) {
      Matcher matcher = createParameterMatcher(text);
      while (matcher.find()) {
        parameters.add(matcher.group());
      }
    }
    return new LinkedList<String>(parameters);
  }
  
  protected Matcher createParameterMatcher(String text) {
    return pattern.matcher(text);
  }
}
