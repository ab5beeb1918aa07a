/*
 * Persists a paragraph element with discriminator "P", holding text of up to 4000 characters and a
 * numbering flag that is off by default. A runtime Context, which is never stored, lets
 * getTextWithContext resolve the text. Content searches see that resolved form, not the raw text.
 * clone copies the persisted fields and shares the context.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.context.Context;
import com.dorrezo.voldemort.core.form.annotations.FormField;
import com.dorrezo.voldemort.core.util.StringUtils;
import com.dorrezo.voldemort.core.validator.annotations.Length;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("P")
public class ParagraphImpl extends DocumentElementImpl implements Serializable, Paragraph {

	private static final long serialVersionUID = 768432715218590185L;

	/**
	 * The column length and the validator's maximum agree at 4000; validation also rejects null
	 * and requires at least 1 character.
	 */
	@Column(name = "text", length = 4000)
	@NotNull
	@Length(min = 1, max = 4000, trim = true)
	@FormField(name = "Texto", description = "Texto do parágrafo")
	protected String text;

	@Column(name = "numbered")
	protected boolean numbered = false;

	/**
	 * Not persisted; while null, getTextWithContext returns the raw text unchanged.
	 */
	@Transient
	protected Context context;

	public ParagraphImpl() {
		super();
	}

	public ParagraphImpl(Integer position, String text) {
		super(position);
		setText(text);
		setPosition(position);
	}

	@Override
	public void setText(String text) {
		this.text = text;
	}

	@Override
	public String getText() {
		return this.text;
	}

	@Override
	public String getTextWithContext() {
		return this.getContext() == null ? this.getText() : this.getContext().parseText(this.getText());
	}

	@Override
	public void setNumbered(boolean numbered) {
		this.numbered = numbered;
	}

	@Override
	public boolean isNumbered() {
		return this.numbered;
	}

	/**
	 * The resolved text goes through StringUtils.removeHtml and both sides are upper-cased, so
	 * case is ignored. Null text gives false; content must be non-null or toUpperCase throws.
	 */
	@Override
	public boolean hasContent(String content) {
		String text = this.getTextWithContext();
		if (text == null) {
			return false;
		}
		return StringUtils.removeHtml(text).toUpperCase().contains(content.toUpperCase());
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public String toString() {
		return "P(" + this.getText() + ")";
	}

	/**
	 * The clone keeps the same id and position and shares the same Context object with the
	 * original.
	 */
	@Override
	public DocumentElementImpl clone() {
		ParagraphImpl clone = new ParagraphImpl();
		clone.id = this.getId();
		clone.position = this.getPosition();
		clone.text = this.getText();
		clone.numbered = this.isNumbered();
		clone.context = this.getContext();
		return clone;
	}

}
