/*
 * Server side of the example's RPC interface. Each method takes ids and client models, calls
 * either the document manager picked by manager(id) or the reports manager held in
 * ViewExampleServer, and returns the result passed through convert. convert uses the class pairs
 * registered in the static block. The editing methods change the edition copy and answer with the
 * touched element, re-read through element(). saveDocument and saveUser are the only methods that
 * open transactions on the shared em. Core failures become ApplicationViewException, and a
 * ValidationException becomes a ValidationViewException carrying the converted validation errors.
 */
package com.dorrezo.voldemort.example.view.server;

import static com.dorrezo.voldemort.example.view.server.ViewExampleServer.documents;
import static com.dorrezo.voldemort.example.view.server.ViewExampleServer.em;
import static com.dorrezo.voldemort.example.view.server.ViewExampleServer.manager;
import static com.dorrezo.voldemort.example.view.server.ViewExampleServer.queries;
import static com.dorrezo.voldemort.example.view.server.ViewExampleServer.reports;

import com.dorrezo.voldemort.core.document.AbstractStatelessDocumentManager;
import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.document.DocumentImpl;
import com.dorrezo.voldemort.core.document.ImageImpl;
import com.dorrezo.voldemort.core.document.ParagraphImpl;
import com.dorrezo.voldemort.core.document.SectionImpl;
import com.dorrezo.voldemort.core.document.TableImpl;
import com.dorrezo.voldemort.core.report.chart.ChartType;
import com.dorrezo.voldemort.core.util.file.FileUtils;
import com.dorrezo.voldemort.core.report.ImageChartImpl;
import com.dorrezo.voldemort.core.report.QueryImpl;
import com.dorrezo.voldemort.core.report.chart.ChartProperties;
import com.dorrezo.voldemort.core.report.chart.ChartPropertyEnum;
import com.dorrezo.voldemort.core.validator.ValidationException;
import com.dorrezo.voldemort.core.validator.ValidationManager;
import com.dorrezo.voldemort.example.ExampleReport;
import com.dorrezo.voldemort.example.ExampleUser;
import com.dorrezo.voldemort.example.view.client.ExampleDocumentGWT;
import com.dorrezo.voldemort.example.view.client.ExampleHandlers;
import com.dorrezo.voldemort.example.view.client.ExampleQueryGWT;
import com.dorrezo.voldemort.example.view.client.ExampleService;
import com.dorrezo.voldemort.example.view.client.ExampleUserGWT;
import com.dorrezo.voldemort.example.view.client.ExampleWindows;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.exception.ValidationViewException;
import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.model.document.ImageGWT;
import com.dorrezo.voldemort.view.client.model.document.ParagraphGWT;
import com.dorrezo.voldemort.view.client.model.document.SectionGWT;
import com.dorrezo.voldemort.view.client.model.document.TableGWT;
import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;
import com.dorrezo.voldemort.view.client.model.report.ChartTypeGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryResultGWT;
import com.dorrezo.voldemort.view.client.model.report.ReportGWT;
import com.dorrezo.voldemort.view.client.model.search.AutoCompleteValue;
import com.dorrezo.voldemort.view.client.model.search.SearchCriteriaGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.server.services.ApplicationServiceImpl;
import com.dorrezo.voldemort.view.server.util.conversion.ConversionManager;
import com.dorrezo.voldemort.view.server.util.field.FieldFactory;
import com.dorrezo.voldemort.view.server.util.search.SearchPageConfig;
import com.dorrezo.voldemort.view.server.util.search.SearchPageResult;
import com.dorrezo.voldemort.view.server.util.search.SearchTypeFactory;
import com.dorrezo.voldemort.view.server.util.search.SearchTypeManager;
import com.dorrezo.voldemort.view.server.util.validation.ValidationUtils;
import com.dorrezo.voldemort.view.server.util.wiki.WikiTableUtils;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;
import com.sencha.gxt.data.shared.loader.PagingLoadResultBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The example's RPC service: the document and report managers, the search and the validators of
 * the core, answered in the view's client models. One entity manager serves the example, so the
 * calls run one at a time.
 */
public class ExampleServiceImpl extends ApplicationServiceImpl implements ExampleService {

	private static final long serialVersionUID = 1L;

