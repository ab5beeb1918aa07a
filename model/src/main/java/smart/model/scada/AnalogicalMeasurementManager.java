/*
 * Loads regex rules from the analogical harmonizer file, then uses them to turn raw PAS
 * measurement codes into an equipment code and a measurement type, and writes each value into that
 * equipment's Measurement. The constructor fills three parallel lists, one entry per rule, and
 * processMeasurement walks them in step. The first rule whose result names equipment found in the
 * topology wins. Each outcome, including a miss, is cached under its raw code, so a code is
 * pattern-matched only once per instance.
 */
package smart.model.scada;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import smart.gateway.coleta.Coleta;
import smart.gateway.parser.PAS;
import smart.model.topology.Equipment;
import smart.model.topology.Measurement;
import smart.model.topology.ResourceNotFoundException;
import smart.model.topology.TopologyManager;
import smart.model.util.SmartModelProperties;
import smart.util.SmartUtil;

/**
 * 
 * Gera medicoes analógicas (MVAr, MW, KV, TAP e AMP) a partir do coletas PAS, e coloca-as em seus equipamentos.
 * 
 */
public class AnalogicalMeasurementManager {
	/**
	 * Cached outcome of harmonizing one raw code; exists is false when no rule led to equipment in
	 * the topology, and the names may then be null.
	 */
	private class EquipmentNameAndMeasurementType {
		private String equipmentName;
		private String measurementType;
		private boolean exists;
		public EquipmentNameAndMeasurementType(String equipmentName, String measurementType, boolean exists) {
			this.equipmentName = equipmentName;
			this.measurementType = measurementType;
			this.exists = exists;
		}
		public String getEquipmentName() {
			return equipmentName;
		}
		public String getMeasurementType() {
			return measurementType;
		}
		public boolean exists() {
			return exists;
		}
	}
	
	private static final String ANALOGICAL_HARMONIZER_FILENAME = SmartModelProperties.getAnalogicalHarmonizerFilename();
	private static Logger logger = Logger.getLogger(AnalogicalMeasurementManager.class.getName());
	/**
	 * Parallel lists: rule i is patterns[i] with equipCodeReplacements[i] and
	 * measurementTypeReplacements[i], so all three must keep the same length and order.
	 */
	private List<Pattern> patterns = new LinkedList<Pattern>();
	private List<String> equipCodeReplacements = new LinkedList<String>();
	private List<String> measurementTypeReplacements = new LinkedList<String>();
	private static final String MVAR = "MVAR";
	private static final String MW = "MW";
	private static final String KV = "KV";
	private static final String TAP = "TAP";
	private static final String AMP = "AMP";
	/**
	 * Keyed by raw PAS code and only ever added to, so a code recorded as a miss is not matched
	 * again by this instance even if the topology later gains the equipment.
	 */
	private Map<String, EquipmentNameAndMeasurementType> harmonizedEquipmentsCache = new HashMap<String, EquipmentNameAndMeasurementType>();
	
