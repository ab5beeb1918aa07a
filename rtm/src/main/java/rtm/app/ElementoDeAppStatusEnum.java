/*
 * Gives the two states an element can be in, final or suggested, each carrying a status string
 * that the lookup matches.
 */
package rtm.app;

import rtm.app.exception.ElementoDeAppStatusNaoEncontradoException;

public enum ElementoDeAppStatusEnum {
	DEFINITIVO ("DEFINITIVO"),
	SUGESTAO ("SUGESTAO");
	
	private String status;
	
	private ElementoDeAppStatusEnum(String status){
		this.status = status;
	}
	
	/**
	 * Matches exactly and with case, so "SUGESTAO" returns SUGESTAO, while "sugestao" or null
	 * throws.
	 */
	public static ElementoDeAppStatusEnum getAppStatusEnum(String status) throws ElementoDeAppStatusNaoEncontradoException{
		for (ElementoDeAppStatusEnum appStatus : ElementoDeAppStatusEnum.values()){
			if (appStatus.getStatus().equals(status))
				return appStatus;
		}
		throw new ElementoDeAppStatusNaoEncontradoException("Status de '" + status + "' não definido!"); 
	}
	
	public String toString(){
		return getStatus();
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Changes the string of a shared enum constant, which changes what getAppStatusEnum and
	 * toString see everywhere.
	 */
	public void setStatus(String status) {
		this.status = status;
	}
}
