/*
 * Client-side handlers that turn actions in the document and report layouts into asynchronous
 * calls on the single ExampleService proxy. DocumentHandler and ReportHandler only hand out shared
 * element handlers that keep no state. Each element handler builds a model from the layout's
 * values and sends it with the content, collection and element ids. The service always answers
 * with the base DocumentElementGWT, so cast wraps each typed callback and forwards the result
 * unchecked, while failures pass straight through. Charts take their own path, sending a query,
 * its parameters, a chart type and properties.
 */
package com.dorrezo.voldemort.example.view.client;

import com.dorrezo.voldemort.view.client.model.document.DocumentElementGWT;
import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.model.document.ImageGWT;
import com.dorrezo.voldemort.view.client.model.document.ParagraphGWT;
import com.dorrezo.voldemort.view.client.model.document.SectionGWT;
import com.dorrezo.voldemort.view.client.model.document.TableGWT;
import com.dorrezo.voldemort.view.client.model.report.ChartGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryGWT;
import com.dorrezo.voldemort.view.client.model.report.QueryResultGWT;
import com.dorrezo.voldemort.view.client.model.report.ReportGWT;
import com.dorrezo.voldemort.view.client.ui.document.AbstractDocumentLayoutHandler;
import com.dorrezo.voldemort.view.client.ui.document.ClipboardHandler;
import com.dorrezo.voldemort.view.client.ui.document.ClipboardTransferTypeEnum;
import com.dorrezo.voldemort.view.client.ui.document.DocumentElementLayout;
import com.dorrezo.voldemort.view.client.ui.document.DocumentElementLayoutHandler;
import com.dorrezo.voldemort.view.client.ui.document.DocumentLayout;
import com.dorrezo.voldemort.view.client.ui.document.ImageLayout;
import com.dorrezo.voldemort.view.client.ui.document.ImageLayoutHandler;
import com.dorrezo.voldemort.view.client.ui.document.ParagraphLayout;
import com.dorrezo.voldemort.view.client.ui.document.ParagraphLayoutHandler;
import com.dorrezo.voldemort.view.client.ui.document.SectionLayout;
import com.dorrezo.voldemort.view.client.ui.document.SectionLayoutHandler;
import com.dorrezo.voldemort.view.client.ui.document.TableLayout;
import com.dorrezo.voldemort.view.client.ui.document.TableLayoutHandler;
import com.dorrezo.voldemort.view.client.ui.report.AbstractChartLayout;
import com.dorrezo.voldemort.view.client.ui.report.AbstractReportLayoutHandler;
import com.dorrezo.voldemort.view.client.ui.report.ChartLayoutHandler;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;
import java.util.Map;

/**
 * The example's handlers of the document and report layouts: each submit goes to ExampleService
 * with the ids the layouts pass, and the element the server returns goes back to the layout.
 */
public class ExampleHandlers {

	/**
	 * Created once through GWT deferred binding. It is shared by every handler here and, through a
	 * static import, by the windows.
	 */
	public static final ExampleServiceAsync SERVICE = GWT.create(ExampleService.class);

	/** The value of an inserted image: its temporary file, as the upload servlet answered it. */
	public static final String IMAGE_TEMPORARY_FILE = "temporaryFile";

	/**
	 * One instance of each handler, shared by both layout handlers. Paragraphs, sections, tables,
	 * images and pastes therefore behave the same way in documents and in reports.
	 */
	private static final ParagraphHandler PARAGRAPHS = new ParagraphHandler();
	private static final SectionHandler SECTIONS = new SectionHandler();
	private static final TableHandler TABLES = new TableHandler();
	private static final ImageHandler IMAGES = new ImageHandler();
	private static final PasteHandler CLIPBOARD = new PasteHandler();
	private static final ChartHandler CHARTS = new ChartHandler();

	/** The document layout's handler. */
	public static class DocumentHandler extends AbstractDocumentLayoutHandler<DocumentGWT, DocumentLayout<DocumentGWT>> {

		private static final long serialVersionUID = 1L;

		@Override
		public ClipboardHandler getClipboardHandler() {
			return CLIPBOARD;
		}

		@Override
		public ParagraphLayoutHandler getParagraphLayoutHandler() {
			return PARAGRAPHS;
		}

