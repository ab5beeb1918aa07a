/*
 * Serves real-time collections through a cache with one entry per region. getCollect upper-cases
 * the region to get its key. When the cached entry is missing or older than 5000 ms, it fetches a
 * fresh snapshot through SnapshotManager and converts it with
 * EquipmentCandidateStatesManager.toStates. It then builds a RealTimeCollect narrowed to the
 * requested equipment and measurement names. getCollect is synchronized on the single instance, so
 * the plain HashMap is read and refreshed by one caller at a time.
 */
package smart.smartswitch.snapshot;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import smart.model.filter.EquipmentCandidateStates;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.property.EquipmentPropertyManager;
import smart.smartswitch.util.rest.SmartSwitchRestClientException;
import smart.smartswitch.util.topology.TopologyException;

public class RealTimeCollectManager {

	/**
	 * One cached fetch: the snapshot, the states derived from it, and the millisecond time they
	 * were ready.
	 */
	private class RawCollect {
		Snapshot snapshot;
		EquipmentCandidateStates states;
		long time;
	}

	private static final RealTimeCollectManager INSTANCE = new RealTimeCollectManager();
	private EquipmentPropertyManager propertyManager = new EquipmentPropertyManager();
	private Map<String,RawCollect> rawCollectMap = new HashMap<String, RawCollect>();

	/**
	 * Keys start with null values, which getCollect treats as a cache miss; the null key stands
	 * for the whole-system snapshot, and other region names are added on first request.
	 */
	private RealTimeCollectManager() {
		rawCollectMap.put("LESTE", null);
		rawCollectMap.put("OESTE", null);
		rawCollectMap.put("NORTE", null);
		rawCollectMap.put("SUL", null);
		rawCollectMap.put("CENTRO", null);
		rawCollectMap.put(null, null);
	}

	public static RealTimeCollectManager getInstance() {
		return INSTANCE;
	}

	public synchronized RealTimeCollect getCollect(String regional,
			List<String> equipNames, List<String> measurmentsNames)
					throws SnapshotException, SmartSwitchRestClientException,TopologyException {
		long currentTime = System.currentTimeMillis();
		// Upper-casing lets "leste" and "LESTE" share one entry, while getRawCollect still
		// receives the region as the caller wrote it.
		String key = regional == null ? null : regional.toUpperCase();
		RawCollect collect = rawCollectMap.get(key);
		// Example: an entry stored at 10000 ms is reused for a request at 15000 (age 5000, not
		// over 5000) and refetched at 15001.
		if ( (collect == null) || ( (currentTime - collect.time) > 5000 ) ) {
			collect = getRawCollect(regional);
			rawCollectMap.put(key, collect);
		}
		return createRealTimeCollect(collect, equipNames, measurmentsNames);
	}

	private RawCollect getRawCollect(String regional) throws SnapshotException, SmartSwitchRestClientException, TopologyException {
		Snapshot snapshot = null;
		if( regional != null ) {
			snapshot = SnapshotManager.getInstance().getRealTimeRegionalSnapshot(regional);
		} else {
			snapshot = SnapshotManager.getInstance().getRealTimeSnapshot();
		}
		EquipmentCandidateStates states = EquipmentCandidateStatesManager.getInstance().toStates(snapshot);
		RawCollect rawCollect = new RawCollect();
		rawCollect.snapshot = snapshot; 
		rawCollect.states = states;
		// The timestamp is taken after fetching and converting, so the entry's age counts from
		// when it was ready.
		rawCollect.time = System.currentTimeMillis();
		return rawCollect;
	}

	private RealTimeCollect createRealTimeCollect(RawCollect rawCollect, List<String> equipNames,
			List<String> measurmentsNames)
			throws TopologyException, SnapshotException {
		RealTimeCollect collect = new RealTimeCollect();
		collect.setEquipProperties(propertyManager.getEquipmentProperties(equipNames, rawCollect.states));
		collect.setMeasurementsValues(getMeasurementValues(measurmentsNames, rawCollect.snapshot));
		return collect;
	}

	private Map<String, String> getMeasurementValues(List<String> names,Snapshot snapshot) {
		Map<String, String> result = new HashMap<String, String>();
		// A null snapshot yields an empty map; otherwise names must be non-null, since the loop
		// iterates it.
		if( snapshot != null ) {
			for (String name : names) {
				SnapshotElement element = snapshot.getElement(name);
				if( element != null ) {
					// Only the PAS_VALUE property is read for each name.
					SnapshotProperty property = element.getProperty(EquipmentPropertyEnum.PAS_VALUE.name());
					if( (property != null) && (property.getValue() != null) ) {
						result.put(name, property.getValue());
					}
				}
			}
		}
		return result;
	}

}
