package smart.model.topology;

/**
 * Base voltages of the voltage levels, in kV. The names are the ones the topology XML writes
 * ("KV_" followed by the kV, or KV_UNKNOWN). KV_UNKNOWN has the lowest value, so any known level
 * is higher than it.
 */
public enum VoltageLevelEnum {

	KV_UNKNOWN(0.0), KV_9(9.0), KV_13(13.8), KV_26(26.0), KV_69(69.0), KV_138(138.0), KV_230(230.0), KV_500(500.0);

	/**
	 * Readings up to this fraction of the base voltage count as zero.
	 */
	private static final double ZERO_FRACTION = 0.01;

	private double value;

	VoltageLevelEnum(double value) {
		this.value = value;
	}

	/**
	 * @return the base voltage in kV (0 for KV_UNKNOWN)
	 */
	public double getValue() {
		return value;
	}

	/**
	 * Verifica se a tensao medida eh nula para este nivel de tensao.
	 *
	 * @param voltage tensao medida, em kV
	 * @return true when the reading is within 1% of the base voltage from zero; for KV_UNKNOWN
	 *         only an exact zero
	 */
	public boolean isZero(double voltage) {
		return Math.abs(voltage) <= value * ZERO_FRACTION;
	}
}
