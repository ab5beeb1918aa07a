package com.dorrezo.voldemort.core.util.wiki;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Reads and writes wiki tables. One line per row, each cell between '|', e.g.
 * 
 * <pre>
 * | #colspan=2# Título |
 * | #rowspan=2# a | b |
 * | c |
 * </pre>
 * 
 * A cell may start with a tag block between '#' holding rowspan and colspan, separated by ','.
 * Every slot of the table must be covered by exactly one cell.
 */
public class WikiTableParser {

	private static final String ROW_DELIMITER = "\n";
	private static final String CELL_DELIMITER = "|";
	private static final String TAG_DELIMITER = "#";
	private static final String PROPERTY_DELIMITER = ",";
	private static final String VALUE_DELIMITER = "=";

	private static final String ROWSPAN = "rowspan";
	private static final String COLSPAN = "colspan";

	/**
	 * A '#' inside the block is taken only before '=', as in the "#rowspan#=2,colspan=1#" SisRTM
	 * writes, so the block ends at its closing '#' and a '#' in the text stays in the text.
	 */
	private static final Pattern TAG = Pattern.compile("^#([^#]|#(?==))+#");
	private static final Pattern CELL_WITH_TAG = Pattern.compile("^#(.)+#(.)*$");

	private static WikiTableParser instance;

	private WikiTableParser() {
	}

	public static synchronized WikiTableParser getInstance() {
		if (instance == null) {
			instance = new WikiTableParser();
		}
		return instance;
	}

	public WikiTable parseToTable(String text) throws WikiSyntaxException {
		checkText(text);

		WikiTable table = new WikiTable();
		for (String line : text.split(ROW_DELIMITER)) {
			line = line.trim();
			WikiTableRow row = new WikiTableRow();
			// checkText made sure the line starts and ends with '|'; the cells lie in between
			for (String content : line.substring(1, line.length() - 1).split(Pattern.quote(CELL_DELIMITER), -1)) {
				row.getCells().add(parseCell(content.trim()));
			}
			table.getRows().add(row);
		}
		checkConsistency(table);

		return table;
	}

	/**
	 * Writes "| " before each cell and " " after its text; spans other than 1 go in a tag block.
	 * The cell texts are written as they are.
	 */
	public String parseToWikiText(WikiTable table) {
		StringBuilder text = new StringBuilder();
		for (WikiTableRow row : table.getRows()) {
			if (text.length() > 0) {
				text.append(ROW_DELIMITER);
			}
			for (WikiTableCell cell : row.getCells()) {
				text.append(CELL_DELIMITER).append(" ");
				List<String> properties = new ArrayList<String>();
				if (isSpan(cell.getRowspan())) {
					properties.add(ROWSPAN + VALUE_DELIMITER + cell.getRowspan());
				}
				if (isSpan(cell.getColspan())) {
					properties.add(COLSPAN + VALUE_DELIMITER + cell.getColspan());
				}
				if (!properties.isEmpty()) {
					text.append(TAG_DELIMITER).append(String.join(PROPERTY_DELIMITER, properties)).append(TAG_DELIMITER).append(" ");
				}
				text.append(getText(cell)).append(" ");
			}
			text.append(CELL_DELIMITER);
		}
		return text.toString();
	}

	/**
	 * An HTML table, the cell texts escaped.
	 */
	public String parseToHTML(WikiTable table) {
		StringBuilder html = new StringBuilder("<table>");
		for (WikiTableRow row : table.getRows()) {
			html.append("<tr>");
			for (WikiTableCell cell : row.getCells()) {
				html.append("<td");
				if (isSpan(cell.getRowspan())) {
					html.append(" rowspan=\"").append(cell.getRowspan()).append("\"");
				}
				if (isSpan(cell.getColspan())) {
					html.append(" colspan=\"").append(cell.getColspan()).append("\"");
				}
				html.append(">").append(StringEscapeUtils.escapeHtml4(getText(cell))).append("</td>");
			}
			html.append("</tr>");
		}
		return html.append("</table>").toString();
	}

	private WikiTableCell parseCell(String content) throws WikiSyntaxException {
		WikiTableCell cell = new WikiTableCell(content);
		if (CELL_WITH_TAG.matcher(content).matches()) {
			Matcher matcher = TAG.matcher(content);
			matcher.find();
			String tags = matcher.group();
			cell.setText(content.substring(tags.length()).trim());
			for (String property : tags.replace(TAG_DELIMITER, "").split(PROPERTY_DELIMITER)) {
				parseProperty(cell, property);
			}
		}
		return cell;
	}

