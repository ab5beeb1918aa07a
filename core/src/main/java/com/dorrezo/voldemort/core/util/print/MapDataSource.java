package com.dorrezo.voldemort.core.util.print;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source genérica que usa um {@link Collection Conjunto} de
 * {@link Map mapas} como fonte de dados.
 * <br>
 * Cada mapa representa uma linha, nas quais os campos serão as chaves do mapa.
 */
public class MapDataSource extends CollectionDataSource<Map<String, Object>>
{

	public MapDataSource(Collection<Map<String, Object>> data)
	{
		super(data);
	}
	
	public MapDataSource(Map<String, Object> dataRow)
	{
		// A single map becomes a report with exactly one row.
		this(Collections.singleton(dataRow));
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException
	{
		return getFieldValue(field.getName());
	}
	
	public Object getFieldValue(String name)
	{
		// This must be called only after next() has returned true, because otherwise currentData
		// is null. A key missing from the map yields null.
		return getCurrentData().get(name);
	}
	
}