		@Override
		public SectionLayoutHandler getSectionLayoutHandler() {
			return SECTIONS;
		}

		@Override
		public ImageLayoutHandler getImageLayoutHandler() {
			return IMAGES;
		}

		@Override
		public TableLayoutHandler getTableLayoutHandler() {
			return TABLES;
		}
	}

	/** The report layout's handler: the document's element handlers and the chart handler. */
	public static class ReportHandler extends AbstractReportLayoutHandler<ReportGWT> {

		private static final long serialVersionUID = 1L;

		/**
		 * Only the report handler exposes a chart handler. Both layout handlers return the same
		 * element and clipboard instances.
		 */
		@Override
		public ChartLayoutHandler<?, ?> getChartHandler() {
			return CHARTS;
		}

		@Override
		public ClipboardHandler getClipboardHandler() {
			return CLIPBOARD;
		}

		@Override
		public ParagraphLayoutHandler getParagraphLayoutHandler() {
			return PARAGRAPHS;
		}

		@Override
		public SectionLayoutHandler getSectionLayoutHandler() {
			return SECTIONS;
		}

		@Override
		public ImageLayoutHandler getImageLayoutHandler() {
			return IMAGES;
		}

		@Override
		public TableLayoutHandler getTableLayoutHandler() {
			return TABLES;
		}
	}

	/** Insert, edit and delete of one kind of element, with the values its layout holds. */
	abstract static class ElementHandler<E extends DocumentElementGWT, L extends DocumentElementLayout<E>> implements DocumentElementLayoutHandler<E, L> {

		private static final long serialVersionUID = 1L;

		/**
		 * Every element of these kinds is editable; no per-element check is made.
		 */
		@Override
		public boolean isEditable(E element) {
			return true;
		}

		@Override
		public void submitInsert(Integer contentId, Integer position, L layout, AsyncCallback<E> callback) {
			// The single-id insert passes a null collection, so the element goes into the content
			// itself rather than into one of its collections.
			SERVICE.insertElement(contentId, null, position, values(layout), ExampleHandlers.<E> cast(callback));
		}

		@Override
		public void submitInsert(Integer documentContentId, Integer collectionContentId, Integer position, L layout, AsyncCallback<E> callback) {
			SERVICE.insertElement(documentContentId, collectionContentId, position, values(layout), ExampleHandlers.<E> cast(callback));
		}

		@Override
		public void submitEdit(Integer contentId, Integer documentElementId, L layout, AsyncCallback<E> callback) {
			// The edit sends the model built by values, plus the id of the element to change. The
			// layout's element itself is not sent, except for images, whose values method returns
			// it.
			SERVICE.editElement(contentId, documentElementId, values(layout), ExampleHandlers.<E> cast(callback));
		}

		@Override
		public void submitDelete(Integer contentId, Integer documentElementId, L layout, AsyncCallback<Void> callback) {
			// Delete needs only the two ids; the layout is not read.
			SERVICE.deleteElement(contentId, documentElementId, callback);
		}

		/** A new element with the layout's values, for the server to build its own from. */
		protected abstract E values(L layout);
	}

	static class ParagraphHandler extends ElementHandler<ParagraphGWT, ParagraphLayout> implements ParagraphLayoutHandler {

		private static final long serialVersionUID = 1L;

		@Override
		public void submitNumber(Integer documentId, Integer paragraphId, ParagraphLayout layout, final AsyncCallback<Void> callback) {
			// numberElement answers with the changed element, but this callback expects Void. The
			// adapter therefore reports success with null and passes any failure on unchanged.
			SERVICE.numberElement(documentId, paragraphId, layout.isNumbered(), new AsyncCallback<DocumentElementGWT>() {
				@Override
				public void onSuccess(DocumentElementGWT result) {
					callback.onSuccess(null);
				}

				@Override
				public void onFailure(Throwable caught) {
					callback.onFailure(caught);
				}
			});
		}

		@Override
		protected ParagraphGWT values(ParagraphLayout layout) {
			// A paragraph is sent with its text only; numbering is changed through submitNumber.
			ParagraphGWT paragraph = new ParagraphGWT();
			paragraph.setValue(ParagraphGWT.FIELD_TEXT, layout.getText());
			return paragraph;
		}
	}

