package com.dorrezo.voldemort.core.util.print;

import java.util.Collections;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;

/**
 * Data source que não tem elementos e não tem campos.
 */
public class EmptyCollectionDataSource<T> extends CollectionDataSource<T>
{

	public EmptyCollectionDataSource()
	{
		// With an empty set the first next() returns false, so no field is ever read.
		super(Collections.<T>emptySet());
	}
	
	@Override
	public Object getFieldValue(JRField field) throws JRException
	{
		// Every field resolves to null, whatever its name.
		return null;
	}

}
