/*
 * Describes one training as the client lists it. Identity, author, date and starting snapshot are
 * fixed by the six-argument constructor and have only getters, while the three session counts have
 * setters. getAllTreinaments, getTreinamentsCreatedByUser and getTreinament return this type.
 */
package smart.viewer.client.model.treinament;

import java.io.Serializable;
import java.util.Date;

/**
 * A training: the snapshot it starts from and the count of its sessions per status.
 */
public class TreinamentGWT implements Serializable {

	private static final long serialVersionUID = 6044826359014725541L;

	private long id;
	private String name;
	private String description;
	private String userLogin;
	private Date date;
	private long snapshotId;
	/**
	 * The counts start at 0 and are set one by one. Nothing here keeps them in step with the
	 * sessions, so each holds whatever value was last set.
	 */
	private int numberOfSessionsCanceled;
	private int numberOfSessionsFinished;
	private int numberOfSessionsRunning;

	/**
	 * Leaves every field at its default (id 0, references null, counts 0) until RPC
	 * deserialization fills them.
	 */
	public TreinamentGWT() {
	}

	public TreinamentGWT(long id, String name, String description, String userLogin, Date date, long snapshotId) {
		this.id = id;
		this.name = name;
		this.description = description;
		this.userLogin = userLogin;
		this.date = date;
		this.snapshotId = snapshotId;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public Date getDate() {
		return date;
	}

	public long getSnapshotId() {
		return snapshotId;
	}

	public int getNumberOfSessionsCanceled() {
		return numberOfSessionsCanceled;
	}

	public void setNumberOfSessionsCanceled(int numberOfSessionsCanceled) {
		this.numberOfSessionsCanceled = numberOfSessionsCanceled;
	}

	public int getNumberOfSessionsFinished() {
		return numberOfSessionsFinished;
	}

	public void setNumberOfSessionsFinished(int numberOfSessionsFinished) {
		this.numberOfSessionsFinished = numberOfSessionsFinished;
	}

	public int getNumberOfSessionsRunning() {
		return numberOfSessionsRunning;
	}

	public void setNumberOfSessionsRunning(int numberOfSessionsRunning) {
		this.numberOfSessionsRunning = numberOfSessionsRunning;
	}
}
