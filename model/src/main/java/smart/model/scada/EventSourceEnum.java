/*
 * Lists the event sources, each with a fixed numeric id and a mutable requested flag.
 */
package smart.model.scada;

/**
 * Fontes de eventos.
 * 
 */

public enum EventSourceEnum {
	SDE(0), ALR(1), PDS(2), PAS(3), SYSTEM(4), FILTER(5);
	
	private int id;
	
	/**
	 * Indica se a fonte foi marcada como requisitada.
	 */
	private boolean requested = false;
	
	public boolean isRequested() {
		return requested;
	}

	public void setRequested(boolean requested) {
		this.requested = requested;
	}


	EventSourceEnum(int id){ this.id = id; }
	
	/**
	 * Matches the constant name exactly, with case counting; null, empty or unknown values throw.
	 */
	public static EventSourceEnum fromString(String value) throws EventSourceNotFoundException { 
		if(value==null){
			throw new EventSourceNotFoundException("Source not valid!");
		}
		if("".equals(value)){
			throw new EventSourceNotFoundException("Source '' not valid!");
		}
		for (EventSourceEnum evtEnum : EventSourceEnum.values()) {
			if (evtEnum.name().equals(value)) {
				return evtEnum;
			}
		}
		throw new EventSourceNotFoundException("Source '" + value + "' not valid!");
	}

	public int getId(){
		return id;
	}

	@Override public String toString(){
		return name();
	}
}
