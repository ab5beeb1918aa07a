/*
 * Draws a seccionadora as a dashed path through its coordinate pairs and adds the pieces built by
 * EquipmentRotateUtils.rotateSeccionadora. It also supplies blocked, released and selected
 * rectangles sized by the direction from its first point to its second. draw replaces objectEvents
 * with the path objects, and rotate then appends two more. Hover and click listeners walk that
 * list, so they must be attached after draw. The added pieces use ids derived from the element id,
 * and removeElement reuses those ids.
 */
package smart.viewer.client.ui.jsni;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;

import java.util.LinkedList;
import java.util.List;

import smart.viewer.client.model.equipment.SeccionadoraGWT;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.draw.Draw;
import smart.viewer.client.ui.unifilar.draw.Drawer;
import smart.viewer.client.ui.unifilar.draw.LineDraw;
import smart.viewer.client.ui.unifilar.draw.MoveDraw;
import smart.viewer.client.ui.unifilar.draw.RectDraw;
import smart.viewer.client.ui.util.EquipmentRotateUtils;

public class SeccionadoraJSNI extends UnifilarElementWidget<SeccionadoraGWT> {

    /**
     * Listener targets: the path objects from the latest draw followed by two objects appended by
     * rotate.
     */
    List<JavaScriptObject> objectEvents = new LinkedList<>();

    public SeccionadoraJSNI(UnifilarWidget unifilarWidget, SeccionadoraGWT seccionadora) {
        super(unifilarWidget, seccionadora);
    }