	static {
		// the client models of the application's classes
		ConversionManager conversions = ConversionManager.getInstance();
		// These pairs decide which client class convert produces. For example, a DocumentImpl
		// becomes an ExampleDocumentGWT, and an ExampleReport becomes the ReportGWT that the
		// client casts to.
		conversions.addConversionClass(DocumentImpl.class, ExampleDocumentGWT.class);
		conversions.addConversionClass(ExampleReport.class, ReportGWT.class);
		conversions.addConversionClass(QueryImpl.class, ExampleQueryGWT.class);
		conversions.addConversionClass(ExampleUser.class, ExampleUserGWT.class);
	}

	@Override
	public boolean isServletLoggingEnabled() {
		return true;
	}

	@Override
	public List<Integer> start() {
		// Stores the server's user in the session and returns the document id before the report
		// id, the order the client reads with get(0) and get(1).
		setSessionUser(ViewExampleServer.user);
		return new ArrayList<Integer>(Arrays.asList(ViewExampleServer.documentId, ViewExampleServer.reportId));
	}

	@Override
	public synchronized DocumentGWT getDocument(Integer id, boolean forEdition) throws ApplicationViewException {
		try {
			// forEdition chooses the edition copy, which the later edit calls work on, over the
			// stored document. Any failure is wrapped with its message.
			return convert(forEdition ? manager(id).getDocumentForEdition(id) : manager(id).getDocumentById(id));
		} catch (Exception e) {
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public synchronized void saveDocument(Integer id) throws ApplicationViewException {
		try {
			// The commit runs inside a transaction on the shared em. Either failure rolls it back,
			// so em is not left with an active transaction for the next call.
			em.getTransaction().begin();
			documents.commitDocument(id);
			em.getTransaction().commit();
		} catch (ValidationException e) {
			em.getTransaction().rollback();
			throw new ValidationViewException(ValidationUtils.convertValidationError(e.getValidationErrors()));
		} catch (Exception e) {
			em.getTransaction().rollback();
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public synchronized void cancelDocument(Integer id) throws ApplicationViewException {
		try {
			// Runs without a transaction, since the edition is dropped rather than written.
			documents.cancelDocumentEdition(id);
		} catch (Exception e) {
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public synchronized DocumentElementGWT insertElement(Integer id, Integer collectionId, Integer position, DocumentElementGWT element)
			throws ApplicationViewException {
		try {
			DocumentElement created;
			// The core element is chosen by the class of the client model. Any model that is not a
			// paragraph, section or image is cast to TableGWT, so any other kind fails that cast
			// and reaches the client as an ApplicationViewException.
			if (element instanceof ParagraphGWT) {
				created = new ParagraphImpl(position, ((ParagraphGWT) element).getText());
			} else if (element instanceof SectionGWT) {
				created = new SectionImpl(position, ((SectionGWT) element).getTitle());
			} else if (element instanceof ImageGWT) {
				// the file TemporaryUploadServlet wrote, looked for in the temporary folder only
				String file = element.getValue(ExampleHandlers.IMAGE_TEMPORARY_FILE);
				// Only the name part of the client's value is kept. For example,
				// "upload/tempUpload.png" gives "tempUpload.png", and its bytes are read into the
				// new ImageImpl.
				created = new ImageImpl(position, FileUtils.getBytesFromFile(new File(FileUtils.getTemporaryFilePath(), new File(file).getName())));
			} else {
				created = new TableImpl(position, WikiTableUtils.parseWikiTableContent(((TableGWT) element).getWikiTable()));
			}
			AbstractStatelessDocumentManager<?> manager = manager(id);
			// A null collectionId inserts at the top level of the document; otherwise the element
			// goes into the element collection with that id. The position was already given to the
			// element's constructor.
			Integer elementId = collectionId == null ? manager.insertElement(id, created) : manager.insertElementOnElementCollection(id, collectionId, created);
			// The element is read back so the reply carries the id and the values the manager set,
			// such as an image's width of 30 in the test.
			return element(id, elementId);
		} catch (ValidationException e) {
			throw new ValidationViewException(ValidationUtils.convertValidationError(e.getValidationErrors()));
		} catch (Exception e) {
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public synchronized DocumentElementGWT editElement(Integer id, Integer elementId, DocumentElementGWT element) throws ApplicationViewException {
		try {
			AbstractStatelessDocumentManager<?> manager = manager(id);
			// Paragraphs change their text, sections their title, and anything else is treated as
			// a table whose content is parsed from the wiki markup.
			if (element instanceof ParagraphGWT) {
				manager.editParagraphText(id, elementId, ((ParagraphGWT) element).getText());
			} else if (element instanceof SectionGWT) {
				manager.editSectionTitle(id, elementId, ((SectionGWT) element).getTitle());
			} else {
				manager.editTableContent(id, elementId, WikiTableUtils.parseWikiTableContent(((TableGWT) element).getWikiTable()));
			}
			return element(id, elementId);
		} catch (ValidationException e) {
			throw new ValidationViewException(ValidationUtils.convertValidationError(e.getValidationErrors()));
		} catch (Exception e) {
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public synchronized void deleteElement(Integer id, Integer elementId) throws ApplicationViewException {
		try {
			manager(id).deleteElement(id, elementId);
		} catch (Exception e) {
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public synchronized DocumentElementGWT numberElement(Integer id, Integer elementId, boolean numbered) throws ApplicationViewException {
		try {
			AbstractStatelessDocumentManager<?> manager = manager(id);
			// The kind is taken from the element stored in the edition, not from the client. A
			// section switches the numbering of its elements, and any other element is treated as
			// a paragraph whose numbered flag is set.
			if (manager.getDocumentElementForEditionById(id, elementId) instanceof SectionImpl) {
				manager.editSectionNumberElements(id, elementId, numbered);
			} else {
				manager.editParagraphNumbered(id, elementId, numbered);
			}
			return element(id, elementId);
		} catch (Exception e) {
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public synchronized DocumentElementGWT pasteElement(Integer id, Integer collectionId, Integer elementId, Integer position, boolean cut)
			throws ApplicationViewException {
		try {
			AbstractStatelessDocumentManager<?> manager = manager(id);
			Integer pasted;
			// Four cases: cut or copy, at the top level or inside an element collection. Each one
			// returns the id of the pasted element, which is then read back.
			if (collectionId == null) {
				pasted = cut ? manager.cutAndPasteElement(id, elementId, position) : manager.copyAndPasteElement(id, elementId, position);
			} else {
				pasted = cut ? manager.cutAndPasteElementOnElementCollection(id, collectionId, elementId, position)
						: manager.copyAndPasteElementOnElementCollection(id, collectionId, elementId, position);
			}
			return element(id, pasted);
		} catch (Exception e) {
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public List<ExampleQueryGWT> getQueries() throws ApplicationViewException {
		// Not synchronized: it only converts the static list of queries, through the QueryImpl to
		// ExampleQueryGWT pair.
		return convert(queries);
	}

	@Override
	public synchronized QueryResultGWT runQuery(Integer reportId, ExampleQueryGWT query, Map<String, String> parameters) throws ApplicationViewException {
		try {
			// The client's query is mapped back to the server's QueryImpl by its text before the
			// results are fetched.
			return convert(reports.fetchQueryResults(reportId, query(query), parameters));
		} catch (Exception e) {
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public synchronized DocumentElementGWT insertChart(Integer reportId, Integer collectionId, Integer position, ExampleQueryGWT query,
			Map<String, String> parameters, ChartTypeGWT type, Map<String, String> properties) throws ApplicationViewException {
		try {
			// The client and core enums must share constant names, and so must the property keys.
			// For example, "TITLE" becomes ChartPropertyEnum.TITLE. An unknown name makes valueOf
			// throw, which reaches the client as an ApplicationViewException.
			ChartType chartType = ChartType.valueOf(type.name());
			Map<ChartPropertyEnum, String> chartProperties = new EnumMap<ChartPropertyEnum, String>(ChartPropertyEnum.class);
			for (Map.Entry<String, String> property : properties.entrySet()) {
				chartProperties.put(ChartPropertyEnum.valueOf(property.getKey()), property.getValue());
			}
			// An image chart is inserted when ImageChartImpl lists the type as valid; otherwise a
			// table chart is inserted. The null collectionId case again selects the top level.
			boolean image = new ImageChartImpl().getValidChartTypes().contains(chartType);
			Integer chartId;
			if (collectionId == null) {
				chartId = image ? reports.insertImageChart(reportId, position, query(query), parameters, chartType, new ChartProperties(chartProperties))
						: reports.insertTableChart(reportId, position, query(query), parameters, chartType, new ChartProperties(chartProperties));
			} else {
				chartId = image ? reports.insertImageChartOnElementCollection(reportId, collectionId, position, query(query), parameters, chartType,
						new ChartProperties(chartProperties))
						: reports.insertTableChartOnElementCollection(reportId, collectionId, position, query(query), parameters, chartType,
								new ChartProperties(chartProperties));
			}
			return element(reportId, chartId);
		} catch (Exception e) {
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public synchronized DocumentElementGWT updateChart(Integer reportId, Integer chartId, Map<String, String> parameters) throws ApplicationViewException {
		try {
			// A null map refreshes the chart through the overload without parameters; otherwise
			// the given parameters are used for the refresh.
			if (parameters == null) {
				reports.updateChart(reportId, chartId);
			} else {
				reports.updateChart(reportId, chartId, parameters);
			}
			return element(reportId, chartId);
		} catch (Exception e) {
			throw new ApplicationViewException(e.getMessage(), e);
		}
	}

	@Override
	public List<SearchType> getSearchTypes() throws ApplicationViewException {
		// One search type is offered, named "Documentos", over DocumentImpl, with its results
		// handled by the example's DocumentResultHandler.
		return Collections.singletonList(new SearchTypeFactory(new FieldFactory()).createSearchType("Documentos", DocumentImpl.class,
				new ExampleWindows.DocumentResultHandler()));
	}

	@Override
	public PagingLoadResult<SearchResult> search(SearchType type, List<SearchCriteriaGWT> criteria, PagingLoadConfig config) throws ApplicationViewException {
		// The GXT paging config is wrapped for the core search. The page's rows are converted, and
		// the total and the requested offset are returned so the grid can page.
		SearchPageResult page = SearchTypeManager.getInstance().search(type, criteria, new SearchPageConfig(config));
		List<SearchResult> results = convert(page.getResult());
		return new PagingLoadResultBean<SearchResult>(results, page.getTotal(), config.getOffset());
	}

	@Override
	public Map<String, List<AutoCompleteValue>> getComboBoxValues(SearchType type, List<SearchFieldDescriptor> fields) throws ApplicationViewException {
		return SearchTypeManager.getInstance().fetchAutoCompleteValues(type, fields);
	}

	@Override
	public Map<String, Map<String, ? extends FieldDescriptor>> getFieldDescriptors() throws ApplicationViewException {
		return new FieldFactory().getAllClientClassesFieldDescriptors();
	}

	@Override
	public synchronized ExampleUserGWT saveUser(ExampleUserGWT user) throws ApplicationViewException {
		// The entity is built from four client fields in constructor order: name, email, login,
		// password.
		ExampleUser created = new ExampleUser(user.<String> getValue(ExampleUserGWT.FIELD_NAME), user.<String> getValue(ExampleUserGWT.FIELD_EMAIL),
				user.<String> getValue(ExampleUserGWT.FIELD_LOGIN), user.<String> getValue(ExampleUserGWT.FIELD_PASSWORD));
		try {
			// Validation runs before any transaction, so an invalid user never reaches em.
			ValidationManager.getInstance().validate(created);
		} catch (ValidationException e) {
			throw new ValidationViewException(ValidationUtils.convertValidationError(e.getValidationErrors()));
		}
		try {
			em.getTransaction().begin();
			em.persist(created);
			em.getTransaction().commit();
		} finally {
			// The transaction is still active only when persist or commit threw, and then it is
			// rolled back. After a successful commit nothing is done.
			if (em.getTransaction().isActive()) {
				em.getTransaction().rollback();
			}
		}
		// Converted through the ExampleUser to ExampleUserGWT pair registered above.
		return convert(created);
	}

	/** The element of the document in edition, in its client model. */
	private DocumentElementGWT element(Integer id, Integer elementId) throws Exception {
		// Reads from the edition copy, so the reply shows the element as it stands after the
		// change, not as stored.
		return convert(manager(id).getDocumentElementForEditionById(id, elementId));
	}

	/** The example's query of this text: a chart keeps its query's name and text, not its id. */
	private static QueryImpl query(ExampleQueryGWT query) {
		// A linear search that returns the first query whose text equals the client's. It returns
		// null when none matches.
		for (QueryImpl known : queries) {
			if (known.getText().equals(query.getText())) {
				return known;
			}
		}
		return null;
	}
}
