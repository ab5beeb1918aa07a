/*
 * Manages trainings and their sessions, building a fresh DAO from the shared JPA entity manager
 * factory in each method. Creating a training clones a given snapshot through SnapshotManager as a
 * TREINAMENT snapshot and stores a Treinament that points at the returned id; deleting a training
 * removes the record and then that snapshot. Sessions are started, finished and cancelled by id,
 * stamped with the simulated time from CalendarManager rather than wall-clock time. Listing
 * methods turn named-query rows into TreinamentResult objects and add per-status session counts.
 * Several changes are allowed only when a stored login equals the caller's login.
 */
package smart.smartswitch.action.training;

import java.util.LinkedList;
import java.util.List;

import javax.persistence.Query;

import smart.model.filter.EquipmentCandidateStates;
import smart.smartswitch.SmartSwitchCoreException;
import smart.smartswitch.snapshot.Snapshot;
import smart.smartswitch.snapshot.SnapshotException;
import smart.smartswitch.snapshot.SnapshotManager;
import smart.smartswitch.snapshot.SnapshotType;
import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;
import smart.smartswitch.util.persistence.QueryFiller;
import smart.smartswitch.util.rest.SmartSwitchRestClientException;
import smart.smartswitch.util.topology.TopologyException;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class TreinamentManager {

	/**
	 * Eagerly created singleton; the private constructor leaves getInstance as the only way to
	 * obtain it.
	 */
	private static final TreinamentManager INSTANCE = new TreinamentManager();

	/**
	 * One SnapshotManager reference shared by every call; it is used for cloning, reading and
	 * removing training snapshots.
	 */
	private SnapshotManager snapshotManager = SnapshotManager.getInstance();

	private TreinamentManager() {
	}

	public static TreinamentManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Login, snapshot id and name are required, while description may be null. The simulated time
	 * is read before the snapshot is cloned, so the training's date is that moment, not the time
	 * of the save.
	 */
	public long createTreinament(String userLogin, Long snapshotId, String name, String description,
			EquipmentCandidateStates states, String currentSubstation) throws SmartSwitchCoreException,
			SmartSwitchRestClientException {
		if (userLogin == null)
			throw new TreinamentException("Login do usuário precisa ser fornecido!");
		if (snapshotId == null)
			throw new TreinamentException("Snapshot precisa ser fornecido");
		if (name == null)
			throw new TreinamentException("Nome do treinamento precisa ser fornecido");
		SmartCalendar calendar = CalendarManager.getInstance().getSimulatedTime();
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		// The id returned here, not the snapshotId passed in, is what the training keeps. This is
		// why updateTreinament and deleteTreinament act on this snapshot and leave the source
		// untouched.
		long snapshotIdCloned = snapshotManager.saveAsSnapshot(snapshotId, states, name, currentSubstation,
				SnapshotType.TREINAMENT, userLogin);
		Treinament treinament = new Treinament();
		treinament.setDescription(description);
		treinament.setName(name);
		treinament.setUserLogin(userLogin);
		treinament.setDate(calendar.getTime());
		treinament.setSnapshotId(snapshotIdCloned);

		dao.add(treinament);
		return treinament.getId();
	}

	public long getTreinamentSnapshot(Long treinamentId) {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		return dao.find(Treinament.class, treinamentId).getSnapshotId();
	}

	public Treinament getTreinament(Long treinamentId) {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		return dao.find(Treinament.class, treinamentId);
	}

	/**
	 * A null login is sent to the query as the string "%%" rather than as null.
	 */
	public List<TreinamentResult> getTreinamentsCreatedByUser(final String userLogin) {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		List<Object[]> objects = dao.getObjectsByNamedQuery("findTreinamentByUser", new QueryFiller() {

			@Override
			public Query getFilledQuery(Query query) {
				return query.setParameter("userLogin", userLogin == null ? "%%" : userLogin);
			}
		});
		List<TreinamentResult> results = new LinkedList<TreinamentResult>();
		for (Object[] object : objects) {
			// Row columns must come in constructor order: id, login, name, description, date,
			// snapshotId. Any change to the named query's select list breaks these casts.
			TreinamentResult treinament = new TreinamentResult((Long) object[0], (String) object[1],
					(String) object[2], (String) object[3], (Long) object[4], (Long) object[5]);
			// Three count queries run per row, so N trainings cost 1 + 3N queries. For example, 4
			// trainings mean 13 round trips.
			treinament.setNumberOfSessionsCanceled(getNumbersSessionsByStatus(SessionStatus.CANCELADA,
					(Long) object[0]).intValue());
			treinament.setNumberOfSessionsRunning(getNumbersSessionsByStatus(SessionStatus.EM_EXECUCAO,
					(Long) object[0]).intValue());
			treinament.setNumberOfSessionsFinished(getNumbersSessionsByStatus(SessionStatus.FINALIZADA,
					(Long) object[0]).intValue());
			results.add(treinament);
		}
		return results;
	}

	/**
	 * Returns the number of sessions of one training in one status. The named query's single
	 * result is cast to Long.
	 */
	private Long getNumbersSessionsByStatus(final SessionStatus status, final Long treinamentId) {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		return (Long) dao.getSingleObjectByNamedQuery("getNumbersTreinamentSessions", new QueryFiller() {

			@Override
			public Query getFilledQuery(Query query) {
				return query.setParameter("status", status).setParameter("treinamentId", treinamentId);
			}
		});
	}

	/**
	 * Same row mapping and counting as getTreinamentsCreatedByUser, filtered by snapshot id
	 * instead of login.
	 */
	public List<TreinamentResult> getTreinamentsRelatedWithSnapshot(final Long snapshotId) {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		List<Object[]> objects = dao.getObjectsByNamedQuery("findTreinamentBySnapshot", new QueryFiller() {

			@Override
			public Query getFilledQuery(Query query) {
				return query.setParameter("snapshotId", snapshotId);
			}
		});
		List<TreinamentResult> results = new LinkedList<TreinamentResult>();
		for (Object[] object : objects) {
			TreinamentResult treinament = new TreinamentResult((Long) object[0], (String) object[1],
					(String) object[2], (String) object[3], (Long) object[4], (Long) object[5]);
			treinament.setNumberOfSessionsCanceled(getNumbersSessionsByStatus(SessionStatus.CANCELADA,
					(Long) object[0]).intValue());
			treinament.setNumberOfSessionsRunning(getNumbersSessionsByStatus(SessionStatus.EM_EXECUCAO,
					(Long) object[0]).intValue());
			treinament.setNumberOfSessionsFinished(getNumbersSessionsByStatus(SessionStatus.FINALIZADA,
					(Long) object[0]).intValue());
			results.add(treinament);
		}
		return results;
	}

	/**
	 * Only the creator may delete. The training record is removed before its snapshot, using the
	 * snapshot id read from the already-loaded entity.
	 */
	public void deleteTreinament(Long treinamentId, String userLogin) throws SmartSwitchCoreException {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		Treinament treinament = dao.find(Treinament.class, treinamentId);
		if (treinament.getUserLogin().equals(userLogin)) {
			dao.remove(treinament);
			snapshotManager.removeSnapshot(treinament.getSnapshotId());
		} else
			throw new TreinamentException("Treinamento só pode ser removido pelo usuário que o criou!");
	}

	/**
	 * Unfiltered variant. It needs no QueryFiller because the named query takes no parameters.
	 */
	public List<TreinamentResult> getAllTreinaments() {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		List<Object[]> objects = dao.getObjectsByNamedQuery("findTreinaments");
		List<TreinamentResult> results = new LinkedList<TreinamentResult>();
		for (Object[] object : objects) {
			TreinamentResult treinament = new TreinamentResult((Long) object[0], (String) object[1],
					(String) object[2], (String) object[3], (Long) object[4], (Long) object[5]);
			treinament.setNumberOfSessionsCanceled(getNumbersSessionsByStatus(SessionStatus.CANCELADA,
					(Long) object[0]).intValue());
			treinament.setNumberOfSessionsRunning(getNumbersSessionsByStatus(SessionStatus.EM_EXECUCAO,
					(Long) object[0]).intValue());
			treinament.setNumberOfSessionsFinished(getNumbersSessionsByStatus(SessionStatus.FINALIZADA,
					(Long) object[0]).intValue());
			results.add(treinament);
		}
		return results;
	}

	/**
	 * A new session starts in EM_EXECUCAO with no check on the login or on the training's
	 * existence. The generated id is returned to the caller.
	 */
	public long startTreinamentSession(long treinamentId, String userLogin) throws SmartSwitchCoreException {
		SmartCalendar calendar = CalendarManager.getInstance().getSimulatedTime();
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		SessionTreinament session = new SessionTreinament();
		session.setTreinamentId(treinamentId);
		session.setUserLogin(userLogin);
		session.setStatus(SessionStatus.EM_EXECUCAO);
		session.setDate(calendar.getTime());
		session.setId(null);
		dao.add(session);
		return session.getId();
	}

	public String getTreinamentSessionLog(long sessionId) throws TreinamentException {
		SessionTreinament session = getSessionTreinament(sessionId);
		return session.getSessionLog();
	}

	/**
	 * Central lookup for most session methods. A missing id becomes a TreinamentException instead
	 * of a null return.
	 */
	public SessionTreinament getSessionTreinament(Long sessionId) throws TreinamentException {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		SessionTreinament session = dao.find(SessionTreinament.class, sessionId);
		if (session == null)
			throw new TreinamentException("Sessão de Treinamento não encontrado!");
		return session;
	}

	public String getTreinamentSessionScript(long sessionId) throws TreinamentException {
		SessionTreinament session = getSessionTreinament(sessionId);
		return session.getSessionScript();
	}

	/**
	 * Only the user who started the session may finish it. The date is overwritten with the finish
	 * time, so afterwards it records the latest status change rather than the start.
	 */
	public long finishTreinamentSession(long sessionId, String userLogin) throws TreinamentException {
		SessionTreinament session = getSessionTreinament(sessionId);
		if (!session.getUserLogin().equals(userLogin))
			throw new TreinamentException("Usuário não tem permissão para finalizar um treinamento!");
		else {
			DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
			SmartCalendar calendar = CalendarManager.getInstance().getSimulatedTime();
			session.setStatus(SessionStatus.FINALIZADA);
			session.setDate(calendar.getTime());
			dao.update(session);
			return session.getId();
		}
	}

	/**
	 * Unlike finish, cancelling takes no login and performs no permission check. It also replaces
	 * the date with the cancel time.
	 */
	public long cancelTreinamentSession(long sessionId) throws TreinamentException {
		SessionTreinament session = getSessionTreinament(sessionId);
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		SmartCalendar calendar = CalendarManager.getInstance().getSimulatedTime();
		session.setDate(calendar.getTime());
		session.setStatus(SessionStatus.CANCELADA);
		dao.update(session);
		return session.getId();
	}

	/**
	 * The "%%" substitution for a null login is what lets getAllTreinamentSessions reuse this
	 * query for every user.
	 */
	private List<Object[]> findUserTreinamentSessions(final Long treinamentId, final String userLogin) {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		return dao.getObjectsByNamedQuery("findUserTreinamentSessions", new QueryFiller() {

			@Override
			public Query getFilledQuery(Query query) {
				return query.setParameter("userLogin", userLogin == null ? "%%" : userLogin)
						.setParameter("treinamentId", treinamentId);
			}
		});
	}

	/**
	 * Builds detached SessionTreinament objects from rows indexed 0 to 8. Column 5 goes to
	 * setSessionScriptLog, and column 8 is added through insertObservation rather than a setter.
	 */
	public List<SessionTreinament> getUserTreinamentSessions(Long treinamentId, String userLogin) {
		List<Object[]> objects = findUserTreinamentSessions(treinamentId, userLogin);
		List<SessionTreinament> results = new LinkedList<SessionTreinament>();
		SessionTreinament session = null;
		for (Object[] object : objects) {
			session = new SessionTreinament();
			session.setId((Long) object[0]);
			session.setTreinamentId((Long) object[1]);
			session.setUserLogin((String) object[2]);
			session.setDate((Long) object[3]);
			session.setFeedBack((String) object[4]);
			session.setSessionScriptLog((String) object[5]);
			session.setStatus((SessionStatus) object[6]);
			session.setSessionLog((String) object[7]);
			session.insertObservation((String) object[8]);
			results.add(session);
		}
		return results;
	}

	/**
	 * Passes a null login, which findUserTreinamentSessions turns into "%%".
	 */
	public List<SessionTreinament> getAllTreinamentSessions(Long treinamentId) {
		return getUserTreinamentSessions(treinamentId, null);
	}

	/**
	 * Permission here is checked against the training's creator, not the session's user. This
	 * differs from finish, observation and delete, which check the session owner.
	 */
	public void updateTreinamentSessionFeedback(String userLogin, long sessionId, String feedback)
			throws TreinamentException {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		SessionTreinament session = getSessionTreinament(sessionId);
		Treinament treinament = dao.find(Treinament.class, session.getTreinamentId());
		if (!treinament.getUserLogin().equals(userLogin))
			throw new TreinamentException("Usuário sem permissão!");
		else {
			session.setFeedBack(feedback);
			dao.update(session);
		}
	}

	/**
	 * Only the session's own user may add an observation. The text is passed to insertObservation
	 * and the session is then saved.
	 */
	public void insertObservationSessionTreinament(String userLogin, long sessionId, String observation)
			throws TreinamentException {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		SessionTreinament session = getSessionTreinament(sessionId);
		if (!session.getUserLogin().equals(userLogin))
			throw new TreinamentException("Usuário não tem permissão para inserir uma observação!");
		else {
			session.insertObservation(observation);
			dao.update(session);
		}
	}

	public String getObservationSessionTreinament(long sessionId) throws TreinamentException {
		SessionTreinament session = getSessionTreinament(sessionId);
		return session.getObservation();
	}

	/**
	 * Calls dao.find directly instead of getSessionTreinament, so an unknown id does not raise the
	 * not-found TreinamentException here.
	 */
	public String getTreinamentSessionFeedback(long sessionId) {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		return dao.find(SessionTreinament.class, sessionId).getTreinamentSessionFeedBack();
	}

	public SessionStatus getTreinamentSessionStatus(long sessionId) throws TreinamentException {
		SessionTreinament session = getSessionTreinament(sessionId);
		return session.getStatus();
	}

	public void updateTreinament(Long treinamentId, String userLogin, EquipmentCandidateStates states, String name,
			String description, String currentUnifilar) throws TreinamentException, SnapshotException,
			TopologyException {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		Treinament treinament = dao.find(Treinament.class, treinamentId);
		// only the creator may change the training or its snapshot
		if (!treinament.getUserLogin().equals(userLogin))
			throw new TreinamentException("Usuário não tem permissão para alterar o treinamento!");
		// With null states the snapshot, including its current unifilar, is left unchanged.
		// Otherwise the elements and unifilar are replaced and saved.
		if (states != null) {
			Snapshot snapshot = snapshotManager.getSnapshot(treinament.getSnapshotId());
			snapshot.updateElements(states);
			snapshot.setCurrentUnifilar(currentUnifilar);
			dao.update(snapshot);
		}
		// Name and description are always overwritten, even with null, whether or not the snapshot
		// was changed.
		treinament.setDescription(description);
		treinament.setName(name);
		dao.update(treinament);
	}

	/**
	 * Only the session's own user may remove it. The training and its snapshot are not touched.
	 */
	public void deleteSessionTreinament(long sessionId, String userLogin) throws TreinamentException {
		DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
		SessionTreinament session = getSessionTreinament(sessionId);
		if (session.getUserLogin().equals(userLogin)) {
			dao.remove(session);
		} else
			throw new TreinamentException("Usuário não tem permissão para remover!");
	}

}