    @Override
    public void draw() {
        String strokeCor = getElementGWT().getColor();

        List<Draw> draws = new LinkedList<>();

        double[] coordinates = getElementGWT().getCoordinates();

        // When open, the path follows every point. When closed, every point moves to the x midway
        // between the first two points, which gives a vertical line. For coordinates
        // [10,20,30,40], open draws (10,20) to (30,40) and closed draws (20,20) to (20,40).
        if (getElementGWT().isOpen()) {

            draws.add(new MoveDraw(coordinates[0], coordinates[1]));

            // Walks x,y pairs, so an odd-length coordinate array would index past its end; the
            // closed branch also reads coordinates[2].
            for (int i = 2; i < coordinates.length; i += 2) {
                draws.add(new LineDraw(coordinates[i], coordinates[i + 1], getElementGWT().getDashedSize()));
            }
        } else {

            double x1 = (coordinates[2] + coordinates[0]) / 2;
            draws.add(new MoveDraw(x1, coordinates[1]));

            for (int i = 2; i < coordinates.length; i += 2) {
                draws.add(new LineDraw(x1, coordinates[i + 1], getElementGWT().getDashedSize()));
            }

        }

        if (getElementGWT().isImpedido()) {
            drawBlockedEffect();
        } else {
            clearBlockedEffect(getElementGWT());
        }

        if (getElementGWT().isLiberado()) {
            drawReleasedEffect();
        } else {
            clearReleasedEffect(getElementGWT());
        }

        // This assignment discards objects from any earlier draw; the first new object becomes the
        // equipment.
        objectEvents = Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), draws);

        JavaScriptObject seccionadora = objectEvents.get(0);

        setEquipment(seccionadora);

        // rotate must come after the assignment above, since it appends to objectEvents.
        rotate(strokeCor);
    }

    @Override
    public void drawSelectedEffect() {
        // The box spans from the first point to the second with a 5-unit margin: [10,20,30,40]
        // gives 30x30 from (5,15).
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), 
                                    new RectDraw(getElementGWT().getId() + "-dash", 
                                                getElementGWT(), 
                                                ColorEnum.COR_DA_BORDA.value(), 
                                                ColorEnum.SEM_COR.value(), 
                                                ((getElementGWT().getCoordinates()[2] - getElementGWT().getCoordinates()[0]) + 10), 
                                                ((getElementGWT().getCoordinates()[3] - getElementGWT().getCoordinates()[1]) + 10), 
                                                getElementGWT().getCoordinates()[0] - 5, 
                                                getElementGWT().getCoordinates()[1] - 5, 
                                                4, 2));
    }

    @Override
    public void addMouseOverEffect() {
        // The highlight array holds only the equipment object, and every listed object triggers
        // it.
        JsArray<JavaScriptObject> objectsEffects = JsArray.createArray().cast();
        objectsEffects.push(getEquipmentJSNI());

        for (JavaScriptObject object : objectEvents) {
            mouseHoverEffect(objectsEffects, object, getElementGWT().isSelectable(), getElementGWT().getName(), getSvg());
        }
    }

    @Override
    public void addClickListener() {
        for (JavaScriptObject object : objectEvents) {
            addClickListener(object, getElementGWT().isSelectable(), getElementGWT().getName());
        }
    }

    private void rotate(String cor) {

        // The circle ids passed here are the same ones removeElement deletes later.
        List<Draw> draws = EquipmentRotateUtils.rotateSeccionadora(
                getElementGWT(), 
                getSvg(), 
                getIdCircleLeft(), 
                getIdCircleRight(), 
                cor);

        List<JavaScriptObject> objects = Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), draws);

        // A non-empty result must hold at least two objects, and both become extra listener
        // targets.
        if (!objects.isEmpty()) {
            objectEvents.add(objects.get(0));
            objectEvents.add(objects.get(1));
        }

    }

    private native void mouseHoverEffect(
        JsArray<JavaScriptObject> objectsEffects, 
        JavaScriptObject object, 
        boolean selectable, 
        String name, 
        JavaScriptObject svg) /*-{
        this.@smart.viewer.client.ui.jsni.UnifilarElementWidget::hoverEffect(Lcom/google/gwt/core/client/JsArray;Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;)(objectsEffects, object, svg);
    }-*/;

    @Override
    public void removeElement(UnifilarElementGWT e) {
        getUnifilarWidget().removeElement(e.getId());
        getUnifilarWidget().removeElement(getIdCircleLeft());
        getUnifilarWidget().removeElement(getIdCircleRight());
    }

    /**
     * Each id is the element id with the suffix ACircle or BCircle, and both rotate and
     * removeElement use it.
     */
    private String getIdCircleLeft() {
        return getElementGWT().getId() + "ACircle";
    }

    private String getIdCircleRight() {
        return getElementGWT().getId() + "BCircle";
    }

    @Override
    public void drawBlockedEffect() {

        int height = 0;
        int width = 0;
        int differenceCoordinateX = 0;
        int differenceCoordinateY = 0;

        // The first matching branch wins. When the y values differ the ring is a 32x32 square;
        // otherwise, when the x values differ, it is 32 wide and 21 high. If both points coincide
        // every value stays 0, giving an empty rectangle at the first point. Example: from
        // (100,50) to (100,20) gives 32x32 from (92,37).
        if (getElementGWT().getCoordinates()[1] > getElementGWT().getCoordinates()[3]) {
            differenceCoordinateX = 8;
            differenceCoordinateY = 13;
            width = 32;
            height = 32;
        } else if (getElementGWT().getCoordinates()[1] < getElementGWT().getCoordinates()[3]) {
            differenceCoordinateX = 8;
            differenceCoordinateY = 8;
            width = 32;
            height = 32;
        } else if (getElementGWT().getCoordinates()[0] > getElementGWT().getCoordinates()[2]) {
            differenceCoordinateX = 15;
            differenceCoordinateY = 8;
            height = 21;
            width = 32;
        } else if (getElementGWT().getCoordinates()[0] < getElementGWT().getCoordinates()[2]) {
            differenceCoordinateX = 10;
            differenceCoordinateY = 9;
            height = 21;
            width = 32;
        }

        RectDraw blocked = new RectDraw(getElementGWT().getId() + "-blocked",
                getElementGWT(),
                ColorEnum.COR_EFEITO_IMPEDIDO.value(),
                ColorEnum.SEM_COR.value(),
                width,
                height,
                getElementGWT().getCoordinates()[0] - differenceCoordinateX,
                getElementGWT().getCoordinates()[1] - differenceCoordinateY,
                0, 3);
                
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), blocked);
    }

    @Override
    public void drawReleasedEffect() {

        int height = 0;
        int width = 0;
        int differenceCoordinateX = 0;
        int differenceCoordinateY = 0;

        // Uses the same direction tests as drawBlockedEffect, with width 38, height 38 or 27 and
        // larger offsets. From (100,50) to (100,20) the ring is 38x38 from (88,33), enclosing the
        // blocked 32x32 square from (92,37).
        if (getElementGWT().getCoordinates()[1] > getElementGWT().getCoordinates()[3]) {
            differenceCoordinateX = 12;
            differenceCoordinateY = 17;
            width = 38;
            height = 38;
        } else if (getElementGWT().getCoordinates()[1] < getElementGWT().getCoordinates()[3]) {
            differenceCoordinateX = 12;
            differenceCoordinateY = 12;
            width = 38;
            height = 38;
        } else if (getElementGWT().getCoordinates()[0] > getElementGWT().getCoordinates()[2]) {
            differenceCoordinateX = 19;
            differenceCoordinateY = 12;
            height = 27;
            width = 38;
        } else if (getElementGWT().getCoordinates()[0] < getElementGWT().getCoordinates()[2]) {
            differenceCoordinateX = 14;
            differenceCoordinateY = 13;
            height = 27;
            width = 38;
        }

        RectDraw released = new RectDraw(getElementGWT().getId() + "-released",
                getElementGWT(),
                ColorEnum.COR_EFEITO_LIBERADO.value(),
                ColorEnum.SEM_COR.value(),
                width,
                height,
                getElementGWT().getCoordinates()[0] - differenceCoordinateX,
                getElementGWT().getCoordinates()[1] - differenceCoordinateY,
                0, 3);
                
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), released);
    }
}
