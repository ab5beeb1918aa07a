/*
 * Event announcing that the diagnostic with a given id was recognized; dispatch hands that id to
 * onRecognized. All instances use one static type key, so handlers registered under getType see
 * each of them. HasDiagnosticRecognizedEvents declares how a source accepts such handlers.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;

public class DiagnosticRecognizedEvent extends GwtEvent<DiagnosticRecognizedEvent.DiagnosticRecognizedHandler> {

    /**
     * Shared routing key returned both by getType and by getAssociatedType.
     */
    private static final Type<DiagnosticRecognizedHandler> TYPE = new Type<>();

    private String diagnosticId;

    public DiagnosticRecognizedEvent(String diagnosticId) {
        this.diagnosticId = diagnosticId;
    }

    public String getDiagnosticId() {
        return diagnosticId;
    }

    @Override
    public Type<DiagnosticRecognizedHandler> getAssociatedType() {
        return getType();
    }

    @Override
    protected void dispatch(DiagnosticRecognizedHandler handler) {
        // Handlers receive only the id, never the diagnostic object itself.
        handler.onRecognized(getDiagnosticId());
    }

    public static Type<DiagnosticRecognizedHandler> getType() {
        return TYPE;
    }

    public interface HasDiagnosticRecognizedEvents {

        HandlerRegistration addDiagnosticRecognizedHandler(DiagnosticRecognizedHandler handler);

    }

    public interface DiagnosticRecognizedHandler extends EventHandler {

        public void onRecognized(String diagnosticId);
    }
}
