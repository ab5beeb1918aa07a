/*
 * Synchronous GWT RPC interface mapped to the relative path "example" under the module base. GWT
 * pairs it with ExampleServiceAsync, whose methods mirror these but take a callback instead of
 * returning a value. Contents are addressed by id and elements by element id and position, and a
 * collection id, when not null, targets a collection inside the content. Every method may fail
 * with ApplicationViewException, which RPC delivers to the client's onFailure.
 */
package com.dorrezo.voldemort.example.view.client;

import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;
import com.dorrezo.voldemort.view.client.model.report.ChartTypeGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryResultGWT;
import com.dorrezo.voldemort.view.client.model.search.AutoCompleteValue;
import com.dorrezo.voldemort.view.client.model.search.SearchCriteriaGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.client.services.ApplicationService;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import java.util.List;
import java.util.Map;

/**
 * The example's one RPC service: the document and the report it opens, their elements, the
 * search and the user form.
 */
@RemoteServiceRelativePath("example")
public interface ExampleService extends ApplicationService {

	/** Puts the example's user in the session; returns the ids of the document and the report. */
	List<Integer> start() throws ApplicationViewException;

	/**
	 * forEdition selects the editable or the view-only form. The windows pass true for edit and
	 * the display mode's edition flag for updates and opening.
	 */
	DocumentGWT getDocument(Integer id, boolean forEdition) throws ApplicationViewException;

	/**
	 * Save and cancel carry only the content id; element changes have already been sent one by one
	 * through the element methods.
	 */
	void saveDocument(Integer id) throws ApplicationViewException;

	void cancelDocument(Integer id) throws ApplicationViewException;

	/** Inserts into the document, or into its collection collectionId when that is not null. */
	DocumentElementGWT insertElement(Integer id, Integer collectionId, Integer position, DocumentElementGWT element) throws ApplicationViewException;

	DocumentElementGWT editElement(Integer id, Integer elementId, DocumentElementGWT element) throws ApplicationViewException;

	void deleteElement(Integer id, Integer elementId) throws ApplicationViewException;

	/**
	 * Used with a paragraph id to number that paragraph, and with a section id to number the
	 * section's elements.
	 */
	DocumentElementGWT numberElement(Integer id, Integer elementId, boolean numbered) throws ApplicationViewException;

	/**
	 * cut is true only for a clipboard cut. A null collectionId pastes into the content itself,
	 * and position is the index in the target.
	 */
	DocumentElementGWT pasteElement(Integer id, Integer collectionId, Integer elementId, Integer position, boolean cut) throws ApplicationViewException;

	List<ExampleQueryGWT> getQueries() throws ApplicationViewException;

	/**
	 * parameters map each parameter name to its value as a string; reportId names the content the
	 * query runs for.
	 */
	QueryResultGWT runQuery(Integer reportId, ExampleQueryGWT query, Map<String, String> parameters) throws ApplicationViewException;

	DocumentElementGWT insertChart(Integer reportId, Integer collectionId, Integer position, ExampleQueryGWT query, Map<String, String> parameters,
			ChartTypeGWT type, Map<String, String> properties) throws ApplicationViewException;

	/**
	 * The quick chart update passes null parameters here, while the full update passes the
	 * layout's chosen values.
	 */
	DocumentElementGWT updateChart(Integer reportId, Integer chartId, Map<String, String> parameters) throws ApplicationViewException;

	List<SearchType> getSearchTypes() throws ApplicationViewException;

	/**
	 * config gives the page of results to load; the search window's live grid asks for each page
	 * through this method.
	 */
	PagingLoadResult<SearchResult> search(SearchType type, List<SearchCriteriaGWT> criteria, PagingLoadConfig config) throws ApplicationViewException;

	Map<String, List<AutoCompleteValue>> getComboBoxValues(SearchType type, List<SearchFieldDescriptor> fields) throws ApplicationViewException;

	/** The form fields' descriptors of the client classes, by class name (FieldDescriptorManager). */
	Map<String, Map<String, ? extends FieldDescriptor>> getFieldDescriptors() throws ApplicationViewException;

	/**
	 * Returns the saved user. Rejected input arrives through the failure path, which the form's
	 * ValidationCallback handles.
	 */
	ExampleUserGWT saveUser(ExampleUserGWT user) throws ApplicationViewException;
}
