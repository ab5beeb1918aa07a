package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.EnrolamentoGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.util.EquipmentRotateUtils;

/**
 * One winding of a power transformer, drawn as the path through its points.
 */
public class EnrolamentoJSNI extends PolylineJSNI<EnrolamentoGWT> {

    public EnrolamentoJSNI(UnifilarWidget unifilarWidget, EnrolamentoGWT element) {
        super(unifilarWidget, element);
    }

    @Override
    public void draw() {
        super.draw();
        // Turned by the element's angle once drawn.
        EquipmentRotateUtils.rotateEnrolamento(getElementGWT(), getSvg());
    }
}
