/*
 * Search-result element for one piece of equipment, built from its name alone with a null id.
 */
package rtm.estatisticas;

import rtm.util.web.ElementoResultadoDeBusca;

/**
 * Cada elemento representa um equipamento
 */
public class ElementoEquipamentoResultadoDeBusca extends ElementoResultadoDeBusca {

	private static final long serialVersionUID = 4559541019635567706L;

	public ElementoEquipamentoResultadoDeBusca() {
	}

	public ElementoEquipamentoResultadoDeBusca(String nomeEquipamento) {
		super(null, nomeEquipamento);		
	}

	@Override
	public boolean estaAtualizado(ElementoResultadoDeBusca outro) {
		// Always reports true, whatever the other element holds.
		return true;
	}

}
