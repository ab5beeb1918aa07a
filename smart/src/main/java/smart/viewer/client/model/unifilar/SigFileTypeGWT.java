package smart.viewer.client.model.unifilar;

/**
 * Client twin of smart.unifilar's SigFileType. The position orders the screens of a regional in
 * the navigator: recomposition first, then substations, lines and simplified screens.
 */
public enum SigFileTypeGWT {

	RECOMPOSICAO(0),

	SE(1),

	LT(2),

	SIMPLIFICADO(3);

	private int position;

	private SigFileTypeGWT(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
