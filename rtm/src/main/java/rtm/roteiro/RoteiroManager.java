/*
 * Declares the service contract for Roteiro records. It covers saving and removal, lookups by
 * Integer id, and searches filtered by a TipoRoteiroEnum together with an Origem. Results come
 * back as Roteiro entities, RoteiroDecorado wrappers, ElementoRoteiroResultadoDeBusca rows or
 * plain String lists. Most members declare RoteiroException, but the existeRoteiro checks, salvar
 * and most of the getRoteiro(s)By finders declare nothing. The interface itself imposes no order
 * of calls.
 */
package rtm.roteiro;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rtm.auditoria.LocalExecucaoEnum;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.auditoria.TipoLogDeExecucaoEnum;
import rtm.auditoria.exception.LogDeExecucaoException;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.OrigemNaoEncontradaException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoProcedimentoResultadoDeBusca;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.util.exception.ErroValidacaoException;

public interface RoteiroManager {

	/**
	 * Takes the acting Usuario, the Roteiro id and a TipoRoteiroEnum, and answers with a list of
	 * Origem entities.
	 */
	public List<Origem> getOrigensParaEstender(Usuario usuario, Integer idRoteiro,
			TipoRoteiroEnum tipoRoteiro) throws RoteiroException;
	
	/**
	 * Unlike most members, salvar declares no exception and hands back an Integer rather than the
	 * Roteiro it received.
	 */
	public Integer salvar(Roteiro roteiro);
	
	public Procedimento getProcedimentoById(Integer id) throws RoteiroException;
	
	public String getVersaoTextual(Integer id) throws RoteiroException;

	public Roteiro getRoteiroById(Integer id) throws RoteiroException;
	
	/**
	 * Overload of getRoteiroById with an explicit carregar flag; the one-argument form leaves that
	 * choice to the implementation.
	 */
	public Roteiro getRoteiroById(Integer id, boolean carregar) throws RoteiroException;

	/**
	 * Batch counterpart of getRoteiroDecoradoById, taking any Collection of ids with the same
	 * carregar flag.
	 */
	public List<RoteiroDecorado> getRoteirosDecoradosById(Collection<Integer> ids, boolean carregar) throws RoteiroException;
	
	/**
	 * Search by name within one TipoRoteiroEnum and Origem; the same pair scopes most of the
	 * search and listing members below.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorNome(String nome, TipoRoteiroEnum tipoRoteiro, Origem origem) 
			throws RoteiroException;
	
	public RoteiroDecorado getRoteiroDecoradoById(Integer id, boolean carregar) throws RoteiroException;
	
	/**
	 * Removal takes the acting Usuario along with the id, unlike removerTodos, which takes no
	 * arguments.
	 */
	public void remover(Usuario usuario, Integer idRoteiro) throws RoteiroException;
	
	/**
	 * Neither existeRoteiro overload declares an exception, so a boolean is the only outcome
	 * callers see.
	 */
	public boolean existeRoteiro(String nome, TipoRoteiroEnum tipoRoteiro, Origem origem);
	
	/**
	 * This overload narrows the check by ano and edicao, passed as primitive int values, so
	 * neither can be null.
	 */
	public boolean existeRoteiro(String nome, TipoRoteiroEnum tipoRoteiro, Origem origem, 
			int ano, int edicao);
	
	/**
	 * With no arguments, any limit on what gets removed lies in the implementation.
	 */
	public void removerTodos() throws RoteiroException ;
	
	public List<ElementoRoteiroResultadoDeBusca> getRoteiros(TipoRoteiroEnum tipoRoteiro, 
			Origem origem) throws RoteiroException;
	
	public List<String> getSubestacoes(TipoRoteiroEnum tipoRoteiro, Origem origem) 
			throws RoteiroException;
	
	public List<String> getEquipamentos(TipoRoteiroEnum tipoRoteiro, Origem origem) 
			throws RoteiroException;
	
	public List<String> getTiposEquipamentoRoteiro(TipoRoteiroEnum tipoRoteiro, 
			Origem origem) throws RoteiroException;
	
