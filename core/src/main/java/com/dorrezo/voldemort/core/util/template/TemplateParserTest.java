/*
 * Checks that PrefixTemplateParser with prefix "$" fills $ab with ab's value, giving "1 2" rather
 * than a's value followed by "b".
 */
package com.dorrezo.voldemort.core.util.template;

import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TemplateParserTest {

	@Test
	public void aLongerNameIsNotRewrittenByAShorterOneItStartsWith() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("a", "1");
		parameters.put("ab", "2");

		assertEquals("1 2", new PrefixTemplateParser("$").parseText("$a $ab", parameters));
	}
}
