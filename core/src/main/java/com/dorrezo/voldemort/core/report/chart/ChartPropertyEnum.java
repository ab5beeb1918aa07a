/*
 * Names the settings a chart may take, each with a Portuguese label that toString returns and that
 * the generator embeds in its validation messages.
 */
package com.dorrezo.voldemort.core.report.chart;

public enum ChartPropertyEnum {

	CATEGORY_AXIS_COLUMN("Categoria (Eixo X)"),

	VALUE_AXIS_COLUMN("Valor (Eixo Y)"),

	SERIES_AXIS_COLUMN("Série"),

	CATEGORY_HORIZONTAL_COLUMN("Categoria (Colunas)"),

	CATEGORY_VERTICAL_COLUMN("Categoria (Linhas)"),

	VALUE_CELLS_COLUMN("Valor (Células)"),

	TITLE("Título");

	private String description;

	ChartPropertyEnum(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		return getDescription();
	}

}
