package smart.model.topology;

import java.util.List;

/**
 * Chave que protege equipamentos (disjuntor).
 */
public interface ProtectedSwitch extends Switch {

	boolean couldBeProtectingAnyEquipment();

	List<ConductingEquipment> getProtectedEquipments();
}
