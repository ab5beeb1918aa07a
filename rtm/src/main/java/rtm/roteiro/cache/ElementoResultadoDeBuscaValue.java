/*
 * Serializable value stored by CacheRoteiroElementoRoteiroResultadoDeBusca: the search result
 * list, kept by reference and not copied, plus the time it was wrapped.
 */
package rtm.roteiro.cache;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.tempo.GerenciadorDeTempo;

public class ElementoResultadoDeBuscaValue implements Serializable
{
	private static final long serialVersionUID = -4780288618264302416L;

	private List<ElementoRoteiroResultadoDeBusca> resultados;
	
	private Date date;
	
	public ElementoResultadoDeBuscaValue(List<ElementoRoteiroResultadoDeBusca> resultados)
	{
		this.resultados = resultados;
		// The timestamp comes from GerenciadorDeTempo's clock, not from new Date().
		this.date = GerenciadorDeTempo.getInstancia().getClock();
	}

	public Date getDate()
	{
		return date;
	}

	public List<ElementoRoteiroResultadoDeBusca> getValue()
	{
		return this.resultados;
	}

}
