/*
 * Draws a pair of simple switches by handing each half to its own SimpleSwitchJSNI, then adds
 * blocked, released and selected rectangles that cover the whole pair. draw must run before
 * addMouseOverEffect and addClickListener, because it fills the two object lists those methods
 * walk; until then both lists are null. Every effect rectangle is placed from the left switch's
 * coordinates. Its size is fixed and depends only on whether the pair is horizontal. Removal
 * deletes both halves together with the circle elements stored under ids derived from theirs.
 */
package smart.viewer.client.ui.jsni;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;

import java.util.List;

import smart.viewer.client.model.equipment.DoubleSimpleSwitchGWT;
import smart.viewer.client.model.equipment.SimpleSwitchGWT;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.draw.Drawer;
import smart.viewer.client.ui.unifilar.draw.RectDraw;

public class DoubleSimpleSwitchJSNI extends UnifilarElementWidget<DoubleSimpleSwitchGWT> {

    /**
     * JavaScript objects drawn for each half, copied from the sub-widgets in draw and used as
     * hover and click targets.
     */
    private List<JavaScriptObject> objectsEventLeft;
    private List<JavaScriptObject> objectsEventRight;

    public DoubleSimpleSwitchJSNI(UnifilarWidget unifilarWidget, DoubleSimpleSwitchGWT doubleSimpleSwitchGWT) {
        super(unifilarWidget, doubleSimpleSwitchGWT);
    }

    @Override
    public void draw() {
        // Both halves take their selectability from the composite before their widgets are
        // created, so each one draws with the composite's setting.
        getElementGWT().getSwitchLeft().setSelectable(getElementGWT().isSelectable());
        getElementGWT().getSwitchRight().setSelectable(getElementGWT().isSelectable());

        SimpleSwitchJSNI simpleSwitchLeft = (SimpleSwitchJSNI) getElementGWT().getSwitchLeft().createJSNI(getUnifilarWidget());
        SimpleSwitchJSNI simpleSwitchRight = (SimpleSwitchJSNI) getElementGWT().getSwitchRight().createJSNI(getUnifilarWidget());

        simpleSwitchLeft.draw();
        simpleSwitchRight.draw();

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

        // These lists are read only after both sub-widgets have drawn, so they hold the objects of
        // this draw.
        objectsEventLeft = simpleSwitchLeft.getEquipmentsJavaScript();
        objectsEventRight = simpleSwitchRight.getEquipmentsJavaScript();

    }

    @Override
    public void drawBlockedEffect() {
        DoubleSimpleSwitchGWT doubleSimpleSwitch = getElementGWT();
        SimpleSwitchGWT switchLeft = doubleSimpleSwitch.getSwitchLeft();
        double[] coordinates = switchLeft.getCoordinates();

        double height;
        double width;
        double x;
        double y;
        // Horizontal example with the left switch at (100,200): the blocked ring is 47x21 from
        // (92,187). The vertical case is 20x50 from (90,190).
        if (doubleSimpleSwitch.isHorizontal()) {
            height = 21;
            width = 47;
            x = coordinates[0] - 8;
            y = coordinates[1] - 13;
        } else {
            height = 50;
            width = 20;
            x = coordinates[0] - 10;
            y = coordinates[1] - 10;
        }

        Drawer.getInstance().draw(doubleSimpleSwitch, getSvg(), getGroup(), new RectDraw(getElementGWT().getId() + "-blocked",
                getElementGWT(),
                ColorEnum.COR_EFEITO_IMPEDIDO.value(),
                ColorEnum.SEM_COR.value(),
                width,
                height,
                x,
                y,
                0, 3));
    }

    @Override
    public void drawReleasedEffect() {
        DoubleSimpleSwitchGWT doubleSimpleSwitch = getElementGWT();
        SimpleSwitchGWT switchLeft = doubleSimpleSwitch.getSwitchLeft();
        double[] coordinates = switchLeft.getCoordinates();

        double height;
        double width;
        double x;
        double y;
        // Each released size is 8 larger and each offset 4 further than the blocked one, so the
        // released ring sits 4 units outside it in both orientations. The horizontal case at
        // (100,200) gives 55x29 from (88,183).
        if (doubleSimpleSwitch.isHorizontal()) {
            height = 29;
            width = 55;
            x = coordinates[0] - 12;
            y = coordinates[1] - 17;
        } else {
            height = 58;
            width = 28;
            x = coordinates[0] - 14;
            y = coordinates[1] - 14;
        }

        Drawer.getInstance().draw(doubleSimpleSwitch, getSvg(), getGroup(), new RectDraw(getElementGWT().getId() + "-released",
                getElementGWT(),
                ColorEnum.COR_EFEITO_LIBERADO.value(),
                ColorEnum.SEM_COR.value(),
                width,
                height,
                x,
                y,
                0, 3));
    }

