/*
 * Lists the two App statuses, each holding a string equal to its constant name, and looks a status
 * up by that string.
 */
package rtm.app;

import rtm.app.exception.AppStatusNaoEncontradoException;

public enum AppStatusEnum {
	
	DEFINITIVA ("DEFINITIVA"),
	SUGESTAO ("SUGESTAO");
	
	private String status;
	
	private AppStatusEnum (String status) {
		this.status = status;
	}
	
	/**
	 * Needs an exact, case-sensitive match; null or an unknown string throws
	 * AppStatusNaoEncontradoException.
	 */
	public static AppStatusEnum getAppStatusEnum (String status)
	throws AppStatusNaoEncontradoException {
		for (AppStatusEnum appStatus : AppStatusEnum.values()) {
			if (appStatus.getStatus().equals(status))
				return appStatus;
		}
		throw new AppStatusNaoEncontradoException ("Status de '"
				+ status + "' não definido!");
	}

	@Override
	public String toString() {
		return this.getStatus();
	}
	
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
