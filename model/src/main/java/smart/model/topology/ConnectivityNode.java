package smart.model.topology;

import java.rmi.RemoteException;
import java.util.Iterator;
import java.util.Set;

/**
 * Representa um pedaco da rede que não possui medição elétrica.
 * 
 * ConnectivityNode permitem o uso do <i>modelo de barra seccionada</i> sem 
 * forçar o usuário a entrar com artificial medições dentro desta seção.
 *
 */
public interface ConnectivityNode extends IdentifiedObject {

	
	/**
	 * Colecao de terminais associados a esse connectivityNode.
	 * @return
	 */
	Set<Terminal> getTerminals();

	/**
	 * Iterador de terminais associados.
	 * @return
	 */
	Iterator<Terminal> terminalIterator();

	/**
	 * Adiciona um terminal ao connectivityNode.
	 * @param terminal
	 */
	void addTerminal(Terminal terminal);

	
	/**
	 * Verfica se existe conexão com o terminal dado.
	 * @param terminal
	 * @return
	 */
	boolean hasConnectionWith(Terminal terminal);

	/**
	 * Verfica se existe conexão com o conductingEquipment dado.
	 * @param conductingEquipment
	 * @return
	 * @throws RemoteException 
	 */
	boolean hasConnectionWith(ConductingEquipment conductingEquipment) throws RemoteException;

	/**
	 * Verfica se existe conexão com o tipo de equipamento dado.
	 * @param equipmentTypeEnum
	 * @return
	 * @throws RemoteException 
	 */
	boolean hasConnectionWith(EquipmentTypeEnum equipmentTypeEnum) throws RemoteException;


}
