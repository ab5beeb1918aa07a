package smart.viewer.client.model.snapshot;

/**
 * Client twin of smart.smartswitch.snapshot.SnapshotType. The description of SYSTEMIC is the
 * login the hourly systemic snapshots are saved under.
 */
public enum SnapshotTypeGWT {

	USER("Usuário"),

	TREINAMENT("Treinamento"),

	SYSTEMIC("Sistêmico");

	private String description;

	private SnapshotTypeGWT(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
