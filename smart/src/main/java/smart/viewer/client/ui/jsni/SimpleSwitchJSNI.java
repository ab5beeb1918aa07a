/*
 * Renders a switch element of the single-line diagram through Drawer and wires up its mouse
 * behaviour. draw turns the element's coordinate array into a path of move, line and circle
 * commands, with the open or closed state choosing the path, and it also draws or clears the
 * blocked and released frames. Every object Drawer returns is kept in javaScriptObjects, so
 * addClickListener and addMouseOverEffect must run after draw to reach them. The selected, blocked
 * and released frames are rectangles placed by comparing the first two coordinate points to tell
 * which way the switch points. removeElement deletes the element, its frames and its three end
 * circles by their derived ids.
 */
package smart.viewer.client.ui.jsni;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArray;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import smart.viewer.client.model.equipment.SimpleSwitchGWT;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.draw.CircleDraw;
import smart.viewer.client.ui.unifilar.draw.Draw;
import smart.viewer.client.ui.unifilar.draw.Drawer;
import smart.viewer.client.ui.unifilar.draw.LineDraw;
import smart.viewer.client.ui.unifilar.draw.MoveDraw;
import smart.viewer.client.ui.unifilar.draw.RectDraw;

public class SimpleSwitchJSNI extends UnifilarElementWidget<SimpleSwitchGWT> {

    /**
     * Holds every object Drawer returns in draw, end circles included. Click and hover listeners
     * are attached to each entry. getEquipmentsJavaScript hands out this same list, not a copy.
     */
    private List<JavaScriptObject> javaScriptObjects = new ArrayList<>();

    public SimpleSwitchJSNI(UnifilarWidget unifilarWidget, SimpleSwitchGWT simpleSwitch) {
        super(unifilarWidget, simpleSwitch);
    }

