/*
 * Declares the JAX-RS contract of the service: each method binds an HTTP verb to a path from
 * SisRTMHttpConstants and returns JSON where it produces output. GET operations that need
 * credentials read login and senha from headers and their arguments from the query string. POST
 * operations other than criarManobra take the credentials and arguments as fields of a UTF-8 form
 * body, while criarManobra reads a JSON body. The nested MapFormatter, attached through the
 * MapFormat annotation, lets RESTEasy turn the datas query string into the id-to-time map that
 * getRoteiros and getRoteirosRelacionadosComInstalacao receive.
 */
package rtm.rest.server;

import static rtm.rest.server.SisRTMHttpConstants.*;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.GET;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;

import org.jboss.resteasy.annotations.StringParameterUnmarshallerBinder;
import org.jboss.resteasy.spi.StringParameterUnmarshaller;

import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.auditoria.EquipamentoAuditavel;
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

public interface SisRTMRestService
{

	/**
	 * Takes no credentials or parameters and declares no RestException.
	 */
	@GET
	@Path(PATH_GET_HORA_SISTEMA)
	@Produces("application/json")
	String getHoraSistema();

	@GET
	@Path(PATH_GET_USUARIOS)
	@Consumes("text/plain")
	@Produces("application/json")
	List<Usuario> getUsuariosDaOrigem(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_ORIGEM) String origem,
			@QueryParam(PARAM_HASH) @DefaultValue("") String hash) throws RestException;

	@GET
	@Path(PATH_GET_PROPRIEDADE)
	@Consumes("text/plain")
	@Produces("application/json")
	String getPropriedade(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_CHAVE) String chave) throws RestException;

	@GET
	@Path(PATH_GET_ORIGENS)
	@Consumes("text/plain")
	@Produces("application/json")
	List<Origem> getOrigensDoTipo(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_TIPO_ORIGEM) String tipo) throws RestException;

	/**
	 * Reads no credential headers. An omitted numEdicao arrives as -1, so the implementation can
	 * tell "no edition given" apart from a real number.
	 */
	@GET
	@Path(PATH_GET_ROTEIRO_BY_EQUIPAMENTO)
	@Consumes("text/plain")
	@Produces("application/json")
	Roteiro getRoteiroByEquipamento(
			@QueryParam(PARAM_TIPO) String tipo,
			@QueryParam(PARAM_EQUIPAMENTO) String equipamento,
			@QueryParam(PARAM_NUM_EDICAO) @DefaultValue("-1") Integer numeroEdicao) throws RestException;

	@GET
	@Path(PATH_GET_ROTEIRO)
	@Consumes("text/plain")
	@Produces("application/json")
	Roteiro getRoteiro(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_ID) Integer id) throws RestException;

	/**
	 * The datas parameter is converted by MapFormatter. Its default "" splits into one empty
	 * entry, which is skipped, so the method gets an empty map rather than null when the parameter
	 * is omitted.
	 */
	@GET
	@Path(PATH_GET_ROTEIROS)
	@Consumes("text/plain")
	@Produces("application/json")
	Map<Integer,ElementoRoteiroResultadoDeBusca> getRoteiros(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_TIPO) String tipo,
			@QueryParam(PARAM_NOME) String nome,
			@QueryParam(PARAM_ORIGEM) String origem,
			@QueryParam(PARAM_DATAS_MODIFICACAO) @MapFormat @DefaultValue("") Map<Integer,Long> datasDeModificacao) throws RestException;


	/**
	 * Takes no credentials or parameters. The same holds for getAppmsSincronizadasReplicacao,
	 * getCentros, getInstalacoes and getPadroesDeRoteiro.
	 */
	@GET
	@Path(PATH_GET_ROTEIROS_REPLICACAO)
	@Produces("application/json")
	List<ElementoRoteiroResultadoDeBusca> getRoteirosSincronizadosReplicacao()  throws RestException;


	@GET
	@Path(PATH_GET_APPMS_REPLICACAO)
	@Produces("application/json")
	List<ElementoAppmResultadoDeBusca> getAppmsSincronizadasReplicacao()  throws RestException;

	/**
	 * Uses GET with query parameters even though it returns a newly created execution id.
	 */
	@GET
	@Path(PATH_CRIAR_EXEC)
	@Consumes("text/plain")
	@Produces("application/json")
	Integer criarRoteiroExec(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_ID) Integer id,
			@QueryParam(PARAM_RESPONSAVEL) String responsavel,
			@QueryParam(PARAM_REFERENCIA) String referencia,
			@QueryParam(PARAM_DATA_INICIAL) Long dataInicial,
			@QueryParam(PARAM_DATA_FINAL) Long dataFinal) throws RestException;

	/**
	 * Form-encoded POST with no response body, and hora is parsed as a Long. A non-numeric hora or
	 * id fails JAX-RS conversion before the method runs.
	 */
	@POST
	@Path(PATH_ATUALIZAR_ACAO)
	@Consumes(POST_ENCODING_UTF8)
	void alterarDadosDeExecucao(
			@FormParam(PARAM_LOGIN) String login,
			@FormParam(PARAM_SENHA) String senha,
			@FormParam(PARAM_ID_ROTEIRO) Integer idRoteiro,
			@FormParam(PARAM_ID_ACAO) Integer idAcao,
			@FormParam(PARAM_HORA) Long dataExecucao,
			@FormParam(PARAM_ORIGEM_TEMPO) String origemTempo,
			@FormParam(PARAM_EXECUTOR) String executor) throws RestException;

	@GET
	@Path(PATH_GET_EQUIPAMENTOS_AUDITAVEIS)
	@Consumes("text/plain")
	@Produces("application/json")
	List<EquipamentoAuditavel> getEquipamentosAuditaveis(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_ORIGEM) String origem,
			@QueryParam(PARAM_HASH) @DefaultValue("") String hash) throws RestException;

	@GET
	@Path(PATH_GET_ORIGEM_PAI)
	@Consumes("text/plain")
	@Produces("application/json")
	String getNomeOrigemPai(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_ORIGEM) String nome,
			@QueryParam(PARAM_TIPO_ORIGEM) String tipo) throws RestException;

	/**
	 * Records one execution event; lido and correto let the implementation compare the equipment
	 * read with the one expected.
	 */
	@POST
	@Path(PATH_CADASTRAR_LOG)
	@Consumes(POST_ENCODING_UTF8)
	void cadastrarLogExecucao(
			@FormParam(PARAM_LOGIN) String login,
			@FormParam(PARAM_SENHA) String senha,
			@FormParam(PARAM_ID_ROTEIRO) Integer idRoteiro,
			@FormParam(PARAM_ID_ACAO) Integer idAcao,
			@FormParam(PARAM_USUARIO) String usuario,
			@FormParam(PARAM_EQUIPAMENTO_LIDO) String equipamentoLido,
			@FormParam(PARAM_EQUIPAMENTO_ESPERADO) String equipamentoEsperado,
			@FormParam(PARAM_HORA) Long dataExecucao,
			@FormParam(PARAM_ORIGEM_TEMPO) String origemTempo,
			@FormParam(PARAM_LOCAL_EXECUCAO) String localExecucao,
			@FormParam(PARAM_TIPO) String tipo,
			@FormParam(PARAM_OBSERVACAO) String observacao) throws RestException;

	@GET
	@Path(PATH_GET_CENTROS)
	@Produces("application/json")
	List<Origem> getCentros() throws RestException;

	@GET
	@Path(PATH_GET_INSTALACOES)
	@Produces("application/json")
	List<Origem> getInstalacoes() throws RestException;

	@GET
	@Path(PATH_GET_PADROES)
	@Produces("application/json")
	Map<String,List<PadraoDeRoteiro>> getPadroesDeRoteiro();

	@GET
	@Path(PATH_GET_MOTIVOS_AVANCAR_ACAO)
	@Produces("application/json")
	List<String> getMotivosParaAvancarAcao(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha) throws RestException;

	@GET
	@Path(PATH_GET_ROTINA)
	@Consumes("text/plain")
	@Produces("application/json")
	Rotina getRotina(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_ID) Integer id) throws RestException;

	@GET
	@Path(PATH_GET_ROTINAS)
	@Consumes("text/plain")
	@Produces("application/json")
	List<ElementoRotinaResultadoDeBusca> getRotinas(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_TIPO) String tipo,
			@QueryParam(PARAM_NOME) String nome,
			@QueryParam(PARAM_ORIGEM) String origem) throws RestException;

	@GET
	@Path(PATH_GET_ROTINAS_DIA)
	@Consumes("text/plain")
	@Produces("application/json")
	List<ElementoRotinaResultadoDeBusca> getRotinasDoDia(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_ORIGEM) String origem) throws RestException;

	@POST
	@Path(PATH_ATUALIZAR_INSPECAO)
	@Consumes(POST_ENCODING_UTF8)
	void alterarDadosDeInspecao(
			@FormParam(PARAM_LOGIN) String login,
			@FormParam(PARAM_SENHA) String senha,
			@FormParam(PARAM_ID_ROTINA) Integer idRotina,
			@FormParam(PARAM_ID_ITEM) Integer idItem,
			@FormParam(PARAM_HORA) Long dataInspecao,
			@FormParam(PARAM_INSPECAO) String inspecao,
			@FormParam(PARAM_EXECUTOR) String executor) throws RestException;

	/**
	 * The only POST here whose signature declares no RestException.
	 */
	@POST
	@Path(PATH_ENVIAR_EMAIL)
	@Consumes(POST_ENCODING_UTF8)
	void enviarEmail(
			@FormParam(PARAM_LOGIN) String login,
			@FormParam(PARAM_SENHA) String senha,
			@FormParam(PARAM_DESTINATARIO) String destinatario,
			@FormParam(PARAM_ASSUNTO) String assunto,
			@FormParam(PARAM_CONTEUDO) String conteudo);

	/**
	 * datas uses the same id;time list format and empty-map default as getRoteiros.
	 */
	@GET
	@Path(PATH_GET_ROTEIROS_RELACIONADOS)
	@Consumes("text/plain")
	@Produces("application/json")
	Map<Integer,ElementoRoteiroResultadoDeBusca> getRoteirosRelacionadosComInstalacao(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_ORIGEM) String origem,
			@QueryParam(PARAM_INSTALACAO) String instalacao,
			@QueryParam(PARAM_TIPO) String tipo,
			@QueryParam(PARAM_DATAS_MODIFICACAO) @MapFormat @DefaultValue("") Map<Integer,Long> datasDeModificacao) throws RestException;

	@GET
	@Path(PATH_VALIDAR_USUARIO)
	@Consumes("text/plain")
	@Produces("application/json")
	Usuario validarUsuario(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_PODER) String poder) throws RestException;

	@GET
	@Path(PATH_GET_HORARIOS_ACOES)
	@Consumes("text/plain")
	@Produces("application/json")
	Map<Integer,ElementoAtualizacaoAcao> getDataDeExecucaoDasAcoes(
			@HeaderParam(PARAM_LOGIN) String login,
			@HeaderParam(PARAM_SENHA) String senha,
			@QueryParam(PARAM_ID_ROTEIRO) Integer id) throws RestException;

	/**
	 * The request must carry Content-Type application/json so the body can be bound to
	 * CriarManobraForm.
	 */
	@POST
	@Path(PATH_CRIAR_MANOBRA)
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	Integer criarManobra(CriarManobraForm form) throws RestException;


	/** Converte "id;data,id;data,..." no mapa de datas de modificação */
	public static class MapFormatter implements StringParameterUnmarshaller<Map<Integer,Long>>
	{
		@Override
		public void setAnnotations(Annotation[] annotations){}

		@Override
		public Map<Integer, Long> fromString(String valor){
			// Starts empty and is always returned, so a null or fully malformed input yields an
			// empty map, never null.
			Map<Integer,Long> map = new HashMap<>();
			if (valor != null) {
				// Entries are trimmed before splitting, so "3;500, 7;900" parses the same as
				// "3;500,7;900".
				String[] vetor = valor.split(",");
				for (String entry : vetor) {
					try
					{
						String[] chave_valor = entry.trim().split(";");
						// Entries that do not split into exactly two parts, such as "5" or
						// "5;1;2", are skipped silently.
						if (chave_valor.length == 2) {
							// A non-numeric or overflowing part, as in "x;5", throws
							// NumberFormatException, which is caught per entry so only that entry
							// is lost. A repeated id keeps the value of its last entry, because
							// put overwrites.
							map.put(Integer.valueOf(chave_valor[0]), Long.valueOf(chave_valor[1]));
						}
					}
					catch (NumberFormatException e)
					{
						/* A entrada já começa com zero mapeamentos, podendo ser incrementado depois */
					}
				}
			}
			return map;
		}

	}

	/**
	 * Runtime retention is required because RESTEasy finds the StringParameterUnmarshallerBinder
	 * through reflection while binding parameters.
	 */
	@Retention(RetentionPolicy.RUNTIME)
	@StringParameterUnmarshallerBinder(MapFormatter.class)
	public @interface MapFormat { }

}
