package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.EletricNodeGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * An electric node, drawn as the path through its points.
 */
public class EletricNodeJSNI extends PolylineJSNI<EletricNodeGWT> {

    public EletricNodeJSNI(UnifilarWidget unifilarWidget, EletricNodeGWT element) {
        super(unifilarWidget, element);
    }
}
