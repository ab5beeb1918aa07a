/*
 * Keeps a registry of SCADA mnemonics keyed by code plus equipment type, built lazily on the first
 * lookup. init() runs load(), which uses reflection to register every static Mnemonic constant of
 * this class under each of its equipment types. It then reads the mnemonic resource file and adds
 * one editable, visible entry per data line, replacing any constant registered under the same code
 * and type. Trip classes named in that file are resolved through the nested TripClass, which reads
 * its own resource file on first use. Lookups that find nothing return UNKNOWN rather than null.
 */
package smart.model.scada;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import smart.model.topology.EquipmentTypeEnum;
import smart.model.util.SmartModelProperties;
import smart.util.SmartUtil;

public class Mnemonic implements Serializable {
	
	public static enum MnemonicTypeEnum {
		TRIP,
		BREAKER_FAILURE,
		OPEN_OPERATION,
		CLOSE_OPERATION,
		CONTROL_OPERATION,
		SYSTEM,
		OTHER
	};
	
	/**
	 * Minimum tokens per mnemonic file line: code, equipment type and mnemonic type; the trip
	 * class list is an optional fourth token.
	 */
	private  static final int MIN_NUMBER_OF_TOKENS = 3;
	
	
	/**
	 * Shared by all built-in constants; Collections.emptyList is immutable, so hasTripClass is
	 * false for every constant.
	 */
	private static final  List<TripClass> EMPTY_TRIP_CLASSES = Collections.emptyList();
	
	public static final Mnemonic CHECK_DIGITAL_CLOSE = new Mnemonic("CHECK_DIGITAL_CLOSE", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.SYSTEM, EquipmentTypeEnum.BREAKER);

	
	public static final Mnemonic CHECK_DIGITAL_OPEN = new Mnemonic("CHECK_DIGITAL_OPEN", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.SYSTEM, EquipmentTypeEnum.BREAKER);
			
			
	public static final Mnemonic RESET = new Mnemonic("RESET", false,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.SYSTEM, EquipmentTypeEnum.SMART);
	
	public static final Mnemonic END = new Mnemonic("END", false, true,
			EMPTY_TRIP_CLASSES, MnemonicTypeEnum.SYSTEM, EquipmentTypeEnum.SMART);
	
	public static final Mnemonic SLEEP = new Mnemonic("SLEEP", false, true,
			EMPTY_TRIP_CLASSES, MnemonicTypeEnum.SYSTEM, EquipmentTypeEnum.SMART);
			
	/**
	 * UNKNOWN lists no equipment types, so load() registers it under no key; it is reached only as
	 * the fallback of the lookups.
	 */
	public static final Mnemonic UNKNOWN = new Mnemonic("UNKNOWN", false, false,
			EMPTY_TRIP_CLASSES, MnemonicTypeEnum.SYSTEM);	
	
	
	public static final Mnemonic PAS_FROMMANUALINPUT = new Mnemonic("PASM", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.CONTROL_OPERATION, EquipmentTypeEnum.BUSBARSECTION);
	
	public static final Mnemonic FALHA_ENLACE = new Mnemonic("FALHA_ENLACE", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.CONTROL_OPERATION, EquipmentTypeEnum.SUBSTATION);
			
	public static final Mnemonic OPEN_FROMMANUALINPUT = new Mnemonic("MIAB", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.OPEN_OPERATION, EquipmentTypeEnum.BREAKER,
				EquipmentTypeEnum.SIMPLESWITCH);
	
	public static final Mnemonic CLOSE_FROMMANUALINPUT = new Mnemonic("MIFH", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.CLOSE_OPERATION, EquipmentTypeEnum.BREAKER,
				EquipmentTypeEnum.SIMPLESWITCH);
		
	public static final Mnemonic OPEN = new Mnemonic("ABER", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.OPEN_OPERATION, EquipmentTypeEnum.BREAKER,
				EquipmentTypeEnum.SIMPLESWITCH);
	
	
	public static final Mnemonic CLOSE = new Mnemonic("FECH", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.CLOSE_OPERATION, EquipmentTypeEnum.BREAKER,
				EquipmentTypeEnum.SIMPLESWITCH);
	
