/*
 * Event reporting that the diagnostic with a given id was removed; dispatch calls onRemoved with
 * that id. One static type key serves every instance for registration through getType.
 * HasDiagnosticRemovedEvents names the method a source offers for adding these handlers.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;

public class DiagnosticRemovedEvent extends GwtEvent<DiagnosticRemovedEvent.DiagnosticRemovedHandler> {

    /**
     * Routing key shared by all removal events, exposed through getType.
     */
    private static final Type<DiagnosticRemovedHandler> TYPE = new Type<>();

    private String diagnosticId;

    public DiagnosticRemovedEvent(String diagnosticId) {
        this.diagnosticId = diagnosticId;
    }

    public String getDiagnosticId() {
        return diagnosticId;
    }

    @Override
    public Type<DiagnosticRemovedHandler> getAssociatedType() {
        return getType();
    }

    @Override
    protected void dispatch(DiagnosticRemovedHandler handler) {
        // Only the id string travels with the event.
        handler.onRemoved(getDiagnosticId());
    }

    public static Type<DiagnosticRemovedHandler> getType() {
        return TYPE;
    }

    public interface HasDiagnosticRemovedEvents {

        HandlerRegistration addDiagnosticRemovedHandler(DiagnosticRemovedHandler handler);

    }

    public interface DiagnosticRemovedHandler extends EventHandler {

        public void onRemoved(String diagnosticId);
    }
}