    @Override
    public void drawSelectedEffect() {
        DoubleSimpleSwitchGWT doubleSimpleSwitch = getElementGWT();
        SimpleSwitchGWT switchLeft = doubleSimpleSwitch.getSwitchLeft();
        double[] coordinates = switchLeft.getCoordinates();

        double height;
        double width;
        double x;
        double y;
        // The vertical selection box matches the vertical blocked ring, 20x50 at (-10,-10); the
        // horizontal one is a tighter 41x15 box.
        if (doubleSimpleSwitch.isHorizontal()) {
            height = 15;
            width = 41;
            x = coordinates[0] - 5;
            y = coordinates[1] - 10;
        } else {
            height = 50;
            width = 20;
            x = coordinates[0] - 10;
            y = coordinates[1] - 10;
        }

        Drawer.getInstance().draw(doubleSimpleSwitch, getSvg(), getGroup(), new RectDraw(getElementGWT().getId() + "-dash",
                switchLeft,
                ColorEnum.COR_DA_BORDA.value(),
                ColorEnum.SEM_COR.value(),
                width,
                height,
                x,
                y,
                4, 2));
    }

    @Override
    public void addMouseOverEffect() {
        // Every hover target highlights the first object of each half, so pointing at either
        // switch highlights both. Setting indexes 0 and 1 grows the empty JavaScript array. Both
        // lists must be non-empty here.
        JsArray<JavaScriptObject> objectsEffects = JsArray.createArray().cast();
        
        objectsEffects.set(0, objectsEventLeft.get(0));
        objectsEffects.set(1, objectsEventRight.get(0));

        for (JavaScriptObject object : objectsEventRight) {
            addMouseOverEffect(object, objectsEffects);
        }

        for (JavaScriptObject object : objectsEventLeft) {
            addMouseOverEffect(object, objectsEffects);
        }
    }

    @Override
    public void addClickListener() {
        // Clicks carry the composite's selectability but the name of the half that was clicked, so
        // a listener can tell the two switches apart.
        for (JavaScriptObject object : objectsEventRight) {
            addClickListener(object, getElementGWT().isSelectable(), getElementGWT().getSwitchRight().getName());
        }
        for (JavaScriptObject object : objectsEventLeft) {
            addClickListener(object, getElementGWT().isSelectable(), getElementGWT().getSwitchLeft().getName());
        }
    }
    
    /**
     * Null entries in a half's object list are skipped rather than passed to JSNI.
     */
    private void addMouseOverEffect(JavaScriptObject object, JsArray<JavaScriptObject> objectsEffects) {
        if (object != null) {
            mouseHoverEffect(objectsEffects, object, getElementGWT().isSelectable(), getElementGWT().getName(), getSvg());
        }
    }

    /**
     * JSNI bridge to the inherited hoverEffect, passing the shared highlight array, the triggering
     * object and the svg.
     */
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
        // Each half is removed through the inherited removal, plus the three elements whose ids
        // are its id with the suffix ACircle, BCircle or CCircle.
        super.removeElement(getElementGWT().getSwitchLeft());
        getUnifilarWidget().removeElement(getElementGWT().getSwitchLeft().getId() + "ACircle");
        getUnifilarWidget().removeElement(getElementGWT().getSwitchLeft().getId() + "BCircle");
        getUnifilarWidget().removeElement(getElementGWT().getSwitchLeft().getId() + "CCircle");


        super.removeElement(getElementGWT().getSwitchRight());
        getUnifilarWidget().removeElement(getElementGWT().getSwitchRight().getId() + "ACircle");
        getUnifilarWidget().removeElement(getElementGWT().getSwitchRight().getId() + "BCircle");
        getUnifilarWidget().removeElement(getElementGWT().getSwitchRight().getId() + "CCircle");
    }

}
