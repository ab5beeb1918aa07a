/*
 * Runs searches, counts and autocomplete lookups for a client-side search type, and loads,
 * validates and writes search-type definitions as XML files. Client criteria are converted to core
 * criteria by the static convert methods, from criteria to parameters to operations and values,
 * and then passed to the core search manager. A paged search counts the matches before it fetches
 * the page, so the page bounds can depend on the total. Loading and writing a definition always go
 * through the validator first, so an invalid definition is neither returned nor written.
 */
package com.dorrezo.voldemort.view.server.util.search;

import com.dorrezo.voldemort.core.exception.ApplicationRuntimeException;
import com.dorrezo.voldemort.core.persistence.dao.ComparisonOperationEnum;
import com.dorrezo.voldemort.core.persistence.dao.QueryConfig;
import com.dorrezo.voldemort.core.persistence.dao.SortConfig;
import com.dorrezo.voldemort.core.search.SearchCriteria;
import com.dorrezo.voldemort.core.search.SearchManager;
import com.dorrezo.voldemort.core.search.SearchParameter;
import com.dorrezo.voldemort.core.util.ReflectionUtils;
import com.dorrezo.voldemort.core.util.StringUtils;
import com.dorrezo.voldemort.core.util.file.XMLUtils;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.exception.ConversionException;
import com.dorrezo.voldemort.view.client.model.search.AutoCompleteValue;
import com.dorrezo.voldemort.view.client.model.search.ComparisonOperationEnumGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchCriteriaGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchParameterGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.server.util.conversion.ConversionManager;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-request state, so the one shared instance can serve every caller.
 */
public class SearchTypeManager {
	private static final String EXTENSION = ".xml";

	private static SearchTypeManager instance;

	private SearchTypeManager() {
	}

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static SearchTypeManager getInstance() {
		if (instance == null)
			instance = new SearchTypeManager();

		return instance;
	}

	/**
	 * The count runs first because the page config needs the total to work out the offset and
	 * limit. The criteria are converted once for the count and again for the page query.
	 */
	public SearchPageResult search(SearchType type, List<SearchCriteriaGWT> searchCriteria, SearchPageConfig config) throws ApplicationViewException {
		Integer total = count(type, searchCriteria).intValue();
		List<?> pageResult = search(type, searchCriteria, config.getSearchOffset(total), config.getSearchLimit(total), config
				.getSortConfig());

		return new SearchPageResult(pageResult, total);
	}

	public List<?> search(SearchType searchType, List<SearchCriteriaGWT> searchCriteria) throws ApplicationViewException {
		// The cast is unchecked; this overload of the core search takes a class bounded by
		// Serializable, while the factory returns an unbounded class.
		@SuppressWarnings("unchecked")
		Class<? extends Serializable> type = (Class<? extends Serializable>) SearchTypeFactory.getClass(searchType);

		List<SearchCriteria> criteria = convertCriterias(searchCriteria);

		return SearchManager.getInstance().search(type, criteria);
	}

	public List<?> search(SearchType searchType, List<SearchCriteriaGWT> searchCriteria, Integer offset, Integer limit,
			List<SortConfig> sortConfig) throws ApplicationViewException {
		Class<?> type = SearchTypeFactory.getClass(searchType);

		List<SearchCriteria> criteria = convertCriterias(searchCriteria);

		return SearchManager.getInstance().search(type, criteria, new QueryConfig(offset, limit, true, sortConfig));
	}

	public Long count(SearchType searchType, List<SearchCriteriaGWT> searchCriteria) throws ApplicationViewException {
		Class<?> type = SearchTypeFactory.getClass(searchType);

		List<SearchCriteria> criteria = convertCriterias(searchCriteria);

		return SearchManager.getInstance().count(type, criteria, true);
	}

	/**
	 * Results are keyed by field path, not by descriptor.
	 */
	public Map<String, List<AutoCompleteValue>> fetchAutoCompleteValues(SearchType searchType, List<SearchFieldDescriptor> descriptors)
			throws ApplicationViewException {
		Map<String, List<AutoCompleteValue>> autoCompleteValues = new HashMap<String, List<AutoCompleteValue>>();

		for (SearchFieldDescriptor field : descriptors) {
			// A fetcher is built for every descriptor, even when all of its paths are already
			// filled.
			SearchFieldFetcher fetcher = buildFetcher(field);

			for (String path : field.getFieldPaths()) {
				// When several descriptors share a path, the first descriptor's fetcher supplies
				// its values and later ones are skipped.
				if (!autoCompleteValues.containsKey(path))
					autoCompleteValues.put(path, fetcher.fetchAutoCompleteValues(searchType, path));
			}
		}

		return autoCompleteValues;
	}

