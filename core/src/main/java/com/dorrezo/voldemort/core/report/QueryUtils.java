/*
 * Extracts parameter names from query text with one shared, static PrefixTemplateParser built on
 * the ":" prefix used by named SQL parameters.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.util.template.PrefixTemplateParser;
import com.dorrezo.voldemort.core.util.template.TemplateParser;

import java.util.List;

public class QueryUtils {
	
	private static TemplateParser templateParser = new PrefixTemplateParser(":");
	
	public static List<String> getParameterNames(String text) {
		return templateParser.parseParameterNames(text);
	}

}