	static class SectionHandler extends ElementHandler<SectionGWT, SectionLayout> implements SectionLayoutHandler {

		private static final long serialVersionUID = 1L;

		@Override
		public void submitNumberElements(Integer parentContentId, Integer sectionId, SectionLayout container, AsyncCallback<SectionGWT> callback) {
			// Unlike a paragraph, a section's callback wants the updated section back, so the same
			// call is adapted with cast. isNumberElements is sent as the numbered flag.
			SERVICE.numberElement(parentContentId, sectionId, container.isNumberElements(), ExampleHandlers.<SectionGWT> cast(callback));
		}

		@Override
		protected SectionGWT values(SectionLayout layout) {
			SectionGWT section = new SectionGWT();
			section.setValue(SectionGWT.FIELD_TITLE, layout.getSectionTitle());
			return section;
		}
	}

	static class TableHandler extends ElementHandler<TableGWT, TableLayout> implements TableLayoutHandler {

		private static final long serialVersionUID = 1L;

		@Override
		protected TableGWT values(TableLayout layout) {
			// The table travels as the layout's wiki table, which is the form TableGWT is built
			// from.
			return new TableGWT(layout.getWikiTable());
		}
	}

	/**
	 * Images are shown from the server's image servlet. An inserted image is first uploaded to the
	 * temporary upload servlet; the insert passes the file it wrote.
	 */
	static class ImageHandler extends ElementHandler<ImageGWT, ImageLayout> implements ImageLayoutHandler {

		private static final long serialVersionUID = 1L;

		/**
		 * Builds a URL under the module base. For example, document 3 and image 7 give
		 * <base>image?document=3&image=7&time=<current millis>.
		 */
		@Override
		public String getImageURL(Integer documentId, Integer imageId, ImageLayout layout) {
			// asked anew each time: an updated chart keeps its image's id, the browser its old picture
			return GWT.getModuleBaseURL() + "image?document=" + documentId + "&image=" + imageId + "&time=" + System.currentTimeMillis();
		}

		@Override
		protected ImageGWT values(ImageLayout layout) {
			// Unlike the other kinds, this reuses the layout's editable element instead of a new
			// model. It only adds the temporary file name under IMAGE_TEMPORARY_FILE.
			ImageGWT image = layout.getEditableElement();
			image.setValue(IMAGE_TEMPORARY_FILE, layout.getTemporaryImageFile());
			return image;
		}
	}

	/** The paste places the clipboard's element in the document or in one of its collections. */
	static class PasteHandler implements ClipboardHandler {

		private static final long serialVersionUID = 1L;

		@Override
		public void submitPaste(Integer documentId, Integer elementId, Integer index, ClipboardTransferTypeEnum transferType, AsyncCallback<DocumentElementGWT> callback) {
			// Only CUT becomes true for the cut flag; any other transfer type, null included, is
			// sent as false. A null collection pastes into the document itself.
			SERVICE.pasteElement(documentId, null, elementId, index, transferType == ClipboardTransferTypeEnum.CUT, callback);
		}

		@Override
		public void submitPaste(Integer documentId, Integer collectionId, Integer elementId, Integer index, ClipboardTransferTypeEnum transferType,
				AsyncCallback<DocumentElementGWT> callback) {
			SERVICE.pasteElement(documentId, collectionId, elementId, index, transferType == ClipboardTransferTypeEnum.CUT, callback);
		}
	}

	/** Charts: the queries to choose from, their results, and the chart inserted or updated. */
	static class ChartHandler implements ChartLayoutHandler<QueryGWT, ChartGWT> {

		private static final long serialVersionUID = 1L;

		@Override
		public boolean isEditable(ChartGWT element) {
			return true;
		}

		@Override
		public void submitInsert(Integer contentId, Integer position, AbstractChartLayout<QueryGWT, ChartGWT> layout, AsyncCallback<ChartGWT> callback) {
			// Delegates with a null collection, so both insert overloads end in the same
			// insertChart call.
			submitInsert(contentId, null, position, layout, callback);
		}

