/*
 * Asynchronous twin of ExampleService, required by GWT RPC. Each method has the same name and
 * parameters, followed by an AsyncCallback typed with the synchronous return type (Void for void
 * methods), and returns nothing. The proxy in ExampleHandlers.SERVICE implements it. Results and
 * ApplicationViewException failures arrive later in onSuccess or onFailure, so callers never block
 * waiting for the server.
 */
package com.dorrezo.voldemort.example.view.client;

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
import com.dorrezo.voldemort.view.client.services.ApplicationServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;

import java.util.List;
import java.util.Map;

public interface ExampleServiceAsync extends ApplicationServiceAsync {

	void start(AsyncCallback<List<Integer>> callback);

	void getDocument(Integer id, boolean forEdition, AsyncCallback<DocumentGWT> callback);

	void saveDocument(Integer id, AsyncCallback<Void> callback);

	void cancelDocument(Integer id, AsyncCallback<Void> callback);

	/**
	 * The result is typed as DocumentElementGWT; ExampleHandlers.cast adapts it to the callback
	 * type each layout expects.
	 */
	void insertElement(Integer id, Integer collectionId, Integer position, DocumentElementGWT element, AsyncCallback<DocumentElementGWT> callback);

	void editElement(Integer id, Integer elementId, DocumentElementGWT element, AsyncCallback<DocumentElementGWT> callback);

	void deleteElement(Integer id, Integer elementId, AsyncCallback<Void> callback);

	/**
	 * The changed element comes back; the paragraph handler discards it and the section handler
	 * passes it on.
	 */
	void numberElement(Integer id, Integer elementId, boolean numbered, AsyncCallback<DocumentElementGWT> callback);

	void pasteElement(Integer id, Integer collectionId, Integer elementId, Integer position, boolean cut, AsyncCallback<DocumentElementGWT> callback);

	/**
	 * Delivers the concrete ExampleQueryGWT list, which the chart handler hands on unchecked as a
	 * list of QueryGWT.
	 */
	void getQueries(AsyncCallback<List<ExampleQueryGWT>> callback);

	void runQuery(Integer reportId, ExampleQueryGWT query, Map<String, String> parameters, AsyncCallback<QueryResultGWT> callback);

	void insertChart(Integer reportId, Integer collectionId, Integer position, ExampleQueryGWT query, Map<String, String> parameters,
			ChartTypeGWT type, Map<String, String> properties, AsyncCallback<DocumentElementGWT> callback);

	/**
	 * Both the full and the quick chart update end here; only the parameters argument differs
	 * between them.
	 */
	void updateChart(Integer reportId, Integer chartId, Map<String, String> parameters, AsyncCallback<DocumentElementGWT> callback);

	void getSearchTypes(AsyncCallback<List<SearchType>> callback);

	/**
	 * config carries the offset and limit of the page the grid wants; each page is a separate
	 * call.
	 */
	void search(SearchType type, List<SearchCriteriaGWT> criteria, PagingLoadConfig config, AsyncCallback<PagingLoadResult<SearchResult>> callback);

	void getComboBoxValues(SearchType type, List<SearchFieldDescriptor> fields, AsyncCallback<Map<String, List<AutoCompleteValue>>> callback);

	void getFieldDescriptors(AsyncCallback<Map<String, Map<String, ? extends FieldDescriptor>>> callback);

	/**
	 * The user form answers through a ValidationCallback, so a rejected save reaches that
	 * callback's onFailure.
	 */
	void saveUser(ExampleUserGWT user, AsyncCallback<ExampleUserGWT> callback);
}
