package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.ConectorGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A connector, drawn as the path through its points.
 */
public class ConectorJSNI extends PolylineJSNI<ConectorGWT> {

    public ConectorJSNI(UnifilarWidget unifilarWidget, ConectorGWT element) {
        super(unifilarWidget, element);
    }
}
