/*
 * Each row is an element whose data source and report are chosen per element by the provider and
 * exposed through two fixed field names.
 */
package com.dorrezo.voldemort.core.util.print;

import java.util.Collection;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * @see {@link PolymorphicDataProvider}
 */
public abstract class PolymorphicDataSource<T> extends CollectionDataSource<T>
{

	protected PolymorphicDataProvider<T> elementProvider;
	
	public PolymorphicDataSource(Collection<T> elements, PolymorphicDataProvider<T> elementProvider)
	{
		super(elements);
		this.elementProvider = elementProvider;
	}

	@Override
	public Object getFieldValue(JRField field) throws JRException
	{
		// Each call asks the provider again for the current row and passes this data source to it.
		// Any other field name returns null.
		if(field.getName().equals("currentDataSource"))
		{
			return getElementProvider().getElementDataSource(this, getCurrentData());
		}
		else if(field.getName().equals("currentDataReport"))
		{
			return getElementProvider().getElementReport(this, getCurrentData());
		}
		
		return null;
	}
	
	public PolymorphicDataProvider<T> getElementProvider()
	{
		return elementProvider;
	}
	
}
