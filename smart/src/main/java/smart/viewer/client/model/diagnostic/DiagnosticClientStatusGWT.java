/*
 * Holds a diagnostic client's serializable connection state, namely its status and when its last
 * message arrived, plus a check for whether any message has come yet.
 */
package smart.viewer.client.model.diagnostic;

import java.io.Serializable;
import java.util.Date;

public class DiagnosticClientStatusGWT implements Serializable {

	private static final long serialVersionUID = 2861983828897128011L;
	
	/**
	 * Starts as OFFLINE, so a client never heard from shows the offline state.
	 */
	protected DiagnosticClientStatusEnumGWT status = DiagnosticClientStatusEnumGWT.OFFLINE;
	protected Date lastReceivedMessage;

	public DiagnosticClientStatusEnumGWT getStatus() {
		return status;
	}

	public void setStatus(DiagnosticClientStatusEnumGWT status) {
		this.status = status;
	}

	public Date getLastReceivedMessage() {
		return lastReceivedMessage;
	}

	public void setLastReceivedMessage(Date lastReceivedMessage) {
		this.lastReceivedMessage = lastReceivedMessage;
	}
	
	public boolean hasReceivedMessage () {
		return getLastReceivedMessage() != null;
	}

}
