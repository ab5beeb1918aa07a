package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.TransformerWindingGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A transformer winding, drawn as the path through its points.
 */
public class TransformerWindingJSNI extends PolylineJSNI<TransformerWindingGWT> {

    public TransformerWindingJSNI(UnifilarWidget unifilarWidget, TransformerWindingGWT element) {
        super(unifilarWidget, element);
    }
}
