/*
 * A full-width FlexTable without spacing or padding that applies per-cell layout data on every
 * setWidget: optional fit-content wrapping, width, border classes, and column and row spans. When
 * no layout data is passed, the default set on the table is used. Border options are CSS class
 * names applied to the table or to single cells, and auto spans are computed when the table is
 * attached or detached.
 */
package com.dorrezo.voldemort.view.client.ui.util;

import com.google.gwt.event.logical.shared.AttachEvent;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.Widget;
import com.sencha.gxt.widget.core.client.container.VerticalLayoutContainer;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;

import java.util.Arrays;
import java.util.List;

public class TableContentLayout extends FlexTable {

    /**
     * Each option carries the CSS class name that shows it.
     */
    public enum BorderOption {
        TOP(ApplicationCssStyles.INSTANCE.applicationCss().tableContentLayoutTopBorder()),
        BOTTOM(ApplicationCssStyles.INSTANCE.applicationCss().tableContentLayoutBottomBorder()),
        LEFT(ApplicationCssStyles.INSTANCE.applicationCss().tableContentLayoutLeftBorder()),
        RIGHT(ApplicationCssStyles.INSTANCE.applicationCss().tableContentLayoutRightBorder()),
        NO_BORDERS(ApplicationCssStyles.INSTANCE.applicationCss().tableContentLayoutNoBorders()),
        ALL_BORDERS(ApplicationCssStyles.INSTANCE.applicationCss().tableContentLayoutAllBorders());

        private String cssStyleName;

        BorderOption(String cssStyleName) {
            this.cssStyleName = cssStyleName;
        }

        public String getCssStyleName() {
            return cssStyleName;
        }
    }

    protected TableContentLayoutData defaultCellLayoutData;

    public TableContentLayout(BorderOption ... tableBorderOptions) {
        // Without explicit default data, cells get the no-borders style.
        this(new TableContentLayoutData(BorderOption.NO_BORDERS), tableBorderOptions);
    }

    public TableContentLayout(TableContentLayoutData defaultCellLayoutData, BorderOption ... tableBorderOptions) {
        super();
        setDefaultCellLayoutData(defaultCellLayoutData);
        // With no options given, the table gets the no-borders class.
        setBorders(tableBorderOptions.length == 0 ? new BorderOption[] {BorderOption.NO_BORDERS} : tableBorderOptions);
        setWidth("100%");
        setCellSpacing(0);
        setCellPadding(0);
    }

    /**
     * Only properties that are non-null are applied, so unset ones leave the cell as it is; null
     * layout data changes nothing.
     */
    public void config(int row, int column, TableContentLayoutData layoutData) {
        if (layoutData != null) {
            if (layoutData.getWidth() != null) {
                setWidth(row, column, layoutData.getWidth());
            }

            if (layoutData.getCellBorderOptions() != null) {
                setCellBorders(row, column, layoutData.getCellBorderOptions());
            }

            if (layoutData.getColSpan() != null) {
                setColSpan(row, column, layoutData.getColSpan());
            }

            if (layoutData.getRowSpan() != null) {
                setRowSpan(row, column, layoutData.getRowSpan());
            }
        }
    }

    public TableContentLayoutData getDefaultCellLayoutData() {
        return defaultCellLayoutData;
    }

    public void setDefaultCellLayoutData(TableContentLayoutData defaultLayoutData) {
        this.defaultCellLayoutData = defaultLayoutData;
    }

    /**
     * Reads column 0, the column used by the single-column setWidget overloads.
     */
    public Widget getWidget(int row) {
        return getWidget(row, 0);
    }

