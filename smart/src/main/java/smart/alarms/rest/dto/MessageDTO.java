/*
 * Envelope exchanged with clients in both directions, where the type decides which fields matter.
 * Recognize, remove, recognized and removed messages use uuid and equipment name. List and consume
 * messages carry the diagnostics list instead.
 */
package smart.alarms.rest.dto;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class MessageDTO implements Serializable {

	private static final long serialVersionUID = -1851284719056117709L;

	protected String uuid;
	protected String equipmentName;
	protected MessageTypeEnum type;
	/**
	 * Starts as an empty list, so getDiagnostics returns null only after setDiagnostics(null).
	 */
	protected List<DiagnosticDTO> diagnostics = new LinkedList<DiagnosticDTO>();

	public MessageDTO() {
		super();
	}

	/**
	 * Used for outgoing messages; the no-argument constructor leaves type null until setType is
	 * called.
	 */
	public MessageDTO(final MessageTypeEnum type) {
		super();
		this.type = type;
	}

	public MessageTypeEnum getType() {
		return this.type;
	}

	public void setType(final MessageTypeEnum type) {
		this.type = type;
	}

	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(final String uuid) {
		this.uuid = uuid;
	}

	public String getEquipmentName() {
		return this.equipmentName;
	}

	public void setEquipmentName(final String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public List<DiagnosticDTO> getDiagnostics() {
		return this.diagnostics;
	}

	public void setDiagnostics(final List<DiagnosticDTO> diagnostics) {
		this.diagnostics = diagnostics;
	}

	@Override
	public String toString() {
		// Needs a non-null type, since getType().toString() is called directly; the diagnostics
		// list is rendered through each DiagnosticDTO.toString().
		return new StringBuilder().append(this.getType().toString()).append(" - id: ").append(this.getUuid()).append(" - ").append(this.getEquipmentName())
		.append(" - diagnostics: ").append(this.getDiagnostics()).toString();
	}
}
