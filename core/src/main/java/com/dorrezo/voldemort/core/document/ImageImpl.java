/*
 * Persists an image element with discriminator "I" as a byte blob plus width, height and
 * alignment. The dimensions are validated to be at least 1, and alignment defaults to LEFT. The
 * content constructor stores the bytes first and then hands the element to
 * DocumentUtils.defineDimensions. Images never match content searches and never report themselves
 * as numbered.
 */
package com.dorrezo.voldemort.core.document;

import com.dorrezo.voldemort.core.document.util.DocumentUtils;
import com.dorrezo.voldemort.core.form.annotations.FormField;
import com.dorrezo.voldemort.core.validator.annotations.Interval;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Lob;

@Entity
@DiscriminatorValue("I")
public class ImageImpl extends DocumentElementImpl implements Image {

	private static final long serialVersionUID = -140654137784171442L;

	/**
	 * Required by validation and stored as a large object.
	 */
	@Column(name = "image")
	@Lob
	@NotNull
	protected byte[] bytes;

	/**
	 * Validated to be at least 1; an instance from the no-arg constructor starts at 0 and fails
	 * that check until a value is set.
	 */
	@Column(name = "height")
	@Interval(start = 1)
	@FormField(name = "Altura", description = "Altura da imagem")
	protected int height;

	@Column(name = "width")
	@Interval(start = 1)
	@FormField(name = "Largura", description = "Largura da imagem")
	protected int width;

	/**
	 * Stored by enum constant name, so renaming a constant breaks rows already saved.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "alignment")
	@NotNull
	@FormField(name = "Alinhamento", description = "Alinhamento da imagem")
	protected AlignmentEnum alignment = AlignmentEnum.LEFT;

	public ImageImpl() {
		super();
	}

	/**
	 * Bytes are assigned before defineDimensions runs, so that call receives an element that
	 * already carries them; any DocumentException it raises passes to the caller.
	 */
	public ImageImpl(Integer position, byte[] bytes) throws DocumentException {
		super(position);
		setBytes(bytes);
		DocumentUtils.defineDimensions(this);
	}

	@Override
	public void setBytes(byte[] bytes) {
		this.bytes = bytes;
	}

	@Override
	public byte[] getBytes() {
		return this.bytes;
	}

	@Override
	public void setHeight(int height) {
		this.height = height;
	}

	@Override
	public int getHeight() {
		return this.height;
	}

	@Override
	public void setWidth(int width) {
		this.width = width;
	}

	@Override
	public int getWidth() {
		return this.width;
	}

	@Override
	public void setAlignment(AlignmentEnum alignment) {
		this.alignment = alignment;
	}

	@Override
	public AlignmentEnum getAlignment() {
		return this.alignment;
	}

	/**
	 * An image has no searchable text, so every content search skips it.
	 */
	@Override
	public boolean hasContent(String content) {
		return false;
	}

	/**
	 * Example: width 200, height 100 and LEFT give "I(200x100, LEFT)".
	 */
	@Override
	public String toString() {
		return "I(" + getWidth() + "x" + getHeight() + ", " + getAlignment() + ")";
	}

	/**
	 * Unlike the text elements, the byte array is cloned, so writes to one array do not reach the
	 * other; a null array stays null.
	 */
	@Override
	public DocumentElementImpl clone() {
		ImageImpl clone = new ImageImpl();
		clone.id = this.getId();
		clone.position = this.getPosition();
		clone.height = this.getHeight();
		clone.width = this.getWidth();
		clone.alignment = this.getAlignment();
		if (this.getBytes() != null) {
			clone.bytes = this.getBytes().clone();
		}
		return clone;
	}

	@Override
	public boolean isNumbered() {
		return false;
	}

}
