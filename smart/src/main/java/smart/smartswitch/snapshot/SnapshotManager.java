/*
 * Keeps topology snapshots in two stores: unsaved ones in a shared in-memory map under negative
 * ids, and saved ones in the database under non-negative ids. getSnapshot and getSnapshotType pick
 * the store by the sign of the id. A snapshot is built from a topology dump fetched over REST and
 * turned into elements with properties. It is held in the map until savingSnapshot persists it,
 * either updating an existing row or inserting a new one and dropping its map entry. A background
 * thread started when the class is initialized prunes stale map entries and saves a systemic copy
 * of the live topology, then sleeps an hour between cycles.
 */
package smart.smartswitch.snapshot;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.Query;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.rest.OpenStateResponse;
import smart.model.rest.TopologyDumpElement;
import smart.model.rest.TopologyDumpElementProperty;
import smart.model.rest.TopologyDumpElementPropertyNameEnum;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.util.persistence.DAO;
import smart.smartswitch.util.persistence.JPAManager;
import smart.smartswitch.util.persistence.QueryFiller;
import smart.smartswitch.util.rest.SmartModelClient;
import smart.smartswitch.util.rest.SmartSwitchRestClientException;
import smart.smartswitch.util.topology.TopologyException;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class SnapshotManager {

    /**
     * Single shared instance, also used by the background thread for its systemic saves.
     */
    private static final SnapshotManager INSTANCE = new SnapshotManager();

    /**
     * Counts down from -1, so temporary ids run -1, -2, -3 and so on; being negative is what marks
     * an id as unsaved throughout the class.
     */
    private static long nextNotSavedSnapshotId = -1;

    // Shared by the request threads and the systemic snapshot's thread.
    private static Map<Long, Snapshot> mapOfNotSavedSnapshots = Collections.synchronizedMap(new HashMap<Long, Snapshot>());

    /**
     * One hour in milliseconds; serves both as the background thread's sleep between cycles and as
     * the maximum age of an unsaved snapshot.
     */
    private static long LAPSED_TIME = 3600000;
    
    static {
        // Starts when the class is initialized; each cycle prunes, then saves, then sleeps, so the
        // first systemic snapshot is taken at start-up rather than an hour later.
        new Thread() {

            @Override
            public void run() {
                while (true) {
                    try {
                        removeLapsedSnapshots();
                        saveSnapshotSystemic();
                    } catch (RuntimeException e) {
                        // Skip this cycle; the loop carries on.
                    }
                    try {
                        Thread.sleep(LAPSED_TIME);
                    } catch (InterruptedException e) {
                        // Do nothing.
                    }                
                }
            }
            
        }.start();
    }
    
    /**
     * Saves a copy of the current topology as a SYSTEMIC snapshot. Checked failures skip this
     * cycle silently; unchecked exceptions are not caught here and skip the background loop's cycle.
     */
    private static void saveSnapshotSystemic () {
        try {
            Calendar calendar = GregorianCalendar.getInstance();
            // Registers a temporary snapshot under a fresh negative id; saveAsSnapshot below
            // stores a copy of it, so this map entry stays until removeLapsedSnapshots drops it.
            Long idSnapshot = INSTANCE.createSnapshot();
            EquipmentCandidateStatesManager statesManager = EquipmentCandidateStatesManager.getInstance();
            String statesId = statesManager.createStates(INSTANCE.getSnapshot(idSnapshot));
            // The timestamp in the name comes from the wall clock, while the saved snapshot's date
            // comes from the simulated time.
            SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm");
            INSTANCE.saveAsSnapshot(idSnapshot, statesManager.getStates(statesId), "Snapshot Sistêmico " + fmt.format(calendar.getTime()), "", SnapshotType.SYSTEMIC, "Sistêmico");
        } catch (SnapshotException e) {
            // Do nothing.
        } catch (SmartSwitchRestClientException e) {
            // Do nothing.
        } catch (TopologyException e) {
            // Do nothing.
        }
    }

    // This class cannot be instantiated.
    private SnapshotManager () {
    }

    public static SnapshotManager getInstance () {
        return INSTANCE;
    }

    /**
     * A null id is rejected; a negative id is looked up in the unsaved map, and zero or a positive
     * id in the database; a miss in either store throws.
     */
    public Snapshot getSnapshot (Long idSnapshot) throws SnapshotException {
        if (idSnapshot == null)
            throw new SnapshotException("Snapshot id is not valid!");

        Snapshot snapshot = null;

        if (idSnapshot < 0)
            snapshot = getMapOfNotSavedSnapshots().get(idSnapshot);
        else {
            DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
            snapshot = dao.find(Snapshot.class, idSnapshot);
        }
        if (snapshot == null)
            throw new SnapshotException("Snapshot não encontrado!");

        return snapshot;
    }

    public void removeSnapshot (Long idSnapshot) throws SnapshotException {
        Snapshot aSnapshot = getSnapshot(idSnapshot);
        // Only saved snapshots can be removed: a negative id is refused even when getSnapshot
        // found it in the map, and unknown ids have already thrown above.
        if (idSnapshot < 0)
            throw new SnapshotException("Snapshot não encontrado!");
        DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
        dao.remove(aSnapshot);
    }

    public Long createSnapshot (Long snapshotId) throws SnapshotException, SmartSwitchRestClientException {
        return createSnapshot(snapshotId, SnapshotType.USER);
    }

    /**
     * Fetches the whole topology dump, marks it complete and stores it in the unsaved map under
     * the caller's id with a placeholder name; nothing is written to the database here.
     */
    public Long createSnapshot (Long snapshotId, SnapshotType type) throws SnapshotException,
            SmartSwitchRestClientException {
        SmartCalendar calendar = CalendarManager.getInstance().getSimulatedTime();
        Snapshot aSnapshot = toSnapshot(SmartModelClient.INSTANCE.getDumpTopology());
        aSnapshot.setIsComplete(true);
        aSnapshot.setType(type);
        aSnapshot.setDate(calendar.getTime());
        aSnapshot.setName("Sem nome");
        aSnapshot.setId(snapshotId);
        getMapOfNotSavedSnapshots().put(aSnapshot.getId(), aSnapshot);

        return aSnapshot.getId();
    }

    public Long createSnapshot () throws SnapshotException, SmartSwitchRestClientException {
        return createSnapshot(getNextNotSavedSnapshotId(), SnapshotType.USER);
    }

    /**
     * Builds a snapshot from the live topology with no id, date or type, and stores it nowhere.
     */
    public Snapshot getRealTimeSnapshot () throws SnapshotException, SmartSwitchRestClientException {
        return toSnapshot(SmartModelClient.INSTANCE.getDumpTopology());
    }

    public Snapshot getRealTimeRegionalSnapshot (String regional) throws SnapshotException,
            SmartSwitchRestClientException {
        return toSnapshot(SmartModelClient.INSTANCE.getRegionalDumpTopology(regional));
    }

    public Snapshot toSnapshot (List<TopologyDumpElement> dump) throws SnapshotException, SmartSwitchRestClientException {
        Snapshot aSnapshot = new Snapshot();
        aSnapshot.setSnapshotElements(toSnapshotElements(dump));
        return aSnapshot;
    }

    public List<SnapshotResult> findSnapshots (final String name, final Long start, final Long end) throws SnapshotException {
        // Equal start and end pass this check; only a reversed range is refused.
        if (start != null && end != null && start > end) {
            throw new SnapshotException("Data final deve ser posterior a data inicial!");
        }

        List<SnapshotResult> list;
        DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
        List<Object[]> objects = dao.getObjectsByNamedQuery("findSnapshots", new QueryFiller() {

            public Query getFilledQuery (Query query) {
                // Missing filters widen the query: a null name gives the pattern "%%", a name
                // "sub" gives "%sub%", and missing bounds become 0 and Long.MAX_VALUE.
                return query.setParameter("name", name == null ? "%%" : ("%" + name + "%")).setParameter("start",
                        start == null ? 0L : start).setParameter("end", end == null ? Long.MAX_VALUE : end);
            }
        });
        list = new LinkedList<SnapshotResult>();
        for (Object[] object : objects) {
            // Columns are read by position as id, date, name, current substation, type and login,
            // so this order must match the select of the findSnapshots named query.
            SnapshotResult result = new SnapshotResult((Long) object[0], (Long) object[1], (String) object[2],
                    (String) object[3], (SnapshotType) object[4], (String) object[5]);
            list.add(result);
        }

        return list;
    }

    // Returns the snapshot id.
    public Long savingSnapshot (Snapshot snapshot, EquipmentCandidateStates states, String name, String currentSubstation, SnapshotType type,
            String login) throws SnapshotException, TopologyException {
        Long snapshotId;
        if (currentSubstation == null)
            throw new SnapshotException("Nome da subestação corrente precisa ser fornecido!");
        if (name == null)
            throw new SnapshotException("Nome do snapshot precisa ser fornecido!");
        if (login == null)
            throw new SnapshotException("Login do usuário precisa ser fornecido!");
        // A null completeness flag is let through; only an explicit false is rejected.
        if (snapshot.isComplete() != null && !snapshot.isComplete())
            throw new SnapshotException("Não pode salvar um snapshot incompleto!");

        // All checks run before any field is changed, so a call rejected by them leaves the
        // snapshot as it was.
        snapshot.updateElements(states);
        snapshot.setName(name);
        snapshot.setType(type);
        snapshot.setUserLogin(login);
        snapshot.setDate(CalendarManager.getInstance().getSimulatedTime().getTime());
        snapshot.setCurrentUnifilar(currentSubstation);

        DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
        snapshotId = snapshot.getId();
        // Non-negative ids are database rows and are updated in place; a null or negative id means
        // a new row. Example: id -3 is cleared, the PAS elements are dropped, the snapshot is
        // inserted and map entry -3 is removed; the id returned is whatever the snapshot holds
        // after the add.
        if (snapshotId != null && snapshotId >= 0)
            dao.update(snapshot);
        else {
            snapshot.setId(null); // Force to create a new Id on DB.
            removePas(snapshot);
            dao.add(snapshot);
            // A no more temporary snapshot.
            getMapOfNotSavedSnapshots().remove(snapshotId);
        }

        return snapshot.getId();
    }
    
    /**
     * Drops every element that carries a PAS value property; it runs only before a first insert,
     * so updates keep such elements.
     */
    private void removePas (Snapshot snapshot) {
        List<SnapshotElement> elemsToRemove = new LinkedList<SnapshotElement>();
        // Removal of PAS-related elements.
        for (SnapshotElement elem : snapshot.getSnapshotElements()) {
            if (elem.getProperty(EquipmentPropertyEnum.PAS_VALUE.name()) != null) {
                elemsToRemove.add(elem);
            }
        }

        // Matches are collected first and removed afterwards, so the element set is not modified
        // while it is being iterated.
        snapshot.getSnapshotElements().removeAll(elemsToRemove);
    }

    // Returns the snapshot id.
    public Long saveSnapshot (Long snapshotId, EquipmentCandidateStates states, String name, String currentSubstation, String login) throws SnapshotException,
            TopologyException {
        // Saves the stored snapshot object itself, always as USER type, so a temporary one gets
        // persisted and leaves the map.
        Snapshot aSnapshot = getSnapshot(snapshotId);

        return savingSnapshot(aSnapshot, states, name, currentSubstation, SnapshotType.USER, login);
    }

    // Returns the snapshot id.
    public Long saveAsSnapshot (Long snapshotId, EquipmentCandidateStates states, String name, String currentSubstation, SnapshotType type, String login) throws SnapshotException,
            TopologyException {
        // Works on a fresh copy with no id, so this always inserts a new row, and the source
        // snapshot stays unchanged in its store.
        return savingSnapshot(getSnapshotCopy(snapshotId), states, name, currentSubstation, type, login);
    }

    /**
     * Maps each dump element to one element named after its equipment and adds up to four
     * properties: the PAS value, open and supervised flags from the open state, and blocked from
     * IMPEDIDO_STATE. A source that is missing or has a null value adds nothing.
     */
    public Set<SnapshotElement> toSnapshotElements (List<TopologyDumpElement> dump) {
        Set<SnapshotElement> snapshotElements = new HashSet<SnapshotElement>();
        for (TopologyDumpElement dumpElement : dump) {
            SnapshotElement snapshotElement = new SnapshotElement();
            snapshotElement.setEquipName(dumpElement.getEquipment());

            TopologyDumpElementProperty tdepPas = dumpElement.getProperty(TopologyDumpElementPropertyNameEnum.PAS_VALUE);
            if (tdepPas != null && tdepPas.getValue() != null) {
                SnapshotProperty pasSnapshotProperty = new SnapshotProperty();
                pasSnapshotProperty.setName(EquipmentPropertyEnum.PAS_VALUE);
                pasSnapshotProperty.setValue(tdepPas.getValue());
                snapshotElement.getProperties().add(pasSnapshotProperty);
            }
            TopologyDumpElementProperty tdepOpenState = dumpElement.getProperty(TopologyDumpElementPropertyNameEnum.OPEN_STATE);
            if (tdepOpenState != null && tdepOpenState.getValue() != null) {
                // The open state value is parsed by OpenStateResponse, and its open and supervised
                // parts are stored separately as "true" or "false" strings.
                OpenStateResponse openStateResponse = new OpenStateResponse(tdepOpenState.getValue());
                Boolean openPDS = openStateResponse.getOpenPDS();
                if (openPDS != null) {
                    SnapshotProperty openSnapshotProperty = new SnapshotProperty();
                    openSnapshotProperty.setName(EquipmentPropertyEnum.OPEN);
                    openSnapshotProperty.setValue(Boolean.toString(openPDS));
                    snapshotElement.getProperties().add(openSnapshotProperty);
                }
                Boolean supervised = openStateResponse.getSupervised();
                if (supervised != null) {
                    SnapshotProperty supervisedSnapshotProperty = new SnapshotProperty();
                    supervisedSnapshotProperty.setName(EquipmentPropertyEnum.SUPERVISED);
                    supervisedSnapshotProperty.setValue(Boolean.toString(supervised));
                    snapshotElement.getProperties().add(supervisedSnapshotProperty);
                }
            }
            TopologyDumpElementProperty tdepBlocked = dumpElement.getProperty(TopologyDumpElementPropertyNameEnum.IMPEDIDO_STATE);
            if (tdepBlocked != null && tdepBlocked.getValue() != null) {
                SnapshotProperty blockedSnapshotProperty = new SnapshotProperty();
                blockedSnapshotProperty.setName(EquipmentPropertyEnum.BLOCKED);
                blockedSnapshotProperty.setValue(tdepBlocked.getValue());
                snapshotElement.getProperties().add(blockedSnapshotProperty);
            }

            snapshotElements.add(snapshotElement);
        }
        return snapshotElements;
    }

    /**
     * Synchronized so concurrent callers never receive the same id; the post-decrement hands out
     * the current value, -1 first, then moves down.
     */
    private static synchronized long getNextNotSavedSnapshotId () {
        return nextNotSavedSnapshotId--;
    }

    /**
     * Returns the live synchronized map, not a copy; callers iterating over it must hold its lock,
     * which removeLapsedSnapshots avoids by copying the values.
     */
    public static Map<Long, Snapshot> getMapOfNotSavedSnapshots () {
        return mapOfNotSavedSnapshots;
    }
    
    /**
     * Drops unsaved snapshots strictly older than LAPSED_TIME. For example, one dated 3600001 ms
     * before the simulated now is removed, while one dated exactly 3600000 ms before is kept. Ids
     * are gathered first from a copy of the values, taken under the map's lock, so the map is not
     * changed during iteration.
     */
    public static void removeLapsedSnapshots () {
        List<Long> idsToRemove = new LinkedList<Long>();
        for (Snapshot snapshot : new LinkedList<Snapshot>(mapOfNotSavedSnapshots.values())) {
            // Age is measured against the simulated time, the same clock createSnapshot uses to
            // stamp dates.
            long liveness = CalendarManager.getInstance().getSimulatedTime().getTime() - snapshot.getDate();
            if (liveness > LAPSED_TIME)
                idsToRemove.add(snapshot.getId());
        }
        for (Long id : idsToRemove)
            mapOfNotSavedSnapshots.remove(id);
    }

    /**
     * True when the findSnapshot named query returns at least one row for this exact name; only
     * saved snapshots are searched.
     */
    public boolean existsSnapshotWithName (final String name) throws SnapshotException {
        DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
        return !dao.getObjectsByNamedQuery("findSnapshot", new QueryFiller() {

            public Query getFilledQuery (Query query) {
                return query.setParameter("name", name);
            }
        }).isEmpty();
    }
    
    /**
     * Same sign-based lookup as getSnapshot, but a missing snapshot yields null instead of an
     * exception.
     */
    public SnapshotType getSnapshotType (Long snapshotId) {
        Snapshot snapshot = null;

        if (snapshotId < 0)
            snapshot = mapOfNotSavedSnapshots.get(snapshotId);
        else {
            DAO dao = new DAO(JPAManager.getInstance().getEntityManagerFactory());
            snapshot = dao.find(Snapshot.class, snapshotId);
        }

        if (snapshot != null)
            return snapshot.getType();

        return null;
    }
    
    /**
     * Deep-copies elements and properties so edits to the copy never reach the original. The copy
     * gets no id and no user login and is dated at the current simulated time. Name, type,
     * completeness and current unifilar are carried over.
     */
    public Snapshot getSnapshotCopy (Long snapshotId) throws SnapshotException {
        Snapshot snapshot = getSnapshot(snapshotId);
        Snapshot snapshotCopy = new Snapshot();
        snapshotCopy.setCurrentUnifilar(snapshot.getCurrentUnifilar());
        snapshotCopy.setDate(CalendarManager.getInstance().getSimulatedTime().getTime());
        snapshotCopy.setType(snapshot.getType());
        snapshotCopy.setIsComplete(snapshot.isComplete());
        snapshotCopy.setName(snapshot.getName());
        for (SnapshotElement element : snapshot.getSnapshotElements()) {
            SnapshotElement elementCopy = new SnapshotElement();
            elementCopy.setEquipName(element.getEquipName());
            for (SnapshotProperty property : element.getProperties()) {
                SnapshotProperty propertyCopy = new SnapshotProperty();
                propertyCopy.setName(property.getName());
                propertyCopy.setValue(property.getValue());
                elementCopy.addProperty(propertyCopy);
            }
            snapshotCopy.addSnapshotElement(elementCopy);
        }
        
        return snapshotCopy;
    }
}
