/*
 * Per-generator connectivity detector that only feeds incoming events into its candidate switch
 * states. It reports no inconsistencies and no related equipment, and reset leaves its state
 * untouched. Its only visible output is toString, which names the generator it was built for.
 */
package smart.model.filter.connectivity;

import java.util.Collection;
import java.util.Collections;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.Inconsistency;
import smart.model.filter.InconsistencyDetector;
import smart.model.scada.Event;
import smart.model.topology.ConductingEquipment;
import smart.model.topology.Generator;

/**
 * DETECCAO DE INCONSISTENCIAS EM CONEXÃO/DESCONEXÃO DOS GERADORES
 * 
 */
public class GeneratorDetector implements InconsistencyDetector {

	private Generator gerador = null;
	private EquipmentCandidateStates switchStates = new EquipmentCandidateStates();

	public GeneratorDetector(Generator gerador) {
		this.gerador = gerador;
	}

	public void addEvent(Event event) {
		switchStates.processEvent(event);
	}

	public Collection<Inconsistency> getInconsistencies() {
		return Collections.emptyList();
	}

	public String toString() {
		return "GeneratorDetector (" + gerador + ")";
	}

	public void reset() {
	}

	public Collection<ConductingEquipment> relatedEquipments() {
		return Collections.emptyList();
	}
}