		@Override
		public void submitInsert(Integer documentContentId, Integer collectionContentId, Integer position, AbstractChartLayout<QueryGWT, ChartGWT> layout,
				AsyncCallback<ChartGWT> callback) {
			// The layout's query must be an ExampleQueryGWT, as the list from getQueries supplies.
			// Any other QueryGWT subclass throws ClassCastException before the call is made.
			SERVICE.insertChart(documentContentId, collectionContentId, position, (ExampleQueryGWT) layout.getQuery(), layout.getQueryParametersToExport(),
					layout.getChartTypeToExport(), layout.getChartPropertiesToExport(), ExampleHandlers.<ChartGWT> cast(callback));
		}

		@Override
		public void submitEdit(Integer contentId, Integer documentElementId, AbstractChartLayout<QueryGWT, ChartGWT> layout, AsyncCallback<ChartGWT> callback) {
			// An edit is a full chart update with the layout's current parameters; chart type and
			// properties are not sent again.
			submitUpdateChart(contentId, documentElementId, layout, callback);
		}

		@Override
		public void submitDelete(Integer contentId, Integer documentElementId, AbstractChartLayout<QueryGWT, ChartGWT> layout, AsyncCallback<Void> callback) {
			SERVICE.deleteElement(contentId, documentElementId, callback);
		}

		@Override
		public void submitFetchQueryList(AbstractChartLayout<QueryGWT, ChartGWT> layout, final AsyncCallback<List<QueryGWT>> callback) {
			// The service delivers ExampleQueryGWT items. The list is handed on unchecked as a
			// list of QueryGWT, which holds for reading because each item is a QueryGWT.
			SERVICE.getQueries(new AsyncCallback<List<ExampleQueryGWT>>() {
				@Override
				public void onSuccess(List<ExampleQueryGWT> result) {
					callback.onSuccess(ExampleHandlers.<List<QueryGWT>> uncheckedCast(result));
				}

				@Override
				public void onFailure(Throwable caught) {
					callback.onFailure(caught);
				}
			});
		}

		@Override
		public void submitFetchQueryResult(Integer contentId, QueryGWT query, Map<String, String> parameters, AsyncCallback<QueryResultGWT> callback) {
			// Same downcast rule as the insert: the query must be an ExampleQueryGWT.
			SERVICE.runQuery(contentId, (ExampleQueryGWT) query, parameters, callback);
		}

		@Override
		public void submitUpdateChart(Integer contentId, Integer chartId, AbstractChartLayout<QueryGWT, ChartGWT> layout, AsyncCallback<ChartGWT> callback) {
			// Sends the parameters currently chosen in the layout, unlike the quick update below.
			SERVICE.updateChart(contentId, chartId, layout.getQueryParametersToExport(), ExampleHandlers.<ChartGWT> cast(callback));
		}

		/** With the chart's own parameters. */
		@Override
		public void submitQuickUpdateChart(Integer contentId, Integer chartId, AbstractChartLayout<QueryGWT, ChartGWT> layout, AsyncCallback<ChartGWT> callback) {
			SERVICE.updateChart(contentId, chartId, null, ExampleHandlers.<ChartGWT> cast(callback));
		}

		@Override
		public void submitQuickUpdateChartForBatch(Integer contentId, Integer chartId, AbstractChartLayout<QueryGWT, ChartGWT> layout,
				AsyncCallback<ChartGWT> callback) {
			// A batch quick update is the same single updateChart call, made once per chart it is
			// asked for.
			submitQuickUpdateChart(contentId, chartId, layout, callback);
		}
	}

	/** The service answers with the element's base type; the layout expects its own. */
	static <E> AsyncCallback<DocumentElementGWT> cast(final AsyncCallback<E> callback) {
		// Failures reach the caller unchanged. A successful result is handed over without a
		// runtime type check, so an element of the wrong type only shows up where the caller uses
		// it.
		return new AsyncCallback<DocumentElementGWT>() {
			@Override
			public void onSuccess(DocumentElementGWT result) {
				callback.onSuccess(ExampleHandlers.<E> uncheckedCast(result));
			}

			@Override
			public void onFailure(Throwable caught) {
				callback.onFailure(caught);
			}
		};
	}

	/**
	 * An erased cast with no runtime check. It only silences the generics warning for the callback
	 * and list conversions above.
	 */
	@SuppressWarnings("unchecked")
	static <T> T uncheckedCast(Object object) {
		return (T) object;
	}
}
