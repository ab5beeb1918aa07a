package com.dorrezo.voldemort.core.util.print;

/**
 * Fornece subtipos que compõem o elemento em questão.
 * <br>
 * Deste modo simulando o comportamento polimórfico das data sources.
 * 
 */
public interface PolymorphicDataProvider<T>
{

	/**
	 * Retorna a data source do subtipo de um dado elemento.
	 * 
	 * @param dataSource data source que contém o elemento em questão.
	 * @param element elemento que contém o subtipo em questão.
	 * @return data source do subtipo do elemento em questão.
	 */
	public SingletonDataSource<? extends T> getElementDataSource(
			PolymorphicDataSource<T> dataSource, T element);
	
	/**
	 * Retorna o relatório do subtipo de um dado elemento.
	 * 
	 * @param dataSource data source que contém o elemento em questão.
	 * @param element elemento que contém o subtipo em questão.
	 * @return o relatório do subtipo em questão.
	 */
	public String getElementReport(PolymorphicDataSource<T> dataSource, T element);

}