	public List<SearchType> loadSearchTypesFromFiles(String directory) throws IOException, ApplicationViewException {
		List<SearchType> searchTypes = new LinkedList<SearchType>();

		File dir = new File(directory);
		// A missing directory, or a path that is a plain file, yields an empty list rather than an
		// error.
		if (dir.exists() && dir.isDirectory()) {
			String[] filenames = dir.list();
			for (String filename : filenames) {
				// The suffix test is case-sensitive, so a name such as "types.XML" is ignored.
				if (filename.endsWith(EXTENSION)) {
					String fullname = getFullFileName(directory, filename);
					// One invalid or unreadable file throws and aborts the whole load, so no
					// partial list is returned.
					searchTypes.add(loadSearchTypeFromFile(fullname));
				}
			}
		}

		// The order comes from SearchType's own natural ordering, not from the order in which
		// files are listed.
		Collections.sort(searchTypes);

		return searchTypes;
	}

	public SearchType loadSearchTypeFromFile(String filename) throws IOException, ApplicationViewException {
		SearchType searchType = XMLUtils.<SearchType> readFile(filename);

		SearchTypeValidator.validate(searchType);

		return searchType;
	}

	/**
	 * Does nothing, without error, when the directory does not exist. Two types whose names reduce
	 * to the same file name are written to the same file.
	 */
	public void generateSearchTypeFiles(List<SearchType> searchTypes, String directory) throws IOException, ApplicationViewException {
		File dir = new File(directory);
		if (dir.exists() && dir.isDirectory()) {
			for (SearchType searchType : searchTypes) {
				String fullname = getFullFileName(directory, getDefaultFileName(searchType));
				generateSearchTypeFile(searchType, fullname);
			}
		}
	}

	public void generateSearchTypeFile(SearchType searchType, String filename) throws IOException, ApplicationViewException {
		// Validation runs before writing, so a failing definition leaves the target file
		// untouched.
		SearchTypeValidator.validate(searchType);
		XMLUtils.writeFile(searchType, filename);
	}

	/**
	 * With no fetcher class name the default fetcher, built from the descriptor, is used.
	 * Otherwise the named class is loaded and instantiated by reflection, and any failure is
	 * rethrown as an unchecked runtime exception that names the class.
	 */
	protected SearchFieldFetcher buildFetcher(SearchFieldDescriptor descriptor) {
		String className = descriptor.getFetcherClassName();
		if (className == null)
			return new DefaultSearchFieldFetcher(descriptor);

		try {
			@SuppressWarnings("unchecked")
			Class<SearchFieldFetcher> fetcherClass = (Class<SearchFieldFetcher>) Class.forName(className);
			return ReflectionUtils.createInstance(fetcherClass);
		} catch (Exception e) {
			throw new ApplicationRuntimeException("Unexpected exception while creating fetcher class: " + className, e);
		}
	}

	protected String getFullFileName(String directory, String filename) {
		return directory + File.separator + filename;
	}

	/**
	 * The name is lowercased, accents are removed, and slashes and spaces become underscores. For
	 * example, "Client Orders/Archive" becomes "client_orders_archive.xml".
	 */
	protected String getDefaultFileName(SearchType searchType) {
		String filename = searchType.getName().toLowerCase();
		filename = StringUtils.removeAccents(filename);

		filename = filename.replaceAll("[/ ]", "_");
		return filename + EXTENSION;
	}

	protected static List<SearchCriteria> convertCriterias(Collection<SearchCriteriaGWT> searchCriterias) throws ConversionException {
		List<SearchCriteria> criterias = new LinkedList<SearchCriteria>();
		for (SearchCriteriaGWT searchCriteria : searchCriterias) {
			SearchCriteria criteria = new SearchCriteria(searchCriteria.getFieldPaths(), convertParameters(searchCriteria.getParameters()));
			criterias.add(criteria);
		}
		return criterias;
	}

	protected static List<SearchParameter> convertParameters(Collection<SearchParameterGWT> searchParameters) throws ConversionException {
		List<SearchParameter> parameters = new LinkedList<SearchParameter>();
		for (SearchParameterGWT searchParameter : searchParameters) {
			parameters.add(new SearchParameter(convertOperation(searchParameter.getComparisonOperation()), convertValues(searchParameter
					.getComparisonValues())));
		}
		return parameters;
	}

	/**
	 * The values are converted as one list by the conversion manager and then copied into an array
	 * of exactly the same size.
	 */
	protected static Object[] convertValues(List<Serializable> comparisonValues) throws ConversionException {
		List<Object> values = ConversionManager.getInstance().convert(comparisonValues);
		return values.toArray(new Object[values.size()]);
	}

	/**
	 * Maps by constant name, so both enums must declare the same names; Enum.valueOf throws
	 * IllegalArgumentException for a name with no match.
	 */
	protected static ComparisonOperationEnum convertOperation(ComparisonOperationEnumGWT comparisonOperation) {
		return ComparisonOperationEnum.valueOf(comparisonOperation.name());
	}
}
