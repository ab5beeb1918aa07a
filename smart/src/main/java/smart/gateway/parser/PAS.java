package smart.gateway.parser;

import java.io.Serializable;
import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * A point holding a code and a numeric value parsed from one raw line.
 */
public class PAS implements Ponto, Serializable {

	private static final long serialVersionUID = 1L;

	private long time;

	private String code;
	private String scadaStr;

	private double value;

	/**
	 * JsonIgnore on these getters keeps equipment name, id and details out of the JSON output;
	 * time and raw line go with code and value, as the client reads them back.
	 */
	public long getTime(){
		return this.time;
	}
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	@Override
	public String getScadaStr() {
		return scadaStr;
	}

	public void setScadaStr(String scadaStr) {
		this.scadaStr = scadaStr;
	}

	@Override
	public String toString() {
		// For example, this gives "P01,12.5".
		return getEquipmentName() + "," + getValue();
	}

	public void setTime(long time) {
		this.time = time;
	}

	@JsonIgnore
	public String getEquipmentName() {
		// The equipment name is the code itself.
		return code;
	}

	@Override
	@JsonIgnore
	public String getId() {
		return getEquipmentName();
	}
	
	
	 /**
	  * Equality and hash use only the raw line, so points from the same line are equal even if
	  * their times differ. scadaStr must be non-null before either method is used.
	  */
	 @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        
        if (!(obj instanceof PAS)) {
            return false;
        }
        
        PAS other = (PAS)obj;
        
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

		StringBuilder sb = new StringBuilder();

		sb.append("TI: ").append(new Date(time)).append(" | ");
		sb.append("EQ: ").append(getEquipmentName()).append(" | ");
		sb.append("CO :").append(getCode()).append(" | ");
		sb.append("VA: ").append(getValue()).append(" | ");
		sb.append("SS: ").append(getScadaStr());

		return sb.toString();
	}

	
}