	public static final Mnemonic PEDIDOCONTROLEABRIR = new Mnemonic("PCAB", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.CONTROL_OPERATION,
				EquipmentTypeEnum.BREAKER);
	
	
	public static final Mnemonic PEDIDOCONTROLEFECHAR = new Mnemonic("PCFH", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.CONTROL_OPERATION,
				EquipmentTypeEnum.BREAKER);
	
	public static final Mnemonic CONTROLESUPERVISORIO = new Mnemonic("SRCS", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.CONTROL_OPERATION,
				EquipmentTypeEnum.BREAKER);
				
	public static final Mnemonic	BREAKER_FAILURE = new Mnemonic("FLDI", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.BREAKER_FAILURE,
				EquipmentTypeEnum.BREAKER);
	

	public static final Mnemonic ABER_FECH = new Mnemonic("ABFH", false, false,
			EMPTY_TRIP_CLASSES, MnemonicTypeEnum.OPEN_OPERATION,
				EquipmentTypeEnum.BREAKER);

	

	public static final Mnemonic FECH_ABER = new Mnemonic("FHAB", false,
	false, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.BREAKER_FAILURE,
		EquipmentTypeEnum.BREAKER);		
	
	public static final Mnemonic ATUAPROTECAO = new Mnemonic("ATPR_GERADO_AUTOMATICAMENTE", true,
			true, EMPTY_TRIP_CLASSES, MnemonicTypeEnum.TRIP,
				EquipmentTypeEnum.TRANSMISSIONLINESEGMENT);
				
	
	

	
	private String scadaCode;	
	
	/**
	 * Equipment types this mnemonic is registered under; constants may list several, while file
	 * entries always have exactly one.
	 */
	private final EquipmentTypeEnum[] devices;
	
	private final boolean editable;
	
	private final boolean visible;
	
	private MnemonicTypeEnum type = MnemonicTypeEnum.SYSTEM;
	
	/**
	 * For file entries this list may hold null elements where a trip class key was not found.
	 */
	private List<TripClass> tripClasses = null;

	
	/**
	 * Composite registry key; one code registered for two equipment types yields two distinct
	 * keys, e.g. ABER/BREAKER and ABER/SIMPLESWITCH.
	 */
	static class MnemonicKey {
	
		public String code;
		public EquipmentTypeEnum equipmentType;
				
		public MnemonicKey(String code, EquipmentTypeEnum equipmentType) {
			super();
			this.code = code;
			this.equipmentType = equipmentType;
		}
		
		@Override
		public boolean equals(Object another) {
			if(another instanceof MnemonicKey) {
				MnemonicKey anotherMnemonicKey =  (MnemonicKey) another;
				return this.code.equals(anotherMnemonicKey.code) &&
							this.equipmentType == anotherMnemonicKey.equipmentType;
			}	
			return false;		
		}

		@Override
		public int hashCode() {
			// Combines both fields with the usual 31 multiplier, consistent with equals, which
			// also compares code and equipmentType.
			int hash = 7;
			hash = 31 * hash + (code == null ? 0 : code.hashCode());
			hash = 31 * hash + (equipmentType == null ? 0 : equipmentType.hashCode());
		
		  return hash;
		}

		@Override
		public String toString() {
			return code+"/"+equipmentType;
		}
		
		
		
		
	
	}
	
	/**
	 * Trip classification read from the trip class resource file; identity is its key alone, while
	 * ordering puts higher priority first.
	 */
	public static class TripClass implements Comparable<TripClass>, Serializable{
	
		public static enum TripClassEnum {
			BLOQUEIO
		}
		
		public static enum DefectTypeEnum {
			SISTEMIC,
			NOT_SISTEMIC
		}
		
		
		private static boolean isLoaded = false;
	
		/**
		 * Filled once by loadFile and shared by all lookups; keyed by the first token of each data
		 * line.
		 */
		private static Map<String, TripClass> tripClassMap = new HashMap<String, TripClass>();
	
	
		/**
		 * Triggers the one-time load, then answers null for a key not in the file.
		 */
		public static TripClass getTripClass(String mcKey) {
            loadFile();
            return tripClassMap.containsKey(mcKey) ? tripClassMap.get(mcKey) : null;
        }
	
