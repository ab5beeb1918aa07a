package com.dorrezo.voldemort.core.report.chart;

import com.dorrezo.voldemort.core.report.QueryResult;
import com.dorrezo.voldemort.core.util.ObjectUtils;
import com.dorrezo.voldemort.core.util.wiki.WikiTable;
import com.dorrezo.voldemort.core.util.wiki.WikiTableCell;
import com.dorrezo.voldemort.core.util.wiki.WikiTableRow;

import java.io.Serializable;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Builds table charts (WikiTable) and image charts (JFreeChart) from a QueryResult, following the
 * rules of ChartType and ChartProperties.
 */
public class ChartGenerator {

	//As séries são implementadas apenas para gráficos do tipo Barra e Linha
	private static final Serializable DEFAULT_SERIE = "default_serie";

	/**
	 * Método para gerar gráficos de tabela
	 * 
	 * @param type
	 *            - Tipo do gráfico que será gerado
	 * @param properties
	 *            - Propriedades definidas referentes ao gráfico (Ver
	 *            {@link ChartType} e {@link ChartProperties})
	 * @param queryResult
	 *            - Objeto que contém o resultado da consulta
	 * @return o gráfico de tabela gerado em um objeto {@link WikiTable}
	 * @throws {@link ChartGeneratorException}
	 */
	public WikiTable generateTableChart(ChartType type, ChartProperties properties, QueryResult queryResult) throws ChartGeneratorException {
		// This runs before the switch, so a null type raises ChartGeneratorException instead of
		// the NullPointerException a switch on null would throw.
		checkProperties(type, properties);

		switch (type) {
		case TABLE:
			return generateTableChart(properties, queryResult);
		default:
			// LINE, BAR and SHEET end here.
			throw new ChartGeneratorException("Gráfico de tabela desconhecido: " + type + "!");
		}
	}

	/**
	 * Método para gerar gráficos de imagem
	 * 
	 * @param type
	 *            - Tipo do gráfico que será gerado
	 * @param properties
	 *            - Propriedades definidas referentes ao gráfico (Ver
	 *            {@link ChartType} e {@link ChartProperties})
	 * @param queryResult
	 *            - Objeto que contém o resultado da consulta
	 * @return o gráfico de imagem gerado em um objeto {@link JFreeChart}
	 * @throws {@link ChartGeneratorException}
	 */
	public JFreeChart generateImageChart(ChartType type, ChartProperties properties, QueryResult queryResult) throws ChartGeneratorException {
		checkProperties(type, properties);

		switch (type) {
		case LINE:
			return generateLineChart(properties, queryResult);
		case BAR:
			return generateBarChart(properties, queryResult);
		default:
			// TABLE and SHEET end here.
			throw new ChartGeneratorException("Gráfico de imagem desconhecido: " + type + "!");
		}
	}

	/**
	 * Gera um gráfico de barra
	 */
	public JFreeChart generateBarChart(ChartProperties properties, QueryResult queryResult) throws ChartGeneratorException {
		// Called directly, this skips checkProperties, so missing columns are caught only in
		// createCategoryDataSet.
		checkQueryResult(queryResult);

		String categoryColumn = properties.getProperty(ChartPropertyEnum.CATEGORY_AXIS_COLUMN);
		String valueColumn = properties.getProperty(ChartPropertyEnum.VALUE_AXIS_COLUMN);
		// This may be null. All rows then go into the single DEFAULT_SERIE series.
		String seriesColumn = properties.getProperty(ChartPropertyEnum.SERIES_AXIS_COLUMN);
		String title = properties.getProperty(ChartPropertyEnum.TITLE);

		CategoryDataset dataSet = createCategoryDataSet(queryResult, categoryColumn, valueColumn, seriesColumn);
		return ChartUtils.createBarChart(categoryColumn, valueColumn, seriesColumn, title, dataSet);
	}

