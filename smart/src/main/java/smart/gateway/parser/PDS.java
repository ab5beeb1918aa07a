package smart.gateway.parser;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

/** This class represents a switch point */
public class PDS implements Ponto, Serializable {

	private static final long serialVersionUID = 1L;
	
	/** Time in which the point was collected. */
	private long time;

	/** The name of the equipment. */
	private String equipmentName;

	/** Mnemonic of the switch state. */
	private String mnemonic;

	/** Scada str original do ponto. */
	private String scadaStr;

	/** Representa o estado do PDS. */
	private boolean open;

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getEquipmentName() {
		return equipmentName;
	}

	public void setEquipmentName(String equipmentName) {
		this.equipmentName = equipmentName;
	}

	/**
	 * Goes to JSON as "open", beside the ABER/FECH mnemonic: the model reads the boolean.
	 */
	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public String getMnemonic() {
		return mnemonic;
	}

	public void setMnemonic(String mnemonic) {
		this.mnemonic = mnemonic;
	}

	@Override
	public String getScadaStr() {
		return scadaStr;
	}

	public void setScadaStr(String scadaStr) {
		this.scadaStr = scadaStr;
	}

	@Override
	@JsonIgnore
	public String getId() {
		return getEquipmentName();
	}

	@Override
	public String toString() {
		// For example, this gives "EQ1,ABER" for an open switch.
		return getEquipmentName() + "," + getMnemonic();
	}

	/**
	 * As in PAS, equality and hash depend only on the raw line, which must be non-null.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}

		if (!(obj instanceof PDS)) {
			return false;
		}

		PDS other = (PDS) obj;

		/*
		 * Os pontos que tiverem a mesma string já são considerados iguais.
		 */
		return this.scadaStr.equals(other.scadaStr);
	}

	@Override
	public int hashCode() {
		return scadaStr.hashCode();
	}

	@JsonIgnore
	@Override
	public String getDetails() {
		// A null raw line yields the fallback text instead of "null".
		return "" + (getScadaStr() != null ? getScadaStr() : "Evento Perdido!");
	}
}
