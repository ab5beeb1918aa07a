package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.JunctionOrthogonalGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * An orthogonal junction, drawn as the path through its points.
 */
public class JunctionOrthogonalJSNI extends PolylineJSNI<JunctionOrthogonalGWT> {

    public JunctionOrthogonalJSNI(UnifilarWidget unifilarWidget, JunctionOrthogonalGWT element) {
        super(unifilarWidget, element);
    }
}
