/*
 * Catalogues the chart kinds a report can show. Each constant lists the properties that must be
 * set, groups of optional properties, a display label, and three flags marking it as an image,
 * table or sheet chart; each current constant sets exactly one flag. The static helpers scan
 * values() in declaration order and return lists filtered by those flags. fileExportableCharts
 * joins the image and sheet lists.
 */
package com.dorrezo.voldemort.view.client.model.report;

import com.dorrezo.voldemort.view.client.model.LabelledEnum;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public enum ChartTypeGWT implements LabelledEnum {

    /**
     * LINE and BAR share one layout: a title, a category axis column and a value axis column are
     * required, and a series column forms the only optional group.
     */
    LINE(new ChartPropertyEnumGWT[] {
            ChartPropertyEnumGWT.TITLE,
            ChartPropertyEnumGWT.CATEGORY_AXIS_COLUMN,
            ChartPropertyEnumGWT.VALUE_AXIS_COLUMN
    },
    new ChartPropertyEnumGWT[][] {
            new ChartPropertyEnumGWT[] {
                    ChartPropertyEnumGWT.SERIES_AXIS_COLUMN
            }
    },
    "Gráfico de Linha", true, false, false),

    BAR(new ChartPropertyEnumGWT[] {
            ChartPropertyEnumGWT.TITLE,
            ChartPropertyEnumGWT.CATEGORY_AXIS_COLUMN,
            ChartPropertyEnumGWT.VALUE_AXIS_COLUMN
    },
    new ChartPropertyEnumGWT[][] {
            new ChartPropertyEnumGWT[] {
                    ChartPropertyEnumGWT.SERIES_AXIS_COLUMN
            }
    },
    "Gráfico de Barra", true, false, false),

    /**
     * TABLE requires only a title, and its horizontal, vertical and cell columns form one optional
     * group.
     */
    TABLE(new ChartPropertyEnumGWT[] {
            ChartPropertyEnumGWT.TITLE
    },
    new ChartPropertyEnumGWT[][] {
            new ChartPropertyEnumGWT[] {
                    ChartPropertyEnumGWT.CATEGORY_HORIZONTAL_COLUMN,
                    ChartPropertyEnumGWT.CATEGORY_VERTICAL_COLUMN,
                    ChartPropertyEnumGWT.VALUE_CELLS_COLUMN
            }
    },
    "Tabela", false, true, false),

    /**
     * SHEET has no mandatory properties; its title is optional.
     */
    SHEET(new ChartPropertyEnumGWT[0],
    new ChartPropertyEnumGWT[][] {
            new ChartPropertyEnumGWT[] {
                    ChartPropertyEnumGWT.TITLE
            }
    },
    "Planilha",  false, false, true);

    /**
     * The getters return these arrays directly, so a change made through one of them is seen by
     * every later caller of this constant.
     */
    private ChartPropertyEnumGWT[] mandatoryProperties;
    private ChartPropertyEnumGWT[][] optionalPropertiesGroups;
    private String description;
    private boolean imageChart;
    private boolean tableChart;
    private boolean sheetChart;

    private ChartTypeGWT(ChartPropertyEnumGWT[] mandatoryProperties, ChartPropertyEnumGWT[][] optionalPropertiesGroups, String description, boolean imageChart, boolean tableChart, boolean sheetChart) {
        this.mandatoryProperties = mandatoryProperties;
        this.optionalPropertiesGroups = optionalPropertiesGroups;
        this.description = description;
        this.imageChart = imageChart;
        this.tableChart = tableChart;
        this.sheetChart = sheetChart;
    }

    public ChartPropertyEnumGWT[] getMandatoryProperties() {
        return mandatoryProperties;
    }

    public ChartPropertyEnumGWT[][] getOptionalPropertiesGroups() {
        return optionalPropertiesGroups;
    }

    public String getDescription() {
        return description;
    }

    public boolean isImageChart() {
        return imageChart;
    }

    public boolean isTableChart() {
        return tableChart;
    }

    public boolean isSheetChart() {
        return sheetChart;
    }

    @Override
    public String getCode() {
        return name();
    }

    @Override
    public String getLabel() {
        return getDescription();
    }

    /**
     * Arrays.asList wraps the array from values() in a fixed-size list, so adding or removing
     * elements throws UnsupportedOperationException.
     */
    public static List<ChartTypeGWT> all() {
        return Arrays.asList(values());
    }

    /**
     * Builds a new modifiable list on each call; with the current constants it holds LINE, then
     * BAR.
     */
    public static List<ChartTypeGWT> imageCharts() {
        List<ChartTypeGWT> types = new LinkedList<ChartTypeGWT>();
        for (ChartTypeGWT type : values()) {
            if (type.isImageChart()) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * With the current constants this yields only TABLE.
     */
    public static List<ChartTypeGWT> tableCharts() {
        List<ChartTypeGWT> types = new LinkedList<ChartTypeGWT>();
        for (ChartTypeGWT type : values()) {
            if (type.isTableChart()) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * With the current constants this yields only SHEET.
     */
    public static List<ChartTypeGWT> sheetCharts() {
        List<ChartTypeGWT> types = new LinkedList<ChartTypeGWT>();
        for (ChartTypeGWT type : values()) {
            if (type.isSheetChart()) {
                types.add(type);
            }
        }
        return types;
    }

    /**
     * Image charts come first, then sheet charts, giving LINE, BAR, SHEET. TABLE sets neither
     * flag, so it is left out.
     */
    public static List<ChartTypeGWT> fileExportableCharts() {
        List<ChartTypeGWT> types = new LinkedList<ChartTypeGWT>();
        types.addAll(imageCharts());
        types.addAll(sheetCharts());
        return types;
    }
}
