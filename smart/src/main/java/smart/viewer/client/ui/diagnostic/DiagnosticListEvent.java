/*
 * Event carrying a regional name and a list of diagnostics; dispatch passes both to a handler's
 * onList. All instances share one static type key, so a handler registered under getType receives
 * every such event. HasDiagnosticListEvents is the registration contract for widgets that fire it.
 */
package smart.viewer.client.ui.diagnostic;

import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;

import java.util.List;

import smart.viewer.client.model.diagnostic.DiagnosticDTO;

public class DiagnosticListEvent extends GwtEvent<DiagnosticListEvent.DiagnosticListHandler> {

    /**
     * Single static key shared by all instances, which the event bus uses to route events to
     * handlers registered with getType.
     */
    private static final Type<DiagnosticListHandler> TYPE = new Type<>();

    private String regional;
    private List<DiagnosticDTO> diagnostics;

    /**
     * The list reference is stored as given, so later changes by the sender show through
     * getDiagnostics.
     */
    public DiagnosticListEvent(String regional, List<DiagnosticDTO> diagnostics) {
        this.diagnostics = diagnostics;
        this.regional = regional;
    }

    public List<DiagnosticDTO> getDiagnostics() {
        return diagnostics;
    }

    public String getRegional() {
        return regional;
    }

    @Override
    public Type<DiagnosticListHandler> getAssociatedType() {
        return getType();
    }

    @Override
    protected void dispatch(DiagnosticListHandler handler) {
        // Calls back with the regional first and the list second, matching the onList signature.
        handler.onList(getRegional(), getDiagnostics());
    }

    public static Type<DiagnosticListHandler> getType() {
        return TYPE;
    }

    public interface HasDiagnosticListEvents {

        HandlerRegistration addDiagnosticListHandler(DiagnosticListHandler handler);

    }

    public interface DiagnosticListHandler extends EventHandler {

        public void onList(String regional, List<DiagnosticDTO> diagnostic);
    }
}
