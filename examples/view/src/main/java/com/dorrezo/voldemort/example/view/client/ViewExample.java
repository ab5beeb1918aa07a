/*
 * Starts the example's client: on module load it asks the service to start the session, which
 * answers with two ids, then fetches the field descriptors of all client classes and stores them
 * in the application's field descriptor manager, and only then opens the desktop. Its single
 * window holds four buttons. Two of them fetch a document from the service by the ids captured at
 * start-up and open it in a window. The other two open the search and user form windows directly,
 * without a call to the service.
 */
package com.dorrezo.voldemort.example.view.client;

import static com.dorrezo.voldemort.example.view.client.ExampleHandlers.SERVICE;

import com.dorrezo.voldemort.view.client.model.authentication.Authenticable;
import com.dorrezo.voldemort.view.client.model.document.DocumentGWT;
import com.dorrezo.voldemort.view.client.model.field.FieldDescriptor;
import com.dorrezo.voldemort.view.client.model.report.ReportGWT;
import com.dorrezo.voldemort.view.client.ui.desktop.AbstractDesktopView;
import com.dorrezo.voldemort.view.client.ui.desktop.DesktopWindow;
import com.dorrezo.voldemort.view.client.ui.editablecontent.DisplayModeEnum;
import com.dorrezo.voldemort.view.client.util.Application;
import com.dorrezo.voldemort.view.client.util.ApplicationCallback;
import com.google.gwt.core.client.EntryPoint;
import com.sencha.gxt.widget.core.client.button.TextButton;
import com.sencha.gxt.widget.core.client.container.HorizontalLayoutContainer;
import com.sencha.gxt.widget.core.client.event.SelectEvent;

import java.util.List;
import java.util.Map;

/**
 * The voldemort view's example application: a desktop whose window opens the example's document,
 * its report, the search of documents and the user form.
 */
public class ViewExample implements EntryPoint {

	@Override
	public void onModuleLoad() {
		// The calls are nested so that the descriptors are registered before any window that shows
		// a client model can be opened from the desktop.
		SERVICE.start(new ApplicationCallback<List<Integer>>() {
			@Override
			public void onSuccess(final List<Integer> ids) {
				SERVICE.getFieldDescriptors(new ApplicationCallback<Map<String, Map<String, ? extends FieldDescriptor>>>() {
					@Override
					public void onSuccess(Map<String, Map<String, ? extends FieldDescriptor>> descriptors) {
						Application.get().getFieldDescriptorManager().setFieldDescriptors(descriptors);
						// The server builds this list as document id then report id, so index 0 is
						// the document and index 1 the report.
						startDesktop(ids.get(0), ids.get(1));
					}
				});
			}
		});
	}

	private void startDesktop(final Integer documentId, final Integer reportId) {
		// The user that init receives goes unused, and start is given null here.
		new AbstractDesktopView<Authenticable>() {
			@Override
			protected void init(Authenticable user) {
				DesktopWindow window = new DesktopWindow();
				window.setHeadingText("Exemplo");
				HorizontalLayoutContainer buttons = new HorizontalLayoutContainer();
				buttons.add(button("Documento", new SelectEvent.SelectHandler() {
					@Override
					public void onSelect(SelectEvent event) {
						// With false the service reads the stored document rather than its edition
						// copy, which matches the read-only VIEW mode.
						SERVICE.getDocument(documentId, false, new ApplicationCallback<DocumentGWT>() {
							@Override
							public void onSuccess(DocumentGWT result) {
								new ExampleWindows.DocumentWindow(result, DisplayModeEnum.VIEW).openInDesktop();
							}
						});
					}
				}));
				buttons.add(button("Relatório", new SelectEvent.SelectHandler() {
					@Override
					public void onSelect(SelectEvent event) {
						// With true the service returns the report's edition copy. The cast holds
						// because the server converts ExampleReport to ReportGWT.
						SERVICE.getDocument(reportId, true, new ApplicationCallback<DocumentGWT>() {
							@Override
							public void onSuccess(DocumentGWT result) {
								new ExampleWindows.ReportWindow((ReportGWT) result, DisplayModeEnum.EDIT).openInDesktop();
							}
						});
					}
				}));
				buttons.add(button("Pesquisa", new SelectEvent.SelectHandler() {
					@Override
					public void onSelect(SelectEvent event) {
						new ExampleWindows.SearchWindow().openInDesktop();
					}
				}));
				buttons.add(button("Formulário", new SelectEvent.SelectHandler() {
					@Override
					public void onSelect(SelectEvent event) {
						new ExampleWindows.UserFormWindow().openInDesktop();
					}
				}));
				window.setWidget(buttons);
				// A fixed size, wide enough for the four buttons laid out in one row.
				window.setPixelSize(420, 80);
				window.openInDesktop();
			}
		}.start(null);
	}

	/**
	 * Builds a text button with its select handler attached, so each of the four buttons is one
	 * call.
	 */
	private static TextButton button(String text, SelectEvent.SelectHandler handler) {
		TextButton button = new TextButton(text);
		button.addSelectHandler(handler);
		return button;
	}
}
