/*
 * Draws a text label of the diagram, with an optional unpainted hit box behind it, and hooks up
 * its hover, click and status frames. draw fills javaScriptTexts in order: first the box, when the
 * element is selectable or linked, then the text object, which it marks as the equipment.
 * addMouseOverEffect and addClickListener then work on these entries. All rectangles are sized
 * from the text length times a per-character width and placed relative to the point at indexes 6
 * and 7 of the coordinate array.
 */
package smart.viewer.client.ui.jsni;

import com.google.gwt.core.client.JavaScriptObject;

import java.util.ArrayList;
import java.util.List;

import smart.viewer.client.model.equipment.TextGWT;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.draw.Drawer;
import smart.viewer.client.ui.unifilar.draw.RectDraw;
import smart.viewer.client.ui.unifilar.draw.TextDraw;

public class TextJSNI extends UnifilarElementWidget<TextGWT> {

    /**
     * Estimated width in pixels per character, used for the hit box and the selection frame.
     */
    private static final int ADJUST_LENGHT_RECT_TEXT = 10;
    /**
     * SVG keyword for no paint, used as both stroke and fill so the hit box draws nothing visible.
     */
    private final String EMPTY_COLOR = "none";

    private List<JavaScriptObject> javaScriptTexts = new ArrayList<>();

    public TextJSNI(UnifilarWidget unifilarWidget, TextGWT text) {
        super(unifilarWidget, text);
    }

    @Override
    public void draw() {
        // The box is added before the text so it takes index 0. Example: text "ABC" at (50,100)
        // gets a 30 by 15 box at (45,88).
        if (getElementGWT().isSelectable() || getElementGWT().getLinkTo() != null) {
            RectDraw rect = new RectDraw();
            javaScriptTexts.add(rect.drawRect(getElementGWT().getId()+FILL_BOX, EMPTY_COLOR, EMPTY_COLOR, getElementGWT().getCoordinates()[6] - 5, getElementGWT().getCoordinates()[7] - 12,
                    getElementGWT().getText().length() * ADJUST_LENGHT_RECT_TEXT, 15, "0", "1", getElementGWT().getTooltip(), getSvg(), getGroup()));
        }
        // Only the first object Drawer returns for the text is kept.
        javaScriptTexts.add(Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(),new TextDraw(getElementGWT().getId(),getElementGWT().getText(), getElementGWT().getCoordinates()[6], getElementGWT().getCoordinates()[7],getElementGWT().getFontStyle(),
                getElementGWT().getColor(),getElementGWT().getTooltip())).get(0));
        // The frames follow the related equipment's state and are drawn directly, so they are not
        // added to javaScriptTexts.
        if (getElementGWT().getRelatedEquipImpedido()) {
            drawBlockedEffect();
        } else {
            clearBlockedEffect(getElementGWT());
        }
        if (getElementGWT().getRelatedEquipLiberado()) {
            drawReleasedEffect();
        } else {
            clearReleasedEffect(getElementGWT());
        }
        // After draw the last entry is the text, since the frames are never stored in the list.
        setEquipment(javaScriptTexts.get(javaScriptTexts.size() -1));
    }

    @Override
    public void drawSelectedEffect() {
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(),
                new RectDraw(getElementGWT().getId()+SELECTED,getElementGWT(),ColorEnum.COR_DA_BORDA.value(),ColorEnum.SEM_COR.value(),getElementGWT().getText().length() * ADJUST_LENGHT_RECT_TEXT,15,getElementGWT().getCoordinates()[6]-5,
                        getElementGWT().getCoordinates()[7]-12,4,2));
    }

    @Override
    public void addMouseOverEffect() {
        // Index 1 holds the text only when the hit box took index 0, so this expects draw to have
        // run for a selectable or linked element; with the text alone the list has one entry and
        // get(1) throws.
        mouseHoverText(javaScriptTexts.get(1), getSvg(), getElementGWT().getId());
    }

    /**
     * Hover turns the text red, and leaving returns it to #014FB3. The tooltip is hidden in both
     * cases, so a text never shows one. The context menu is suppressed.
     */
    private native void mouseHoverText(JavaScriptObject text, JavaScriptObject svg, String id) /*-{
        text.onmouseover = function () {
            $wnd.$(text).css('stroke', '#FF0000');
            $wnd.$(text).css('fill', '#FF0000');
            $wnd.$(svg).css("cursor", "pointer");
            $wnd.$("#myTooltip").css("visibility","hidden");
        }

        text.onmouseout = function () {
            $wnd.$(text).css('stroke', '#014FB3');
            $wnd.$(text).css('fill', '#014FB3');
            $wnd.$(svg).css("cursor", "default");
            $wnd.$("#myTooltip").css("visibility","hidden");
        }

        text.oncontextmenu = function() {return false};
    }-*/;

    @Override
    public void addClickListener() {
        // Both the hit box and the text get click handling, with the text passed where other
        // elements pass their name.
        for (JavaScriptObject text : javaScriptTexts) {
            addClickListener(text, getElementGWT().isSelectable(), getElementGWT().getText());
        }
    }

    @Override
    public void drawReleasedEffect() {
        // Frames the blocked rectangle with 4 px on each side: for "ABC" the blocked frame is 34.5
        // by 21 at (x-8,y-15) and this one is 42.5 by 29 at (x-12,y-19).
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), new RectDraw(getElementGWT().getId() + RELEASED, getElementGWT(),
                ColorEnum.COR_EFEITO_LIBERADO.value(), ColorEnum.SEM_COR.value(), getElementGWT().getText().length() * 11.5 + 8, 29,
                getElementGWT().getCoordinates()[6] - 12, getElementGWT().getCoordinates()[7] - 19, 0, 3));
    }

    @Override
    public void drawBlockedEffect() {
        // Width uses 11.5 px per character, wider than the hit box estimate of 10.
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), new RectDraw(getElementGWT().getId() + BLOCKED, getElementGWT(),
                ColorEnum.COR_EFEITO_IMPEDIDO.value(), ColorEnum.SEM_COR.value(), getElementGWT().getText().length() * 11.5, 21,
                getElementGWT().getCoordinates()[6] -8, getElementGWT().getCoordinates()[7] - 15, 0, 3));
    }

    @Override
    public void removeElement(UnifilarElementGWT element){
        super.removeElement(element);
        // The hit box id is the element id plus FILL_BOX, the same id draw gives it.
        getUnifilarWidget().removeElement(element.getId() + FILL_BOX);
    }
}
