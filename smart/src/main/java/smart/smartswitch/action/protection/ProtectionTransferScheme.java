package smart.smartswitch.action.protection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Classe que possui propriedades necessárias para a funcionalidade de transferência da proteção. Esta classe
 * mapeia quais as ações textuais devem ser inseridas na lista de ações da manobra.
*/
public class ProtectionTransferScheme {
	
	private String equipment;
	/**
	 * Starts false. Callers raise it when the scheme must be persisted.
	 */
	private boolean hasToSerialize;
	/**
	 * One element list per transfer type. A type can be present with a null list.
	 */
	private Map<TransferTypeEnum, List<ProtectionTransferSchemeElement>> elements = new HashMap<TransferTypeEnum, List<ProtectionTransferSchemeElement>>();
	private Integer version;
	
	/**
	 * Construtor que inicializa o esquema de transferência com um equipamento e setando que o mesmo
	 * não precisa sofrer serialização.
	 */
	public ProtectionTransferScheme(String equipmentOwner) {
		this.equipment = equipmentOwner;
		this.hasToSerialize = false;
	}
	
	/**
	 * Método usado para especificar um novo estado sobre a necessidade de persistir este objeto.
	 */
	public void setHasToSerialize(boolean hasToSerialize) {
		this.hasToSerialize = hasToSerialize;
	}
	
	/**
	 * Retorna se o objeto necessita ser serializado.
	 */
	public boolean hasToSerialize() {
		return hasToSerialize;
	}
	
	/**
	 * Método que permite adicionar um novo tipo de esquema ao mapa de elementos ({@link TransferTypeEnum} + 
	 * Lista de Elementos de Esquemas de transferência de proteção).
	 */
	public void setElements(TransferTypeEnum transferType, List<ProtectionTransferSchemeElement> elements) {
		// Replaces any previous list for the type. The map holds the caller's list itself.
		this.elements.put(transferType, elements);
	}
	
	/**
	 * Método que retorna a lista de elementos de acordo com o tipo. Caso seja retornado um valor nulo,
	 * não foi adicionado nenhum elemento daquele tipo. 
	 */
	public List<ProtectionTransferSchemeElement> getElements(TransferTypeEnum transferType) {
		return elements.get(transferType);
	}
	
	/**
	 * Método que indica que possuem alguns elementos no mapa de elementos para aquele tipo de Esquema
	 * passado como parâmetro.
	 */
	public boolean hasElementsFor(TransferTypeEnum transferType) {
		// Uses containsKey, so this is true even when the stored list is null or empty. Callers
		// must still check getElements.
		return this.elements.containsKey(transferType);
	}
	
	/**
	 * Método que adiciona um novo equipamento ao esquema de transferência.
	 */
	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}
	
	/**
	 * Método que retorna o equipamento do qual o esquema de transferência pertence.
	 */
	public String getEquipment() {
		return this.equipment;
	}
	
	/**
	 * Método usado para recuperar a versão do esquema de transferência da proteção.
	 * @return retorna a versão do esquema de transferência.
	 */
	public Integer getVersion() {
		return this.version;
	}
	
	/**
	 * Método usado para associar um valor de versão ao esquema.
	 */
	public void setVersion(Integer version) {
		this.version = version;
	}
	
	/**
	 * Método usado para verificar se o esquema de transferência possui um valor de versão.
	 */
	public boolean hasVersion() {
		// A null version means none was assigned.
		return getVersion() != null;
	}
	
	@Override
	public String toString() {
		String out = getEquipment();
		
		String separator = "";
		out += " (";
		// Every transfer type is listed, and types without elements print as "null".
		for (TransferTypeEnum type : TransferTypeEnum.values()) {
			out += separator + type + "=" + getElements(type);
			separator = ", ";
		}
		out += ") hasToSerialize? " + hasToSerialize();
		
		return out;
	}

}
