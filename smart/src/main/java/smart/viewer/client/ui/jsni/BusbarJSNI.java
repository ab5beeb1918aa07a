package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.BusbarGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A busbar, drawn as the path through its points.
 */
public class BusbarJSNI extends PolylineJSNI<BusbarGWT> {

    public BusbarJSNI(UnifilarWidget unifilarWidget, BusbarGWT element) {
        super(unifilarWidget, element);
    }
}
