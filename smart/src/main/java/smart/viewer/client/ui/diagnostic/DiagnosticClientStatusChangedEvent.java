/*
 * GWT event that carries a DiagnosticClient and that client's status object, and dispatch hands
 * both to each handler's onStatusChanged. A single static Type identifies the event when handlers
 * register through HasDiagnosticClientStatusChangedEvents.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;

import smart.viewer.client.model.diagnostic.DiagnosticClientStatusGWT;

/**
 * 
 * Avisa quando o status de conexao de um DiagnosticClient muda.
 * 
 */
public class DiagnosticClientStatusChangedEvent extends GwtEvent<DiagnosticClientStatusChangedEvent.DiagnosticClientStatusChangedHandler> {
	/**
	 * One Type instance for all events, so getAssociatedType and registration through getType
	 * always refer to the same key.
	 */
	private static final GwtEvent.Type<DiagnosticClientStatusChangedHandler> TYPE = new GwtEvent.Type<DiagnosticClientStatusChangedHandler>();
	
	private DiagnosticClient client;
	/**
	 * This is the object the client keeps updating, so reading it after dispatch may show a newer
	 * status than the one that caused the event.
	 */
	private DiagnosticClientStatusGWT status;

	
	
	public DiagnosticClientStatusChangedEvent(DiagnosticClient client,
			DiagnosticClientStatusGWT status) {
		super();
		this.client = client;
		this.status = status;
	}
	
	

	public DiagnosticClientStatusGWT getStatus() {
		return status;
	}
	

	public DiagnosticClient getClient() {
		return client;
	}


	@Override
	public GwtEvent.Type<DiagnosticClientStatusChangedHandler> getAssociatedType() {
		return getType();
	}

	@Override
	protected void dispatch(DiagnosticClientStatusChangedHandler handler) {
		handler.onStatusChanged(getClient(), getStatus());
	}

	public static GwtEvent.Type<DiagnosticClientStatusChangedHandler> getType() {
		return TYPE;
	}
	
	
	public static interface DiagnosticClientStatusChangedHandler extends EventHandler {
		public void onStatusChanged(DiagnosticClient client, DiagnosticClientStatusGWT status);
	}

	public static interface HasDiagnosticClientStatusChangedEvents{
		public HandlerRegistration addDiagnosticClientStatusChangedHandler(DiagnosticClientStatusChangedHandler handler);
	}
}
