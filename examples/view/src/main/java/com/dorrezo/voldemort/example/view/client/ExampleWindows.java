/*
 * Desktop windows of the example client, all talking to the server through the shared
 * ExampleService proxy. The document and report windows plug a layout, its element handler and a
 * common toolbar into the framework's edit cycle. Their onEdit, onUpdate, onCancel and onSave
 * steps are answered by service calls, or locally for a report's cancel and save. The search
 * window loads its search types when built, then fetches combo values and result pages on demand.
 * It hands found documents to DocumentResultHandler, which opens each in a new DocumentWindow. The
 * user form copies its fields into one ExampleUserGWT and sends it for the server to validate and
 * save.
 */
package com.dorrezo.voldemort.example.view.client;

import static com.dorrezo.voldemort.example.view.client.ExampleHandlers.SERVICE;

import com.dorrezo.voldemort.view.client.model.IdentifiableModelKeyProvider;
import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.model.field.FormFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.report.ReportGWT;
import com.dorrezo.voldemort.view.client.model.search.AutoCompleteValue;
import com.dorrezo.voldemort.view.client.model.search.SearchCriteriaGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchFieldDescriptor;
import com.dorrezo.voldemort.view.client.model.search.SearchResult;
import com.dorrezo.voldemort.view.client.model.search.SearchResultColumn;
import com.dorrezo.voldemort.view.client.model.search.SearchResultHandler;
import com.dorrezo.voldemort.view.client.model.search.SearchResultTypeGWT;
import com.dorrezo.voldemort.view.client.model.search.SearchType;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;
import com.dorrezo.voldemort.view.client.ui.document.DocumentLayout;
import com.dorrezo.voldemort.view.client.ui.document.DocumentLayoutHandler;
import com.dorrezo.voldemort.view.client.ui.document.DocumentToolbarLayout;
import com.dorrezo.voldemort.view.client.ui.document.DocumentWindowLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayMode;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayModeEnum;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableContentLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableContentToolbarLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableContentWindowCallback;
import com.dorrezo.voldemort.view.client.ui.editablecontent.EditableLayout;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormCallback;
import com.dorrezo.voldemort.view.client.ui.editablecontent.FormLayout;
import com.dorrezo.voldemort.view.client.ui.report.ReportLayout;
import com.dorrezo.voldemort.view.client.ui.report.ReportLayoutHandler;
import com.dorrezo.voldemort.view.client.ui.report.ReportWindowLayout;
import com.dorrezo.voldemort.view.client.ui.search.SearchOptionLayout;
import com.dorrezo.voldemort.view.client.ui.search.SearchOptionsLayout;
import com.dorrezo.voldemort.view.client.ui.search.SearchResultsLayout;
import com.dorrezo.voldemort.view.client.ui.search.SearchWindowLayout;
import com.dorrezo.voldemort.view.client.ui.validation.ValidationCallback;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.data.shared.loader.PagingLoadConfig;
import com.sencha.gxt.data.shared.loader.PagingLoadResult;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.sencha.gxt.widget.core.client.form.Field;
import com.sencha.gxt.widget.core.client.form.FieldLabel;
import com.sencha.gxt.widget.core.client.form.PasswordField;
import com.sencha.gxt.widget.core.client.form.TextField;
import com.sencha.gxt.widget.core.client.info.Info;

import java.util.List;
import java.util.Map;

/**
 * The example's windows: a document, a report, the search of documents and the user form.
 */
public class ExampleWindows {

	/** A document of the example: viewed, edited and saved through ExampleService. */
	public static class DocumentWindow extends DocumentWindowLayout<DocumentGWT> {

		/**
		 * content must not be null, since its name is read right after the super constructor.
		 */
		public DocumentWindow(DocumentGWT content, DisplayMode displayMode) {
			super(content, displayMode);
			// the task bar names the window before its layout is built
			setHeadingText(content.getName());
		}

