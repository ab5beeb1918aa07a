/*
 * Template parser whose placeholders are the prefix followed by word characters; a backslash
 * escapes the prefix in the pattern, and the prefix is stripped to get names.
 */
package com.dorrezo.voldemort.core.util.template;

public class PrefixTemplateParser extends TemplateParser {

  private String prefix;

  public PrefixTemplateParser(String prefix) {
    super("\\" + prefix + "[\\w\\_]+");
    this.prefix = prefix;
  }

  @Override
  public String parseParameterName(String parameter) {
    return parameter.replace(prefix, "");
  }
}
