/*
 * Declares the state changes of a Roteiro between operational and obsoleto, plus
 * desatualizarRoteiro. The pre-check verificaSePodeOperacionalizar takes the same forcar flag as
 * colocarEmEstadoOperacional.
 */
package rtm.roteiro;

import java.util.List;

import rtm.login.Usuario;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.util.web.ElementoResultadoDeBusca;

public interface RoteiroOperacionalManager {

	public Integer colocarEmEstadoObsoleto(Usuario usuario, Integer idRoteiro) throws RoteiroException;
	
	/**
	 * StatelessAgendamentoRoteiroManager.operacionalizarAgendamentos calls this with forcar set to
	 * true.
	 */
	public Integer colocarEmEstadoOperacional(Usuario usuario, Integer idRoteiro, 
		boolean forcar) throws RoteiroException;
	
	/**
	 * Batch overload taking ElementoResultadoDeBusca items and returning ElementoResultadoOperacao
	 * results.
	 */
	public List<ElementoResultadoOperacao> colocarEmEstadoOperacional(Usuario usuario, 
			List<ElementoResultadoDeBusca> elementos) throws RoteiroException;
	
	public void retirarEstadoOperacional(Usuario usuario, Integer id) throws RoteiroException;
	
	/**
	 * The equipment id arrives as a String, strIdEquipamento.
	 */
	public void desatualizarRoteiro(Usuario usuario, Integer idOriginal, 
			String strIdEquipamento) throws RoteiroException;
	
	/**
	 * Returns a plain boolean and declares no exception.
	 */
	public boolean verificaSePodeOperacionalizar(Integer idRoteiro, boolean forcar);
	
}
