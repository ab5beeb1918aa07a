/*
 * Serializable value stored by CacheRoteiroVisualizacao that holds the Roteiro by reference and
 * records, from GerenciadorDeTempo's clock, when it was wrapped.
 */
package rtm.roteiro.cache;

import java.io.Serializable;
import java.util.Date;

import rtm.roteiro.Roteiro;
import rtm.tempo.GerenciadorDeTempo;

public class RoteiroValue implements Serializable
{
	private static final long serialVersionUID = -3317291458021579004L;

	private Roteiro roteiro;
	
	private Date date;
	
	public RoteiroValue(Roteiro roteiro)
	{
		this.roteiro = roteiro;
		this.date = GerenciadorDeTempo.getInstancia().getClock();
	}

	public Date getDate()
	{
		return date;
	}

	public Roteiro getValue()
	{
		return this.roteiro;
	}

}
