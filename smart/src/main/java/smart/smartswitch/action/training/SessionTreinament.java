/*
 * JPA entity for one user's session of a training, mapped to TB_SESSION_TREINAMENT. Log, script
 * log, feedback and observation text start empty, and the two logs grow by appending with a
 * newline. The script id is transient and never stored. Two named queries list a user's sessions
 * of a training and count a training's sessions with a given status.
 */
package smart.smartswitch.action.training;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import smart.smartswitch.util.persistence.Identifiable;

@NamedQueries({ 
// userLogin and status are compared with like, so callers may pass patterns; the first query
// selects fields rather than the entity, so each result row is an array of values.
@NamedQuery(name = "findUserTreinamentSessions", query = "select id,treinamentId,userLogin,date,feedBack,sessionScriptLog,status,sessionLog, observation from SessionTreinament s where s.userLogin like :userLogin and s.treinamentId = :treinamentId"),
@NamedQuery(name = "getNumbersTreinamentSessions", query = "select count(*) from SessionTreinament s where s.status like :status and s.treinamentId = :treinamentId")
})
@Entity
@Table(name = "TB_SESSION_TREINAMENT")
public class SessionTreinament implements Identifiable<Long> {
	private static final long serialVersionUID = 820904582469713901L;
	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;
	@Column(name = "TREINAMENT_ID")
	private long treinamentId;
	// Not persisted, so its value is lost once the session is reloaded.
	@Transient
	private long scriptId;
	@Column(name = "USER_LOGIN")
	private String userLogin;
	@Column(name = "SESSION_LOG")
	private String sessionLog = "";
	@Column(name = "SESSION_SCRIPT_LOG")
	private String sessionScriptLog = "";
	// Boxed, so it reads as null until setDate is called, even though the setter takes a
	// primitive.
	@Column(name = "DATE")
	private Long date;
	@Column(name = "FEEDBACK")
	private String feedBack = "";
	@Column(name="STATUS")
	@Enumerated(EnumType.STRING)
	private SessionStatus status;
	@Column(name = "OBSERVATION")
	private String observation = "";

	public SessionTreinament() {
	}

	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	public String getUserLogin() {
		return this.userLogin;
	}

	public void setScriptId(long scriptId) {
		this.scriptId = scriptId;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Long getId() {
		return this.id;
	}

	public long getScriptId() {
		return this.scriptId;
	}

	public void addSessionLog(String log) {
		// Each append adds a newline first, so the first append leaves a leading newline, e.g. ""
		// then "a" gives "\na".
		this.sessionLog = this.sessionLog + "\n" + log;
	}

	public void addSessionScriptLog(String log) {
		this.sessionScriptLog = this.sessionScriptLog + "\n" + log;
	}

	public void setSessionScriptLog(String log) {
		this.sessionScriptLog = log;
	}

	public String getSessionLog() {
		return this.sessionLog;
	}

	public void setSessionLog(String log) {
		this.sessionLog = log;
	}

	public long getTreinamentId() {
		return treinamentId;
	}

	public void setTreinamentId(long treinamentId) {
		this.treinamentId = treinamentId;
	}

	// Returns the script log, the same text written by setSessionScriptLog and
	// addSessionScriptLog.
	public String getSessionScript() {
		return this.sessionScriptLog;
	}

	public void setFeedBack(String feedback) {
		this.feedBack = feedback;

	}

	public String getTreinamentSessionFeedBack() {
		return this.feedBack;
	}

	public void setStatus(SessionStatus status) {
		this.status = status;
	}

	public SessionStatus getStatus() {
		return this.status;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public Long getDate() {
		return this.date;
	}

	// Replaces any earlier observation rather than appending to it.
	public void insertObservation(String observation) {
		this.observation = observation;
	}

	public String getObservation() {
		return observation;
	}

}
