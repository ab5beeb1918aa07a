/*
 * Lists the properties a chart can be configured with. Each has a Portuguese display label, a flag
 * saying whether its value selects a column of the query result, and a minimum column number.
 * Through the LabelledEnum contract, the label is the description and the code is the constant
 * name.
 */
package com.dorrezo.voldemort.view.client.model.report;

import com.dorrezo.voldemort.view.client.model.LabelledEnum;

public enum ChartPropertyEnumGWT implements LabelledEnum {

    CATEGORY_AXIS_COLUMN("Categoria (Eixo X)", true, 1),
    VALUE_AXIS_COLUMN("Valor (Eixo Y)", true, 1),
    SERIES_AXIS_COLUMN("Série", true, 3),
    CATEGORY_HORIZONTAL_COLUMN("Categoria (Colunas)", true, 3),
    CATEGORY_VERTICAL_COLUMN("Categoria (Linhas)", true, 3),
    VALUE_CELLS_COLUMN("Valor (Células)", true, 3),
    /**
     * TITLE does not use a result column and carries -1 as its minimum column number, unlike the
     * column properties.
     */
    TITLE("Título", false, -1);

    private String description;
    private boolean useResultColumn;
    private int minimumColumnNumber;

    private ChartPropertyEnumGWT(String description, boolean useResultColumn, int minimumColumnNumber) {

        this.description = description;
        this.useResultColumn = useResultColumn;
        this.minimumColumnNumber = minimumColumnNumber;
    }

    public boolean isUseResultColumn() {
        return useResultColumn;
    }

    public String getDescription() {
        return description;
    }

    public int getMinimumColumnNumber() {
        return minimumColumnNumber;
    }

    @Override
    public String getLabel() {
        return getDescription();
    }

    @Override
    public String getCode() {
        return name();
    }
}
