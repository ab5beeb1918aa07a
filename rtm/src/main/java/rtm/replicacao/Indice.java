package rtm.replicacao;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rtm.origem.Origem;
import rtm.util.PadraoDeRoteiro;

/**
 * Representa o índice de roteiros.
 */
public class Indice {

	/**
	 * Keyed by id. Setting an existing id replaces its element, and an unknown id reads as null.
	 */
	private Map<Integer, ElementoIndice> elementos;

	private List<Origem> centrosDeOperacao;

	private List<Origem> instalacoes;

	/**
	 * Unlike the other fields, this is not created by the constructor and stays null until
	 * setPadroesDeRoteiro is called.
	 */
	private Map<String, List<PadraoDeRoteiro>> padroesDeRoteiro;

	public Indice() {
		elementos = new HashMap<Integer, ElementoIndice>();
		centrosDeOperacao = new ArrayList<Origem>();
		instalacoes = new ArrayList<Origem>();
	}

	/**
	 * Retorna a lista de roteiros.
	 * 
	 * @return Lista de roteiros.
	 */
	public Collection<ElementoIndice> getElementos() {

		// This is a live view of the map, so later set or remove calls show in it, and removing
		// from it removes from the index.
		return elementos.values();
	}

	public ElementoIndice getElemento(Integer id) {

		return elementos.get(id);
	}

	public void setElemento(Integer id, ElementoIndice elemento) {

		elementos.put(id, elemento);
	}

	public void removeElemento(Integer id) {

		elementos.remove(id);
	}

	/**
	 * Salva a lista de Centros de Operação, ordenando-a.
	 * 
	 * @param centrosDeOperacao
	 *            Lista de Centros de Operação a ser setada.
	 */
	public void setCentrosDeOperacao(List<Origem> centrosDeOperacao) {

		// Sorts the caller's list in place by Origem's natural order and keeps that same list, so
		// later changes by the caller appear here. A null list throws.
		Collections.sort(centrosDeOperacao);

		this.centrosDeOperacao = centrosDeOperacao;
	}

	/**
	 * Retorna a lista de Centros de Operação
	 * 
	 * @return Retorna a lista de Centros de Operação
	 */
	public List<Origem> getCentrosDeOperacao() {

		return centrosDeOperacao;
	}

	/**
	 * Salva a lista de Instalações, ordenando-a.
	 * 
	 * @param instalacoes
	 *            Lista de Instalações a ser setada.
	 */
	public void setInstalacoes(List<Origem> instalacoes) {

		Collections.sort(instalacoes);

		this.instalacoes = instalacoes;
	}

	/**
	 * Retorna a lista de Instalações.
	 * 
	 * @return Retorna a lista de Instalações.
	 */
	public List<Origem> getInstalacoes() {

		return instalacoes;
	}

	public void setPadroesDeRoteiro(Map<String, List<PadraoDeRoteiro>> padroesDeRoteiro) {

		this.padroesDeRoteiro = padroesDeRoteiro;

	}

	public Map<String, List<PadraoDeRoteiro>> getPadroesDeRoteiro() {

		return this.padroesDeRoteiro;

	}

}
