/*
 * Persists a section element with discriminator "S" that owns a set of child elements and carries
 * a title plus a flag for numbering those children. Lookups by id or position and the recursive
 * element listing delegate to DocumentUtils, passing this section as the container. A runtime
 * Context, not stored, resolves the title for display and for content searches. A section always
 * reports itself as numbered, whatever setNumbered receives.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.context.Context;
import com.dorrezo.voldemort.core.document.util.DocumentUtils;
import com.dorrezo.voldemort.core.form.annotations.FormField;
import com.dorrezo.voldemort.core.util.ObjectUtils;
import com.dorrezo.voldemort.core.validator.annotations.Length;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

@Entity
@DiscriminatorValue("S")
public class SectionImpl extends DocumentElementImpl implements Serializable, Section {

	private static final long serialVersionUID = -4163883906207029610L;

	/**
	 * Validation requires a non-null title of 1 to 150 characters.
	 */
	@Column(name = "title")
	@NotNull
	@Length(min = 1, max = 150, trim = true)
	@FormField(name = "Título", description = "Título da seção")
	protected String title;

	/**
	 * Read by shouldNumberElements to decide whether children get numbers; defaults to false.
	 */
	@Column(name = "numberElements")
	protected boolean numberElements = false;

	/**
	 * Children are owned: cascade ALL persists and deletes them with the section, and
	 * orphanRemoval deletes an element once it leaves this set. They load eagerly. The id_section
	 * foreign key lives on the element rows and may be null for elements outside any section.
	 */
	@OneToMany(cascade = { CascadeType.ALL }, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = DocumentElementImpl.class)
	@JoinColumn(name = "id_section", nullable = true)
	@NotNull
	protected Set<DocumentElement> elements = new HashSet<DocumentElement>();

	/**
	 * Not persisted; used only to resolve the title.
	 */
	@Transient
	protected Context context;

	public SectionImpl() {
		super();
	}

	public SectionImpl(Integer position, String title) {
		super(position);
		setTitle(title);
	}

	@Override
	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getTitleWithContext() {
		return this.getContext() == null ? this.getTitle() : this.getContext().parseText(this.getTitle());
	}

	@Override
	public void setNumberElements(boolean numberElements) {
		this.numberElements = numberElements;
	}

	@Override
	public boolean isNumberElements() {
		return this.numberElements;
	}

	/**
	 * Replaces the set reference itself, not its contents.
	 */
	public void setElements(Set<DocumentElement> elements) {
		this.elements = elements;
	}

	@Override
	public Set<DocumentElement> getElements() {
		return this.elements;
	}

	@Override
	public Context getContext() {
		return this.context;
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Returns a fresh list sorted by DocumentElement's natural ordering; the backing HashSet has
	 * no defined order, so callers needing a stable sequence use this rather than getElements or
	 * iterator. Changing the returned list does not change the section.
	 */
	@Override
	public List<DocumentElement> getOrderedElements() {
		List<DocumentElement> elementos = new LinkedList<DocumentElement>(this.getElements());
		Collections.sort(elementos);
		return elementos;
	}

	/**
	 * This method and the two lookups below it delegate to DocumentUtils with this section as the
	 * container.
	 */
	@Override
	public DocumentElement getElementByPosition(Integer position) {
		return DocumentUtils.getElementByPosition(this, position);
	}

	@Override
	public DocumentElement getElementById(Integer id) {
		return DocumentUtils.getElementById(this, id);
	}

	@Override
	public boolean hasElement(Integer id) {
		return DocumentUtils.hasElement(this, id);
	}

	/**
	 * Only the context-resolved title is searched; child elements are not, and unlike
	 * ParagraphImpl no HTML is removed. A null title gives false, and content must be non-null.
	 * Example: title "Scope of work" and content "work" compare "SCOPE OF WORK" with "WORK",
	 * giving true.
	 */
	@Override
	public boolean hasContent(String content) {
		String title = this.getTitleWithContext();
		if (title == null) {
			return false;
		}
		return title.toUpperCase().contains(content.toUpperCase());
	}

	/**
	 * Iterates the live HashSet in no defined order.
	 */
	@Override
	public Iterator<DocumentElement> iterator() {
		return this.getElements().iterator();
	}

	/**
	 * The clone keeps the id and position, copies the children through ObjectUtils.cloneSet, and
	 * shares the Context object with the original.
	 */
	@Override
	public DocumentElementImpl clone() {
		SectionImpl clone = new SectionImpl();
		clone.id = this.getId();
		clone.position = this.getPosition();
		clone.title = this.getTitle();
		clone.numberElements = this.isNumberElements();
		clone.elements = ObjectUtils.cloneSet(this.getElements());
		clone.context = this.getContext();
		return clone;
	}

	@Override
	public String toString() {
		return "S(" + this.getTitle() + ")";
	}

	@Override
	public boolean shouldNumberElements() {
		return this.isNumberElements();
	}

	/**
	 * Fixed at true; setNumbered below ignores its argument, so a section's own numbering cannot
	 * be turned off.
	 */
	@Override
	public boolean isNumbered() {
		return true;
	}

	@Override
	public void setNumbered(boolean numbered) {
	}

	/**
	 * DocumentUtils receives this section as the root of the listing.
	 */
	@Override
	public Set<DocumentElement> getAllElements() {
		return DocumentUtils.getAllElements(this);
	}

}