    @Override
    public void draw() {
        String strokeCor = getElementGWT().getColor();
        List<Draw> draws = new LinkedList<>();
        // Read as x,y pairs, so points 0 to 4 sit at indexes 0 to 9 and the array needs at least
        // ten entries; the closed path reads only the first and last points.
        double[] coordinates = getElementGWT().getCoordinates();

        draws.add(new MoveDraw(coordinates[0], coordinates[1]));
        // When open, the path runs from point 0 through points 1 and 2, lifts to point 3 and ends
        // at point 4, and a third circle marks point 2. When closed, a single line joins point 0
        // to point 4. Every line uses the element's dash size.
        if(getElementGWT().isOpen()){
            draws.add(new LineDraw(coordinates[2], coordinates[3],getElementGWT().getDashedSize()));
            draws.add(new LineDraw(coordinates[4], coordinates[5],getElementGWT().getDashedSize()));
            draws.add(new MoveDraw(coordinates[6], coordinates[7]));
            draws.add(new LineDraw(coordinates[8], coordinates[9],getElementGWT().getDashedSize()));
            draws.add(new CircleDraw(getIdCircleNorth(), strokeCor, strokeCor, coordinates[4], coordinates[5], 3, getElementGWT().getTooltip()));
        } else {
            draws.add(new LineDraw(coordinates[8], coordinates[9],getElementGWT().getDashedSize()));
        }

        // These frames are drawn straight through Drawer rather than queued in draws, so they are
        // not stored in javaScriptObjects and get no listeners; each else branch removes a frame
        // left over from an earlier state by its id suffix.
        if(getElementGWT().isImpedido()){
            drawBlockedEffect();
        } else {
            clearBlockedEffect(getElementGWT());
        }
        if(getElementGWT().isLiberado()){
            drawReleasedEffect();
        } else {
            clearReleasedEffect(getElementGWT());
        }
        // End circles of radius 3 sit at points 0 and 4, use the element colour for stroke and
        // fill and carry the tooltip; their ids are the ones removeElement deletes.
        draws.add(new CircleDraw(getIdCircleLeft(), strokeCor, strokeCor, coordinates[0], coordinates[1], 3, getElementGWT().getTooltip()));
        draws.add(new CircleDraw(getIdCircleRight(), strokeCor, strokeCor, coordinates[8], coordinates[9], 3, getElementGWT().getTooltip()));
        List<JavaScriptObject> objects = Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), draws);
        javaScriptObjects.addAll(objects);
        // The first returned object becomes the equipment that addMouseOverEffect recolours; an
        // empty result would make get(0) throw.
        setEquipment(objects.get(0));
    }

    public List<JavaScriptObject> getEquipmentsJavaScript() {
        return javaScriptObjects;
    }

    @Override
    public void addClickListener() {
        // Every stored object, circles included, gets the shared click handling, so only what draw
        // has already added can respond.
        for (JavaScriptObject object : javaScriptObjects) {
            addClickListener(object, getElementGWT().isSelectable(), getElementGWT().getName());
        }
    }

    @Override
    public void addMouseOverEffect() {
        // Only the equipment object changes colour, whichever stored object the pointer enters.
        JsArray<JavaScriptObject> objectsEffects = JsArray.createArray().cast();
        objectsEffects.push(getEquipmentJSNI());
        for (JavaScriptObject object : javaScriptObjects) {
            addMouseHoverEffect(objectsEffects, object, getElementGWT().isSelectable(), getElementGWT().getName(), getSvg());
        }
    }

    /**
     * Assigns the onmouseover, onmouseout and oncontextmenu properties, so a later call replaces
     * earlier handlers rather than adding to them. Hover paints stroke and fill red and, unless
     * the name is empty, shows it as a tooltip 10 px right of and below the cursor. Leaving paints
     * them black and hides the tooltip. Returning false from oncontextmenu suppresses the browser
     * menu.
     */
    private native void addMouseHoverEffect(JsArray<JavaScriptObject> effects, JavaScriptObject object, boolean selectable, String name, JavaScriptObject svg) /*-{
        var effect;
        object.onmouseover = function (e) {
            for(var i = 0; i < effects.length; i++) {
                effect = $wnd.$(effects[i]);
                effect.css('stroke', '#FF0000');
                effect.css('fill', '#FF0000');
            }
            $wnd.$(svg).css("cursor", "pointer");
            if(name != "") {
                $wnd.$("#myTooltip").text(name);
                $wnd.$("#myTooltip").css("left", e.clientX + 10 );
                $wnd.$("#myTooltip").css("top", e.clientY + 10 );
                $wnd.$("#myTooltip").css("visibility","visible");
            }
        }

        object.onmouseout = function () {
            for(var i = 0; i < effects.length; i++) {
                effect = $wnd.$(effects[i]);
                effect.css('stroke', '#000000');
                effect.css('fill', '#000000');
            }
            $wnd.$(svg).css("cursor", "default");
            $wnd.$("#myTooltip").css("visibility","hidden");
        }

        object.oncontextmenu = function() {return false};
    }-*/;

    @Override
    public void removeElement(UnifilarElementGWT e) {
        super.removeElement(e);
        // ACircle, BCircle and CCircle match the left, right and north circle ids; the north id is
        // removed even for a closed switch, where draw did not create that circle.
        getUnifilarWidget().removeElement(e.getId() + "ACircle");
        getUnifilarWidget().removeElement(e.getId() + "BCircle");
        getUnifilarWidget().removeElement(e.getId() + "CCircle");
    }

    private String getIdCircleLeft(){
        return getElementGWT().getId()+"ACircle";
    }

    private String getIdCircleRight(){
        return getElementGWT().getId()+"BCircle";
    }

    private String getIdCircleNorth(){
        return getElementGWT().getId()+"CCircle";
    }

    @Override
    public void drawSelectedEffect() {
        // Direction is read from points 0 and 1, tested in this order: y falling, y rising, x
        // falling, x rising. If both points coincide, no branch matches and nothing is drawn.
        // Example: point 0 at (100,200) and point 1 at (100,180) take the first branch, giving a
        // 20 by 28 rectangle at (90,178) that is centred on x=100 and reaches 6 below point 0.
        if(getElementGWT().getCoordinates()[1] > getElementGWT().getCoordinates()[3]){
            Drawer.getInstance().draw(getElementGWT(),getSvg(),getGroup(),new RectDraw(getElementGWT().getId()+SELECTED,getElementGWT(),
                    ColorEnum.COR_DA_BORDA.value(),ColorEnum.SEM_COR.value(),20,28,getElementGWT().getCoordinates()[0]-10,
                    getElementGWT().getCoordinates()[1]-22,4,2));
        }else if(getElementGWT().getCoordinates()[1] < getElementGWT().getCoordinates()[3]){
            Drawer.getInstance().draw(getElementGWT(),getSvg(),getGroup(),new RectDraw(getElementGWT().getId()+SELECTED,getElementGWT(),
                    ColorEnum.COR_DA_BORDA.value(),ColorEnum.SEM_COR.value(),20,28,getElementGWT().getCoordinates()[0]-10,
                    getElementGWT().getCoordinates()[1]-6,4,2));
        }else if(getElementGWT().getCoordinates()[0] > getElementGWT().getCoordinates()[2]){
            Drawer.getInstance().draw(getElementGWT(),getSvg(),getGroup(),new RectDraw(getElementGWT().getId()+SELECTED,getElementGWT(),
                    ColorEnum.COR_DA_BORDA.value(),ColorEnum.SEM_COR.value(),27,16,getElementGWT().getCoordinates()[0]-21,
                    getElementGWT().getCoordinates()[1]-9,4,2));
        }else if(getElementGWT().getCoordinates()[0] < getElementGWT().getCoordinates()[2]){
            Drawer.getInstance().draw(getElementGWT(),getSvg(),getGroup(),new RectDraw(getElementGWT().getId()+SELECTED,getElementGWT(),
                    ColorEnum.COR_DA_BORDA.value(),ColorEnum.SEM_COR.value(),27,21,getElementGWT().getCoordinates()[0]-5,
                    getElementGWT().getCoordinates()[1]-10,4,2));
        }
    }

    @Override
    public void drawBlockedEffect() {
        // These stay zero when points 0 and 1 coincide, which yields an empty rectangle at point
        // 0.
        int height = 0;
        int width = 0;
        int differenceCoordinateX = 0;
        int differenceCoordinateY = 0;
        // Same four direction cases as drawSelectedEffect. Example: point 0 at (100,200) and point
        // 1 at (100,180) give a 26 by 34 frame at (87,175), spanning x 87 to 113 around the
        // switch.
        if(getElementGWT().getCoordinates()[1] > getElementGWT().getCoordinates()[3]){
            differenceCoordinateX = 13;
            differenceCoordinateY = 25;
            width = 26;
            height = 34;
        }else if(getElementGWT().getCoordinates()[1] < getElementGWT().getCoordinates()[3]){
            differenceCoordinateX = 13;
            differenceCoordinateY = 9;
            width = 26;
            height = 34;
        }else if(getElementGWT().getCoordinates()[0] > getElementGWT().getCoordinates()[2]){
            differenceCoordinateX = 24;
            differenceCoordinateY = 13;
            height = 22;
            width = 33;
        }else if(getElementGWT().getCoordinates()[0] < getElementGWT().getCoordinates()[2]){
            differenceCoordinateX = 8;
            differenceCoordinateY = 13;
            height = 27;
            width = 33;
        }
        // The BLOCKED id suffix lets clearBlockedEffect and removeElement find this rectangle
        // again.
        Drawer.getInstance().draw(getElementGWT(),getSvg(),getGroup(),new RectDraw(getElementGWT().getId()+BLOCKED,getElementGWT(),
                ColorEnum.COR_EFEITO_IMPEDIDO.value(),ColorEnum.SEM_COR.value(),width,height,getElementGWT().getCoordinates()[0]-differenceCoordinateX,
                getElementGWT().getCoordinates()[1]-differenceCoordinateY,0,3));

    }

    @Override
    public void drawReleasedEffect() {
        int height = 0;
        int width = 0;
        int differenceCoordinateX = 0;
        int differenceCoordinateY = 0;
        // Each case is the matching blocked frame grown by 4 px on every side, with offsets 4
        // larger and sizes 8 larger; for example 13,25,26,34 become 17,29,34,42. A released frame
        // therefore surrounds a blocked one when both are drawn.
        if(getElementGWT().getCoordinates()[1] > getElementGWT().getCoordinates()[3]){
            differenceCoordinateX = 17;
            differenceCoordinateY = 29;
            width = 34;
            height = 42;
        }else if(getElementGWT().getCoordinates()[1] < getElementGWT().getCoordinates()[3]){
            differenceCoordinateX = 17;
            differenceCoordinateY = 13;
            width = 34;
            height = 42;
        }else if(getElementGWT().getCoordinates()[0] > getElementGWT().getCoordinates()[2]){
            differenceCoordinateX = 28;
            differenceCoordinateY = 17;
            height = 30;
            width = 41;
        }else if(getElementGWT().getCoordinates()[0] < getElementGWT().getCoordinates()[2]){
            differenceCoordinateX = 12;
            differenceCoordinateY = 17;
            height = 35;
            width = 41;
        }
        Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), new RectDraw(getElementGWT().getId() + RELEASED, getElementGWT(),
                ColorEnum.COR_EFEITO_LIBERADO.value(), ColorEnum.SEM_COR.value(), width, height, getElementGWT().getCoordinates()[0] - differenceCoordinateX,
                getElementGWT().getCoordinates()[1] - differenceCoordinateY, 0, 3));
    }
}