	/**
	 * Gera um gráfico de linha
	 */
	public JFreeChart generateLineChart(ChartProperties properties, QueryResult queryResult) throws ChartGeneratorException {
		checkQueryResult(queryResult);

		String categoryColumn = properties.getProperty(ChartPropertyEnum.CATEGORY_AXIS_COLUMN);
		String valueColumn = properties.getProperty(ChartPropertyEnum.VALUE_AXIS_COLUMN);
		String seriesColumn = properties.getProperty(ChartPropertyEnum.SERIES_AXIS_COLUMN);
		String title = properties.getProperty(ChartPropertyEnum.TITLE);

		CategoryDataset dataSet = createCategoryDataSet(queryResult, categoryColumn, valueColumn, seriesColumn);
		return ChartUtils.createLineChart(categoryColumn, valueColumn, seriesColumn, title, dataSet);
	}

	/**
	 * Gera um gráfico de tabela
	 */
	public WikiTable generateTableChart(ChartProperties properties, QueryResult queryResult) throws ChartGeneratorException {
		checkQueryResult(queryResult);

		String title = properties.getProperty(ChartPropertyEnum.TITLE);
		String categoryHorizontalColumn = properties.getProperty(ChartPropertyEnum.CATEGORY_HORIZONTAL_COLUMN);
		String categoryVerticalColumn = properties.getProperty(ChartPropertyEnum.CATEGORY_VERTICAL_COLUMN);
		String valueCellsColumn = properties.getProperty(ChartPropertyEnum.VALUE_CELLS_COLUMN);

		// With none of the three columns set, every query column is listed as is. The TABLE group
		// check in checkProperties means that otherwise all three are set.
		if (categoryHorizontalColumn == null && categoryVerticalColumn == null && valueCellsColumn == null) {
			return create1DTable(title, queryResult);
		} else if (ObjectUtils.safeEquals(categoryVerticalColumn, valueCellsColumn) || ObjectUtils.safeEquals(categoryVerticalColumn, categoryHorizontalColumn)
				|| ObjectUtils.safeEquals(categoryHorizontalColumn, valueCellsColumn)) {
			throw new ChartGeneratorException("Colunas selecionadas devem ser diferentes para colunas, linhas e células da tabela!");
		} else {
			return create2DTable(title, categoryHorizontalColumn, categoryVerticalColumn, valueCellsColumn, queryResult);
		}
	}

	/**
	 * Cria uma tabela 2D
	 */
	protected WikiTable create2DTable(String title, String categoryHorizontalColumn, String categoryVerticalColumn, String valueCellsColumn, QueryResult queryResult)
			{
		// Each distinct label gets a 1-based index in order of first appearance. Index 0 holds the
		// headers. For example, horizontal values A, B, A give A=1, B=2.
		Map<String, Integer> rowLabels = new HashMap<String, Integer>();
		Map<String, Integer> columnLabels = new HashMap<String, Integer>();

		for (int row = 0; row < queryResult.getNumberOfRows(); row++) {
			String rowLabel = getStringValue(queryResult, row, categoryHorizontalColumn);
			String columnLabel = getStringValue(queryResult, row, categoryVerticalColumn);

			if (!rowLabels.containsKey(rowLabel)) {
				rowLabels.put(rowLabel, rowLabels.size() + 1);
			}

			if (!columnLabels.containsKey(columnLabel)) {
				columnLabels.put(columnLabel, columnLabels.size() + 1);
			}
		}

		// The first index follows the vertical-category labels and the second the horizontal ones.
		// For example, 2 vertical and 3 horizontal labels give a 3x4 array.
		WikiTableCell[][] cells = new WikiTableCell[columnLabels.size() + 1][rowLabels.size() + 1];
		// The corner cell reads "vertical/horizontal".
		cells[0][0] = new WikiTableCell(categoryVerticalColumn + "/" + categoryHorizontalColumn);

		for (String rowLabel : rowLabels.keySet()) {
			int cellRow = rowLabels.get(rowLabel);
			cells[0][cellRow] = new WikiTableCell(rowLabel);
		}

		for (String columnLabel : columnLabels.keySet()) {
			int cellColumn = columnLabels.get(columnLabel);
			cells[cellColumn][0] = new WikiTableCell(columnLabel);
		}

		for (int row = 0; row < queryResult.getNumberOfRows(); row++) {
			String rowLabel = getStringValue(queryResult, row, categoryHorizontalColumn);
			String columnLabel = getStringValue(queryResult, row, categoryVerticalColumn);
			String cellValue = getStringValue(queryResult, row, valueCellsColumn);

			// These lookups always succeed, because the first pass registered every label with the
			// same formatting.
			int cellRow = rowLabels.get(rowLabel);
			int cellColumn = columnLabels.get(columnLabel);

			// When two rows share a label pair, the later row overwrites the earlier one. Values
			// are not aggregated.
			cells[cellColumn][cellRow] = new WikiTableCell(cellValue);
		}

		// Label pairs absent from the result stay null until this call and then become empty
		// cells.
		fillEmptyCells(cells);

		List<WikiTableRow> rows = new LinkedList<WikiTableRow>();
		if (title != null) {
			WikiTableCell titleCell = new WikiTableCell(title);
			// Spans every horizontal label plus the header cell.
			titleCell.setColspan(cells[0].length);
			rows.add(new WikiTableRow(titleCell));
		}

		rows.addAll(WikiTable.createRows(cells));

		return new WikiTable(rows);
	}

