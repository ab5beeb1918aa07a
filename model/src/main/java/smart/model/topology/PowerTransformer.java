package smart.model.topology;

import java.util.Collection;
import java.util.List;

public interface PowerTransformer extends ConductingEquipment {
	
	public boolean isElevator();
	public void setIsElevator(boolean b);
	public boolean anyWidingHasBeenDesenergized();
	public boolean staticCompensatorsBreakersOpenedOrFailed();

	/**
	 * Tipo do Equipamento - <b>Transformer</b>
	 */
	
	@Override
	public EquipmentTypeEnum getEquipmentType();
	public Collection<TransformerWinding> getWindings();

	/**
	 * In PowerTransformerImpl, primary, secondary and tertiary mean windings ordered by descending
	 * base voltage. A position that has no winding gives null.
	 */
	public boolean anyPrimaryWindingBreakerHasFailed();
	public boolean anySecondaryWindingBreakerHasFailed();
	public boolean anyTertiaryWindingBreakerHasFailed();

	public TransformerWinding getPrimaryWinding();
	public TransformerWinding getSecondaryWinding();
	public TransformerWinding getTertiaryWinding();

	/**
	 * Retorna os disjuntores dos compensadores estáticos associados aos enrolamentos.
	 *
	 * @return lista de disjuntores dos compensadores estáticos
	 */
	public List<Breaker> getStaticCompensatorBreakers();

	/**
	 * Checks the current state. allWindingsWereNotEnergized checks the state before the latest
	 * events.
	 */
	public boolean allWindingsAreNotEnergized();
	
	/**
	 * Verifica se todos os enrolamentos do transformador já estavam desenergizados antes do evento.
	 *
	 */
	public boolean allWindingsWereNotEnergized();
	
	List<BusbarSection> getBusbarSections();

	public TransformerWinding get13kVTransformerWinding();

	public TransformerWinding get69kVTransformerWinding();

	public TransformerWinding get138kVTransformerWinding();

	public TransformerWinding get230kVTransformerWinding();

	public TransformerWinding get500kVTransformerWinding();

	@Override
	public Collection<ConductingEquipment> getConnectedEquipmentsBeforeLatestEvents();

}
