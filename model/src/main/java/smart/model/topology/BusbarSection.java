package smart.model.topology;

import java.util.List;

import smart.identifier.EquipmentTypeException;
import smart.model.filter.EquipmentCandidateStates;

/**
 * A bus section of the topology. The overloads taking EquipmentCandidateStates use the given
 * states only for the equipment listed there and the current state for everything else.
 */
public interface BusbarSection extends ConductingEquipment{

	/**
	 * Obtém os equipamentos associados a esta barra.
	 * 
	 * @return equipamentos associados.
	 */
	List<ConductingEquipment> getAssociatedEquipments();
	
	/**
	 * Obtem os equipamentos associados a esta barra levando em conta os estados
	 * passados através de um objeto EquipmentCandidateStates.
	 * 
	 * @param states Estados dos equipamento, contendo informações se eles estão 
	 *         ligados (respectivamente) ou estão desligados (<code>true</code> ou <code>false</code>) 
	 *         (true significa desligado). 
	 *         Equipamentos que não estejam no objeto states serão considerados como 
	 *         se seu estado fosse atual. 
	 * @return Equipamentos associados com esta barra e que atendam aos estados 
	 *         definidos.
	 */
	List<ConductingEquipment> getAssociatedEquipments(EquipmentCandidateStates states);

	/**
	 * Obtem a marca de que esta é uma barra energizada ou não.
	 * 
	 * @return <code>true</code> se esta barra é normalmente energizada.
	 */
	boolean isNormallyEnergized();
	
	/**
	 * Define a marca de que esta é uma barra normalmente energizada
	 * @param normallyEnergized, <code>true</code> se esta é uma barra normalmente energizada.
	 */
	void setNormallyEnergized(boolean normallyEnergized);

	/**
	 * Obtem o número da barra. Este campo é utilizado quando existe mais de uma 
	 * barra nesta subestação.
	 * 
	 * @return número da barra
	 */
    int getBusNumber();
    
    @Override
    EquipmentTypeEnum getEquipmentType();

	/**
	 * Obtem a barra associada.
	 * 
	 * @return
	 */
	BusbarSection getAssociatedBus();
	
	/**
	 * Define a barra Associada.
	 * 
	 * @param associatedBus
	 */
	void setAssociatedBus(BusbarSection associatedBus);
	
	/**
	 * Obtem uma lista de transformadores terra utilizados nesta barra.
	 * 
	 * @return
	 */
	List<GroundTransformer> getGroundTransformers();
	
	boolean anyGroundTransformerHasTriped();

	/**
	 * Obtem uma lista de segmentos de linha de transmissão desta barra.
	 * 
	 * @return
	 */
	List<TransmissionLineSegment> getTransmissionLineSegments();

	List<PowerTransformer> getPowerTransformers();

	boolean hasAnyTransmissionLineWithTwoTerminals();
	
	boolean isAuxiliar();

	boolean almostAllBreakersHaveOpenedOrFailedAtSameSecond();
	
	int getNumberOfBreakersOpenedOrFailedAtSameSecond();

	boolean isVisibleLine();

        /**
         * Declared to throw EquipmentTypeException, so every caller must catch or propagate it.
         */
        String getBusbarSequence() throws EquipmentTypeException;
        
        boolean isSectionedBusbar();
        
        boolean isSectionOfBusbar(BusbarSection busbar);
}
