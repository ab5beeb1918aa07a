/*
 * Checks that SearchTypeFactory.getClass finds the same Class object for a search type created
 * from a public static nested class, whose binary name contains '$'.
 */
package com.dorrezo.voldemort.view.server.util.search;

import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.server.util.field.FieldFactory;

import org.junit.Test;

import static org.junit.Assert.assertSame;

public class SearchTypeFactoryTest {

	public static class Entry {
	}

	@Test
	public void nestedClassIsLoadedAgainFromItsSearchType() throws Exception {
		SearchType searchType = new SearchTypeFactory(new FieldFactory()).createSearchType(Entry.class, null);

		assertSame(Entry.class, SearchTypeFactory.getClass(searchType));
	}
}
