/*
 * Wraps the list of cells parsed from one wiki line; the list is kept as passed in, not copied.
 */
package rtm.util.web;

import java.util.List;

public class LinhaTabelaWiki {
	
	List<CelulaTabelaWiki> celulas;
	
	public LinhaTabelaWiki(List<CelulaTabelaWiki> nos){
		this.celulas = nos;
	}

	public List<CelulaTabelaWiki> getCelulas(){
		return this.celulas;
	}
	public void setCelulas(List<CelulaTabelaWiki> celulas){
		this.celulas = celulas;
	}
	
	/**
	 * Gives, for example, " | a (true, 1,1 ) |" for a one-cell line.
	 */
	@Override
	public String toString(){
		String out="";
		for (CelulaTabelaWiki no : celulas){
			out += " | " + no.toString();
		}
		return out + " |";
	}
}
