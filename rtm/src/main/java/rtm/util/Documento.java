package rtm.util;

import rtm.origem.Origem;
import rtm.util.lock.LockEnum;

/**
 * Esta interface tem como proposito tornar Objetos dos Domains passíveis de serem persistidos segundo a estrutura de distribuicao.<br/>
 */
public interface Documento extends Identificavel {
	
	public LockEnum getTipoLock(); 
	
	/**
	 * A String identifier, separate from the Integer getId inherited from Identificavel.
	 */
	public String getIdentificador();

	public Origem getOrigem();
	
}
