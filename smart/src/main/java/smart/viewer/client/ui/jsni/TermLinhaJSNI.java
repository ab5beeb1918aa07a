package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.TermLinhaGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.util.EquipmentRotateUtils;

/**
 * A line termination, drawn as the path through its points.
 */
public class TermLinhaJSNI extends PolylineJSNI<TermLinhaGWT> {

    public TermLinhaJSNI(UnifilarWidget unifilarWidget, TermLinhaGWT element) {
        super(unifilarWidget, element);
    }

    @Override
    public void draw() {
        super.draw();
        // Turned by the element's angle once drawn.
        EquipmentRotateUtils.rotateTermLine(getElementGWT(), getSvg());
    }
}
