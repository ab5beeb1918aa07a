/*
 * Caches lists of ElementoRoteiroResultadoDeBusca for each pair of TipoRoteiroEnum and Origem in a
 * MapaDistribuido, wrapping each list in an ElementoResultadoDeBuscaValue. get returns null on a
 * miss and put stores a list. clearCacheByTipoOrigem drops one entry and clear drops them all.
 * Every keyed call builds its key through getKey, so a pair's entry is written and removed under
 * the same string.
 */
package rtm.roteiro.cache;

import java.util.List;
import java.util.Map;

import rtm.origem.Origem;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.util.cache.MapaDistribuido;

public class CacheRoteiroElementoRoteiroResultadoDeBusca
{	
	/**
	 * Both values go to the MapaDistribuido constructor as its last two arguments, 5000 here and
	 * 14400 below.
	 */
	private final static int OWNERSHIP_TIMEOUT = 5 * 1000;
	private final static int TIMEOUT = 4 * 60 * 60;
	
	private static final CacheRoteiroElementoRoteiroResultadoDeBusca instancia =
		new CacheRoteiroElementoRoteiroResultadoDeBusca();
	
	private Map<String, ElementoResultadoDeBuscaValue> mapaDeResultados;
	
	public static CacheRoteiroElementoRoteiroResultadoDeBusca getInstancia()
	{
		return instancia;
	}

	public CacheRoteiroElementoRoteiroResultadoDeBusca()
	{
		this.mapaDeResultados = new MapaDistribuido<String, ElementoResultadoDeBuscaValue>("ElementoResultadoDeBuscaValue", ElementoResultadoDeBuscaValue.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
	}
	
	public List<ElementoRoteiroResultadoDeBusca> get(TipoRoteiroEnum tipo, Origem origem)
	{
		ElementoResultadoDeBuscaValue value = this.mapaDeResultados.get(getKey(tipo, origem));
		
		if(value != null)
			return value.getValue();
		
		return null;
	}
	
	public void put(TipoRoteiroEnum tipo, Origem origem, List<ElementoRoteiroResultadoDeBusca> resultado)
	{
		this.mapaDeResultados.put(getKey(tipo, origem), new ElementoResultadoDeBuscaValue(resultado));
	}
	
	private String getKey(TipoRoteiroEnum tipo, Origem origem)
	{
		// The key is the type code and the origin name joined by a pipe, so code 3 and origin "X"
		// give "3|X". Neither tipo nor origem may be null.
		return tipo.getCodigo()+"|"+origem.getNome();
	}

	public void clearCacheByTipoOrigem(TipoRoteiroEnum tipo, Origem origem)
	{
		this.mapaDeResultados.remove(getKey(tipo, origem));
	}

	public void clear()
	{
		this.mapaDeResultados.clear();
	}

}
