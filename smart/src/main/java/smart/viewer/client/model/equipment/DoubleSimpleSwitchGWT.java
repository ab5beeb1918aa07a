package smart.viewer.client.model.equipment;

import smart.viewer.client.ui.jsni.DoubleSimpleSwitchJSNI;
import smart.viewer.client.ui.jsni.UnifilarElementWidget;
import smart.viewer.client.ui.unifilar.UnifilarWidget;

/**
 * A double switch. This switch is composed of two {@link SimpleSwitchGWT}
 */
public class DoubleSimpleSwitchGWT extends SwitchGWT {

	private static final long serialVersionUID = 1L;

	/**
	 * Switch on the left
	 */
	private SimpleSwitchGWT switchLeft;

	/**
	 * Switch on the right
	 */
	private SimpleSwitchGWT switchRight;

	/**
	 * Switch horizontal?
	 */
	private boolean isHorizontal;

	/**
	 * Empty constructor for RPC
	 */
	public DoubleSimpleSwitchGWT() {
		// The RPC constructor leaves both halves null. Most methods below dereference them, so
		// both must be set before use.
		super();
	}

	/**
	 * Contructor
	 * 
	 * @param simpleSwitchLeft
	 *            Switch on the left
	 * @param simpleSwitchRight
	 *            Switch on the right
	 * @param isHorizontal
	 *            Is horizontal between the two switches?
	 */
	public DoubleSimpleSwitchGWT(SimpleSwitchGWT simpleSwitchLeft, SimpleSwitchGWT simpleSwitchRight,
			boolean isHorizontal) {

		this.switchLeft = simpleSwitchLeft;
		this.switchRight = simpleSwitchRight;
		this.isHorizontal = isHorizontal;

		// Name and id are taken from the left switch, so the left switch must not be null.
		setName(switchLeft.getName());
		setId(simpleSwitchLeft.getId());
	}

	@Override
	public double[] getCoordinates() {
		// The pair is placed by the coordinates of its left half.
		return getSwitchLeft().getCoordinates();
	}

	/**
	 * Returns the left switch
	 * 
	 * @return
	 */
	public SimpleSwitchGWT getSwitchLeft() {
		return switchLeft;
	}

	/**
	 * Sets the left switch
	 * 
	 * @param switchLeft
	 */
	public void setSwitchLeft(SimpleSwitchGWT switchLeft) {
		this.switchLeft = switchLeft;
	}

	/**
	 * 
	 * @return the switch right
	 */
	public SimpleSwitchGWT getSwitchRight() {
		return switchRight;
	}

	/**
	 * Sets the switch right
	 * 
	 * @param switchRight
	 */
	public void setSwitchRight(SimpleSwitchGWT switchRight) {
		this.switchRight = switchRight;
	}

	@Override
	public boolean isOpen() {
		// Reports open only when both halves are open. If only one half is open, the pair reads as
		// closed.
		return switchLeft.isOpen() && switchRight.isOpen();
	}

	@Override
	public String getName() {
		// Always read from the left switch, so setName on the pair does not change what this
		// returns.
		return switchLeft.getName();
	}

	@Override
	public boolean equals(Object object) {
		if (!(object instanceof DoubleSimpleSwitchGWT)) {
			return false;
		}

		DoubleSimpleSwitchGWT doubleSimpleSwitch = (DoubleSimpleSwitchGWT) object;

		// Equality compares both halves, never id or name. The argument's halves must not be null.
		if (doubleSimpleSwitch.getSwitchRight().equals(this.switchRight)
				&& doubleSimpleSwitch.getSwitchLeft().equals(this.switchLeft)) {
			return true;
		}
		return false;
	}

	public boolean isHorizontal() {
		return isHorizontal;
	}

	public void setHorizontal(boolean isHorizontal) {
		this.isHorizontal = isHorizontal;
	}

	@Override
	public void setExistsInTheTopology(boolean existsInTheTopology) {
		// Writes through to both halves. Reads combine the halves, so the inherited flag plays no
		// part.
		getSwitchLeft().setExistsInTheTopology(existsInTheTopology);
		getSwitchRight().setExistsInTheTopology(existsInTheTopology);
	}

	@Override
	public boolean isExistsInTheTopology() {
		// True only when both halves are in the topology.
		return switchLeft.isExistsInTheTopology() && switchRight.isExistsInTheTopology();
	}

	@Override
	public void setOpen(boolean open) {
		// Opens or closes both halves together.
		getSwitchLeft().setOpen(open);
		getSwitchRight().setOpen(open);
	}

	@Override
	public UnifilarElementWidget<?> createJSNI(UnifilarWidget widget) {
		return new DoubleSimpleSwitchJSNI(widget, this);
	}

}
