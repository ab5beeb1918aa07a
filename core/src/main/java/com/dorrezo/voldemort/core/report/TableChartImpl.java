/*
 * Persists a chart whose content is one Table, stored in the chart hierarchy under the
 * discriminator TCH and limited to the TABLE chart type. The table is a one-to-one association
 * that is loaded eagerly and cascaded with orphan removal, so replacing or clearing it removes the
 * old table row. clone() copies the inherited chart fields and clones the table. getElements() and
 * iterator() expose that table as the chart's only document element.
 */
package com.dorrezo.voldemort.core.report;

import com.dorrezo.voldemort.core.document.DocumentElement;
import com.dorrezo.voldemort.core.document.DocumentElementImpl;
import com.dorrezo.voldemort.core.document.Table;
import com.dorrezo.voldemort.core.document.TableImpl;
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
@DiscriminatorValue("TCH")
public class TableChartImpl extends AbstractChart implements TableChart {

	private static final long serialVersionUID = 5233855313206562135L;

	@Getter
	@Setter
	@OneToOne(cascade = CascadeType.ALL, fetch = FetchType.EAGER, orphanRemoval = true, targetEntity = TableImpl.class)
	@JoinColumn(name = "id_table", nullable = true)
	@NotNull
	protected Table table;
	
	public TableChartImpl() {
	}
	
	public TableChartImpl(Integer position) {
		super(position);
	}

	@Override
	public DocumentElementImpl clone() {
		TableChartImpl clone = new TableChartImpl();
		// The id is carried over, so the copy has the same id as the source chart.
		clone.id = getId();
		clone.position = getPosition();
		clone.chartProperties = getChartProperties();
		clone.type = getType();
		clone.queryName = getQueryName();
		clone.queryText = getQueryText();
		clone.queryParameters = getQueryParameters();
		// Only the table gets its own clone() call; the other fields take whatever the getters
		// return. A null table stays null instead of failing.
		clone.table = getTable() == null ? null : (Table) getTable().clone();
		clone.context = getContext();
		return clone;
	}

	@Override
	public String toString() {
		return "TCH(" + super.toString() + ")";
	}
	
	@Override
	public Collection<ChartType> getValidChartTypes() {
		return Arrays.asList(ChartType.TABLE);
	}

	@Override
	public Set<DocumentElement> getElements() {
		// Builds a new set on every call, holding just the table; with no table set, it holds one
		// null entry.
		Set<DocumentElement> elements = new HashSet<DocumentElement>();
		elements.add(getTable());
		return elements;
	}

	@Override
	public Iterator<DocumentElement> iterator() {
		// Iterates a freshly built set, so removing through this iterator leaves the chart
		// untouched.
		return getElements().iterator();
	}
	
}
