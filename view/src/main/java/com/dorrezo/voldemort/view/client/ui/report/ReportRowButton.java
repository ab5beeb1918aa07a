/*
 * Row button menu for reports that offers the document insert entries plus two chart entries. Each
 * chart entry hands a newly constructed chart model to the inherited onInsertElement.
 */
package com.dorrezo.voldemort.view.client.ui.report;

import com.google.gwt.event.logical.shared.SelectionEvent;
import com.google.gwt.event.logical.shared.SelectionHandler;
import com.sencha.gxt.widget.core.client.menu.Menu;
import com.sencha.gxt.widget.core.client.menu.MenuItem;
import com.sencha.gxt.widget.core.client.menu.SeparatorMenuItem;
import com.dorrezo.voldemort.view.client.model.report.ImageChartGWT;
import com.dorrezo.voldemort.view.client.model.report.TableChartGWT;
import com.dorrezo.voldemort.view.client.ui.document.DocumentElementCollectionLayout;
import com.dorrezo.voldemort.view.client.ui.document.DocumentElementLayout;
import com.dorrezo.voldemort.view.client.ui.document.DocumentRowButton;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationIcons;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationMessages;

public class ReportRowButton extends DocumentRowButton {

    public ReportRowButton(DocumentElementCollectionLayout collectionLayout) {
        super(collectionLayout);
    }

    /**
     * This form also passes a reference element layout on to the document row button.
     */
    public ReportRowButton(DocumentElementCollectionLayout collectionLayout,
            DocumentElementLayout<?> reference) {
        super(collectionLayout, reference);
    }

    @Override
    public Menu getMenu() {
        // A new menu is built on every call, in this order: paragraph, section, image, table,
        // image chart, table chart, a separator, then paste.
        Menu menu = new Menu();
        menu.add(createInsertParagraphItem());
        menu.add(createInsertSectionItem());
        menu.add(createInsertImageItem());
        menu.add(createInsertTableItem());
        menu.add(createInsertImageChartItem());
        menu.add(createInsertTableChartItem());
        menu.add(new SeparatorMenuItem());
        menu.add(createPasteItem());
        return menu;
    }

    /**
     * Passes a newly constructed ImageChartGWT to onInsertElement, so the inserted chart starts
     * from that class's default state.
     */
    protected void onInsertImageChart() {
        onInsertElement(new ImageChartGWT());
    }

    /**
     * Same as onInsertImageChart but with a new TableChartGWT.
     */
    protected void onInsertTableChart() {
        onInsertElement(new TableChartGWT());
    }

    protected MenuItem createInsertImageChartItem() {
        return createItem(
                ApplicationMessages.INSTANCE.insertImageChartMenuItem(),
                ApplicationIcons.INSTANCE.chart(), new SelectionHandler<MenuItem>() {

                    @Override
                    public void onSelection(SelectionEvent<MenuItem> event) {
                        onInsertImageChart();
                    }
                });
    }

    /**
     * This entry uses the text chart message and icon, and its handler inserts a TableChartGWT.
     */
    protected MenuItem createInsertTableChartItem() {
        return createItem(
                ApplicationMessages.INSTANCE.insertTextChartMenuItem(),
                ApplicationIcons.INSTANCE.chartText(), new SelectionHandler<MenuItem>() {

                    @Override
                    public void onSelection(SelectionEvent<MenuItem> event) {
                        onInsertTableChart();
                    }
                });
    }
}
