package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.GroundTransformerGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.util.EquipmentRotateUtils;

/**
 * A grounding transformer, drawn as the path through its points.
 */
public class GroundTransformerJSNI extends PolylineJSNI<GroundTransformerGWT> {

    public GroundTransformerJSNI(UnifilarWidget unifilarWidget, GroundTransformerGWT element) {
        super(unifilarWidget, element);
    }

    @Override
    public void draw() {
        super.draw();
        // Turned by the element's angle once drawn.
        EquipmentRotateUtils.rotateGroundTransformer(getElementGWT(), getSvg());
    }
}
