package smart.model.topology;

import java.util.Collection;

/**
 * Regional (area) da empresa: contem subestacoes. Its toString gives its name.
 */
public interface RegionalArea extends PowerSystemResourceContainer<Substation> {

	Collection<Substation> getSubstations();

	/**
	 * @return as subestacoes de outras regionais ligadas a subestacoes desta
	 */
	Collection<Substation> getSubstationFrontiers();
}
