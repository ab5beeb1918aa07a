/*
 * GWT event holding a batch of diagnostics received from the server; dispatch calls the handler's
 * onConsume once per diagnostic in list order, so handlers deal with single items. getType
 * supplies the shared Type used both for registration and by getAssociatedType.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;

import java.util.List;

import smart.viewer.client.model.diagnostic.DiagnosticDTO;

/**
 * 
 * Avisa quando um diagnostico recebido do servidor deve ser adicionado ao observable.
 * 
 */
public class DiagnosticConsumedEvent extends GwtEvent<DiagnosticConsumedEvent.DiagnosticConsumedHandler> {
	private static final GwtEvent.Type<DiagnosticConsumedHandler> TYPE = new GwtEvent.Type<DiagnosticConsumedHandler>();
	
	private List<DiagnosticDTO> diagnostics;

	public DiagnosticConsumedEvent(List<DiagnosticDTO> diagnostics) {
		super();
		this.diagnostics = diagnostics;
	}
	
	public List<DiagnosticDTO> getDiagnostics() {
		return diagnostics;
	}
	

	@Override
	public GwtEvent.Type<DiagnosticConsumedHandler> getAssociatedType() {
		return getType();
	}

	@Override
	protected void dispatch(DiagnosticConsumedHandler handler) {
		// An empty list dispatches nothing, and because the list is iterated as given, a duplicate
		// entry reaches the handler twice.
		for (DiagnosticDTO diagnostic : getDiagnostics()) {
			handler.onConsume(diagnostic);
		}
	}

	public static GwtEvent.Type<DiagnosticConsumedHandler> getType() {
		return TYPE;
	}
	
	
	public static interface DiagnosticConsumedHandler extends EventHandler {
		public void onConsume(DiagnosticDTO diagnostic);
	}

	public static interface HasDiagnosticConsumedEvents{
		/**
		 * Implemented by DiagnosticClient, which registers the handler on its own HandlerManager.
		 */
		public HandlerRegistration addDiagnosticConsumeHandler(DiagnosticConsumedHandler handler);
	}
}
