package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.CapacitorGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.util.EquipmentRotateUtils;

/**
 * A capacitor bank, drawn as the path through its points.
 */
public class CapacitorJSNI extends PolylineJSNI<CapacitorGWT> {

    public CapacitorJSNI(UnifilarWidget unifilarWidget, CapacitorGWT element) {
        super(unifilarWidget, element);
    }

    @Override
    public void draw() {
        super.draw();
        // Turned by the element's angle once drawn.
        EquipmentRotateUtils.rotateCapacitor(getElementGWT(), getSvg());
    }
}
