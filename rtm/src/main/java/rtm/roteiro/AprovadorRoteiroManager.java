/*
 * Declares the approval operations: approving one item by id, approving a list of selected search
 * results with one operation result per item, and checking approval status.
 */
package rtm.roteiro;

import java.util.List;

import rtm.login.Usuario;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.util.web.ElementoResultadoDeBusca;

public interface AprovadorRoteiroManager {
	void aprovar(Usuario usuarioLogado, Integer idRoteiro) throws RoteiroException;

	List<ElementoResultadoOperacao> aprovar(Usuario usuarioLogado,
			List<ElementoResultadoDeBusca> roteirosSelecionados)
			throws RoteiroException;

	boolean roteiroFoiAprovado(Integer idRoteiro) throws RoteiroException;
	
}
