/*
 * Defines a GWT event that carries a DiagnosticDTO. Each handler registered under the static TYPE
 * gets it through onRemove when the event fires. HasRemoveDiagnosticEvents is the registration
 * hook a source widget can implement.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;

import smart.viewer.client.model.diagnostic.DiagnosticDTO;

public class RemoveDiagnosticEvent extends GwtEvent<RemoveDiagnosticEvent.RemoveDiagnosticHandler>{

	/**
	 * Handlers are stored against this shared Type object, which getType and getAssociatedType
	 * both return.
	 */
	private static final Type<RemoveDiagnosticHandler> TYPE = new Type<RemoveDiagnosticHandler>();
	private DiagnosticDTO diagnostic;

	public RemoveDiagnosticEvent(DiagnosticDTO diagnostic) {
		this.diagnostic = diagnostic;
	}

	public DiagnosticDTO getDiagnostic() {
		return diagnostic;
	}

	@Override
	public Type<RemoveDiagnosticHandler> getAssociatedType() {
		return getType();
	}

	@Override
	protected void dispatch(RemoveDiagnosticHandler handler) {
		// The event bus invokes this once for each registered handler, passing the stored
		// diagnostic.
		handler.onRemove(getDiagnostic());
	}
	
	public static Type<RemoveDiagnosticHandler> getType() {
		return TYPE;
	}
	
	public interface HasRemoveDiagnosticEvents {
		public HandlerRegistration addRemoveDiagnosticHandler(RemoveDiagnosticHandler handler);
	}
	
	/**
	 * Handler interface for {@link RemoveDiagnosticEvent} events.
	 */
	public interface RemoveDiagnosticHandler  extends EventHandler{
		/**
		 * Called when an {@link RemoveDiagnosticEvent} is fired.
		 * 
		 * @param diagnostic
		 *            the diagnostic carried by the fired event
		 */
		void onRemove(DiagnosticDTO diagnostic);		
	}
}
