package smart.viewer.client.model.equipment;

/**
 * A maneuverable switch (breaker, disconnector, simple or double switch): open or closed.
 */
public abstract class SwitchGWT extends UnifilarElementGWT {

	private static final long serialVersionUID = 1L;

	private boolean open;

	/**
	 * Empty constructor for RPC
	 */
	public SwitchGWT() {
		super();
	}

	public SwitchGWT(String id, String name, String color, boolean drawable, double[] coordinates,
			double[] centroid, ElementTypeGWT type, boolean debugMode, int angle) {
		super(id, name, color, drawable, coordinates, centroid, type, debugMode, angle);
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}
}