		@Override
		protected EditableContentLayout<DocumentGWT> buildContentLayout(DocumentGWT content, DisplayMode displayMode) {
			// Each window builds its own anonymous layout with its own DocumentHandler; that
			// handler only returns the shared element handlers.
			return new DocumentLayout<DocumentGWT>(content, displayMode) {
				private final ExampleHandlers.DocumentHandler handler = new ExampleHandlers.DocumentHandler();

				@Override
				protected DocumentLayoutHandler<DocumentGWT, ? extends DocumentLayout<DocumentGWT>> getHandler() {
					return handler;
				}

				@Override
				protected Widget createContentLayout() {
					// The body is the document's name as a heading, followed by the framework's
					// element layout.
					VerticalLayoutContainer body = new VerticalLayoutContainer();
					body.add(new HTML("<h2>" + getContent().getName() + "</h2>"));
					body.add(createElementsLayout());
					return body;
				}
			};
		}

		@Override
		protected EditableContentToolbarLayout<DocumentGWT> buildToolbar(DocumentGWT content, DisplayMode displayMode) {
			return toolbar(this, content, displayMode);
		}

		@Override
		protected void onEdit(EditableContentWindowCallback<DocumentGWT> callback) {
			// Always requests the editable form, whatever the current mode.
			SERVICE.getDocument(getContent().getId(), true, callback);
		}

		@Override
		protected void onUpdate(EditableContentWindowCallback<DocumentGWT> callback) {
			// Reloads in the current mode, so a viewed document is refreshed read-only and one
			// being edited stays editable.
			SERVICE.getDocument(getContent().getId(), getDisplayMode().isEditionEnabled(), callback);
		}

		@Override
		protected void onCancel(EditableContentWindowCallback<Void> callback) {
			// Only the id is sent, because every element change already went to the server through
			// the handlers.
			SERVICE.cancelDocument(getContent().getId(), callback);
		}

		@Override
		protected void onSave(EditableContentWindowCallback<Void> callback) {
			SERVICE.saveDocument(getContent().getId(), callback);
		}
	}

	/**
	 * The example's report, with its charts. It lives in the server's edit cache only (the report
	 * class is no entity of the persistence unit), so its save keeps it there.
	 */
	public static class ReportWindow extends ReportWindowLayout<ReportGWT> {

		public ReportWindow(ReportGWT content, DisplayMode displayMode) {
			super(content, displayMode);
			// the task bar names the window before its layout is built
			setHeadingText(content.getName());
		}

		@Override
		protected EditableContentLayout<ReportGWT> buildContentLayout(ReportGWT content, DisplayMode displayMode) {
			// Same pattern as the document window, but with the report handler, which adds charts.
			return new ReportLayout<ReportGWT>(content, displayMode) {
				private final ExampleHandlers.ReportHandler handler = new ExampleHandlers.ReportHandler();

				@Override
				protected ReportLayoutHandler<ReportGWT, ? extends DocumentLayout<ReportGWT>> getHandler() {
					return handler;
				}

				@Override
				protected Widget createTitleLayout() {
					// The report's name as a heading is the only part built here.
					return new HTML("<h2>" + getContent().getName() + "</h2>");
				}
			};
		}

		@Override
		protected EditableContentToolbarLayout<ReportGWT> buildToolbar(ReportGWT content, DisplayMode displayMode) {
			return toolbar(this, content, displayMode);
		}

		@Override
		protected void onEdit(EditableContentWindowCallback<ReportGWT> callback) {
			// Reports are fetched through getDocument, whose callback type is DocumentGWT, so the
			// report callback is re-typed unchecked. This only works if the server answers with a
			// ReportGWT for this id.
			SERVICE.getDocument(getContent().getId(), true, ExampleHandlers.<EditableContentWindowCallback<DocumentGWT>> uncheckedCast(callback));
		}

		@Override
		protected void onUpdate(EditableContentWindowCallback<ReportGWT> callback) {
			// Every update reloads the editable report, whatever the display mode.
			onEdit(callback);
		}

		@Override
		protected void onCancel(EditableContentWindowCallback<Void> callback) {
			// Cancel and save succeed at once with no server call, so the window completes its
			// cycle locally.
			callback.onSuccess(null);
		}

		@Override
		protected void onSave(EditableContentWindowCallback<Void> callback) {
			callback.onSuccess(null);
		}
	}

