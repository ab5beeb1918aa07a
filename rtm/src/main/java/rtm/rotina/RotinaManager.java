/*
 * Service contract for the routine lifecycle. It covers creating a Rotina, getting an editing
 * copy, changing its items, apps, responsible person and execution dates, and then committing or
 * cancelling that edit. It also covers putting a routine into operation or taking it out, and
 * managing Periodicidade records and the executable routines of a day. Editing methods take the
 * acting Usuario and may fail with LockException. By the comments on getRotinaParaEdicao,
 * commitRotina and cancelarEdicaoRotina, an edit obtained through the first is ended by one of the
 * other two.
 */
package rtm.rotina;

import java.util.Date;
import java.util.List;

import rtm.app.exception.AppException;
import rtm.auditoria.LocalExecucaoEnum;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.rotina.exception.RotinaException;
import rtm.rotina.web.ElementoRotinaResultadoDeBusca;
import rtm.util.lock.LockException;

public interface RotinaManager
{
	// Pega os dados da rotina no banco
	Rotina getRotinaById(Integer idRotina) throws RotinaException;
	
	// Pega a rotina em edição correspondente a rotina em questão (nova, nova edição ou atualização)
	Rotina getRotinaParaEdicao(Usuario usuario, Integer idRotina) throws RotinaException, LockException;
	
	// Cria a rotina no banco
	Integer criarRotina(Usuario usuario, String nome, Origem origem) throws RotinaException, LockException;
	
	// Completa a edição da rotina efetivando a atualização
	Integer commitRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException;
	
	// Cancela a edição da rotina desfazendo todas as alterações feitas sobre ela
	void cancelarEdicaoRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException;
	
	// Pesquisa os elementos de rotina por nome, tipo e origem da rotina
	List<ElementoRotinaResultadoDeBusca> buscaPorNome(String nome, TipoRotinaEnum tipo, Origem origem);
	
	// Altera o responsável por uma rotina
	void alterarResponsavel(Usuario usuario, Integer idRotina, String responsavel) throws RotinaException, LockException;
	
	/**
	 * Takes every item field at once and returns an Integer; the alter methods below each change
	 * one field of an existing item identified by idItemDeRotina within idRotina.
	 */
	Integer inserirItemDeRotina
	(Usuario usuario, Integer idRotina, String local, String atividade, LocalExecucaoEnum localExecucao, TipoInspecaoEnum tipoInspecao) throws LockException, RotinaException;
	
	void alterarLocalItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, String local)  throws RotinaException, LockException;
		
	void alterarAtividadeItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, String atividade) throws RotinaException, LockException;
	
	void alterarTipoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, TipoInspecaoEnum tipoInspecao) throws  RotinaException, LockException;
	
	void alterarLocalExecucaoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, LocalExecucaoEnum localExecucao)  throws RotinaException, LockException;

	void removerItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina) throws RotinaException, LockException;
	
	Integer operacionalizarRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException;
	
	void retirarDeOperacaoRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException;
	
	void removerRotina(Usuario usuario, Integer idRotina) throws RotinaException, LockException;
	
	/**
	 * Item order is held in ItemDeRotina.posicao, which Rotina.getItemDeRotinaByPosicao looks up;
	 * these two methods identify the item by id, not by position.
	 */
	void moverItemParaCima(Usuario usuario, Integer idRotina, Integer idItemDoocumento) throws  RotinaException, LockException;
	
	void moverItemParaBaixo(Usuario usuario, Integer idRotina, Integer idItemDoocumento) throws  RotinaException, LockException;
	
	Integer particularizarRotina(Usuario usuario, Integer idRotinaPadrao, Origem origem) throws RotinaException, LockException;
	
	void gerarRotinasExecutaveis();
	
	List<Rotina> getRotinasDoDia(TipoRotinaEnum tipo, Date data);
	
	List<ElementoRotinaResultadoDeBusca> buscaRotinasExecutaveisDoDia(Origem origem);
	
	Rotina getRotinaExecutavel(Integer idRotina, Date dataExecucao) throws RotinaException;
	
	/**
	 * Unlike every other method here that takes a Usuario, this one declares no LockException.
	 */
	void alterarInspecao(Usuario usuario, Integer idInspecao, Integer idItemDeRotina, String resultado, String numOpEq, Date prox) throws RotinaException;
	
	void inserirAPPNaRotina(Usuario usuario, Integer idRotina, Integer idApp) throws AppException, LockException, RotinaException;
	
	void removerAPPDaRotina(Usuario usuario, Integer idRotina, Integer idApp) throws LockException, RotinaException;
	
	void inserirAPPNoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, Integer idApp) throws AppException, LockException, RotinaException;
	
	void removerAPPDoItemDeRotina(Usuario usuario, Integer idRotina, Integer idItemDeRotina, Integer idApp) throws LockException, RotinaException;
	
	Periodicidade getPeriodicidadeById(Integer idPeriodicidade) throws RotinaException;
	
	List<Periodicidade> getPeriodicidades();
	
	/**
	 * Periodicidade stores these two values in TIME columns, so only their time of day survives,
	 * and getIntervalo formats them back.
	 */
	Integer criarPeriodicidade(String nome, PeriodicidadeEnum tipo, Date horarioInicio, Date horarioFim) throws RotinaException;
	
	void alterarIntervaloPeriodicidade(Integer idPeriodicidade, Date horarioInicio, Date horarioFim) throws RotinaException;
	
	void removerPeriodicidade(Integer idPeriodicidade) throws RotinaException;
	
	/**
	 * The parameters mirror Rotina.defineDatasDeExecucao, which keeps only the values that the
	 * routine's PeriodicidadeEnum flags require and sets the rest to null.
	 */
	void defineDatasDeExecucaoDaRotina(Usuario usuario, Integer idRotina, Integer diaDaSemana, Integer semana, Integer mes, Date data) throws RotinaException, LockException;
}
