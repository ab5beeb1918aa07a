/*
 * Kinds of diagnostic, each with an integer priority from 0 to 12 in declaration order and five
 * flags. The flags say whether the kind concerns the from side and the to side, and whether it is
 * a trip, an opening operation or a closing operation. parseDiagnosticTypeEnum looks a kind up by
 * its exact constant name and returns null when none matches.
 */
package smart.alarms.diagnostic;

public enum DiagnosticTypeEnum {
	
	/**
	 * BLACKOUT has the same flags as DESARME and differs only in priority, yet isDesarme still
	 * returns false for it.
	 */
	BLACKOUT(0,true,true,true,false,false), 
	
	ENERGIZACAO(1,true,true,false,false,true), 
	ENERGIZACAO_LADO_DE(2,true,false,false,false,true), 
	ENERGIZACAO_LADO_PARA(3,false,true,false,false,true), 
	
	DESENERGIZACAO(4,true,true,false,true,false), 
	DESENERGIZACAO_LADO_DE(5,true,false,false,true,false), 
	DESENERGIZACAO_LADO_PARA(6,false,true,false,true,false), 
	
	DESARME(7,true,true,true,false,false), 
	DESARME_LADO_DE(8,true,false,true,false,false), 
	DESARME_LADO_PARA(9,false,true,true,false,false), 
	
	/**
	 * The SMART_* kinds set every flag false, so they name no side and no operation.
	 */
	SMART_WARN(10,false,false,false,false,false), 
	SMART_START(11,false,false,false,false,false), 
	SMART_STOP(12,false,false,false,false,false);
	
	private int priority;
	
	private boolean from  = false;
	private boolean to  = false;
	private boolean isTrip  = false;
	private boolean isOpenOperation  = false;
	private boolean isCloseOperation  = false;


	/**
	 * The arguments run in the order priority, from, to, isTrip, isOpenOperation,
	 * isCloseOperation; e.g. (6,false,true,false,true,false) makes DESENERGIZACAO_LADO_PARA
	 * to-side only and an opening operation.
	 */
	DiagnosticTypeEnum(int priority,boolean from,boolean to,boolean isTrip,boolean isOpenOperation, boolean isCloseOperation){
		this.priority = priority;
		this.from = from;
		this.to = to;
		this.isTrip = isTrip;
		this.isOpenOperation = isOpenOperation;
		this.isCloseOperation = isCloseOperation;
	}
	
	public boolean isTrip() {
		return isTrip;
	}
	
	public boolean isOpenOperation(){
		return isOpenOperation;
	}
	
	public boolean isCloseOperation(){
		return isCloseOperation;
	}
	
	public int getPriority(){
		return priority;
	}
	
	public boolean isFrom(){
		return from;
	}
	
	public boolean isTo(){
		return to;
	}
	
	public static DiagnosticTypeEnum parseDiagnosticTypeEnum(String name){
		for(DiagnosticTypeEnum diagTypeEnum : DiagnosticTypeEnum.values()){
			if(diagTypeEnum.name().equals(name)){
				return diagTypeEnum;
			}
		}
		return null;	
	}	

	public boolean isDesarme() {
		return this == DESARME || this == DESARME_LADO_DE || this == DESARME_LADO_PARA;
	}	
	
}
