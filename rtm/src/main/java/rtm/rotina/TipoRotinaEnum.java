package rtm.rotina;

import rtm.rotina.exception.RotinaException;
import rtm.util.lock.LockEnum;

/**
 * Each routine type carries the lock mode used for it: exclusive, none or multiple.
 */
public enum TipoRotinaEnum
{
	ROTINA_PRE(LockEnum.EXCLUSIVE),
	ROTINA_OP(LockEnum.NONE), 
	ROTINA_OB(LockEnum.NONE),
	ROTINA_EXEC(LockEnum.MULTIPLE);
	
	private LockEnum tipoLock;
	
	
	
	private TipoRotinaEnum(LockEnum tipoLock) {
		this.tipoLock = tipoLock;
	}
	
	public LockEnum getTipoLock() {
		return this.tipoLock;
	}
    
    
    /**
	 * Obtem um tipo de rotina pelo nome.
	 * 
	 * @param codigo nome do tipo de rotina
	 * @return tipo de Rotina correspondente
	 * @throws RotinaException termina a execucao quando nao e encontrado um objeto {@link TipoRotinaEnum} com nome
	 *         correspondente ao parametro
	 */
	public static TipoRotinaEnum getTipoRotinaEnum(String codigo) throws RotinaException
	{
		// The match is exact and case-sensitive on the constant name. A null code matches nothing
		// and ends in the exception below.
		for (TipoRotinaEnum tipo : values())
		{
			if (tipo.name().equals(codigo))
			{
				return tipo;
			}
		}

		// Unlike valueOf, an unknown code raises RotinaException, and the message includes the
		// rejected code.
		throw new RotinaException("Tipo de rotina "+codigo+" não está definido!");
	}
	
}
