package smart.unifilar.warning;

import smart.identifier.CHESFEquipmentIdentifier;
import smart.identifier.EquipmentTypeException;
import smart.unifilar.sigdraw.error.SigError;
import smart.unifilar.warning.topology.TopologyWarning;

/**
 * Cria um warning a partir de um erro (ex: {@link SigError} ou
 * {@link TopologyWarning}).
 */
public class WarningFactory {

	/**
	 * Shared by both factory methods; it derives the substation code and voltage level from an
	 * equipment name.
	 */
	private static CHESFEquipmentIdentifier identifier = new CHESFEquipmentIdentifier();

	/**
	 * Cria um warning a partir de um {@link SigError}.
	 *
	 * @param se erro representando o warning
	 * @return warning representando o erro
	 * @throws EquipmentTypeException
	 */
	public static Warning createWarning(SigError se) throws EquipmentTypeException {
		Warning error = new Warning();
		error.setType(WarningType.DIAGRAM);
		error.setMessage(se.getMessage());
		error.setResource(se.getSigElemento().getName());
		error.setLocation(se.getLocation());
		error.setSubType(se.getLevel().getDescription());
		error.setVoltageLevel(null);
		return error;
	}

	/**
	 * Cria um warning a partir de um {@link TopologyWarning}.
	 * <p>
	 * Esse erro representa um problema encontrado na topologia.
	 *
	 * @param te erro representando o warning
	 * @return warning representando o erro
	 */
	public static Warning createWarning(TopologyWarning te) {
		Warning warn = new Warning();
		// The first line of the message is always the equipment name, and the complement follows
		// on a new line.
		warn.setMessage(te.getEquipName() + "\n" + te.getComplemento());
		warn.setResource(te.getEquipName());
		warn.setType(WarningType.MODEL);
		warn.setSubType(te.getType().name());
		// The location is derived again from the name and does not use te.getSubstationCode().
		warn.setLocation(getSubstationCode(te));
		warn.setVoltageLevel(identifier.getVoltageLevel(te.getEquipName()));
		return warn;
	}

	/**
	 * Returns "SE_INVALIDA" when the name cannot be parsed, so one bad name does not stop the
	 * whole warning from being built.
	 */
	private static String getSubstationCode(TopologyWarning te) {
		try {
			return identifier.getSubstationCode(te.getEquipName());
		} catch (EquipmentTypeException e) {
			return "SE_INVALIDA";
		}
	}

}
