/*
 * Holds five nullable flags for a switch and converts them to and from one comma-separated text.
 * The fields come in the order openPds, openSde, openAlr, open, supervised. A null flag is written
 * as "-" and read back as null.
 */
package smart.model.rest;

import java.util.StringTokenizer;

/**
 * Representa a situação de open de um switch com suas diferentes fontes.
 */
public class OpenStateResponse {
	
	private String SEPARATOR = ",";
	
	private Boolean openPds;
	private Boolean openSde;
	private Boolean openAlr;
	private Boolean open;
	private Boolean supervised;

	/**
	 * Reads the fields in the same order toString writes them. Fewer than five tokens throws
	 * IllegalArgumentException, and extra tokens are ignored. StringTokenizer merges consecutive
	 * commas, so an empty field shifts the later ones. Example: "true,-,false,true,true" gives
	 * openSde null.
	 */
	public OpenStateResponse(String state) {
		StringTokenizer st = new StringTokenizer(state, SEPARATOR);

		openPds = toBoolean(st);
		openSde = toBoolean(st);
		openAlr = toBoolean(st);
		open = toBoolean(st);
		supervised = toBoolean(st);
	}


	public OpenStateResponse(Boolean openPds, Boolean openSde, Boolean openAlr, Boolean open, Boolean supervised) {
		this.openPds = openPds;
		this.openSde = openSde;
		this.openAlr = openAlr;
		this.open = open;
		this.supervised = supervised;
	}


	public Boolean getOpenPDS(){
		return openPds;
	}

	public Boolean getOpenSde(){
		return openSde;
	}

	public Boolean getOpenAlr(){
		return openAlr;
	}

	public Boolean getOpen(){
		return open;
	}

	public Boolean getSupervised(){
		return supervised;
	}

	@Override
	public String toString(){
		return toString(openPds) + SEPARATOR + 
				toString(openSde) + SEPARATOR + 
				toString(openAlr) + SEPARATOR + 
				toString(open) + SEPARATOR + 
				toString(supervised);
	}
	
	private String toString(Boolean b) {
		return b != null ? b.toString() : "-";
	}
	
	/**
	 * Accepts "-" as null and true or false in any letter case. Any other token throws
	 * IllegalArgumentException.
	 */
	private Boolean toBoolean(StringTokenizer st) {
		if (!st.hasMoreTokens()) {
			throw new IllegalArgumentException("No more tokens!");
		}
		
		String s = st.nextToken();
		
		if ("-".equals(s)) {
			return null;
		}
		if ("true".equalsIgnoreCase(s)) {
			return true;
		}
		if ("false".equalsIgnoreCase(s)) {
			return false;
		}
		throw new IllegalArgumentException("'" + s + "' is not a boolean value!");
	}

}