        private static void loadFile() {
	
            try {
                if (!isLoaded) {
                    InputStream in = SmartModelProperties.getResourceAsStream(SmartModelProperties.getTripClassFileName());
                    Scanner sc = new Scanner(in);
                    try {
		    	
                        // Incremented for every line, comments included, so it is the 1-based line
                        // number and becomes the priority unless the line opts out; the fifth line
                        // of the file yields priority 5.
                        int counter = 1;
	    
                        while (sc.hasNextLine()) {
                            String line = sc.nextLine();
                            if (!line.startsWith("#")) {
                                // Each data line is key, value, defect type and an optional fourth
                                // token; fewer than three tokens, or an unknown defect type name
                                // in valueOf, throws and surfaces as ExceptionInInitializerError.
                                String[] tokens = line.split("\\s*,\\s*");
                                TripClass tripClass = null;
                                // A fourth token of exactly "0" gives priority 0, which
                                // hasNullPriority reports and getAllTripClassesWithNotNullPriority
                                // drops; any other fourth token is ignored.
                                if (tokens.length == 4 && tokens[3].equals("0")) {
                                    tripClass = new TripClass(tokens[0], tokens[1], DefectTypeEnum.valueOf(tokens[2]), 0);
                                }else{
                                    tripClass = new TripClass(tokens[0], tokens[1], DefectTypeEnum.valueOf(tokens[2]), counter);
                                }
                                // A later line with the same key replaces the earlier one.
                                tripClassMap.put(tripClass.getKey(), tripClass);
                            }
                            counter++;
                        }
                    } finally {
                        sc.close();
                    }
	    
                    isLoaded = true;
	    
                    // Every TripClassEnum name must appear as a key in the file; otherwise loading
                    // fails.
                    for (TripClassEnum tce : TripClassEnum.values()) {
                        if (!tripClassMap.containsKey(tce.name())) {
                            throw new ExceptionInInitializerError("TripClass " + tce.name() + " not found!"); 
                        }
                    }
                }
            } catch (Exception e) {
                throw new ExceptionInInitializerError(e);
            }
        }
	
     
		
		private String key;
		
		private String value;
		
		private int priority;
		
		private DefectTypeEnum defectType;
		
		public TripClass(String key, String value, DefectTypeEnum defectType, int priority) {		
			super();
			this.key = key;
			this.value = value;
			this.defectType = defectType;
			this.priority = priority;
		}
		
		public String getKey() {
			return key;
		}
		
		public DefectTypeEnum getDefectType() {
			return defectType;
		}
		
		public String getValue() {
			return value;
		}
	
		
		public int getPriority() {
			return priority;
		}

		@Override
		public String toString() {
			return this.getValue();
		}

		/**
		 * Orders by descending priority, then ascending key; for priorities 5 and 2, 2 - 5 = -3,
		 * so the priority-5 class sorts first.
		 */
		public int compareTo(TripClass other) {
			int priOrder = other.getPriority() - this.getPriority(); 
			return priOrder != 0 ? priOrder : this.key.compareTo(other.getKey());
		}
		
		@Override
		public boolean equals(Object obj) {
			if(obj instanceof TripClass) {
				TripClass other = (TripClass) obj;
				return other.getKey().equals(this.getKey());
			}
			return false;	
		}
		
		@Override
		public int hashCode() {
			return this.getKey().hashCode();
		}

		public boolean hasNullPriority() {
			return this.priority == 0;
		}
	
	
	
	}
	
	private Mnemonic(String scadaCode, boolean editable, boolean visible, List<TripClass> tripClasses,
									MnemonicTypeEnum type, EquipmentTypeEnum ... devices) {
		super();
		this.scadaCode = scadaCode;
		this.editable = editable;
		this.visible = visible;
		this.tripClasses = tripClasses;
		this.type = type;
		this.devices = devices;
		
	}
	
	
	
