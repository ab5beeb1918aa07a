package smart.model.topology;

/**
 * Representa os possiveis estados de energizacao de um equipamento na rede.
 *
 */
public enum EnergizedStatusEnum {

	/**
	 * Indica que ele esta energizado.
	 */
	ENERGIZED, 
	
	/**
	 * Indica que nao esta energizado.
	 */
	NOT_ENERGIZED, 
	
	/**
	 * Indica que nao tem como saber.
	 */
	UNKNOWN
	
}
