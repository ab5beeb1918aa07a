package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.LineGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A line (also a line configuration), drawn as the path through its points.
 */
public class LineJSNI extends PolylineJSNI<LineGWT> {

    public LineJSNI(UnifilarWidget unifilarWidget, LineGWT element) {
        super(unifilarWidget, element);
    }
}
