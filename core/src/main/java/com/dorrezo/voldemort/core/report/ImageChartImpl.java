/*
 * Persists a chart whose content is one Image, stored in the chart hierarchy under the
 * discriminator ICH and limited to the BAR and LINE chart types. The image is a one-to-one
 * association that is loaded eagerly and cascaded with orphan removal, so replacing or clearing it
 * removes the old image row. clone() copies the inherited chart fields and clones the image.
 * getElements() and iterator() expose that image as the chart's only document element.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.document.DocumentElementImpl;
import com.dorrezo.voldemort.core.document.Image;
import com.dorrezo.voldemort.core.document.ImageImpl;
import com.dorrezo.voldemort.core.report.chart.ChartType;
import com.dorrezo.voldemort.core.validator.annotations.NotNull;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;

import lombok.Getter;
import lombok.Setter;

@Entity
@DiscriminatorValue("ICH")
public class ImageChartImpl extends AbstractChart implements ImageChart {

	private static final long serialVersionUID = -8113422418888239350L;

	@Getter
	@Setter
	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = ImageImpl.class)
	@JoinColumn(name = "id_image", nullable = true)
	@NotNull
	protected Image image;
	
	public ImageChartImpl() {
	}
	
	public ImageChartImpl(Integer position) {
		super(position);
	}

	@Override
	public DocumentElementImpl clone() {
		ImageChartImpl clone = new ImageChartImpl();
		// The id is carried over, so the copy has the same id as the source chart.
		clone.id = getId();
		clone.position = getPosition();
		clone.chartProperties = getChartProperties();
		clone.type = getType();
		clone.queryName = getQueryName();
		clone.queryText = getQueryText();
		clone.queryParameters = getQueryParameters();
		// Only the image gets its own clone() call; the other fields take whatever the getters
		// return. A null image stays null instead of failing.
		clone.image = getImage() == null ? null : (Image) getImage().clone();
		clone.context = getContext();
		return clone;
	}
	
	@Override
	public String toString() {
		return "ICH(" + super.toString() + ")";
	}
	
	@Override
	public Collection<ChartType> getValidChartTypes() {
		return Arrays.asList(ChartType.BAR, ChartType.LINE);
	}

	@Override
	public Set<DocumentElement> getElements() {
		// Builds a new set on every call, holding just the image; with no image set, it holds one
		// null entry.
		Set<DocumentElement> elements = new HashSet<DocumentElement>();
		elements.add(getImage());
		return elements;
	}

	@Override
	public Iterator<DocumentElement> iterator() {
		// Iterates a freshly built set, so removing through this iterator leaves the chart
		// untouched.
		return getElements().iterator();
	}

}