	private void parseProperty(WikiTableCell cell, String property) throws WikiSyntaxException {
		String[] parts = property.split(VALUE_DELIMITER);
		if (parts.length < 2) {
			throw new WikiSyntaxException("Propriedade inválida para a célula: nome e valor não foram definidos corretamente!");
		}
		String name = parts[0].trim();
		String value = parts[1].trim();

		int span;
		try {
			span = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			throw new WikiSyntaxException("Valor incorreto para a propriedade " + name + " da tabela!");
		}
		if (span < 0) {
			throw new WikiSyntaxException("Valor incorreto para a propriedade " + name + " da tabela!");
		}
		if (name.equals(ROWSPAN)) {
			cell.setRowspan(span);
		} else if (name.equals(COLSPAN)) {
			cell.setColspan(span);
		} else {
			throw new WikiSyntaxException("Propriedade " + name + " da tabela é desconhecida!");
		}
	}

	/**
	 * Each trimmed line must hold at least two '|', and start and end with one. split drops
	 * trailing empty strings, so a final newline passes, but a blank line in the middle fails.
	 */
	private void checkText(String text) throws WikiSyntaxException {
		if (text == null || text.trim().length() == 0) {
			throw new WikiSyntaxException("Tabela nula ou vazia!");
		}
		int lineNumber = 0;
		for (String line : text.split(ROW_DELIMITER)) {
			lineNumber++;
			line = line.trim();
			if (line.length() == 0) {
				throw new WikiSyntaxException("Linha " + lineNumber + " não pode ser vazia!");
			}
			if (line.indexOf(CELL_DELIMITER) == line.lastIndexOf(CELL_DELIMITER)) {
				throw new WikiSyntaxException("Todas as linhas devem possuir pelo menos duas '" + CELL_DELIMITER + "' para definição das colunas!");
			}
			if (!line.startsWith(CELL_DELIMITER)) {
				throw new WikiSyntaxException("Linha " + lineNumber + " deve começar com '" + CELL_DELIMITER + "'!");
			}
			if (!line.endsWith(CELL_DELIMITER)) {
				throw new WikiSyntaxException("Linha " + lineNumber + " deve terminar com '" + CELL_DELIMITER + "'!");
			}
		}
	}

	/**
	 * Lays the cells out row by row as HTML does, each one in the next slot of its row not taken
	 * by a rowspan from above. The table is as wide as its widest row, colspans counted; every
	 * slot must be covered by exactly one cell.
	 */
	private void checkConsistency(WikiTable table) throws WikiSyntaxException {
		int numberOfRows = table.getRows().size();
		int numberOfColumns = 0;
		for (WikiTableRow row : table.getRows()) {
			int width = 0;
			for (WikiTableCell cell : row.getCells()) {
				width += cell.getColspan();
			}
			numberOfColumns = Math.max(numberOfColumns, width);
		}
		if (numberOfColumns < 1) {
			throw new WikiSyntaxException("Deve possuir pelo menos uma célula!");
		}

		boolean[][] filled = new boolean[numberOfRows][numberOfColumns];
		for (int row = 0; row < numberOfRows; row++) {
			int column = 0;
			for (WikiTableCell cell : table.getRows().get(row).getCells()) {
				while (column < numberOfColumns && filled[row][column]) {
					column++;
				}
				for (int r = row; r < row + cell.getRowspan(); r++) {
					for (int c = column; c < column + cell.getColspan(); c++) {
						if (r >= numberOfRows || c >= numberOfColumns) {
							throw new WikiSyntaxException("Erro na sintaxe da tabela: célula " + r + "," + c + " não existe!");
						}
						if (filled[r][c]) {
							throw new WikiSyntaxException("Erro na sintaxe da tabela: célula " + r + "," + c + " sobreposta!");
						}
						filled[r][c] = true;
					}
				}
				column += cell.getColspan();
			}
		}
		for (boolean[] row : filled) {
			for (boolean slot : row) {
				if (!slot) {
					throw new WikiSyntaxException("Tabela possui célula vazia!");
				}
			}
		}
	}

	private static boolean isSpan(Integer span) {
		return span != null && span != 1;
	}

	private static String getText(WikiTableCell cell) {
		return cell.getText() == null ? "" : cell.getText();
	}

}
