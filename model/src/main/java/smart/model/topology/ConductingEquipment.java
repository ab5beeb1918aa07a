package smart.model.topology;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.scada.Event;

/**
 * Essa classe representa os equipamentos que ficam na rede.
 *
 */
public interface ConductingEquipment
		extends Equipment {


	/**
	 * Metodo que retorna os caminhos que direcionam ao terminal mais proximo
	 *
	 * @return
	 */
	List<Path> getPathsToTerminals();

	/**
	 * Retorna a lista de terminais ligados a esse equipamento.
	 *
	 * @return collecao de terminais
	 */
	Collection<Terminal> getTerminals();

	/**
	 * Para iterar sobre os terminais relacionados a esse equipamento.
	 *
	 * @return iterador do conjunto de terminais
	 */
	Iterator<Terminal> terminalIterator();

	/**
	 * Adiciona um terminal relacionado a esse equipamento.
	 *
	 * @param terminal
	 */
	void addTerminal(Terminal terminal);

	/**
	 * Retorna o terminal pelo seu nome.
	 *
	 * @param name
	 * @return terminal
	 */
	Terminal getTerminal(String name);

	/**
	 * Retorna o nivel de tensao do equipamento.
	 *
	 * @return
	 */
	VoltageLevel getVoltageLevel();

	/**
	 * @param voltageLevel the voltageLevel to set
	 */
	void setVoltageLevel(VoltageLevel voltageLevel);

	/**
	 * Retorna todos os terminais separados por espaco.
	 *
	 * @return nome dos terminais concatenados
	 */
	String getTerminalsName();

	/**
	 * Metodo que usa as medicoes para calcular que ligado/desligado
	 * esse equipamento indica.
	 *
	 * @return
	 */
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements();
	
	
	/**
	 * Same result values as the no-argument form. In BusbarSectionImpl, false skips estimation and
	 * reads the stored measurement as it is.
	 */
	public EnergizedStatusEnum getEnergizedStatusFromMeasurements(boolean canEstimate);

	/**
	 * Metodo que obtem os disjuntores relacionados a esse equipamento.
	 *
	 * @return lista de disjuntores.
	 */
	List<Breaker> getBreakers();

	/**
	 * Retorna se a potencia ativa fornecida pela medicao eh alta.
	 *
	 * @return verdadeiro se essa taxa eh alta
	 */
	boolean mwIsHigh();

	/**
	 * Retorna se a reativa fornecida pela medicao eh alta.
	 *
	 * @return verdadeiro se essa taxa eh alta
	 */
	boolean mvarIsHigh();

	/**
	 * Retorna se a tensao fornecida pela medicao eh alta.
	 *
	 * @return verdadeiro se essa taxa eh alta
	 */
	boolean voltageIsHigh();

	/**
	 * Retorna se a potencia ativa fornecida pela medicao eh baixa.
	 *
	 * @return verdadeiro se essa taxa eh baixa
	 */
	boolean mwIsLow();

	/**
	 * Retorna se a reativa fornecida pela medicao eh baixa.
	 *
	 * @return verdadeiro se essa taxa eh baixa
	 */
	boolean mvarIsLow();

	/**
	 * Retorna se a tensao fornecida pela medicao eh baixo.
	 *
	 * @return verdadeiro se essa taxa eh baixo
	 */
	boolean voltageIsLow();

	/**
	 * Retorna a lista de disjuntores de bypass desse equipamento.
	 *
	 * @return
	 */
	List<Breaker> getBypassBreakers();

	/**
	 * Retorna a chave de bypass desse equipamento.
	 *
	 * @return
	 */
	Switch getBypassSwitch();

	/**
	 * Retorna um dos possiveis disjuntores que interliga esse
	 * equipamento aa linha.
	 *
	 * @return disjuntor do lado 1
	 */
	Breaker getBreaker1();

	/**
	 * Retorna o outro disjuntor que possivelmente interliga o
	 * equipamento aa linha.
	 *
	 * @return disjuntor do lado 2
	 */
	Breaker getBreaker2();

	/**
	 * Metodo que verifica se algum disjuntor ligado a esse equipamento abriu, e depois fechou abriu novamente.
	 *
	 * @return
	 */
	boolean anyBreakerThatWasOpenedHasClosedAndOpened();

	/**
	 * Metodo que indica se algum dos disjuntores relacionados aesta linha realizou
	 * um rearme de sucesso.
	 *
	 * @return
	 */
	boolean anyBreakerHasSuccessfulReclosure();

	/**
	 * Metodo que indica se algum dos disjuntores relacionados aesta linha nao
	 * conseguiu realizar rearme com sucesso.
	 *
	 * @return
	 */
	boolean anyBreakerHasUnsuccessfulReclosure();

	/**
	 * Metodo que indica se algum dos disjuntores relacionados a essa linha
	 * tentou rearmar.
	 *
	 * @return
	 */
	boolean anyBreakerHasReclosured();

	/**
	 * Indica se qualquer disjuntor relacionado a esse segmento da linha falhou.
	 *
	 * @return verdadeiro se a falha ocorreu
	 */
	boolean anyBreakerHasFailed();

	/**
	 * Indica se qualquer disjuntor relacionado a esse segmento da linha sinalizou.
	 *
	 * @return verdadeiro se a sinalizacao ocorreu
	 */
	boolean anyBreakerHasSignalized();

	/**
	 * Indica se qualquer disjuntor relacionado a esse segmento da linha abriu.
	 *
	 * @return verdadeiro se a abertura ocorreu
	 */
	boolean anyBreakerHasOpened();

	/**
	 * Indica se qualquer disjuntor relacionado a esse segmento da linha fechou.
	 *
	 * @return verdadeiro se o fechamento ocorreu
	 */
	boolean anyBreakerHasClosed();

	/**
	 * Retorna true se o estado desse terminal for alterado recentemente.
	 *
	 * @return
	 */
	boolean stateHasChangedRecently();

	/**
	 * Retornar disjuntores que falharam nessa linha.
	 *
	 * @return
	 */
	List<Breaker> getFailedBreakers();

	/**
	 * Retorna se esse equipamento eh classificado como terminal ou nao.
	 *
	 * @return
	 */
	public boolean isTerminal();

	/**
	 * Metodo que obtem todos os eventos relacionados a este e a outros equipamentos relacionados a esse.
	 *
	 * @return
	 */
	List<Event> getAllRelatedEvents();

	/**
	 * Retorna todos os equipamentos relacionados a esse equipamento.
	 *
	 * @return
	 */
	List<? extends ConductingEquipment> getRelatedEquipments();

	/**
	 * Metodo que obtem todos os disjuntores relacionados a esse equipamento, inclusive os disjuntores de by-pass.
	 *
	 * @return
	 */
	List<Breaker> getAllBreakers();

	/**
	 * Metodo que obtem a colecao de eventos dos disjuntores ligados a esse equipamento.
	 *
	 * @return
	 */
	Collection<Event> getAllBreakersEvents();

	/**
	 * Indica se todos os disjuntores relacionados a esse equipamento
	 * possuem 100% de supervisao.
	 *
	 * @return
	 */
	boolean allBreakersAreFullySupervised();

	/**
	 * Flag indicando se o estado de energizacao deve ser calculado para esse equipamento.
	 *
	 * @return
	 */
	boolean shouldReloadEnergizedStatus();

	/**
	 * Metodo que verifica quais drj estao protegendo
	 * "esse" conductingEquipment
	 *
	 * @return
	 */
	boolean breakersAreProtecting(List<Breaker> breaker, EquipmentCandidateStates eqCandidateStates);


	/**
	 * Metodo que prepara a flag para recarregar o estado de energizacao atual do equipamento.
	 */
	void posReloadEnergizedStatus();

	/**
	 * Sets the current energized status that getIsEnergizedStatus reports.
	 */
	void setIsEnergizedStatus(EnergizedStatusEnum energizedStatus);

	/**
	 * Sets the previous energized status that getWasEnergizedStatus reports.
	 */
	void setWasEnergizedStatus(EnergizedStatusEnum newStatus);

	/**
	 * Metodo que indica o estado de energizacao atual do equipamento.
	 *
	 * @return
	 */
	EnergizedStatusEnum getIsEnergizedStatus();

	/**
	 * Metodo que indica o ultimo estado de energizacao do equipamento.
	 *
	 * @return
	 */
	EnergizedStatusEnum getWasEnergizedStatus();

	/**
	 * Retorna true se o equipamento está energizado atualmente baseado no calculo.
	 *
	 * @return
	 */
	boolean isEnergized();

	/**
	 * Indica se o equipamento estava energizado ou nao.
	 *
	 * @return
	 */
	boolean wasEnergized();


	/**
	 * Retorna true se o equipamento NAO esta energizado atualmente baseado no calculo.
	 *
	 * @return
	 */
	boolean isNotEnergized();

	/**
	 * Indica se o equipamento estava NAO energizado ou nao.
	 *
	 * @return
	 */
	boolean wasNotEnergized();


	/**
	 * Retorna as barras relacionadas a esse equipamento.
	 *
	 * @return
	 */
	List<BusbarSection> getBusbars();

	/**
	 * Metodo que indica que o EqContEquipment eh um equipamento
	 * de controle: RL/CBs
	 *
	 * @return
	 */
	boolean isRegulationEquipment();

	/**
	 * Metodo que indica se o ConductingEquipment eh um equipamento de bay.
	 *
	 * @see EquipmentTypeEnum
	 * @return
	 */
	boolean isBayEquipment();

	/**
	 * Metodo que indica s esse conductingEquipment eh um equipamento de controle (rl'ls) ligado com um disjuntor.
	 *
	 * @return
	 */
	boolean isLinkedRegulationEquipment();


	/**
	 * Metodo que procura o equipamento de regulacao (rl's/cb's) ligado a um dj.
	 *
	 * @return
	 */
	ConductingEquipment findLinkedEquipment();


	/**
	 * Metodo que tenta achar os equipamentos que estao ligados livremente a esse ce.
	 * @return
	 */
	List<ConductingEquipment> findNeighborBayEquipments();

	/**
	 * Metodo que tenta achar os equipamentos que estao ligados livremente a esse ce.
	 *
	 * @return
	 */
	List<ConductingEquipment> findNeighborBayEquipments(EquipmentCandidateStates states);

	/**
	 * Metodo que procura RegulationEquipments ligados direto a esse equipamento
	 * Nao tem dj intermediario.
	 *
	 * @return
	 */
	List<ConductingEquipment> findNeighborRegulationEquipments();

	/**
	 * Metodo que procura RegulationEquipments ligados direto a esse equipamento
	 * Nao tem dj intermediario.
	 *
	 * @return
	 */
	List<ConductingEquipment> findNeighborRegulationEquipments(EquipmentCandidateStates eqCandidateStates);

	/**
	 * Metodo que procura um equipamento de regulacao (rl/cb) ligado direto a esse equipamento com uma chave open entre
	 * eles.
	 *
	 * @return
	 */
	List<ConductingEquipment> findNeighborLinkedRegulationEquipments();

	/**
	 * Metodo que procura um equipamento de regulacao (rl/cb) ligado direto a esse equipamento com uma chave open entre
	 * eles.
	 *
	 * @return
	 */
	List<ConductingEquipment> findNeighborLinkedRegulationEquipments(EquipmentCandidateStates eqCandidateStates);


	String getPrintableName();

	String[] getAllSubstationsName();

	double getSupposedInterruptedLoad();

	boolean isHighestVoltage();

	Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents();

	/**
	 * Overload of getConnectedEquipmentsBeforeLatestEvents that takes explicit candidate states.
	 */
	Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents(EquipmentCandidateStates states);

	/**
	 * Metodo que identifica se o equipamento em questao possui evento de Operacao/intervencao de manutencao.
	 *
	 * @return
	 */
	boolean equipmentSupposedToBeInMaintenance();

	/**
	 * Retorna as chaves ligadas a esse equipamento.
	 *
	 * @return
	 */
	List<Switch> getSwitches();

	/**
	 * Metodo que obtem todos os equipamentos vizinhos a esse equipamento.
	 *
	 * @return
	 */
	Set<ConductingEquipment> findNeighborEquipments();

	/**
	 * Overload of findNeighborEquipments that takes explicit candidate states.
	 */
	Set<ConductingEquipment> findNeighborEquipments(EquipmentCandidateStates states);

	/**
	 * Metodo que encontra possiveis caminhos a um equipamento vizinho.
	 *
	 * @param conductingEquipment
	 * @return
	 */
	Set<Path> findPathsToNeighborEquipment(ConductingEquipment conductingEquipment);

	/**
	 * Overload of findPathsToNeighborEquipment that takes explicit candidate states.
	 */
	Set<Path> findPathsToNeighborEquipment(ConductingEquipment conductingEquipment, EquipmentCandidateStates states);

	/**
	 * Metodo que obtem os equipamentos ligados a esse equipamento atraves de seu tipo.
	 *
	 * @param type
	 * @return
	 */
	<T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum type);

	<T extends ConductingEquipment> Set<T> findNeighborEquipmentsByType(EquipmentTypeEnum type, EquipmentCandidateStates states);

	/**
	 * Metodo que retorna o terminal de conexao com o "ce"
	 *
	 * @param ce
	 * @return
	 */
	Terminal getConnectionTerminal(ConductingEquipment ce);

	/**
	 * Metodo que retorna o terminal de conexao com algum ConductingEquipment do tipo "type"
	 *
	 * @param type
	 * @return
	 */
	Terminal getConnectionTerminal(EquipmentTypeEnum type);

	/**
	 * Metodo que verifica se esse equipamento esta interligado a outro.
	 *
	 * @param equipmentToTest
	 * @return
	 */
	boolean isConnectedTo(ConductingEquipment equipmentToTest);

	/**
	 * Collection form of isConnectedTo, for a group of equipments.
	 */
	boolean isConnectedToAny(Collection<ConductingEquipment> otherEquipments);

	Switch getConnectionSwitch(EquipmentTypeEnum type);

	Switch getConnectionSwitch(ConductingEquipment otherEquipment);

	/**
	 * Switch-based counterpart of isConnectedTo for a single equipment.
	 */
	boolean isConnectedBySwitchTo(ConductingEquipment otherEquipment);

	boolean isConnectedTo(EquipmentTypeEnum type);

	/**
	 * Switch-based counterpart of isConnectedTo for an equipment type.
	 */
	boolean isConnectedBySwitchTo(EquipmentTypeEnum type);
}
