/*
 * Holds one training's summary as read from a query row, plus counts of its cancelled, running and
 * finished sessions. TreinamentManager sets the counts after construction. toString returns only
 * the name, so a list or combo box displays the training by name.
 */
package smart.smartswitch.action.training;

public class TreinamentResult {

	private String userLogin;
	private String description;
	private String name;
	private long id;
	private long date;
	private long snapshotId;
	private int numberOfSessionsCanceled;
	private int numberOfSessionsRunning;
	private int numberOfSessionsFinished;

	/**
	 * Parameter order follows the query columns, with name before description. The three counts
	 * start at zero until their setters are called.
	 */
	public TreinamentResult(long id, String userLogin, String name, String description, long date, long snapshotId) {
		this.id = id;
		this.userLogin = userLogin;
		this.description = description;
		this.name = name;
		this.date = date;
		this.snapshotId = snapshotId;
	}

	@Override
	public String toString() {
		return name;
	}

	public String getName() {
		return name;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public String getDescription() {
		return description;
	}

	public long getDate() {
		return date;
	}

	public long getSnapshotId() {
		return snapshotId;
	}

	public long getId() {
		return id;
	}

	/**
	 * Each count setter stores the Long query result that the manager has converted with intValue.
	 */
	public void setNumberOfSessionsCanceled(int sizeSessionsCanceled) {
		this.numberOfSessionsCanceled = sizeSessionsCanceled;
	}

	public int getNumberOfSessionsCanceled() {
		return this.numberOfSessionsCanceled;
	}

	public void setNumberOfSessionsRunning(int sizeSessionsRunning) {
		this.numberOfSessionsRunning = sizeSessionsRunning;

	}

	public int getNumberOfSessionsRunning() {
		return this.numberOfSessionsRunning;
	}

	public void setNumberOfSessionsFinished(int sizeSessionsFinished) {
		this.numberOfSessionsFinished = sizeSessionsFinished;

	}

	public int getNumberOfSessionsFinished() {
		return this.numberOfSessionsFinished;
	}

}
