/*
 * Persists a table element with discriminator "T" whose content is wiki table markup, checked by
 * WikiTableSyntaxValidator. A runtime Context, not stored, can rewrite that content before use.
 * The two getWikiTable methods hand either the raw or the resolved content to the shared
 * WikiTableParser instance. Content searches match against the resolved markup string. clone
 * copies the content and shares the context.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.context.Context;
import com.dorrezo.voldemort.core.util.wiki.WikiSyntaxException;
import com.dorrezo.voldemort.core.util.wiki.WikiTable;
import com.dorrezo.voldemort.core.util.wiki.WikiTableParser;
import com.dorrezo.voldemort.core.util.wiki.WikiTableSyntaxValidator;
import com.dorrezo.voldemort.core.validator.annotations.Length;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;
import com.dorrezo.voldemort.core.validator.annotations.ValidatedBy;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("T")
public class TableImpl extends DocumentElementImpl implements Serializable, Table {

	private static final long serialVersionUID = 5719600409514359239L;

	/**
	 * Must be non-null, at least 1 character long and accepted by WikiTableSyntaxValidator; it is
	 * stored as a large object with no length cap.
	 */
	@Column(name = "content")
	@Lob
	@NotNull
	@Length(min = 1)
	@ValidatedBy(validatorClass = WikiTableSyntaxValidator.class)
	protected String content;

	/**
	 * Not persisted; while null, the content is used without substitution.
	 */
	@Transient
	protected Context context;

	public TableImpl() {
		super();
	}

	public TableImpl(Integer position, String content) {
		super(position);
		setContent(content);
	}

	@Override
	public void setContent(String content) {
		this.content = content;
	}

	@Override
	public String getContent() {
		return this.content;
	}

	@Override
	public Context getContext() {
		return context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public String getContentWithContext() {
		return this.getContext() == null ? this.getContent() : this.getContext().parseText(this.getContent());
	}

	/**
	 * Parses the stored content as is; nothing is cached, so each call parses again.
	 */
	@Override
	public WikiTable getWikiTable() throws WikiSyntaxException {
		return WikiTableParser.getInstance().parseToTable(this.getContent());
	}

	/**
	 * Parses after context substitution, so content that passed validation in raw form can still
	 * fail here if the resolved text breaks the markup.
	 */
	@Override
	public WikiTable getWikiTableWithContext() throws WikiSyntaxException {
		return WikiTableParser.getInstance().parseToTable(this.getContentWithContext());
	}

	@Override
	public String toString() {
		return "T(" + this.getContent() + ")";
	}

	/**
	 * The clone keeps the id and position and shares the Context object; the content String is
	 * immutable, so sharing its reference is enough.
	 */
	@Override
	public DocumentElementImpl clone() {
		TableImpl clone = new TableImpl();
		clone.id = this.getId();
		clone.position = this.getPosition();
		clone.content = this.getContent();
		clone.context = this.getContext();
		return clone;
	}

	/**
	 * The match runs on the whole resolved markup string, so markup characters count as well as
	 * cell text; case is ignored. Null content gives false, and the argument must be non-null.
	 */
	@Override
	public boolean hasContent(String content) {
		String tableContent = this.getContentWithContext();
		if (tableContent == null) {
			return false;
		}
		return tableContent.toUpperCase().contains(content.toUpperCase());
	}

	/**
	 * Tables are never numbered.
	 */
	@Override
	public boolean isNumbered() {
		return false;
	}

}
