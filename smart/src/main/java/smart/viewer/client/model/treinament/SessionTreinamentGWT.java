/*
 * getAllTreinamentSessions and getUserTreinamentSessions return lists of this type. Every field is
 * exposed through a get/set pair without checks. The observation and feedback can also be written
 * and read through their own service calls.
 */
package smart.viewer.client.model.treinament;

import java.io.Serializable;
import java.util.Date;

/**
 * One student's session of a training, with its logs, observation and instructor feedback.
 */
public class SessionTreinamentGWT implements Serializable {

	private static final long serialVersionUID = -7702391556478219785L;

	private Long id;
	/**
	 * treinamentId and scriptId are primitives that read 0 until set, while id is boxed and can be
	 * null.
	 */
	private long treinamentId;
	private long scriptId;
	private String userLogin;
	private Date date;
	private SessionStatusGWT status;
	private String sessionLog;
	private String sessionScriptLog;
	private String observation;
	private String feedBack;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getTreinamentId() {
		return treinamentId;
	}

	public void setTreinamentId(long treinamentId) {
		this.treinamentId = treinamentId;
	}

	public long getScriptId() {
		return scriptId;
	}

	public void setScriptId(long scriptId) {
		this.scriptId = scriptId;
	}

	public String getUserLogin() {
		return userLogin;
	}

	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	public Date getDate() {
		return date;
	}

	/**
	 * The server keeps the start as milliseconds; the client shows it as a date.
	 */
	public void setDate(Long date) {
		// Converting here lets the setter take a Long while getDate returns a Date. For example,
		// setDate(0L) stores the epoch start and setDate(null) leaves date null. A value read from
		// getDate cannot be passed straight back.
		this.date = (date == null) ? null : new Date(date);
	}

	public SessionStatusGWT getStatus() {
		return status;
	}

	public void setStatus(SessionStatusGWT status) {
		this.status = status;
	}

	public String getSessionLog() {
		return sessionLog;
	}

	public void setSessionLog(String sessionLog) {
		this.sessionLog = sessionLog;
	}

	public String getSessionScriptLog() {
		return sessionScriptLog;
	}

	public void setSessionScriptLog(String sessionScriptLog) {
		this.sessionScriptLog = sessionScriptLog;
	}

	public String getObservation() {
		return observation;
	}

	public void setObservation(String observation) {
		this.observation = observation;
	}

	public String getFeedBack() {
		return feedBack;
	}

	public void setFeedBack(String feedBack) {
		this.feedBack = feedBack;
	}
}
