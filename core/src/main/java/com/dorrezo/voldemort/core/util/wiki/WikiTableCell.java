/*
 * Holds a cell's text and spans. WikiTableParser fills the spans from a tag block, writes a tag
 * only for spans other than 1, and writes null text as empty.
 */
package com.dorrezo.voldemort.core.util.wiki;

/**
 * One cell of a wiki table. Both spans start at 1.
 */
public class WikiTableCell {

	private String text;
	private Integer rowspan = 1;
	private Integer colspan = 1;

	/**
	 * Empty text is written as a blank cell.
	 */
	public WikiTableCell() {
		this("");
	}

	public WikiTableCell(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Integer getRowspan() {
		return rowspan;
	}

	public void setRowspan(Integer rowspan) {
		this.rowspan = rowspan;
	}

	public Integer getColspan() {
		return colspan;
	}

	public void setColspan(Integer colspan) {
		this.colspan = colspan;
	}

}
