/*
 * Mutable value holder for one possible topology problem: the equipment name, its substation code,
 * a warning type and a free-text complement that carries the details.
 */
package smart.unifilar.warning.topology;

/**
 * Possível problema na topologia (ex: equipamento não modelado, erro de
 * conectividade, etc).
 */
public class TopologyWarning {

	private String equipName;
	private String substationCode;
	private String complemento;
	private TopologyWarningType type;

	/**
	 * Construtor.
	 *
	 * @param equipName
	 * @param substationCode
	 * @param type
	 */
	public TopologyWarning(String equipName, String substationCode, TopologyWarningType type) {
		// Uses the type's description as the complement, so the type must be non-null here.
		this(equipName, substationCode, type, type.getDescricao());
	}

	public TopologyWarning(String equipName, String substationCode, TopologyWarningType type, String complemento) {
		this.equipName = equipName;
		this.substationCode = substationCode;
		this.type = type;
		this.complemento = complemento;
	}

	/**
	 * @return equipName
	 */
	public String getEquipName() {
		return equipName;
	}

	public void setEquipName(String equipName) {
		this.equipName = equipName;
	}

	/**
	 * @return complemento
	 */
	public String getComplemento() {
		return complemento;
	}

	public void setComplemento(String complemento) {
		this.complemento = complemento;
	}

	/**
	 * @return type
	 */
	public TopologyWarningType getType() {
		return type;
	}

	public void setType(TopologyWarningType type) {
		this.type = type;
	}

	/**
	 * @return substationCode
	 */
	public String getSubstationCode() {
		return this.substationCode;
	}

	public void setSubstationCode(String substationCode) {
		this.substationCode = substationCode;
	}

	@Override
	public String toString() {
		// With the three-argument constructor the description appears twice, once from type and
		// once as the complement. A null type throws here.
		String buffer = getEquipName() + "\t" + type.getDescricao();
		if (complemento != null) {
			return buffer + "\t" + complemento;
		}
		return buffer;
	}
}
