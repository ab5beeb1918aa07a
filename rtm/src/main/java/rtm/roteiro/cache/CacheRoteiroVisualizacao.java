/*
 * Caches each Roteiro twice under the same Integer id, once as a RoteiroValue and once as a
 * RoteiroDecorado built from it, in two MapaDistribuido instances that put, remove and clear keep
 * in step. put also passes the roteiro's origin name to both maps. Clearing by Origem hands that
 * same name to each map's clear, which drops an origin's entries, and those of its sub-origins, at
 * once.
 */
package rtm.roteiro.cache;

import rtm.origem.Origem;
import rtm.roteiro.Roteiro;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.util.cache.MapaDistribuido;

public class CacheRoteiroVisualizacao
{
	private static final int PROFUNDIDADE_MAXIMA = 10;
	private final static int OWNERSHIP_TIMEOUT = 5 * 1000;
	private final static int TIMEOUT = 4 * 60 * 60;
	
	private static final CacheRoteiroVisualizacao instancia = new CacheRoteiroVisualizacao();
	
	private MapaDistribuido<Integer, RoteiroValue> mapaDeRoteiros;
	private MapaDistribuido<Integer, RoteiroDecorado> mapaDeRoteirosDecorados;

	public CacheRoteiroVisualizacao()
	{
		this.mapaDeRoteiros = new MapaDistribuido<Integer, RoteiroValue>("RoteiroValue",  RoteiroValue.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
		this.mapaDeRoteirosDecorados = new MapaDistribuido<Integer, RoteiroDecorado>("RoteiroDecorado",  RoteiroDecorado.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
	}
	
	public void clearCacheByOrigem(Origem origem)
	{
		clearCacheByOrigem(origem, 1);
	}

	/**
	 * Clears the origin, then recurses into its sub-origins while profundidade is below 10.
	 * Starting from 1, an origin at depth 10 is still cleared, but its children are not.
	 */
	public void clearCacheByOrigem(Origem origem, int profundidade) 
	{
		remove(origem);
		if(profundidade < PROFUNDIDADE_MAXIMA)
		{
			for(Origem subOrigem : origem.getSubOrigens())
			{
				clearCacheByOrigem(subOrigem, profundidade + 1);
			}
		}
	}
	
	public static CacheRoteiroVisualizacao getInstancia()
	{
		return instancia;
	}
	
	public Roteiro getRoteiro(Integer id)
	{
		RoteiroValue value = mapaDeRoteiros.get(id);
		
		if(value != null)
			return value.getValue();
		
		return null;
	}
	
	public RoteiroDecorado getRoteiroDecorado(Integer id)
	{
		return mapaDeRoteirosDecorados.get(id);
	}
	
	public void put(Integer id, Roteiro roteiro)
	{
		mapaDeRoteiros.put(roteiro.getOrigem().getNome(), id, new RoteiroValue(roteiro));
		mapaDeRoteirosDecorados.put(roteiro.getOrigem().getNome(), id, new RoteiroDecorado(roteiro));
	}
	
	/**
	 * Removes the id from both maps, so a lookup through either getter misses.
	 */
	public void remove(Integer id)
	{
		mapaDeRoteiros.remove(id);
		mapaDeRoteirosDecorados.remove(id);
	}
	
	private void remove(Origem origem)
	{
		mapaDeRoteiros.clear(origem.getNome());
		mapaDeRoteirosDecorados.clear(origem.getNome());
	}

	public void clear()
	{
		mapaDeRoteiros.clear();
		mapaDeRoteirosDecorados.clear();
	}

}
