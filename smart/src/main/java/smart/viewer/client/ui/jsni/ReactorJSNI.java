package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.ReactorGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A reactor, drawn as the path through its points.
 */
public class ReactorJSNI extends PolylineJSNI<ReactorGWT> {

    public ReactorJSNI(UnifilarWidget unifilarWidget, ReactorGWT element) {
        super(unifilarWidget, element);
    }
}
