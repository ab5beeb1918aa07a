/*
 * Defines a GWT event that carries a DiagnosticDTO. Handlers registered under the static TYPE
 * receive the diagnostic through onRecognize when the event is fired. HasRecognizeDiagnosticEvents
 * lets a widget expose handler registration for this event.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;

import smart.viewer.client.model.diagnostic.DiagnosticDTO;

public class RecognizeDiagnosticEvent extends GwtEvent<RecognizeDiagnosticEvent.RecognizeDiagnosticHandler>{

	/**
	 * A single Type instance serves all events of this class; registration and getAssociatedType
	 * must use this same object so fired events reach their handlers.
	 */
	private static final Type<RecognizeDiagnosticHandler> TYPE = new Type<RecognizeDiagnosticHandler>();
	private DiagnosticDTO diagnostic;

	public RecognizeDiagnosticEvent(DiagnosticDTO diagnostic) {
		this.diagnostic = diagnostic;
	}

	public DiagnosticDTO getDiagnostic() {
		return diagnostic;
	}

	@Override
	public Type<RecognizeDiagnosticHandler> getAssociatedType() {
		return getType();
	}

	@Override
	protected void dispatch(RecognizeDiagnosticHandler handler) {
		// The event bus calls this once for each handler registered under TYPE.
		handler.onRecognize(getDiagnostic());
	}
	
	public static Type<RecognizeDiagnosticHandler> getType() {
		return TYPE;
	}
	
	public interface HasRecognizeDiagnosticEvents {
		public HandlerRegistration addRecognizeDiagnosticHandler(RecognizeDiagnosticHandler handler);
	}
	
	/**
	 * Handler interface for {@link RecognizeDiagnosticEvent} events.
	 */
	public interface RecognizeDiagnosticHandler  extends EventHandler{
		/**
		 * Called when an {@link RecognizeDiagnosticEvent} is fired.
		 * 
		 * @param diagnostic
		 *            the diagnostic carried by the fired event
		 */
		void onRecognize(DiagnosticDTO diagnostic);		
	}
}
