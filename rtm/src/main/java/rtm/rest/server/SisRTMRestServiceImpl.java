/*
 * Exposes the `/rest` endpoints. Each one turns string and `Long` parameters into domain enums and
 * `Date`s, passes them with the caller's login and senha to the `Facade` singleton, and returns
 * its result. Most handlers catch any `Throwable`, log it at WARNING and rethrow it wrapped in
 * `RestException`. `getHoraSistema`, `getCentros`, `getInstalacoes` and `getPadroesDeRoteiro` have
 * no such wrapper, and `enviarEmail` never throws. For change detection, several handlers return
 * `null`, or `null` map values, when the client's hash, edition or modification date already
 * matches. A client can then skip data it already holds. `getRoteiro` also fills in equipment
 * codes on the actions of executable roteiros before returning them. The only shared state is the
 * static logger.
 */
package rtm.rest.server;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.Path;

import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.auditoria.EquipamentoAuditavel;
import rtm.auditoria.LocalExecucaoEnum;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.auditoria.TipoLogDeExecucaoEnum;
import rtm.email.Email;
import rtm.email.ServidorDePostagem;
import rtm.facade.Facade;
import rtm.login.PoderEnum;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.TipoOrigemEnum;
import rtm.rest.server.form.AcaoFormParam;
import rtm.rest.server.form.CriarManobraForm;
import rtm.rest.server.form.ProcedimentoFormParam;
import rtm.rest.util.RestException;
import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.ElementoAtualizacaoAcao;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.rotina.Rotina;
import rtm.rotina.TipoRotinaEnum;
import rtm.rotina.web.ElementoRotinaResultadoDeBusca;
import rtm.util.FormatadorDeDatas;
import rtm.util.PadraoDeRoteiro;
import rtm.util.RoteiroPatternUtil;

@Path("/rest")
public class SisRTMRestServiceImpl implements SisRTMRestService {
	
	/**
	 * Shared by every handler, which logs the message and the full stack trace before rethrowing.
	 */
	private static final Logger logger = Logger.getLogger(SisRTMRestServiceImpl.class.getName());
	
	/**
	 * Holds no state; every request goes through the `Facade` or utility singletons.
	 */
	public SisRTMRestServiceImpl() {}
	
	@Override
	public String getHoraSistema() {
		// Needs no credentials and has no exception wrapper.
		return FormatadorDeDatas.getInstancia().getDataAtualDoSistemaFormatada();
	}
	
