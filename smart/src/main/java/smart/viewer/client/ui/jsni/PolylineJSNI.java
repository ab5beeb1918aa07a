/*
 * Turns an element's coordinate array into a path and draws it through the shared Drawer. draw
 * first refreshes the blocked and released outlines from the element's flags, then draws the path
 * and keeps its first shape as the equipment. Click and hover handlers are then attached to that
 * shape. The three effect methods share drawOutline, which differs only in suffix, colour, margin,
 * dash and stroke width.
 */
package smart.viewer.client.ui.jsni;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;

import java.util.LinkedList;
import java.util.List;

import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.draw.Draw;
import smart.viewer.client.ui.unifilar.draw.Drawer;
import smart.viewer.client.ui.unifilar.draw.LineDraw;
import smart.viewer.client.ui.unifilar.draw.MoveDraw;
import smart.viewer.client.ui.unifilar.draw.RectDraw;

/**
 * Draws an element as one path through its points (x,y pairs), as the screen file gives them.
 * The effect outlines surround the points' bounding box: selected 5 px, blocked 8 px and released
 * 12 px away, so they nest as the switches' do.
 */
public class PolylineJSNI<T extends UnifilarElementGWT> extends UnifilarElementWidget<T> {

    public PolylineJSNI(UnifilarWidget unifilarWidget, T element) {
        super(unifilarWidget, element);
    }

    @Override
    public void draw() {
        double[] coordinates = getElementGWT().getCoordinates();
        List<Draw> draws = new LinkedList<Draw>();

        // The first pair is the start point, so at least two coordinates are required, or this
        // throws an ArrayIndexOutOfBoundsException.
        draws.add(new MoveDraw(coordinates[0], coordinates[1]));
        // A trailing odd value is skipped; for example, [0,0, 10,0, 10,20] gives a move to (0,0)
        // and lines to (10,0) and (10,20).
        for (int i = 2; i + 1 < coordinates.length; i += 2) {
            draws.add(new LineDraw(coordinates[i], coordinates[i + 1], getElementGWT().getDashedSize()));
        }

        // Clearing when the flag is off removes an outline left by an earlier draw after the
        // element's state changes.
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

        setEquipment(Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), draws).get(0));
    }

    @Override
    public void drawSelectedEffect() {
        // The selected outline is dashed (dash 4, width 2), while the blocked and released ones
        // are solid with width 3.
        drawOutline(SELECTED, ColorEnum.COR_DA_BORDA.value(), 5, 4, 2);
    }

    @Override
    public void drawBlockedEffect() {
        drawOutline(BLOCKED, ColorEnum.COR_EFEITO_IMPEDIDO.value(), 8, 0, 3);
    }

    @Override
    public void drawReleasedEffect() {
        drawOutline(RELEASED, ColorEnum.COR_EFEITO_LIBERADO.value(), 12, 0, 3);
    }

    private void drawOutline(String suffix, String color, int margin, int dash, int strokeWidth) {
        double[] coordinates = getElementGWT().getCoordinates();
        // Bounding box of all points; for the example above x spans 0–10 and y 0–20, so the
        // selected outline (margin 5) is a 20×30 rectangle placed at (-5,-5).
        double minX = coordinates[0], maxX = coordinates[0], minY = coordinates[1], maxY = coordinates[1];
        for (int i = 2; i + 1 < coordinates.length; i += 2) {
            minX = Math.min(minX, coordinates[i]);
            maxX = Math.max(maxX, coordinates[i]);
            minY = Math.min(minY, coordinates[i + 1]);
            maxY = Math.max(maxY, coordinates[i + 1]);
        }
        // The suffix added to the element id keeps the three outline shapes apart, so each can be
        // drawn or cleared on its own.
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), new RectDraw(getElementGWT().getId() + suffix, getElementGWT(),
                color, ColorEnum.SEM_COR.value(), maxX - minX + 2 * margin, maxY - minY + 2 * margin, minX - margin, minY - margin,
                dash, strokeWidth));
    }

    @Override
    public void addClickListener() {
        addClickListener(getEquipmentJSNI(), getElementGWT().isSelectable(), getElementGWT().getName());
    }

    @Override
    public void addMouseOverEffect() {
        // Only the equipment shape itself is placed in the hover list; the outlines get no hover
        // effect.
        JsArray<JavaScriptObject> effects = JsArray.createArray().cast();
        effects.push(getEquipmentJSNI());
        hoverEffect(effects, getEquipmentJSNI(), getSvg());
    }
}