	/**
	 * Toolbar shared by both windows. Edition can always be enabled, no extra edit-mode buttons
	 * are added, and save-as is turned off, which is why onSaveAs does nothing.
	 */
	static <T extends DocumentGWT> DocumentToolbarLayout<T> toolbar(DocumentWindowLayout<T> window, T content, DisplayMode displayMode) {
		return new DocumentToolbarLayout<T>(window, content, displayMode) {
			@Override
			protected boolean canEnableEdition() {
				return true;
			}

			@Override
			protected void addEditModeButtons() {
			}

			@Override
			protected boolean canSaveAs() {
				return false;
			}

			@Override
			protected void onSaveAs(T content) {
			}
		};
	}

	/** Search of the example's documents, by criteria, paged by the live grid. */
	public static class SearchWindow extends SearchWindowLayout {

		/**
		 * The types arrive asynchronously, so the options have nothing to offer until this
		 * callback runs. ApplicationCallback supplies the failure handling.
		 */
		public SearchWindow() {
			SERVICE.getSearchTypes(new ApplicationCallback<List<SearchType>>() {
				@Override
				public void onSuccess(List<SearchType> result) {
					getSearchOptions().loadOptions(result);
				}
			});
		}

		@Override
		protected SearchOptionsLayout createSearchOptions() {
			return new SearchOptionsLayout() {
				@Override
				public void onGetComboBoxValues(final SearchOptionLayout option, List<SearchFieldDescriptor> fields) {
					// The option that asked is captured, so the returned values fill that option's
					// autocomplete lists.
					SERVICE.getComboBoxValues(option.getSelectedSearchType(), fields, new ApplicationCallback<Map<String, List<AutoCompleteValue>>>() {
						@Override
						public void onSuccess(Map<String, List<AutoCompleteValue>> result) {
							option.setAutoCompleteValues(result);
						}
					});
				}
			};
		}

		@Override
		protected SearchResultsLayout<? extends SearchResultHandler<?>> createSearchResults() {
			SearchResultsLayout<DocumentResultHandler> results = new SearchResultsLayout<DocumentResultHandler>() {
				@Override
				protected void fetchResults(SearchType searchType, List<SearchCriteriaGWT> criteria, PagingLoadConfig loadConfig,
						AsyncCallback<PagingLoadResult<SearchResult>> callback) {
					// Each page is one search call. The layout supplies the search type, the
					// criteria and the paging window.
					SERVICE.search(searchType, criteria, loadConfig, callback);
				}
			};
			// the view's pages of 200 rows: with a page not larger than the rows the window shows
			// and the prefetch, the live grid asks for it again and again
			return results;
		}
	}

	/** What the search does with a document found: opens it. */
	public static class DocumentResultHandler implements SearchResultHandler<ExampleDocumentGWT> {

		private static final long serialVersionUID = 1L;

		@Override
		public void edit(ExampleDocumentGWT result) {
			// Edit and show differ only in the display mode passed to open.
			open(result, DisplayModeEnum.EDIT);
		}

		@Override
		public void show(SearchType type, ExampleDocumentGWT result) {
			open(result, DisplayModeEnum.VIEW);
		}

		/**
		 * Delete and add do nothing, matching canDelete and canAdd, which both return false.
		 */
		@Override
		public void delete(ExampleDocumentGWT result) {
		}

		@Override
		public void add() {
		}

		@Override
		public boolean canShow(ExampleDocumentGWT result) {
			return true;
		}

		@Override
		public boolean canEdit(ExampleDocumentGWT result) {
			return true;
		}

		@Override
		public boolean canDelete(ExampleDocumentGWT result) {
			return false;
		}

		@Override
		public boolean canAdd() {
			return false;
		}

		@Override
		public SearchResultTypeGWT getSearchResultType() {
			// Results are keyed by id and shown in two columns: Id, width 60, bound to id, and
			// Nome, width 300, bound to name.
			return new SearchResultTypeGWT(new IdentifiableModelKeyProvider<ExampleDocumentGWT>(),
					new SearchResultColumn<Integer>("Id", "id", 60), new SearchResultColumn<String>("Nome", "name", 300));
		}

