package smart.viewer.client.ui.jsni;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;

import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * Base widget for diagram elements. Subclasses override the empty hooks. Every auxiliary shape
 * uses the element id plus one of the suffixes below, which is how the clear and remove methods
 * find it.
 */
public class UnifilarElementWidget<T extends UnifilarElementGWT> {

    /**
     * Suffixes must stay distinct from each other and from subclass suffixes, or removal by id
     * would hit the wrong shape.
     */
    public static final String SELECTED = "-dash";
    public static final String BLOCKED = "-blocked";
    public static final String RELEASED = "-released";
    public static final String FILL_BOX = "-fillbox";

    private JavaScriptObject svg;
    private JavaScriptObject group;
    private JavaScriptObject equipmentJSNI;
    private UnifilarWidget unifilarWidget;
    private T elementGWT;


    /**
     * The svg and group references are read once here and reused for every later draw.
     */
    public UnifilarElementWidget(UnifilarWidget unifilarWidget, T element) {
        this.elementGWT = element;
        this.svg = unifilarWidget.getSvg();
        this.group = unifilarWidget.getGroup();
        this.unifilarWidget = unifilarWidget;
    }

    protected T getElementGWT() {
        return elementGWT;
    }

    protected UnifilarWidget getUnifilarWidget() {
        return unifilarWidget;
    }

    protected JavaScriptObject getSvg() {
        return svg;
    }

    protected JavaScriptObject getGroup() {
        return group;
    }

    protected void setEquipment(JavaScriptObject equpment) {
        equipmentJSNI = equpment;
    }

    public JavaScriptObject getEquipmentJSNI() {
        return equipmentJSNI;
    }

    /**
     * A second click within 300 ms of the first counts as a double click. The first click has
     * already triggered handleClick by then. Right-click sends client coordinates and returns
     * false to suppress the browser menu. Every call also binds another contextmenu handler on the
     * whole svg.
     */
    public native void addClickListener(Object element, boolean selectable, String tooltip) /*-{
        var clickcnt = 0;
        var self = this;
        $wnd.$(element).click(function (e) {
            clickcnt++;
            if (clickcnt == 2) {
                if (selectable) {
                    clickcnt = 0;
                    self.@smart.viewer.client.ui.jsni.UnifilarElementWidget::handleDoubleClick(Lsmart/viewer/client/model/equipment/UnifilarElementGWT;)(self.@smart.viewer.client.ui.jsni.UnifilarElementWidget::getElementGWT()());
                }
            } else {
                if (selectable) {
                    self.@smart.viewer.client.ui.jsni.UnifilarElementWidget::handleClick(Lsmart/viewer/client/model/equipment/UnifilarElementGWT;Z)(self.@smart.viewer.client.ui.jsni.UnifilarElementWidget::getElementGWT()(), e.ctrlKey);
                }
                setTimeout(function () {
                    clickcnt = 0;
                }, 300);
            }
        });
        $wnd.$(element).contextmenu(function (e) {
            if (selectable) {
                self.@smart.viewer.client.ui.jsni.UnifilarElementWidget::handleRightClick(Lsmart/viewer/client/model/equipment/UnifilarElementGWT;ZII)(self.@smart.viewer.client.ui.jsni.UnifilarElementWidget::getElementGWT()(), e.ctrlKey, e.clientX, e.clientY);
            }
            return false;
        });
        $wnd.$(self.@smart.viewer.client.ui.jsni.UnifilarElementWidget::getSvg()()).contextmenu(function (e) {
            return false;
        });
    }-*/;

    private void handleDoubleClick(UnifilarElementGWT element) {
        unifilarWidget.handleDoubleClick(element);
    }

    /**
     * Selection is updated before the widget is notified, so handleClick sees the new selection.
     */
    private void handleClick(UnifilarElementGWT element, boolean ctrlPressed) {
        unifilarWidget.updateSelectedElements(element, false, ctrlPressed);
        unifilarWidget.handleClick(element);
    }

    /**
     * The true flag marks this as the right-click path, unlike handleClick.
     */
    private void handleRightClick(UnifilarElementGWT element, boolean ctrlPressed, int x, int y) {
        unifilarWidget.updateSelectedElements(element, true, ctrlPressed);
        unifilarWidget.handleRightClick(x, y);
    }

    public void draw() {

    }

    public void drawSelectedEffect() {

    }

    public void drawFaultyEffect(UnifilarElementGWT element) {
        element.drawFaultyEffect(getUnifilarWidget());
    }

    public void drawSelectedEffect(UnifilarElementGWT element) {
        element.drawSelectedEffect(getUnifilarWidget());
    }

    public void clearSelectedEffect(UnifilarElementGWT element) {
        unifilarWidget.removeElement(element.getId() + SELECTED);
    }

    public void clearBlockedEffect(UnifilarElementGWT element) {
        unifilarWidget.removeElement(element.getId() + BLOCKED);
    }

    public void clearReleasedEffect(UnifilarElementGWT element) {
        unifilarWidget.removeElement(element.getId() + RELEASED);
    }

    /**
     * Removes the main shape and all three effect rectangles. Subclasses add their own extra ids.
     */
    public void removeElement(UnifilarElementGWT element) {
        unifilarWidget.removeElement(element.getId());
        unifilarWidget.removeElement(element.getId() + BLOCKED);
        unifilarWidget.removeElement(element.getId() + RELEASED);
        unifilarWidget.removeElement(element.getId()+SELECTED);
    }

    private native void removeAllElements() /*-{
        $wnd.$(this.@smart.viewer.client.ui.jsni.UnifilarElementWidget::getSvg()()).empty();
    }-*/;


    /**
     * The effects turn red while the mouse is over the object and take their own colour again
     * when it leaves (the inline stroke is dropped); the tooltip shows the element's name 10 px
     * right of and below the cursor. The widgets' hover effects go through it.
     */
    protected void hoverEffect(JsArray<JavaScriptObject> effects, JavaScriptObject object, JavaScriptObject svg) {
        hoverEffect(effects, object, getElementGWT().getName(), svg);
    }

    private native void hoverEffect(JsArray<JavaScriptObject> effects, JavaScriptObject object, String name, JavaScriptObject svg) /*-{
        object.onmouseover = function (e) {
            for (var i = 0; i < effects.length; i++) {
                $wnd.$(effects[i]).css('stroke', '#FF0000');
            }
            $wnd.$(svg.node).css("cursor", "pointer");
            if (name) {
                $wnd.$("#myTooltip").text(name);
                $wnd.$("#myTooltip").css("left", e.clientX + 10);
                $wnd.$("#myTooltip").css("top", e.clientY + 10);
                $wnd.$("#myTooltip").css("visibility", "visible");
            }
        }

        object.onmouseout = function () {
            for (var i = 0; i < effects.length; i++) {
                $wnd.$(effects[i]).css('stroke', '');
            }
            $wnd.$(svg.node).css("cursor", "default");
            $wnd.$("#myTooltip").css("visibility", "hidden");
        }

        object.oncontextmenu = function() {return false};
    }-*/;

    public void drawBlockedEffect() {

    }

    public void drawReleasedEffect() {

    }

    public void addMouseOverEffect() {

    }

    public void addClickListener() {

    }
}
