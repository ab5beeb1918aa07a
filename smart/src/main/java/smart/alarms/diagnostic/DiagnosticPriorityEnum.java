/*
 * Five diagnostic priorities, each with an integer value from 0 to 4 and a display colour, plus
 * lookups by constant name or by integer value that return null when nothing matches. The NULL
 * priority matters elsewhere: DiagnosticManager.consumeDiagnostic discards any diagnostic that
 * carries it.
 */
package smart.alarms.diagnostic;

import org.apache.log4j.Logger;

public enum DiagnosticPriorityEnum {


	NULL(0,DiagnosticColorEnum.NULL),
	LOW(1,DiagnosticColorEnum.ORANGE),
	NORMAL(2,DiagnosticColorEnum.GREEN),
	HIGH(3,DiagnosticColorEnum.RED),
	MAX(4,DiagnosticColorEnum.BLACK);

	private int value;
	
	private DiagnosticColorEnum diagColor;

	private static Logger logger=Logger.getLogger(DiagnosticPriorityEnum.class);
	
	DiagnosticPriorityEnum(int value, DiagnosticColorEnum diagColor){
		this.value = value;
		this.diagColor = diagColor;
	}

	public int getValue() {
		return value;
	}
	
	public DiagnosticColorEnum getDiagnosticColor() {
		return diagColor;
	}	

	/**
	 * Matches the constant name exactly and case-sensitively, so "HIGH" gives HIGH, while "high"
	 * or a null name gives null.
	 */
	public static DiagnosticPriorityEnum parseDiagnosticPriorityEnum(String name){
		for(DiagnosticPriorityEnum diagPriorityEnum : DiagnosticPriorityEnum.values()){
			if(diagPriorityEnum.name().equals(name)){
				return diagPriorityEnum;
			}
		}
		return null;	
	}
	
	@Deprecated
	public static DiagnosticPriorityEnum getDiagnosticPriorityEnum(int value){
		for(DiagnosticPriorityEnum diagPriorityEnum : DiagnosticPriorityEnum.values()){
			if(diagPriorityEnum.getValue() == value){
				return diagPriorityEnum;
			}
		}
		return null;	
	}

	@Deprecated
	public static DiagnosticPriorityEnum getDiagnosticPriorityEnum(String priorityStr) {
			
		// Integer.parseInt also throws NumberFormatException for a null string, so "2" gives
		// NORMAL, while "abc" or null is logged and gives null.
		try {		
			return getDiagnosticPriorityEnum(Integer.parseInt(priorityStr));
		} catch (NumberFormatException e) {		
			logger.warn("Nao foi possivel recuperar DiagnosticPriorityEnum: "+priorityStr);
			return null;							
		}	
	}



}
