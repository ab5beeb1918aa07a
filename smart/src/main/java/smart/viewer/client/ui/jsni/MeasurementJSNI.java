/*
 * Draws a measurement as text labels, and only while the execution mode toolbar is in real-time
 * mode; in any other mode draw does nothing. An element that holds more than text draws its value
 * under its own id. If it also has a measurement type, that type is drawn as a second label under
 * the id plus "medida". An element that contains only text draws just the type, under its own id.
 * Measurements get no selection outline, hover or click handling, and removal deletes both ids.
 */
package smart.viewer.client.ui.jsni;

import smart.viewer.client.model.equipment.MeasurementGWT;
import smart.viewer.client.model.equipment.UnifilarElementGWT;
import smart.viewer.client.ui.unifilar.UnifilarWidget;
import smart.viewer.client.ui.unifilar.draw.Drawer;
import smart.viewer.client.ui.unifilar.draw.TextDraw;

public class MeasurementJSNI extends UnifilarElementWidget<MeasurementGWT> {

    /**
     * Horizontal units allowed per character of the value text when placing the measurement type
     * label to its right.
     */
    private static final int SPACE_BETWEEN_TEXT_AND_MEASUREMENTTYPE = 8;

    public MeasurementJSNI(UnifilarWidget unifilarWidget, MeasurementGWT measurement) {
        super(unifilarWidget, measurement);
    }

    @Override
    public void draw() {

        // Returning here leaves nothing drawn for this element outside real-time mode.
        if (!getUnifilarWidget().getExecutionModeToolbar().isRealTimeMode()) {
            return;
        }

        if (!getElementGWT().containsOnlyText()) {
            // Labels are anchored at coordinates[6] and coordinates[7], so the coordinate array
            // needs at least eight entries.
            TextDraw measureTextDraw = new TextDraw(getElementGWT().getId(), 
                                                    getElementGWT().getText(), 
                                                    getElementGWT().getCoordinates()[6], 
                                                    getElementGWT().getCoordinates()[7], 
                                                    getElementGWT().getFontStyle(), 
                                                    getElementGWT().getColor(), 
                                                    null);
            
            // Any value other than "-.--" is recoloured with COR_MEDIDA; that exact text keeps the
            // element's own colour.
            if (!getElementGWT().getText().equals("-.--")) {
                measureTextDraw.setColor(ColorEnum.COR_MEDIDA.value());
            }
            
            Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), measureTextDraw);

            if (hasMeasurementType()) {
                // The type label starts the text length times 8 to the right of the value, so
                // "13.8" at x=100 puts it at x=132.
                Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), 
                                                            new TextDraw(getElementGWT().getId() + "medida", 
                                                            getElementGWT().getMeasurementType(), 
                                                            getElementGWT().getCoordinates()[6] + getElementGWT().getText().length() * 
                                                            MeasurementJSNI.SPACE_BETWEEN_TEXT_AND_MEASUREMENTTYPE, 
                                                            getElementGWT().getCoordinates()[7], 
                                                            getElementGWT().getFontStyle(), 
                                                            getElementGWT().getColor(), 
                                                            null));
            }

        } else {
            Drawer.getInstance().draw(getElementGWT(), getSvg(), getGroup(), 
                                                        new TextDraw(getElementGWT().getId(), 
                                                        getElementGWT().getMeasurementType(), 
                                                        getElementGWT().getCoordinates()[6], 
                                                        getElementGWT().getCoordinates()[7], 
                                                        getElementGWT().getFontStyle(), 
                                                        getElementGWT().getColor(), 
                                                        null));

        }
    }

    @Override
    public void drawSelectedEffect() {

    }

    @Override
    public void addMouseOverEffect() {

    }

    @Override
    public void addClickListener() {

    }

    @Override
    public void removeElement(UnifilarElementGWT e) {
        // Both ids are removed whichever branch of draw produced the labels.
        getUnifilarWidget().removeElement(e.getId());

        getUnifilarWidget().removeElement(e.getId() + "medida");

    }

    private boolean hasMeasurementType() {
        return getElementGWT().getMeasurementType() != null;
    }

}