	/**
	 * Cria uma tabela 1D
	 */
	protected WikiTable create1DTable(String title, QueryResult queryResult) {
		List<WikiTableRow> rows = new LinkedList<WikiTableRow>();

		if (title != null) {
			WikiTableCell titleCell = new WikiTableCell(title);
			// Spans every query column.
			titleCell.setColspan(queryResult.getNumberOfColumns());
			rows.add(new WikiTableRow(titleCell));
		}

		List<WikiTableCell> headerCells = new LinkedList<WikiTableCell>();
		for (int column = 0; column < queryResult.getNumberOfColumns(); column++) {
			headerCells.add(new WikiTableCell(queryResult.getColumn(column)));
		}
		rows.add(new WikiTableRow(headerCells));

		for (int row = 0; row < queryResult.getNumberOfRows(); row++) {
			List<WikiTableCell> cells = new LinkedList<WikiTableCell>();
			for (int column = 0; column < queryResult.getNumberOfColumns(); column++) {
				cells.add(new WikiTableCell(getStringValue(queryResult, row, column)));
			}

			rows.add(new WikiTableRow(cells));
		}

		return new WikiTable(rows);
	}

	/**
	 * Cria o DataSet que será usado nos gráficos de linha e barra
	 */
	protected CategoryDataset createCategoryDataSet(QueryResult result, String categoryColumn, String valueColumn, String seriesColumn) throws ChartGeneratorException {
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		if (ObjectUtils.safeEquals(seriesColumn, valueColumn) || ObjectUtils.safeEquals(seriesColumn, categoryColumn) || ObjectUtils.safeEquals(valueColumn, categoryColumn)) {
			throw new ChartGeneratorException("Colunas selecionadas devem ser diferentes para série, categoria e valor do gráfico!");
		}

		for (int row = 0; row < result.getNumberOfRows(); row++) {
			// A missing category or value column gives null, which fails the instanceof checks
			// below, so both are effectively required.
			Object category = categoryColumn == null ? null : result.getValue(row, categoryColumn);
			Object value = valueColumn == null ? null : result.getValue(row, valueColumn);

			Object serie = seriesColumn == null ? DEFAULT_SERIE : result.getValue(row, seriesColumn);

			// A null cell value also fails these checks.
			if (!(category instanceof Comparable<?>)) {
				throw new InvalidPropertyValueException("Valor da coluna da categoria '" + categoryColumn + "' deve ser comparável!");
			}

			if (!(serie instanceof Comparable<?>)) {
				throw new InvalidPropertyValueException("Valor da coluna da série '" + seriesColumn + "' deve ser comparável!");
			}

			if (!(value instanceof Number)) {
				throw new InvalidPropertyValueException("Valor da coluna do valor '" + valueColumn + "' deve ser numérico!");
			}

			// DefaultCategoryDataset.addValue replaces any earlier value for the same series and
			// category, so the last row wins.
			dataSet.addValue((Number) value, (Comparable<?>) serie, (Comparable<?>) category);
		}

		return dataSet;
	}

