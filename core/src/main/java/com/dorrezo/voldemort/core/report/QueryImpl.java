package com.dorrezo.voldemort.core.report;

import java.util.List;

/**
 * A query that is not persisted, such as the one a chart builds from its own text and name.
 */
public class QueryImpl implements Query {

	protected Integer id;

	protected String name;

	protected String text;

	public QueryImpl(String text) {
		this.text = text;
	}

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	/**
	 * The names of the ':' parameters of the text.
	 */
	@Override
	public List<String> getParameterNames() {
		return QueryUtils.getParameterNames(text);
	}

}
