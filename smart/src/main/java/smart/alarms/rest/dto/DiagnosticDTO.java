/*
 * Serializable snapshot of a Diagnostic for sending to clients, built by from() with the group
 * supplied by the caller. Uuid, equipment name and group together form the key that isRecognized
 * sends to the historic manager, and recognition is looked up live rather than stored.
 */
package smart.alarms.rest.dto;

import java.io.Serializable;
import java.util.Date;

import smart.alarms.diagnostic.Diagnostic;
import smart.alarms.diagnostic.DiagnosticHistoricManager;
import smart.alarms.diagnostic.DiagnosticPriorityEnum;
import smart.alarms.diagnostic.DiagnosticTypeEnum;

public class DiagnosticDTO implements Serializable {

	private static final long serialVersionUID = 994641630437235505L;

	protected String uuid;
	protected Date date;
	protected String group;
	protected String equipmentCode;
	protected String equipmentName;
	protected String description;
	protected String substation;
	protected DiagnosticTypeEnum type;
	protected DiagnosticExplanationDTO explanation;
	protected DiagnosticPriorityEnum priority;

	/**
	 * Copies the calendar's time into a new Date, and converts the explanation into its own DTO.
	 * Either source value being null leaves the field null. The group is the caller's argument,
	 * not a property of the diagnostic.
	 */
	public static DiagnosticDTO from(final Diagnostic diagnostic, final String group) {
		DiagnosticDTO dto = new DiagnosticDTO();
		dto.setDate(diagnostic.getCalendar() == null ? null : new Date(diagnostic.getCalendar().getTime()));
		dto.setDescription(diagnostic.getDescription());
		dto.setEquipmentCode(diagnostic.getEquipmentCode());
		dto.setEquipmentName(diagnostic.getEquipmentName());
		dto.setExplanation(diagnostic.getExplanation() == null ? null : DiagnosticExplanationDTO.from(diagnostic.getExplanation()));
		dto.setPriority(diagnostic.getPriority());
		dto.setSubstation(diagnostic.getSubstation());
		dto.setUuid(diagnostic.getUUID());
		dto.setType(diagnostic.getType());
		dto.setGroup(group);
		return dto;
	}

	public String getUuid() {
		return this.uuid;
	}

	public void setUuid(final String uuid) {
		this.uuid = uuid;
	}

	public Date getDate() {
		return this.date;
	}

	public void setDate(final Date date) {
		this.date = date;
	}

	public String getEquipmentCode() {
		return this.equipmentCode;
	}

	public void setEquipmentCode(final String equipmentCode) {
		this.equipmentCode = equipmentCode;
	}

	public String getEquipmentName() {
		return this.equipmentName;
	}

	public void setEquipmentName(final String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public DiagnosticExplanationDTO getExplanation() {
		return this.explanation;
	}

	public void setExplanation(final DiagnosticExplanationDTO explanation) {
		this.explanation = explanation;
	}

	public String getSubstation() {
		return this.substation;
	}

	public void setSubstation(final String substation) {
		this.substation = substation;
	}

	public DiagnosticPriorityEnum getPriority() {
		return this.priority;
	}

	public void setPriority(final DiagnosticPriorityEnum priority) {
		this.priority = priority;
	}

	public DiagnosticTypeEnum getType() {
		return this.type;
	}

	public void setType(final DiagnosticTypeEnum type) {
		this.type = type;
	}

	public String getGroup() {
		return this.group;
	}

	public void setGroup(final String group) {
		this.group = group;
	}

	@Override
	public String toString() {
		// Gives "uuid/equipmentName", for example "d1/TR-2". This is how each diagnostic appears
		// inside MessageDTO's logged text.
		return new StringBuilder().append(this.getUuid()).append("/").append(this.getEquipmentName()).toString();
	}

	/**
	 * Not stored in the DTO. Each call asks DiagnosticHistoricManager with the current uuid,
	 * equipment name and group, so two calls can return different values.
	 */
	public Boolean isRecognized() {
		return DiagnosticHistoricManager.getInstance().isDiagnosticRecognized(this.getUuid(), this.getEquipmentName(), this.getGroup());
	}
}
