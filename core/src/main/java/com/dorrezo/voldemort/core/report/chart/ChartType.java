/*
 * Describes each chart kind by its required properties, its optional property groups, a display
 * label and which output path it uses (image, table or sheet). Before building, the generator
 * checks that every mandatory property is set. It also checks that each optional group is either
 * fully set or fully absent.
 */
package com.dorrezo.voldemort.core.report.chart;

/**
 * Enum para representar os tipos de gráficos suportados e as propriedades
 * obrigatórias e opcionais que eles necessitam para serem gerados
 * 
 */
public enum ChartType {

	//@formatter:off
	LINE(
			new ChartPropertyEnum[] { 
				ChartPropertyEnum.TITLE,
		 		ChartPropertyEnum.CATEGORY_AXIS_COLUMN,
		 		ChartPropertyEnum.VALUE_AXIS_COLUMN 
			},
			new ChartPropertyEnum[][] { 
				{ ChartPropertyEnum.SERIES_AXIS_COLUMN } 
			},
			"Gráfico de Linha", 
			true,
			false,
			false
	),
	
	

	/**
	 * Same requirements as LINE. The one-member series group only makes the series column
	 * optional; without it, all values go into a single default series.
	 */
	BAR(
			new ChartPropertyEnum[] { 
				ChartPropertyEnum.TITLE,
		 		ChartPropertyEnum.CATEGORY_AXIS_COLUMN,
		 		ChartPropertyEnum.VALUE_AXIS_COLUMN 
			},
			new ChartPropertyEnum[][] { 
				{ ChartPropertyEnum.SERIES_AXIS_COLUMN } 
			},
			"Gráfico de Barra", 
			true,
			false,
			false
	),
	
	/**
	 * Only the title is required. The three column properties must be given together, and when all
	 * are absent the generator builds a flat one-dimensional table instead of a cross-tab.
	 */
	TABLE(
			new ChartPropertyEnum[] { 
				ChartPropertyEnum.TITLE
			},
			new ChartPropertyEnum[][] { 
				{ 
					ChartPropertyEnum.CATEGORY_HORIZONTAL_COLUMN,
					ChartPropertyEnum.CATEGORY_VERTICAL_COLUMN,
					ChartPropertyEnum.VALUE_CELLS_COLUMN 
				} 
			},
			"Tabela", 
			false,
			true,
			false
	),
	
	/**
	 * No mandatory properties and an optional title. Both the image and table generator methods
	 * reject this type as unknown.
	 */
	SHEET(
			new ChartPropertyEnum[] { },
			new ChartPropertyEnum[][] { 
				{ 
					ChartPropertyEnum.TITLE
				} 
			},
			"Planilha", 
			false,
			false,
			true
	);
	//@formatter:on

	private ChartPropertyEnum[] mandatoryProperties;
	/**
	 * Each inner array is an all-or-nothing group: setting any member means every member must be
	 * set.
	 */
	private ChartPropertyEnum[][] optionalPropertiesGroups;
	private String description;
	private boolean imageChart; //Geração de gráfico por imagem
	private boolean tableChart; //Geração de gráfico por tabela
	private boolean sheetChart;

	ChartType(ChartPropertyEnum[] mandatoryProperties, ChartPropertyEnum[][] optionalProperties, String description, boolean imageChart, boolean tableChart,
			boolean sheetChart) {
		this.mandatoryProperties = mandatoryProperties;
		this.optionalPropertiesGroups = optionalProperties;
		this.description = description;
		this.imageChart = imageChart;
		this.tableChart = tableChart;
		this.sheetChart = sheetChart;
	}

	/**
	 * Returns the stored array itself, so changing its elements alters this constant for every
	 * caller.
	 */
	public ChartPropertyEnum[] getMandatoryProperties() {
		return mandatoryProperties;
	}

	public ChartPropertyEnum[][] getOptionalPropertiesGroups() {
		return optionalPropertiesGroups;
	}

	public String getDescription() {
		return description;
	}

	public boolean isImageChart() {
		return imageChart;
	}

	public boolean isSheetChart() {
		return sheetChart;
	}

	public boolean isTableChart() {
		return tableChart;
	}

}
