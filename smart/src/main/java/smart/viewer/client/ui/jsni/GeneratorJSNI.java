/*
 * Draws a generator as one circle centred on the element's first coordinate pair, using the
 * element's radius, colour and tooltip.
 */
package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.GeneratorGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.draw.CircleDraw;
import smart.viewer.client.ui.unifilar.draw.Drawer;

/**
 * A generator, drawn as the circle of its radius about its first point.
 */
public class GeneratorJSNI extends PolylineJSNI<GeneratorGWT> {

    public GeneratorJSNI(UnifilarWidget unifilarWidget, GeneratorGWT generator) {
        super(unifilarWidget, generator);
    }

    @Override
    public void draw() {
        double[] coordinates = getElementGWT().getCoordinates();
        // Only the first shape Drawer returns becomes the equipment; this override draws the
        // circle and none of the blocked or released outlines that PolylineJSNI.draw adds.
        setEquipment(Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), new CircleDraw(getElementGWT().getId(),
                getElementGWT().getColor(), ColorEnum.SEM_COR.value(), coordinates[0], coordinates[1], getElementGWT().getRadius(),
                getElementGWT().getTooltip())).get(0));
    }
}
