package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.TransformadorCorrenteGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A current transformer, drawn as the path through its points.
 */
public class TransformadorCorrenteJSNI extends PolylineJSNI<TransformadorCorrenteGWT> {

    public TransformadorCorrenteJSNI(UnifilarWidget unifilarWidget, TransformadorCorrenteGWT element) {
        super(unifilarWidget, element);
    }
}