	@Override
	public Roteiro getRoteiro(String login, String senha, Integer id) throws RestException {
		Roteiro roteiro;
		
		try {
			// The decorated view is unwrapped to the plain `Roteiro`, and `preparaRoteiro` then
			// changes its actions in place before the roteiro is returned.
			roteiro = Facade.getInstancia().getRoteiroDecoradoParaVisualizacao(login, senha, id).getRoteiro();
			preparaRoteiro(login, senha, roteiro);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
		
		return roteiro;
	}
	
	@Override
	public Roteiro getRoteiroByEquipamento(String tipo, String equipamento, Integer numeroEdicao) throws RestException {
		Roteiro roteiro;
		
		try {
			TipoRoteiroEnum tipoRoteiro = TipoRoteiroEnum.getTipoRoteiroEnum(tipo);
			roteiro = Facade.getInstancia().getRoteiroByEquipamento(tipoRoteiro, equipamento);
			// A negative `numeroEdicao` always returns the roteiro. Otherwise `null` means the
			// client already has that edition. Example: client 3 and server 3 returns `null`;
			// client 3 and server 4 returns the roteiro. A `null` `numeroEdicao` fails on unboxing
			// and surfaces as `RestException`.
			if (numeroEdicao < 0 || roteiro.getNumEdicao() != numeroEdicao) {
				return roteiro;
			} else {
				return null;
			}
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}
	
	@Override
	public Rotina getRotina(String login, String senha, Integer id) throws RestException {
		Rotina rotina;
		
		try {
			rotina = Facade.getInstancia().getRotinaById(login, senha, id);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
		
		return rotina;
	}

	@Override
	public Map<Integer, ElementoRoteiroResultadoDeBusca> getRoteiros(String login, String senha,
			String tipo, String nome, String nomeOrigem, Map<Integer, Long> datasModificacao)
	throws RestException {
		try {
			TipoRoteiroEnum tipoRoteiro = TipoRoteiroEnum.getTipoRoteiroEnum(tipo);
			Origem origem = Facade.getInstancia().getOrigemByNome(login, senha, nomeOrigem);
			List<ElementoRoteiroResultadoDeBusca> roteiros;
			// PGM types with sub-actions go through the parameter search with an empty parameter
			// map; all other types use the search by name.
			if (tipoRoteiro.isPGMComSubAcao()) {
				roteiros = Facade.getInstancia().buscarRoteiroPorParams(login, senha,
						nome, tipoRoteiro, origem, new HashMap<>(), false);
			} else {
				roteiros = Facade.getInstancia().buscarRoteirosPorNome(login, senha,
						nome, tipoRoteiro, origem, false);
			}
			// Gives a map keyed by roteiro id, where a `null` value marks a roteiro the client
			// already has in its current state.
			return filtrarRoteirosByDataUltimaModificacao(roteiros, datasModificacao);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e); 
			throw new RestException(e);
		}
	}

	@Override
	public List<ElementoRotinaResultadoDeBusca> getRotinas(String login, String senha, String tipo,
			String nome, String nomeOrigem) throws RestException {
		try {
			TipoRotinaEnum tipoRotina = TipoRotinaEnum.getTipoRotinaEnum(tipo);
			Origem origem = Facade.getInstancia().getOrigemByNome(login, senha, nomeOrigem);
			return Facade.getInstancia().buscaRotinaPorNome(login, senha, nome, tipoRotina, origem);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public List<ElementoRotinaResultadoDeBusca> getRotinasDoDia(String login, String senha, String nomeOrigem)
	throws RestException {
		try {
			Origem origem = Facade.getInstancia().getOrigemByNome(login, senha, nomeOrigem);
			return Facade.getInstancia().buscaRotinasExecutaveisDoDia(login, senha, origem);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}
	
	@Override
	public Integer criarRoteiroExec(String login, String senha,
			Integer idRoteiroAExecutar, String responsaveis,
			String referencia, Long dataInicialPeriodo, Long dataFinalPeriodo)
	throws RestException {
		try {
			// Both period bounds are epoch milliseconds; a `null` value fails when unboxed for
			// `new Date` and is reported as `RestException`.
			return Facade.getInstancia().criarRoteiroExecutavel(login, senha, idRoteiroAExecutar,
					responsaveis, referencia, new Date(dataInicialPeriodo), new Date(dataFinalPeriodo));
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public List<Usuario> getUsuariosDaOrigem(String login, String senha, String origem, String hash) throws RestException {
		try {
			List<Usuario> usuariosOrigem = Facade.getInstancia().getUsuariosRelacionadosComOrigem(login, senha, origem);
			// A non-blank hash that matches the sorted list makes the result `null`, so the client
			// keeps its cached users.
			return filtraLista(usuariosOrigem, hash);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public List<Origem> getOrigensDoTipo(String login, String senha, String tipoOrigem)
	throws RestException {
		try {
			// `valueOf` needs the exact constant name; any other text throws
			// `IllegalArgumentException`, which is wrapped like every other failure.
			return Facade.getInstancia().getListaDeOrigens(login, senha, TipoOrigemEnum.valueOf(tipoOrigem));
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public String getNomeOrigemPai(String login, String senha, String nomeOrigem,
			String tipoOrigemRelacionada) throws RestException {
		try {
			TipoOrigemEnum tipoOrigem = TipoOrigemEnum.valueOf(tipoOrigemRelacionada);
			Origem origem = Facade.getInstancia().getOrigemByNome(login, senha, nomeOrigem);
			// Returns only the name of the origin related to `nomeOrigem` by the requested type,
			// not the origin itself.
			return origem.getOrigemRelacionada(tipoOrigem).getNome();
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public void alterarDadosDeExecucao(String login, String senha, Integer idRoteiro, Integer idAcao,
			Long horaExecucao, String origemDoTempo, String executor) throws RestException {
		try {
			// `horaExecucao` is epoch milliseconds; `origemDoTempo` must match an
			// `OrigemDoTempoEnum` constant name exactly.
			Date dataExecucao = new Date(horaExecucao);
			OrigemDoTempoEnum origemTempo = OrigemDoTempoEnum.valueOf(origemDoTempo);
			Facade.getInstancia().alterarDadosDeExecucao(login, senha, idRoteiro, idAcao,
					dataExecucao, origemTempo, executor);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public void alterarDadosDeInspecao(String login, String senha, Integer idRotina,
			Integer idItem, Long hora, String inspecao, String executor) throws RestException {
		try {
			// `hora` is epoch milliseconds. The `Facade` takes `inspecao` and `executor` before
			// the date, an order that differs from this method's parameters.
			Date dataInspecao = new Date(hora);
			Facade.getInstancia().alterarInspecao(login, senha, idRotina, idItem,
					inspecao, executor, dataInspecao);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public List<EquipamentoAuditavel> getEquipamentosAuditaveis(String login, String senha,
			String origem, String hash) throws RestException {
		try {
			List<EquipamentoAuditavel> equipamentosAuditaveis = Facade.getInstancia()
					.getEquipamentosAuditaveis(login, senha, origem);
			return filtraLista(equipamentosAuditaveis, hash);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public void cadastrarLogExecucao(String login, String senha, Integer idRoteiro, Integer idAcao,
			String usuario, String equipamentoLido, String equipamentoEsperado, Long horario,
			String origemTempo, String localExecucao, String tipo, String observacao)
	throws RestException {
		try {
			// The three enum strings must match constant names exactly; a mismatch throws before
			// the `Facade` is called, so no log entry is stored.
			Facade.getInstancia().cadastraLogDeExecucao(login, senha, idRoteiro, idAcao, usuario,
					equipamentoLido, equipamentoEsperado, new Date(horario),
					OrigemDoTempoEnum.valueOf(origemTempo), LocalExecucaoEnum.valueOf(localExecucao),
					TipoLogDeExecucaoEnum.valueOf(tipo), observacao);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}
	
	@Override
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosSincronizadosReplicacao() throws RestException {
		try {
			// Neither replication endpoint takes credentials.
			return Facade.getInstancia().getRoteirosSincronizadosReplicacao();
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}
	
	@Override
	public List<ElementoAppmResultadoDeBusca> getAppmsSincronizadasReplicacao() throws RestException {
		try {
			return Facade.getInstancia().getAppmsSincronizadasReplicacao();
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public String getPropriedade(String login, String senha, String chave) throws RestException {
		try {
			return Facade.getInstancia().getPropriedade(login, senha, chave);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public List<Origem> getCentros() throws RestException {
		// Like `getInstalacoes`, this call has no try block, so `Facade` exceptions propagate as
		// they are instead of as `RestException`.
		return Facade.getInstancia().getListaDeCentrosDeOperacao();
	}

	@Override
	public List<Origem> getInstalacoes() throws RestException {
		return Facade.getInstancia().getListaDeInstalacoes();
	}

	@Override
	public Map<String, List<PadraoDeRoteiro>> getPadroesDeRoteiro() {
		// Patterns grouped by key; no credentials are checked.
		return RoteiroPatternUtil.getInstancia().getPadroesDeRoteiro();
	}

	@Override
	public List<String> getMotivosParaAvancarAcao(String login, String senha) throws RestException {
		try {
			return Facade.getInstancia().getMotivosAvancarAcao(login, senha);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public void enviarEmail(String login, String senha, String destinatario, String assunto, String conteudo) {
		// A failed validation is logged and the method returns silently: no email is sent, and the
		// caller gets no error.
		try {
			Facade.getInstancia().validaUsuario(login, senha);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			return;
		}
		// The email goes to exactly one recipient. Exceptions from `ServidorDePostagem` are not
		// caught here.
		Email email = new Email(assunto, conteudo);
		email.setDestinatarios(Arrays.asList(destinatario));
		ServidorDePostagem.getInstancia().enviar(email);
	}

	@Override
	public Map<Integer, ElementoRoteiroResultadoDeBusca> getRoteirosRelacionadosComInstalacao(String login,
			String senha, String nomeOrigemRoteiros, String nomeInstalacao,
			String tipo, Map<Integer, Long> datasModificacao) throws RestException {
		try {
			TipoRoteiroEnum tipoRoteiro = TipoRoteiroEnum.getTipoRoteiroEnum(tipo);
			// Both names are resolved with the same credentials, so the user must be able to see
			// both origins.
			Origem origemRoteiros = Facade.getInstancia().getOrigemByNome(login, senha, nomeOrigemRoteiros);
			Origem instalacao = Facade.getInstancia().getOrigemByNome(login, senha, nomeInstalacao);
			List<ElementoRoteiroResultadoDeBusca> roteiros = Facade.getInstancia().getRoteirosRelacionadosComInstalacao(
					login, senha, origemRoteiros, instalacao, tipoRoteiro);
			return filtrarRoteirosByDataUltimaModificacao(roteiros, datasModificacao);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}
	
	@Override
	public Usuario validarUsuario(String login, String senha, String poder) throws RestException {
		try {
			// A `null` or empty `poder` checks only the credentials; otherwise it also checks the
			// named `PoderEnum` power.
			if (poder != null && !poder.equals("")) {
				Facade.getInstancia().validaUsuario(login, senha, PoderEnum.getPoderEnum(poder));
			} else {
				Facade.getInstancia().validaUsuario(login, senha);
			}
			// Reached only when validation did not throw, so the `Usuario` is returned only after
			// a successful check.
			return Facade.getInstancia().getUsuario(login).getUsuario();
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public Map<Integer, ElementoAtualizacaoAcao> getDataDeExecucaoDasAcoes(String login, String senha,
			Integer idRoteiro) throws RestException {
		try {
			return Facade.getInstancia().getDataDeExecucaoDasAcoes(login, senha, idRoteiro);
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
	}

	@Override
	public Integer criarManobra(CriarManobraForm form) throws RestException {
		try {
			String login = form.getLogin();
			String senha = form.getSenha();
			String nomeRoteiro = form.getNomeRoteiro();
			// This uses `valueOf` where other handlers use `getTipoRoteiroEnum`, so the form must
			// carry the exact constant name.
			TipoRoteiroEnum tipoRoteiro = TipoRoteiroEnum.valueOf(form.getTipoRoteiro());
			Origem origem = Facade.getInstancia().getOrigemByNome(login, senha, form.getNomeOrigem());
			// The roteiro is created first because every procedure and action insert needs its id.
			Integer idRoteiro = Facade.getInstancia().criarRoteiro(login, senha, nomeRoteiro, tipoRoteiro, true, origem);
			for (ProcedimentoFormParam procedimento : form.getProcedimentos()) {
				// Procedures are inserted in form order. Each action is attached to the procedure
				// id returned just above it, which keeps the form's nesting.
				Integer idProcedimento = Facade.getInstancia().inserirProcedimentoNoRoteiro(
						login, senha, idRoteiro, procedimento.getNome(), null);
				for (AcaoFormParam acao : procedimento.getAcoes()) {
					Facade.getInstancia().inserirAcaoNoRoteiro(
							login, senha, idRoteiro, idProcedimento, acao.getResponsavel(), acao.getTexto());
				}
			}
			// If an insert fails midway, the inserts already made are not undone here, and the
			// caller gets a `RestException` instead of the id.
			return idRoteiro;
		} catch (Throwable e) {
			logger.log(Level.WARNING, e.getMessage(), e);
			throw new RestException(e);
		}
		
	}
	
	/**
	 * Sorts the given list in place, so the hash is compared against a fixed order. A `null` or
	 * blank hash always returns the list. A hash that `RestUtils.equals` matches returns `null`,
	 * telling the client its copy is current.
	 */
	private <T extends Comparable<T>> List<T> filtraLista(List<T> lista, String hash) {
		Collections.sort(lista);
		if (hash == null || hash.trim().length() <= 0 || !RestUtils.equals(lista, hash)) {
			return lista;
		} else {
			return null;
		}
	}
	
	/**
	 * Maps each server roteiro by id; a repeated id keeps the last element. Each id the client
	 * sent whose stored date matches gets a `null` value. Ids known only to the client are never
	 * added, so their absence shows removal. Example: server ids {1, 2} and client {1: matching,
	 * 3: any} give {1: null, 2: element}.
	 */
	private static Map<Integer, ElementoRoteiroResultadoDeBusca> filtrarRoteirosByDataUltimaModificacao(
			List<ElementoRoteiroResultadoDeBusca> roteiros, Map<Integer, Long> datasModificacao) {
		Map<Integer, ElementoRoteiroResultadoDeBusca> mapaDeControle = new HashMap<Integer, ElementoRoteiroResultadoDeBusca>();
		for (ElementoRoteiroResultadoDeBusca elementoRoteiro: roteiros) {
			mapaDeControle.put(elementoRoteiro.getId(), elementoRoteiro); 
		}
		for (Integer idRoteiro: datasModificacao.keySet()) {
			ElementoRoteiroResultadoDeBusca elementoRoteiro = mapaDeControle.get(idRoteiro);
			if (elementoRoteiro != null) {
				if (RestUtils.equals(elementoRoteiro, datasModificacao.get(idRoteiro))) {
					mapaDeControle.put(idRoteiro, null);
				} else {
					// Puts back the same element, so an outdated entry stays in the map unchanged.
					mapaDeControle.put(idRoteiro, elementoRoteiro);
				}
			}
		}
		return mapaDeControle;
	}
	
	/**
	 * Only executable types are processed. The valid substations are fetched once and reused for
	 * every action. Sub-actions are handled one level deep only.
	 */
	private static void preparaRoteiro(String login, String senha, Roteiro roteiro) throws LoginException {
		if (roteiro.getTipo().isExecutavel()) {
			List<String> subestacoesValidas = Facade.getInstancia().getSubestacoes(login, senha);
			for (Procedimento procedimento: roteiro.getProcedimentos()) {
				for (Acao acao: procedimento.getAcoes()) {
					preparaAcao(acao, subestacoesValidas);
					for (Acao subacao: acao.getSubAcoes()) {
						preparaAcao(subacao, subestacoesValidas);
					}
				}
			}
		}
	}
	
	/**
	 * Replaces the action's equipment codes with those extracted from its text and its
	 * responsible, limited to the valid substations.
	 */
	private static void preparaAcao(Acao acao, List<String> subestacoesValidas) {
		List<String> codigosEquipamentos = RoteiroPatternUtil.getInstancia()
				.extraiEquipamentosDaAcao(acao.getTexto(), acao.getResponsavel(), subestacoesValidas);
		acao.setCodigosEquipamentos(codigosEquipamentos);
	}
	
}
