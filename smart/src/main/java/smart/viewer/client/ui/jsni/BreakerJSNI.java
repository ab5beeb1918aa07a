/*
 * Draws a breaker on the unifilar diagram as one rectangle whose fill shows whether it is open or
 * closed and whether it is in the topology. It also draws larger outline rectangles around it for
 * the blocked, released and selected states. draw picks the colours, draws or clears the two
 * status rings, then draws the body. It keeps the first JavaScript object returned as the
 * equipment, which the hover and click methods hand to the inherited JSNI helpers. Each ring is an
 * enlarged rectangle shifted back by half of its extra size, with an id made from the element id
 * plus a suffix.
 */
package smart.viewer.client.ui.jsni;

import com.google.gwt.core.client.JavaScriptObject;

import smart.viewer.client.model.equipment.BreakerGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.draw.Drawer;
import smart.viewer.client.ui.unifilar.draw.RectDraw;

public class BreakerJSNI extends UnifilarElementWidget<BreakerGWT> {

    public BreakerJSNI(UnifilarWidget unifilarWidget, BreakerGWT breaker) {
        super(unifilarWidget, breaker);
    }

    @Override
    public void draw() {
        // The stroke always comes from the element's own colour; only the fill changes with state.
        String strokeColor = getElementGWT().getColor();
        String fillColor;
        
        // An open breaker gets the widget background in both branches, so only a closed breaker
        // shows a state colour: COR_EQUIPAMENTO_FECHADO when it exists in the topology,
        // COR_SEM_TOPOLOGIA when it does not.
        if (getElementGWT().isExistsInTheTopology()) {
            if (getElementGWT().isOpen()) {
                fillColor = getUnifilarWidget().getBackgroundColor();
            } else {
                fillColor = ColorEnum.COR_EQUIPAMENTO_FECHADO.value();
            }
        } else {
            if (getElementGWT().isOpen()) {
                fillColor = getUnifilarWidget().getBackgroundColor();
            } else {
                fillColor = ColorEnum.COR_SEM_TOPOLOGIA.value();
            }
        }

        // Each status ring is either drawn or cleared on every redraw, so a flag that has turned
        // false removes the ring a previous draw produced.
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

        // Drawer returns a list of JavaScript objects; the first is kept as the equipment that the
        // hover and click methods use.
        setEquipment(Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), new RectDraw(getElementGWT(), strokeColor, fillColor, getElementGWT().getTooltip(), 0, 1)).get(0));
    }

    @Override
    public void drawSelectedEffect() {
        // The selection outline is 10 units larger in each dimension and shifted by 5, leaving a
        // 5-unit margin; a 20x10 body at (100,50) gets a 30x20 outline from (95,45).
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), new RectDraw(getElementGWT().getId() + "-dash", getElementGWT(), ColorEnum.COR_DA_BORDA.value(), ColorEnum.SEM_COR.value(), getElementGWT().getWidth() + 10, getElementGWT().getHeight() + 10, getElementGWT().getCoordinates()[0] - 5, getElementGWT().getCoordinates()[1] - 5, 4, 2));
    }

    @Override
    public void drawBlockedEffect() {
        // The blocked ring uses an 8-unit margin and the released ring below uses 12, so with both
        // flags set the released ring lies outside the blocked one; the 20x10 body at (100,50)
        // gets 36x26 from (92,42).
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), new RectDraw(getElementGWT().getId() + "-blocked", 
                                                                    getElementGWT(), 
                                                                    ColorEnum.COR_EFEITO_IMPEDIDO.value(),  
                                                                    ColorEnum.SEM_COR.value(),  
                                                                    getElementGWT().getWidth() + 16, 
                                                                    getElementGWT().getHeight() + 16, 
                                                                    getElementGWT().getCoordinates()[0] - 8, 
                                                                    getElementGWT().getCoordinates()[1] - 8, 0, 3));
    }

    @Override
    public void drawReleasedEffect() {
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), new RectDraw(getElementGWT().getId() + "-released", 
                                                                    getElementGWT(), 
                                                                    ColorEnum.COR_EFEITO_LIBERADO.value(),  
                                                                    ColorEnum.SEM_COR.value(),  
                                                                    getElementGWT().getWidth() + 24, 
                                                                    getElementGWT().getHeight() + 24, 
                                                                    getElementGWT().getCoordinates()[0] - 12, 
                                                                    getElementGWT().getCoordinates()[1] - 12, 0, 3));
    }

    @Override
    public void addMouseOverEffect() {
        // The equipment object is both what triggers the hover and the only member of the
        // highlight array.
        addMouseEffect(getSvg(), getElementGWT().getId(), getEquipmentJSNI(), getElementGWT().isSelectable(), getElementGWT().getName());
    }

    @Override
    public void addClickListener() {
        addClickListener(getEquipmentJSNI(), getElementGWT().isSelectable(), getElementGWT().getName());
    }
    
    /**
     * JSNI bridge: wraps the equipment in a one-element JavaScript array and calls the inherited
     * hoverEffect with that array, the equipment and the svg.
     */
    private native void addMouseEffect(JavaScriptObject svg, String id, JavaScriptObject equipment, boolean selectable, String name) /*-{
        this.@smart.viewer.client.ui.jsni.UnifilarElementWidget::hoverEffect(Lcom/google/gwt/core/client/JsArray;Lcom/google/gwt/core/client/JavaScriptObject;Lcom/google/gwt/core/client/JavaScriptObject;)([equipment], equipment, svg);
    }-*/;

}
