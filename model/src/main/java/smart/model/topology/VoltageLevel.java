package smart.model.topology;

import java.util.List;

/**
 * Nivel de tensao de uma subestacao: contem os equipamentos que operam nessa tensao.
 */
public interface VoltageLevel extends PowerSystemResourceContainer<ConductingEquipment> {

	VoltageLevelEnum getBaseVoltage();

	void setBaseVoltage(VoltageLevelEnum baseVoltage);

	Substation getSubstation();

	void setSubstation(Substation substation);

	/**
	 * @return as barras deste nivel de tensao
	 */
	List<BusbarSection> getBusbarSections();
}
