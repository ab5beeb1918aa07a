/*
 * Stands in for SisRTMRestService under the JAX-RS path /rest, answering roteiro requests from the
 * RoteiroMockManager singleton, so what a caller gets depends on what has been stored there and is
 * shared by every call. One lookup keys the stored roteiros by equipamento and can answer null
 * when the caller's edition is current; the other keys them by numero. Both report a roteiro that
 * is not found by throwing a RestException that wraps an RTMException with the same message.
 */
package rtm.rest.server;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Path;

import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.auditoria.EquipamentoAuditavel;
import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.rest.server.form.CriarManobraForm;
import rtm.rest.util.RestException;
import rtm.roteiro.Roteiro;
import rtm.roteiro.web.ElementoAtualizacaoAcao;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.rotina.Rotina;
import rtm.rotina.web.ElementoRotinaResultadoDeBusca;
import rtm.util.PadraoDeRoteiro;

/**
 * Only the two roteiro lookups are backed by RoteiroMockManager; every other operation throws
 * UnsupportedOperationException.
 */
@Path("/rest")
public class SisRTMMockServiceImpl implements SisRTMRestService {

	/**
	 * Only equipamento selects the roteiro; tipo is just checked for null, so two tipo values with
	 * the same equipamento return the same roteiro. Once a roteiro is found, numero must not be
	 * null, since intValue is called on it.
	 */
	@Override
	public Roteiro getRoteiroByEquipamento(String tipo, String equipamento, Integer numero) throws RestException {
		if (tipo == null || equipamento == null) {
			// A missing tipo or equipamento gives the same message as an unknown equipamento, so
			// callers cannot tell these cases apart from the exception alone.
			throw new RestException(new RTMException("Roteiro não cadastrado!"));
		}
		Roteiro val = RoteiroMockManager.getInstance().get(equipamento);
		if (val == null) {
			throw new RestException(new RTMException("Roteiro não cadastrado!"));
		}
		// Null means the caller already holds the stored edition. With edition 3 stored, numero 3
		// gives null, while 2 or -1 return the roteiro, so a negative numero always fetches it.
		if (numero.intValue() >= 0 && val.getNumEdicao() == (numero.intValue())) {
			return null;
		}
		return val;
	}

	/**
	 * UnsupportedOperationException is unchecked, so it is not a RestException, and a caller that
	 * catches only RestException lets it propagate.
	 */
	@Override
	public String getNomeOrigemPai(String login, String arg1, String arg2, String arg3) throws RestException {
		throw new UnsupportedOperationException();
	}

	/**
	 * login and senha are never checked; any values, null included, reach the lookup, which uses
	 * numero alone.
	 */
	@Override
	public Roteiro getRoteiro(String login, String senha, Integer numero) throws RestException {
		Roteiro val = RoteiroMockManager.getInstance().get(numero);
		if (val != null) {
			return val;
		}
		throw new RestException(new RTMException("Roteiro não cadastrado!"));
	}

	@Override
	public Map<String, List<PadraoDeRoteiro>> getPadroesDeRoteiro() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Origem> getOrigensDoTipo(String login, String senha, String tipo) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Origem> getCentros() throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Origem> getInstalacoes() throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<Integer, ElementoRoteiroResultadoDeBusca> getRoteiros(String arg0, String arg1, String arg2, String arg3,
			String arg4, Map<Integer, Long> arg5) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<Integer, ElementoRoteiroResultadoDeBusca> getRoteirosRelacionadosComInstalacao(String arg0, String arg1,
			String arg2, String arg3, String arg4, Map<Integer, Long> arg5) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<Usuario> getUsuariosDaOrigem(String arg0, String arg1, String arg2, String arg3) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ElementoRotinaResultadoDeBusca> getRotinas(String arg0, String arg1, String arg2, String arg3,
			String arg4) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ElementoRotinaResultadoDeBusca> getRotinasDoDia(String arg0, String arg1, String arg2)
			throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getHoraSistema() {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<String> getMotivosParaAvancarAcao(String arg0, String arg1) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Map<Integer, ElementoAtualizacaoAcao> getDataDeExecucaoDasAcoes(String arg0, String arg1, Integer arg2)
			throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public String getPropriedade(String arg0, String arg1, String arg2) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Rotina getRotina(String arg0, String arg1, Integer arg2) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<EquipamentoAuditavel> getEquipamentosAuditaveis(String arg0, String arg1, String arg2, String arg3)
			throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Usuario validarUsuario(String arg0, String arg1, String arg2) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ElementoRoteiroResultadoDeBusca> getRoteirosSincronizadosReplicacao() throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public List<ElementoAppmResultadoDeBusca> getAppmsSincronizadasReplicacao() throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void enviarEmail(String arg0, String arg1, String arg2, String arg3, String arg4) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Write operations throw as well, so nothing sent to the mock changes the roteiros it serves.
	 */
	@Override
	public void alterarDadosDeExecucao(String arg0, String arg1, Integer arg2, Integer arg3, Long arg4, String arg5,
			String arg6) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void alterarDadosDeInspecao(String arg0, String arg1, Integer arg2, Integer arg3, Long arg4, String arg5,
			String arg6) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public void cadastrarLogExecucao(String arg0, String arg1, Integer arg2, Integer arg3, String arg4, String arg5,
			String arg6, Long arg7, String arg8, String arg9, String arg10, String arg11) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Integer criarManobra(CriarManobraForm arg0) throws RestException {
		throw new UnsupportedOperationException();
	}

	@Override
	public Integer criarRoteiroExec(String arg0, String arg1, Integer arg2, String arg3, String arg4, Long arg5,
			Long arg6) throws RestException {
		throw new UnsupportedOperationException();
	}

}