    /**
     * Scans every cell of every row and returns the largest column span, or 0 for an empty table.
     * For example, cells spanning 1, 3 and 2 columns give 3.
     */
    public int getHighestColSpan() {
        int colSpan = 0;

        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getCellCount(row); column++) {
                int currentColSpan = getFlexCellFormatter().getColSpan(row, column);
                if (currentColSpan > colSpan) {
                    colSpan = currentColSpan;
                }
            }
        }
        return colSpan;
    }

    public int getHighestRowSpan() {
        int rowSpan = 0;

        for (int row = 0; row < getRowCount(); row++) {
            for (int column = 0; column < getCellCount(row); column++) {
                int currentRowSpan = getFlexCellFormatter().getRowSpan(row, column);
                if (currentRowSpan > rowSpan) {
                    rowSpan = currentRowSpan;
                }
            }
        }
        return rowSpan;
    }

    /**
     * The span is computed when the attach handler runs on attach or detach, not now, so cells
     * added after this call count. The target cell is included in the scan.
     */
    public void setAutoColSpan(final int row, final int column) {
        addAttachHandler(new AttachEvent.Handler() {
            public void onAttachOrDetach(AttachEvent event) {
                TableContentLayout.this.setColSpan(row, column, getHighestColSpan());
            }
        });
    }

    public void setAutoRowSpan(final int row, final int column) {
        addAttachHandler(new AttachEvent.Handler() {
            public void onAttachOrDetach(AttachEvent event) {
                TableContentLayout.this.setRowSpan(row, column, getHighestRowSpan());
            }
        });
    }

    /**
     * Every option's class is removed first, so a call replaces the table's borders rather than
     * adding to them.
     */
    public void setBorders(BorderOption ... options) {

        for (BorderOption option : BorderOption.values()) {
            removeStyleName(option.getCssStyleName());
        }

        for (BorderOption option : options) {
            addStyleName(option.getCssStyleName());
        }
    }

    /**
     * Like setBorders, but for one cell: existing border classes are cleared before the given ones
     * are added.
     */
    public void setCellBorders(int row, int column, BorderOption ... options) {

        for (BorderOption option : BorderOption.values()) {
            getCellFormatter().removeStyleName(row, column, option.getCssStyleName());
        }

        for (BorderOption option : options) {
            getCellFormatter().addStyleName(row, column, option.getCssStyleName());
        }
    }

    public void setWidget(int row, Widget widget) {
        setWidget(row, widget, getDefaultCellLayoutData());
    }

    public void setWidget(int row, Widget widget, TableContentLayoutData layoutData) {
        setWidget(row, 0, widget, layoutData);
    }

    @Override
    public void setWidget(int row, int column, Widget widget) {
        setWidget(row, column, widget, getDefaultCellLayoutData());
    }

    public void setWidget(int row, int column, Widget widget, TableContentLayoutData layoutData) {
        // The layout data must not be null, since isFitContent is read directly; this also holds
        // for the default used by the shorter overloads.
        Widget widgetToInsert = layoutData.isFitContent() ? getFitContentWidget(widget) : widget;
        super.setWidget(row, column, widgetToInsert);

        config(row, column, layoutData);
    }

    public void setWidth(int row, int column, String width) {
        getFlexCellFormatter().setWidth(row, column, width);
    }

    public void setHeight(int row, int column, String height) {
        getFlexCellFormatter().setHeight(row, column, height);
    }

    public void setColSpan(int row, int column, int colSpan) {
        getFlexCellFormatter().setColSpan(row, column, colSpan);
    }

    public void setRowSpan(int row, int column, int rowSpan) {
        getFlexCellFormatter().setRowSpan(row, column, rowSpan);
    }

    public int getColSpan(int row, int column) {
        return getFlexCellFormatter().getColSpan(row, column);
    }

    public int getRowSpan(int row, int column) {
        return getFlexCellFormatter().getRowSpan(row, column);
    }

    public <T extends Widget> void insertWidgets(T ... widgets) {
        insertWidgets(Arrays.asList(widgets));
    }

    public <T extends Widget> void insertWidgets(List<T> widgets) {
        insertWidgets(widgets, getDefaultCellLayoutData());
    }

    /**
     * Each widget is placed in column 0 of a new row at the current row count. Since each
     * setWidget adds that row, the rows follow one another: with 2 rows and three widgets, they
     * land in rows 2, 3 and 4.
     */
    public <T extends Widget> void insertWidgets(List<T> widgets, TableContentLayoutData layoutData) {
        for (Widget widget : widgets) {
            setWidget(getRowCount(), widget, layoutData);
        }
    }

    protected VerticalLayoutContainer getFitContentWidget(Widget widget) {
        VerticalLayoutContainer vlc = new VerticalLayoutContainer();
        // The wrapper gives the widget 98% of the cell width and leaves its height to the widget's
        // own size.
        vlc.add(widget, new VerticalLayoutContainer.VerticalLayoutData(0.98, -1));

        return vlc;
    }
}