	/**
	 * Null until init() has run; every public static lookup calls init() first.
	 */
	protected static Map<MnemonicKey, Mnemonic> mnemonics = null;
	
	private static boolean loaded = false;
	
	/**
	 * If load throws, loaded stays false, so the next lookup runs load again on a fresh map.
	 */
	private static void init() throws ExceptionInInitializerError {
		try {
			if(!loaded) {
				load();
				loaded = true;
			}
		}catch(Exception e) {
			throw new ExceptionInInitializerError(e);
		}		
	}
	
	private static void load() throws IllegalArgumentException, IllegalAccessException {
		mnemonics = new HashMap<MnemonicKey, Mnemonic>();
		// Only fields whose declared type is Mnemonic are taken, i.e. the public static constants,
		// read as statics through f.get(null).
		for(Field f : Mnemonic.class.getDeclaredFields()) {		
			if(f.getType() == Mnemonic.class) {
				Mnemonic mnemonic = (Mnemonic) f.get(null);
				for(EquipmentTypeEnum equipType : mnemonic.getEquipmentTypes()) {
					mnemonics.put(new MnemonicKey(mnemonic.getScadaCode(), equipType), mnemonic);	
				}
			}
		}
		// File entries are added after the constants, so a file line with the same code and
		// equipment type replaces the constant in the map.
		Mnemonic.loadFile();		
	}
	
	
	