	/**
	 * Paired with getNomeAssinaturaRoteiro: both are keyed by the Roteiro id and a
	 * TipoAssinaturaEnum, one returning a Date and the other a String.
	 */
	public Date getDataAssinaturaRoteiro(Integer idRoteiro, TipoAssinaturaEnum tipoAssinatura) 
			throws RoteiroException;	
	
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorTipo(String tipo, 
			TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException;
	
	public String getNomeAssinaturaRoteiro(Integer idRoteiro, 
			TipoAssinaturaEnum tipoAssinatura) throws RoteiroException;
	
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacao(String subestacao, 
			TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException;
	
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacaoETipo(
			String subestacao, String tipo, TipoRoteiroEnum tipoRoteiro, Origem origem) 
			throws RoteiroException;
	
	/**
	 * Unlike its sibling searches, this one returns a single ElementoRoteiroResultadoDeBusca
	 * rather than a list.
	 */
	public ElementoRoteiroResultadoDeBusca buscarRoteiroPorEquipamento(String equipamento, 
			TipoRoteiroEnum tipoRoteiro, Origem origem) throws RoteiroException;
	
	public List<String> getEquipamentosPorTipo(TipoRoteiroEnum tipoRoteiro, 
			Origem origem, String tipo) throws RoteiroException;
	
	public List<String> getEquipamentosPorSubestacaoETipo(TipoRoteiroEnum tipoRoteiro,
			Origem origem, String subestacao, String tipo) throws RoteiroException;
	
	/**
	 * The excecoes array is passed alongside subestacao.
	 */
	public List<String> getEquipamentosComExcecao(TipoRoteiroEnum tipoRoteiro,
			Origem origem, String subestacao, String[] excecoes) throws RoteiroException;
	
	public List<String> getSubestacoesComTipoEquipamento(TipoRoteiroEnum tipoRoteiro, 
			Origem origem, String tipo) throws RoteiroException;
	
	
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacaoETipoDiferenteDe(
			String subestacao, String tipo, TipoRoteiroEnum tipoRoteiro, Origem origem) 
			throws RoteiroException;

	
	public List<ElementoProcedimentoResultadoDeBusca> getListaDeProcedimentos(Origem origem,	
			TipoRoteiroEnum tipoRoteiro) throws RoteiroException;
	
	public List<ElementoProcedimentoResultadoDeBusca> getListaDeProcedimentosPorRoteiro(
			Origem origem, TipoRoteiroEnum tipoRoteiro, String nomeRoteiro) 
			throws RoteiroException;
	
	
	/**
	 * Returns a primitive int, so there is no null result; failures can surface only as
	 * RoteiroException.
	 */
	public int getProximoNumeroDeEdicaoRoteiro(Origem origem, 
			TipoRoteiroEnum tipoRoteiro) throws RoteiroException;
	
	/**
	 * Besides the name, type and Origem, takes a String-to-String params map, and also declares
	 * OrigemNaoEncontradaException.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiroPorParams(String nome, 
			TipoRoteiroEnum tipoRoteiro, Origem origem, Map<String, String> params) 
				throws RoteiroException, OrigemNaoEncontradaException;
	
	/**
	 * Here ano and edicao are boxed Integer values, and inicio and fim are passed as Strings
	 * rather than Dates.
	 */
	public List<ElementoRoteiroResultadoDeBusca> getPgmsForaDoPrazo(Origem origem, 
			Integer ano, Integer edicao, String inicio, String fim) throws 
			OrigemNaoEncontradaException, RoteiroException;

	
	public Acao getAcaoById(Integer id) throws RoteiroException;
	
	
	public String getSubTipoDoRoteiro(Integer idRoteiro) throws RoteiroException;
	
	
	public List<AssinaturaDigital> getAssinaturasDoRoteiros(Integer idRoteiro) 
			throws RoteiroException;
	
	/**
	 * Also declares java.lang.IllegalAccessException, which is checked, so callers must catch or
	 * propagate it.
	 */
	public Set<String> getCodigosOperacionais(Integer idRoteiro) throws RoteiroException, 
			IllegalAccessException;
	
	
	/**
	 * Of the three execution-ending calls, only finalizar also declares ErroValidacaoException;
	 * interromper and cancelar take a motivo String instead.
	 */
	public void finalizarExecucaoDoRoteiro(Usuario usuario, Integer idRoteiro) throws 
			RoteiroException, ErroValidacaoException;
	
	
	public void interromperExecucaoDoRoteiro(Usuario usuario, Integer idRoteiro, String motivo) 
			throws RoteiroException;
	
	public void cancelarExecucaoDoRoteiro(Usuario usuario, Integer idRoteiro, String motivo) 
			throws RoteiroException;

	public boolean existeArmadilhaNoRoteiroDeInstalacao(Integer idRoteiro) throws RoteiroException;

	public boolean existeAnomaliaNoRoteiroDeInstalacao(Integer idRoteiro) throws RoteiroException;

	/**
	 * Declares three exceptions: LoginException, RoteiroException and OrigemException.
	 */
	public boolean nomeEstaOk(Usuario usuario, TipoRoteiroEnum tipoRoteiro, String nome)
			throws LoginException, RoteiroException, OrigemException;

	public boolean existeRoteiroNaOrigem(String nome, TipoRoteiroEnum tipoRoteiro, Origem origem);
	
	public String getEquipamentoRoteiro(String nome, TipoRoteiroEnum tipoRoteiro) throws RoteiroException;

	/**
	 * Works only on String arrays and Strings and declares no exception.
	 */
	public String[] getSugestoes(String[] opcoes, String texto, String complemento);
	
	
	/**
	 * Targets an execution entry by both idRoteiro and idProcedimento; the Date comes with an
	 * OrigemDoTempoEnum and an observacao text.
	 */
	public void alterarDadosDeExecucao(Integer idRoteiro, Integer idProcedimento,
			Date data, OrigemDoTempoEnum origemTempo, String observacao) 
				throws RoteiroException;
	
	public Set<String> getCodigosOperacionaisDoProcedimento(Integer idProcedimento) 
			throws RoteiroException;
	
	/**
	 * One of the few members with no parameters and no declared exception.
	 */
	public List<String> getListaOrigens();
	
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosDesatualizados(Origem origem) throws RoteiroException;
	
	public TipoRoteiroEnum getTipoRoteiro(Integer idRoteiro) throws RoteiroException;
	
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosSincronizadosReplicacao() throws RoteiroException;
	
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosRelacionadosComInstalacao(Origem origemAtual, Origem origemSubstituida,
			TipoRoteiroEnum tipoRoteiro) throws RoteiroException;
	
	/**
	 * Receives the usuario as a String rather than a Usuario, and declares only
	 * LogDeExecucaoException.
	 */
	public void cadastraLogDeExecucao(Integer idRoteiro, Integer idExecucao, String usuario, 
			String nome, String local, Date data, OrigemDoTempoEnum origemDoTempo, 
			LocalExecucaoEnum localExecucao, TipoLogDeExecucaoEnum tipoLogDeExecucao,
			String mensagem) throws LogDeExecucaoException;
	/**
	 * Overload of getSubestacoes keyed by a Roteiro id instead of a type and Origem.
	 */
	public List<String> getSubestacoes(Integer idRoteiro) throws RoteiroException;
	
	public void analisarRoteiro(Usuario usuario, Integer idRoteiro) throws RoteiroException;
	
	
	/**
	 * Takes the same five values as the second existeRoteiro overload.
	 */
	public boolean existeRoteiroNoBanco(String nome, TipoRoteiroEnum tipoRoteiro, Origem origem, int ano, int edicao);
	/**
	 * The list finders declare nothing when given an Origem entity; the overloads taking a String
	 * nomeOrigem declare OrigemNaoEncontradaException.
	 */
	public List<Roteiro> getRoteirosByNomeETipo(String nome, TipoRoteiroEnum tipoRoteiro);
	public List<Roteiro> getRoteirosByNomeTipoEOrigem(String nome, TipoRoteiroEnum tipoRoteiro, Origem origem);
	public List<Roteiro> getRoteirosByNomeTipoEOrigem(String nome, TipoRoteiroEnum tipoRoteiro, String nomeOrigem) throws OrigemNaoEncontradaException;
	public List<Roteiro> getRoteirosByNomeTipoOrigemAnoEEdicao(String nome, TipoRoteiroEnum tipoRoteiro, Origem origem, int ano, int edicao);
	public List<Roteiro> getRoteirosByNomeTipoOrigemAnoEEdicao(String nome, TipoRoteiroEnum tipoRoteiro, String nomeOrigem, int ano, int edicao) throws OrigemNaoEncontradaException;
	public List<Roteiro> getRoteirosByNomeTipoEAssinatura(String nome, TipoRoteiroEnum tipoRoteiro, AssinaturaDigital assinatura);
	public List<Roteiro> getRoteirosByNomeTipoAnoEdicaoEAssinatura(String nome, TipoRoteiroEnum tipoRoteiro, int ano, int edicao, AssinaturaDigital assinatura);
	
	/**
	 * Among the single-result finders, only getRoteiroByEquipamento declares RoteiroException; the
	 * others declare nothing.
	 */
	public Roteiro getRoteiroByEquipamento(TipoRoteiroEnum tipoRoteiro, String equipamento) throws RoteiroException;
	public Roteiro getRoteiroByNomeETipo(String nome, TipoRoteiroEnum tipoRoteiro);
	public Roteiro getRoteiroByNomeTipoEOrigem(String nome, TipoRoteiroEnum tipoRoteiro, Origem origem);
	public Roteiro getRoteiroByNomeTipoOrigemAnoEEdicao(String nome, TipoRoteiroEnum tipoRoteiro, Origem origem, int ano, int edicao);
	public Roteiro getRoteiroByNomeTipoEAssinatura(String nome, TipoRoteiroEnum tipoRoteiro, AssinaturaDigital assinatura);
	public Roteiro getRoteiroByNomeTipoAnoEdicaoEAssinatura(String nome, TipoRoteiroEnum tipoRoteiro, int ano, int edicao, AssinaturaDigital assinatura);
	

	
	/**
	 * Duplicate check keyed only by the Roteiro id.
	 */
	public boolean existeDuplicata(Integer idRoteiro) throws RoteiroException;
	
}
