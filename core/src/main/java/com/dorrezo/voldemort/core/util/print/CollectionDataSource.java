/*
 * Feeds a collection to JasperReports row by row. next lazily creates the iterator and advances
 * the current row and its index, while subclasses supply getFieldValue.
 */
package com.dorrezo.voldemort.core.util.print;

import java.util.Collection;
import java.util.Iterator;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Data source genérica que usa um {@link Collection Conjunto} de elementos
 * como fonte de dados.
 */
@SuppressWarnings("javadoc")
public abstract class CollectionDataSource<T> implements JRDataSource
{

	protected Collection<T> data;
	protected Iterator<T> dataIterator;
	
	protected T currentData;
	protected int currentIndex = -1;
	
	public CollectionDataSource(Collection<T> data)
	{
		this.data = data;
	}

	public T getCurrentData()
	{
		return currentData;
	}
	
	public int getCurrentIndex()
	{
		return currentIndex;
	}

	public Collection<T> getData()
	{
		return data;
	}

	public boolean next()
	{
		if(dataIterator == null)
		{
			dataIterator = data.iterator();
		}
		
		boolean hasNext = dataIterator.hasNext();
		currentData = (hasNext ? dataIterator.next() : null);
		// The index starts at -1, so the first row is 0, and it still increments on the final call
		// that returns false.
		currentIndex++;
		return hasNext;
	}

}
