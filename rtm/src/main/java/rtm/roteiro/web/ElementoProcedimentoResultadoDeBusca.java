/*
 * Search result row that pairs a roteiro and a procedimento by id and name, with a desatualizado
 * flag. getElementos turns raw query rows (Object arrays) into these rows and sorts them by the
 * text "nomeRoteiro - nomeProcedimento" that toString produces.
 */
package rtm.roteiro.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rtm.roteiro.exception.RoteiroException;

public class ElementoProcedimentoResultadoDeBusca implements Serializable, Comparable {

	private Integer idRoteiro;

	private String nomeRoteiro;

	private Integer idProcedimento;

	private String nomeProcedimento;

	private boolean desatualizado;

	public ElementoProcedimentoResultadoDeBusca() {
	}
	
	public ElementoProcedimentoResultadoDeBusca(Integer idRoteiro, String nomeRoteiro, Integer idProcedimeto, String nomeProcedimento, boolean desatualizado) {
		this.idRoteiro = idRoteiro;
		this.nomeRoteiro = nomeRoteiro;
		this.idProcedimento = idProcedimeto;
		this.nomeProcedimento = nomeProcedimento;
		this.desatualizado = desatualizado;
	}
	
	public Integer getIdRoteiro() {
		return idRoteiro;
	}
	
	public String getNomeRoteiro() {
		return nomeRoteiro;
	}

	public Integer getIdProcedimento() {
		return idProcedimento;
	}

	public String getNomeProcedimento() {
		return nomeProcedimento;
	}
	
	public boolean isDesatualizado() {
		return desatualizado;
	}
	
	public String toString() {
		return nomeRoteiro + " - " + nomeProcedimento;
	}
	
	/**
	 * Every element of the list must be an Object[], or the cast throws ClassCastException. All
	 * rows receive the same desatualizado flag, and an empty list yields an empty list.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static List<ElementoProcedimentoResultadoDeBusca> getElementos(List list, boolean desatualizado) throws RoteiroException {
    	Iterator it = list.iterator();
    	List<ElementoProcedimentoResultadoDeBusca> elems = new ArrayList<ElementoProcedimentoResultadoDeBusca>();
    	while (it.hasNext()) {
			Object[] elementos = (Object[]) it.next();
			elems.add(getElementoResultadoDeBusca(elementos, desatualizado));
		}
    	Collections.sort(elems);
    	return elems;
	}
	
	private static ElementoProcedimentoResultadoDeBusca getElementoResultadoDeBusca(Object[] elementos, boolean desatualizado) throws RoteiroException {
		// Expects exactly four columns: roteiro id, roteiro name, procedimento id, procedimento
		// name. Any other length throws RoteiroException. Ids pass through String.valueOf and then
		// parseInt, so Integer, Long or numeric text all work (Long 42 becomes "42", then 42). A
		// null id becomes "null" and throws NumberFormatException, while a null name becomes the
		// text "null".
		if (elementos.length == 4) {
			int idRoteiro = Integer.parseInt(String.valueOf(elementos[0]));
			String nomeRoteiro = String.valueOf(elementos[1]);
			int idProcedimento = Integer.parseInt(String.valueOf(elementos[2]));
			String nomeProcedimento = String.valueOf(elementos[3]);
			return new ElementoProcedimentoResultadoDeBusca(idRoteiro, nomeRoteiro, idProcedimento, nomeProcedimento, desatualizado);
		}
		throw new RoteiroException("Problemas durante busca de documentos!");
	}

	/**
	 * Case-sensitive comparison of the toString text, so rows order by roteiro name first; for
	 * example "A - Z" sorts before "B - A". A null or foreign object yields -1.
	 */
	public int compareTo(Object o) {
		if (o != null && o instanceof ElementoProcedimentoResultadoDeBusca) {
			return this.toString().compareTo(o.toString());
		}
		return -1;
	}
	
	
	

}
