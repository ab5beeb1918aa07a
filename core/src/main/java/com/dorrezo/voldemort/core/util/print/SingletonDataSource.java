package com.dorrezo.voldemort.core.util.print;

import java.util.Collections;

/**
 * Data source genérica que usa um objeto como linha da fonte de dados.
 */
@SuppressWarnings("javadoc")
public abstract class SingletonDataSource<T> extends CollectionDataSource<T>
{
	
	public SingletonDataSource(T data)
	{
		// This always yields exactly one row, even when data is null.
		super(Collections.singletonList(data));
	}

}