	/**
	 * Método para pegar o valor de um dado da tabela do objeto QueryResult e
	 * então formatar esse valor como string
	 */
	protected String getStringValue(QueryResult queryResult, int row, int column) {
		Serializable value = queryResult.getValue(row, column);
		return formatTableValueAsString(value);
	}

	/**
	 * Método para pegar o valor de um dado da tabela do objeto QueryResult e
	 * então formatar esse valor como string
	 */
	protected String getStringValue(QueryResult queryResult, int row, String column) {
		Serializable value = queryResult.getValue(row, column);
		return formatTableValueAsString(value);
	}

	/**
	 * Método para formatar um objeto como String
	 */
	protected String formatTableValueAsString(Serializable value) {
		// Null becomes "". In 2D tables, all null labels therefore collapse into one "" row or
		// column.
		if (value == null) {
			return "";
		}

		if (value instanceof Number) {
			return formatTableValueAsNumber((Number) value);
		} else {
			return value.toString();
		}
	}

	/**
	 * Método para formatar um objeto númerico como String
	 */
	protected String formatTableValueAsNumber(Number value) {
		// The output uses the JVM default locale. For example, 1234.5 becomes "1,234.5" in the US
		// locale and "1.234,5" in pt-BR. Digits past the third decimal are rounded: 1.23456
		// becomes "1.235".
		return NumberFormat.getNumberInstance().format(value);
	}

	/**
	 * Verifica se as propriedades necessárias para gerar o gráfico são válidas
	 */
	private void checkProperties(ChartType type, ChartProperties properties) throws ChartGeneratorException {
		if (type == null) {
			throw new ChartGeneratorException("Tipo não pode ser nulo!");
		}

		if (properties == null) {
			throw new ChartGeneratorException("Propriedades não podem ser nulas!");
		}

		// A property counts as defined only when its value is non-null.
		for (ChartPropertyEnum property : type.getMandatoryProperties()) {
			checkHasProperty(properties, property);
		}

		for (ChartPropertyEnum[] propertiesGroup : type.getOptionalPropertiesGroups()) {
			checkOptionalProperties(properties, propertiesGroup);
		}
	}

	/**
	 * Verifica se o conjunto de propriedades especificadas é válido
	 */
	private void checkOptionalProperties(ChartProperties properties, ChartPropertyEnum[] propertiesGroup) throws ChartGeneratorException {
		// Each group is all-or-nothing: once any member is set, every member must be.
		if (properties.hasAnyProperty(propertiesGroup)) {
			for (ChartPropertyEnum property : propertiesGroup) {
				if (!properties.hasProperty(property)) {
					throw new ChartGeneratorException("Propriedade opcional '" + property.getDescription() + "' não foi definida dentro do grupo!");
				}
			}
		}
	}

	/**
	 * Verifica se a propriedade especificada existe no objeto
	 */
	private void checkHasProperty(ChartProperties properties, ChartPropertyEnum property) throws ChartGeneratorException {
		if (!properties.hasProperty(property)) {
			throw new ChartGeneratorException("Propriedade obrigatória '" + property.getDescription() + "' não foi definida!");
		}
	}

	/**
	 * Verifica se os resultados da consulta são válidos
	 */
	private void checkQueryResult(QueryResult result) throws ChartGeneratorException {
		if (result == null) {
			throw new ChartGeneratorException("Resultado da consulta não pode ser nulo!");
		}

		// Empty results are rejected, so generators never build a table or chart without rows.
		if (result.isEmpty()) {
			throw new ChartGeneratorException("Resultado da consulta não pode ser vazio!");
		}
	}

	/**
	 * Método de suporte para preencher as células vazias da matriz de células
	 * para tabelas 2 dimensionais
	 */
	private static void fillEmptyCells(WikiTableCell[][] cells) {
		for (int row = 0; row < cells.length; row++) {
			for (int column = 0; column < cells[row].length; column++) {
				if (cells[row][column] == null) {
					cells[row][column] = new WikiTableCell("");
				}
			}
		}
	}

}
