/*
 * Data holder for one parsed event line, serialisable and mapped to JSON through its getters;
 * getId and getDetails are marked @JsonIgnore, so they stay out of the JSON. The raw line serves
 * as toString, and the equipment code as the point's id.
 */
package smart.gateway.parser;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A sequence-of-events point: one fixed-column line of SAGE's daily .sde file.
 */
public class SDE implements Ponto, Serializable {

	private static final long serialVersionUID = 1L;

	/** Time of the event, in the collect's day. */
	private long time;

	/** Raw line read from the SAGE file. */
	private String scadaStr;

	private String category;

	/** Code of the equipment, e.g. "LGN:12J1:52". */
	private String equipmentName;

	private String description;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String getScadaStr() {
		return scadaStr;
	}

	public void setScadaStr(String scadaStr) {
		this.scadaStr = scadaStr;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	@JsonIgnore
	public String getId() {
		// Id is the equipment code, so two events on the same equipment share an id.
		return getEquipmentName();
	}

	@Override
	public String toString() {
		return getScadaStr();
	}

	@JsonIgnore
	@Override
	public String getDetails() {

		StringBuilder sb = new StringBuilder();

		// time is taken as milliseconds since the epoch, as Date expects.
		sb.append("TI: ").append(new Date(time)).append(" | ");
		sb.append("EQ: ").append(getEquipmentName()).append(" | ");
		sb.append("CA: ").append(getCategory()).append(" | ");
		sb.append("DE: ").append(getDescription());

		return sb.toString();
	}
}
