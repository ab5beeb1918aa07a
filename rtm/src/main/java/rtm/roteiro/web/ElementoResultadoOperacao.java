/*
 * Search result element that adds a message and a success flag. filtraElementos drops from one
 * list every element whose id appears in a list of these results.
 */
package rtm.roteiro.web;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import rtm.util.web.ElementoResultadoDeBusca;

public class ElementoResultadoOperacao extends ElementoResultadoDeBusca {

	private static final long serialVersionUID = 8656594424162623748L;

	private String mensagem;
	
	private boolean resultadoOK;

	public ElementoResultadoOperacao(Integer id, String nome, String mensagem, boolean resultadoOK) {
		super(id, nome);
		this.mensagem = mensagem;
		this.resultadoOK = resultadoOK;
	}
	
	public String getMensagem() {
		return mensagem;
	}

	public void setMensagem(String mensagem) {
		this.mensagem = mensagem;
	}
	
	/**
	 * Compares names only; a null name on this object throws NullPointerException.
	 */
	public boolean estaAtualizado(ElementoResultadoDeBusca outro) {
		return getNome().equals(outro.getNome());
	}	

	public boolean isResultadoOK() {
		return resultadoOK;
	}

	public void setResultadoOK(boolean resultadoOK) {
		this.resultadoOK = resultadoOK;
	}
	
	/**
	 * Nested scan, so the cost is size times size. Objects.equals lets null ids match each other.
	 * lista1's order is kept. Example: ids [1,2,3] filtered by [2] give [1,3].
	 */
	public static List<ElementoResultadoDeBusca> filtraElementos(List<ElementoResultadoDeBusca> lista1, List<ElementoResultadoOperacao> lista2) {
		List<ElementoResultadoDeBusca> listaFiltrada = new LinkedList<ElementoResultadoDeBusca>();
		for (int i = 0; i < lista1.size(); i++) {
			boolean estaNaLista = false;
			for (int j = 0; j < lista2.size(); j++) {
				if (Objects.equals(lista1.get(i).getId(), lista2.get(j).getId())) {
					estaNaLista = true;
					break;
				}
			}
			if (!estaNaLista) {
				listaFiltrada.add(lista1.get(i));
			}
		}
		return listaFiltrada;
	}

}
