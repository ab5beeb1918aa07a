/*
 * Declares the operations for scheduling roteiros: saving one or many schedules with an email
 * recipient, copy, message and attachment ids, then updating, finding, removing and listing
 * schedules by origin, installation or cutoff date. The single save, both
 * operacionalizarAgendamentos overloads and both email-saving methods declare RoteiroException.
 */
package rtm.roteiro;

import java.util.Date;
import java.util.List;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoResultadoOperacao;

public interface AgendamentoRoteiroManager {
	
	/**
	 * The single-item save reports failure by throwing RoteiroException.
	 */
	public Integer salvar(Usuario usuario, Roteiro roteiro, String emailDestinatario,
			String emailCopia, String mensagem, List<String> anexosIds) throws RoteiroException;
	
	/**
	 * The batch save does not throw. It returns one result per operation instead.
	 */
	public List<ElementoResultadoOperacao> salvar(Usuario usuario, List<Roteiro> roteiros, String emailDestinatario,
			String emailCopia, String mensagem, List<String> anexosIds) ;
	
	public Integer atualizar(Integer id, String mensagem);
	
	public Agendamento getAgendamentoById(Integer id);
	
	public Agendamento getAgendamentoByRoteiro(Roteiro roteiro);
	
	public void remover(Integer id);
	
	/**
	 * Overload of the id-based removal that takes the schedule entity itself.
	 */
	public void remover(Agendamento agendamento);
	
	public List<Agendamento> buscarAgendamentosPorOrigem(Origem origem, TipoRoteiroEnum tipoRoteiro);
	
	public List<Agendamento> buscarAgendamentosPorInstalacao(Origem origem, TipoRoteiroEnum tipoRoteiro);
	
	public List<Agendamento> buscarAgendamentosAtehHoje();
	
	public List<Agendamento> buscarAgendamentosAteh(Date date);
	
	/**
	 * Declares no date parameter, unlike the overload below that takes one.
	 */
	public void operacionalizarAgendamentos() throws RoteiroException;
	
	public void operacionalizarAgendamentos(Date dataAtual) throws RoteiroException;
	
	public void salvarEmailAgendamento(Integer idAgendamento, String destinatarios, String copias, List<String> anexos, String mensagem) throws RoteiroException;
	
	/**
	 * Unlike the single-schedule variant, this takes no recipient or copy lists, only attachments
	 * and a message alongside the id list.
	 */
	public void salvarEmailsAgendamentos(List<Integer> idAgendamentos, List<String> anexos, String mensagem) throws RoteiroException;
	
}
