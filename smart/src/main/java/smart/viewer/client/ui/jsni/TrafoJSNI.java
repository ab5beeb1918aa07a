/*
 * Draws a transformer by drawing each of its windings through a new winding widget, then rotating
 * the whole drawing once. Removal goes through the same winding list. No winding widget is kept
 * between calls: both draw and removeElement build new ones from the transformer's current
 * windings.
 */
package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.EnrolamentoGWT;
import smart.viewer.client.model.equipment.TrafoGWT;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.util.EquipmentRotateUtils;

/**
 * A power transformer: its windings, each drawn by its own widget, then turned together by the
 * transformer's angle about its centroid.
 */
public class TrafoJSNI extends UnifilarElementWidget<TrafoGWT> {

    public TrafoJSNI(UnifilarWidget unifilarWidget, TrafoGWT trafo) {
        super(unifilarWidget, trafo);
    }

    @Override
    public void draw() {
        // Windings are drawn in the order getEnrolamentos returns them. Each one gets its own
        // widget.
        for (EnrolamentoGWT enrolamento : getElementGWT().getEnrolamentos()) {
            EnrolamentoJSNI winding = new EnrolamentoJSNI(getUnifilarWidget(), enrolamento);
            winding.draw();
            setEquipment(winding.getEquipmentJSNI());
        }
        // Runs only after every winding is on the SVG, so that one rotation turns all of them
        // together.
        EquipmentRotateUtils.rotateTrafo(getElementGWT(), getSvg());
    }

    @Override
    public void removeElement(UnifilarElementGWT element) {
        for (EnrolamentoGWT enrolamento : getElementGWT().getEnrolamentos()) {
            // A new widget is built for each winding to remove it, because draw keeps none of
            // them.
            new EnrolamentoJSNI(getUnifilarWidget(), enrolamento).removeElement(enrolamento);
        }
    }
}