	public AnalogicalMeasurementManager() {
		BufferedReader reader = null;
		String line;
		try {
			reader = new BufferedReader(SmartUtil.getReader(ANALOGICAL_HARMONIZER_FILENAME));
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				// Blank lines and lines starting with # are skipped.
				if(line.isEmpty() || line.startsWith("#")) 
					continue;
				// A rule line holds three semicolon-separated fields, and spaces around each
				// semicolon are dropped; for example "X ; Y ; Z" gives three params.
				String[] params = line.split("\\s*;\\s*");
				if(params.length != 3){
					// Any other field count aborts construction and names the offending line.
					throw new smart.model.topology.ExceptionInInitializerError("Format error on analogical harmonizer file: "+ANALOGICAL_HARMONIZER_FILENAME+", line: " + line);
				}
				// The appended $ anchors the end of the pattern, and processMeasurement uses
				// matches(), so a rule must cover the whole code.
				patterns.add( Pattern.compile(params[0]+'$') );
				// The replacement fields go to Matcher.replaceAll, so they may use group
				// references such as $1.
				equipCodeReplacements.add(params[1]);
				measurementTypeReplacements.add(params[2]);
			}
			// The finally block closes the reader again; closing an already closed BufferedReader
			// has no effect.
			reader.close();
		} catch (IOException e) {
			// Read failures become initializer errors, so the constructor never returns with a
			// partly read rule list.
			throw new smart.model.topology.ExceptionInInitializerError(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					logger.debug("Could not close analogical harmonizer file: " + ANALOGICAL_HARMONIZER_FILENAME, e);
				}
			}
		}
	}
	
	/**
	 * Faz a sincronização do coletas PAS com o topologic simulator.
	 */
	public void setAnalogicalMeasurements(Coleta<PAS> collect){
		// Items are applied in order, so a later item with the same code overwrites the value set
		// by an earlier one.
		for (PAS pas : collect) {
			processMeasurement(pas.getCode(), pas.getValue());
		}
	}
	
	public Equipment processMeasurement(String code, double value) {
		// Null or empty codes are ignored and are not cached.
		if (code==null || "".equals(code)) {
			return null;
		}
		String equipCode = null;
		String measurementType = null;
		// These iterators advance once per pattern in the loop below, so each pattern stays paired
		// with its own replacements.
		Iterator<String> itEquipRep = equipCodeReplacements.iterator();
		Iterator<String> itMeasurementRep = measurementTypeReplacements
				.iterator();
		Equipment equip = null;
		EquipmentNameAndMeasurementType cachedEquip = harmonizedEquipmentsCache
				.get(code);
		if (cachedEquip == null) {
			for (Pattern pattern : patterns) {
				String equipCodeRep = itEquipRep.next();
				String measurementTypeRep = itMeasurementRep.next();
				Matcher matcher = pattern.matcher(code);
				if (matcher.matches()) {
					// replaceAll rewrites the code through the rule's templates, so group
					// references copy pieces of the raw code into the equipment code and the type.
					equipCode = matcher.replaceAll(equipCodeRep);
					measurementType = matcher.replaceAll(measurementTypeRep);
					// A matching rule whose equipment is missing from the topology does not end
					// the search; the next rule is tried.
					equip = getEquipment(equipCode);
					if (equip != null) {
						harmonizedEquipmentsCache.put(code,
								new EquipmentNameAndMeasurementType(equipCode,
										measurementType, true));
						break;
					}
				}
			}
		} else {
			if (cachedEquip.exists()) {
				// A cached hit stores only the name, so the equipment is fetched from the topology
				// again on each call.
				equip = getEquipment(cachedEquip.getEquipmentName());
				measurementType = cachedEquip.getMeasurementType();
			}
		}
		
		// Reached when no rule matched, when no matching rule named known equipment, or when the
		// cache held a miss; the code is then cached as a miss. equipCode holds the last matching
		// rule's result, and that picks the log message.
		if (equip == null) { // não achou 
			harmonizedEquipmentsCache.put(code, new EquipmentNameAndMeasurementType(equipCode, measurementType, false));
			if(equipCode != null){
				logger.debug("Equipment '"+equipCode+"' not found in PAS event, PAS raw data: "+code);
			}else{
				logger.debug("Can't find a pattern to match '"+code+"'");
			}
			
		} else { // equip != null
			Measurement measurement = equip.getMeasurement();
			// The type is chosen by prefix; for example, a type "MW_A" sets MW, and a type that
			// matches none of the five prefixes is only logged.
			if (measurementType.startsWith(MVAR)) {
				measurement.setMvar(value);
			} else if (measurementType.startsWith(MW)) {
				measurement.setMw(value);
			} else if (measurementType.startsWith(KV)) {
				measurement.setVoltage(value);
			} else if (measurementType.startsWith(TAP)) {
				measurement.setTapPosition(value);
			} else if (measurementType.startsWith(AMP)) {
				measurement.setAmper(value);
			} else {
				logger.debug("Unknown measurement type: "
						+ measurementType + " in '" + code + "'");
			}
		}
		// Null when the code could not be resolved; an unknown measurement type still returns the
		// equipment, even though nothing was written.
		return equip;
	}

	/**
	 * Topology misses become null so the caller treats them like a rule that did not match.
	 */
	private Equipment getEquipment(String equipCode){
		try {
			return TopologyManager.getInstance().getTopology().getEquipment(equipCode);
		} catch (ResourceNotFoundException e) {
			return null;
		}
	}
}