		private void open(ExampleDocumentGWT result, final DisplayMode displayMode) {
			// Fetches a fresh copy in the requested mode, editable for EDIT, and opens a window
			// only when it arrives. A failed fetch opens nothing.
			SERVICE.getDocument(result.getId(), displayMode.isEditionEnabled(), new ApplicationCallback<DocumentGWT>() {
				@Override
				public void onSuccess(DocumentGWT document) {
					new DocumentWindow(document, displayMode).openInDesktop();
				}
			});
		}
	}

	/** A new user of the example: the server validates it and answers with the invalid fields. */
	public static class UserFormWindow extends DesktopWindow implements EditableLayout<ExampleUserGWT> {

		/**
		 * A single user model for the whole window. onOk fills it, and it is also what
		 * getEditableElement returns.
		 */
		private final ExampleUserGWT user = new ExampleUserGWT();

		public UserFormWindow() {
			setHeadingText("Novo usuário");
			// Descriptors for ExampleUserGWT, keyed by field name. The form's validation manager
			// looks fields up in them by name.
			Map<String, FormFieldDescriptor> descriptors = Application.get().getFieldDescriptorManager().getFormFieldDescriptors(ExampleUserGWT.class);
			setWidget(new FormLayout<ExampleUserGWT>(this, descriptors, false) {
				private final TextField name = new TextField();
				private final TextField email = new TextField();
				private final TextField login = new TextField();
				private final PasswordField password = new PasswordField();

				@Override
				protected void buildLayout() {
					// Each field gets its label and its validation, in the order shown: name,
					// email, login, password.
					VerticalLayoutContainer fields = new VerticalLayoutContainer();
					add(fields, ExampleUserGWT.FIELD_NAME, name);
					add(fields, ExampleUserGWT.FIELD_EMAIL, email);
					add(fields, ExampleUserGWT.FIELD_LOGIN, login);
					add(fields, ExampleUserGWT.FIELD_PASSWORD, password);
					setWidget(fields);
				}

				private void add(VerticalLayoutContainer fields, String fieldName, Field<String> field) {
					FormFieldDescriptor descriptor = getValidationManager().getFieldDescriptorByName(fieldName);
					// Without a descriptor, the raw field name becomes the label, for example
					// login. The layout data (1, -1) gives full width and natural height.
					fields.add(new FieldLabel(field, descriptor == null ? fieldName : descriptor.getName()), new VerticalLayoutContainer.VerticalLayoutData(1, -1));
					// Registering under the same field name links the widget to its descriptor's
					// rules and to errors reported for that field.
					getValidationManager().registerAndConfigure(field, fieldName);
				}

				@Override
				protected void onOk(final FormCallback<ExampleUserGWT> callback) {
					// getCurrentValue reads the text as typed, so values not yet committed by the
					// field are sent as well.
					user.setValue(ExampleUserGWT.FIELD_NAME, name.getCurrentValue());
					user.setValue(ExampleUserGWT.FIELD_EMAIL, email.getCurrentValue());
					user.setValue(ExampleUserGWT.FIELD_LOGIN, login.getCurrentValue());
					user.setValue(ExampleUserGWT.FIELD_PASSWORD, password.getCurrentValue());
					// Only success is handled here; the ValidationCallback built on this form
					// takes the failures.
					SERVICE.saveUser(user, new ValidationCallback<ExampleUserGWT>(this) {
						@Override
						public void onSuccess(ExampleUserGWT result) {
							callback.onSuccess(result);
						}
					});
				}
			});
		}

		@Override
		protected void adjustSize() {
			// A fixed size of 420 by 200, independent of the form's content.
			setPixelSize(420, 200);
		}

		@Override
		public ExampleUserGWT getEditableElement() {
			return user;
		}

		@Override
		public void updateAfterEdit(ExampleUserGWT editedElement) {
			// Shows the saved login; for example, login admin gives "Usuário admin salvo.".
			Info.display("Usuário", "Usuário " + editedElement.getValue(ExampleUserGWT.FIELD_LOGIN) + " salvo.");
			hide();
		}

		@Override
		public void updateAfterCancel() {
			// Cancel only closes the window.
			hide();
		}
	}
}
