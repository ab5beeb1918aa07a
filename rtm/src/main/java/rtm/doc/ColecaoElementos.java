package rtm.doc;

import java.util.Collection;
import java.util.List;

public interface ColecaoElementos {

	/**
	 * Unlike getElementosOrdenados, this method promises no order.
	 */
	public Collection<ElementoDoc> getElementos();
	
	/**
	 * Retorna a lista de elementos que essa colecao de elementos possui, ordenada.
	 * @return lista de elementos.
	 */
	public List<ElementoDoc> getElementosOrdenados();
}