	private static void loadFile() {
		
		BufferedReader reader = null;
				
		try {
					
			String resourceName = SmartModelProperties.getMnemonicFileName();
			
			reader = new BufferedReader(SmartUtil.getReader(resourceName));	
					
			String line;
			
			while((line = reader.readLine()) != null) {						
				// Trimming first makes indented comment lines and whitespace-only lines count as
				// skippable too.
				line = line.trim();					
				
				if(line.startsWith("#") || line.isEmpty()) {
					continue;					
				}
				
				// Tokens are split on semicolons with the surrounding whitespace dropped; "ABER ;
				// BREAKER ; OPEN_OPERATION ; BLOQUEIO" gives four tokens.
				String split[] = line.split("\\s*;\\s*");
				
				if(split.length < Mnemonic.MIN_NUMBER_OF_TOKENS) {
					throw new ExceptionInInitializerError("Invalid number of Mnemonics at line '"+line+"' ("+split.length+")!");
				}
				
				String scadaCode = split[0].trim();
				
				// valueOf throws on an unknown name, which the catch below turns into
				// ExceptionInInitializerError.
				EquipmentTypeEnum equipType = EquipmentTypeEnum.valueOf(split[1].trim());
				MnemonicTypeEnum mnemonicType = MnemonicTypeEnum.valueOf(split[2].trim());
				
				List<TripClass> tripClasses = new LinkedList<TripClass>();
				
				
				if(split.length > 3) {
					String[] classes = split[3].split("\\s*,\\s*");			
					for(String tClass: classes) {				
						TripClass tripClass = TripClass.getTripClass(tClass);
						// An unknown trip class key is reported on standard error but still added
						// as null, so the list keeps one element per listed key.
						if(tripClass == null) {
							System.err.println("TripClass Not found: "+tClass+"!");
						}
						tripClasses.add(tripClass);
					}		
				}
					
				// Every file entry is editable, visible and bound to a single equipment type.
				Mnemonic mnemonic = new Mnemonic(scadaCode, true, true,
								tripClasses, mnemonicType, equipType);
								
				for(EquipmentTypeEnum type: mnemonic.getEquipmentTypes()) {
					mnemonics.put(new MnemonicKey(mnemonic.getScadaCode(), type), mnemonic);						
				}
					
			}
			
		} catch(Exception e) {
			throw new ExceptionInInitializerError(e);
		} finally {
			try {
				if(reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				throw new ExceptionInInitializerError(e);
			}
		}
				
	}		
		
		

	/**
	 * Exact lookup on code and equipment type; an unregistered pair yields UNKNOWN.
	 */
	public static Mnemonic getByScadaCode(String scadaCode, EquipmentTypeEnum equipmentType) {		
		init();	
		return Mnemonic.get(mnemonics, scadaCode, equipmentType);
	}
	
	/*
	 * Looks the mnemonic up by both scadaCode and EquipmentType; a pair that is not
	 * registered results in the UNKNOWN mnemonic.
	 */
	private static Mnemonic get(Map<MnemonicKey, Mnemonic> mnemonics, String code, EquipmentTypeEnum equipmentType) {
		init();
		MnemonicKey key = new MnemonicKey(code, equipmentType);
		Mnemonic result = mnemonics.get(key);
		if(result == null) {
			return UNKNOWN;
		} else {
			return result;
		}
	}
	
	/**
	 * Code-only lookup, matching the code under any equipment type.
	 */
	public static Mnemonic getByScadaCode(String smartCode) {		
		init();	
		return Mnemonic.get(mnemonics, smartCode);
	}
	
	
	/**
	 * Collects one code per registry key, so a mnemonic under several equipment types appears
	 * several times; ABER appears twice, once for BREAKER and once for SIMPLESWITCH.
	 */
	public static List<String> getScadaCodeList(){
		init();
		List<String> scadaCodes = new LinkedList<String>();
		for(Mnemonic mnemonic: mnemonics.values()){
			scadaCodes.add(mnemonic.getScadaCode());
		
		}
		
		return scadaCodes;
		
	}
	
	private static Mnemonic get(Map<MnemonicKey, Mnemonic> mnemonics, String code) {		
		init();
		
		// Linear scan over all keys; when a code exists for several equipment types, which entry
		// is returned depends on HashMap iteration order.
		for (MnemonicKey mnemonicKey : mnemonics.keySet())
			if (mnemonicKey.code.equals(code)) {
				return mnemonics.get(mnemonicKey);
			}
		
		return UNKNOWN;
	}
	
	
	

	public String getScadaCode() {
		return scadaCode;
	}


	public EquipmentTypeEnum[] getEquipmentTypes() {
		return devices;
	}
	
	
	
	@Override
	public String toString() {
		return this.scadaCode;
	}
	
	/**
	 * Compares the code alone, so entries with the same code but different equipment or mnemonic
	 * types are equal.
	 */
	@Override
	public boolean equals(Object another) {
		if(another instanceof Mnemonic) {
			return scadaCode.equals(((Mnemonic)another).getScadaCode());
		}	
		return false;		
	}
	
	@Override
	public int hashCode() {
		return this.scadaCode.hashCode();
	}
	
	public boolean isTrip() {
		return this.type == MnemonicTypeEnum.TRIP;
	}
	
	
	
	public boolean isOpenCloseOperation() {
		return this.isOpenOperation() || this.isCloseOperation();
	}
	
	public boolean isOpenOperation() {
		return this.type == MnemonicTypeEnum.OPEN_OPERATION;
	}

	public boolean isCloseOperation() {
		return this.type == MnemonicTypeEnum.CLOSE_OPERATION;
	}
	
	public boolean isControlOperation() {
		return this.type == MnemonicTypeEnum.CONTROL_OPERATION;
	}
	
	public boolean isBreakerFailure() {
		return this.type == MnemonicTypeEnum.BREAKER_FAILURE;
	}
	
	/**
	 * Relies on TripClass.equals, so the match is by key.
	 */
	public boolean hasTripClass(TripClass tripClass) {
		return this.tripClasses.contains(tripClass);
	}
	
	
	public List<TripClass> getTripClasses() {
		return this.tripClasses;
	}	
	
	
	
	
	/**
	 * Drops both null elements from unknown keys and classes with priority 0, keeping the
	 * remaining order.
	 */
	public List<TripClass> getAllTripClassesWithNotNullPriority() {
		List<TripClass> notNullPriorityTripClasses = new LinkedList<TripClass>();	
		for (TripClass tripClass : this.tripClasses)
			if (tripClass != null && !tripClass.hasNullPriority())
				notNullPriorityTripClasses.add(tripClass);
		return notNullPriorityTripClasses;
	}

	public boolean isEditable() {
		return editable;
	}
	
	public boolean isVisible() {
		return visible;
	}
	
}
