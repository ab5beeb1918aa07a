/*
 * Shared constants for the REST contract: the URI path of each operation, the wire names of
 * header, query and form parameters, and the content type of form posts. SisRTMRestService imports
 * them statically into its JAX-RS annotations. Changing a value here therefore changes what
 * clients must send, without any compile error on either side.
 */
package rtm.rest.server;

public interface SisRTMHttpConstants
{

	/** Prefixo da URI de cada Método */
	public static final String PATH_REST = "/rest";
	public static final String PATH_GET_HORA_SISTEMA = "/getHoraSistema";
	public static final String PATH_GET_ORIGENS = "/getOrigens";
	public static final String PATH_GET_USUARIOS = "/getUsuarios";
	public static final String PATH_GET_ROTEIRO = "/getRoteiro";
	/**
	 * getRoteiroByEquipamento is bound here and, unlike most lookups, reads no login or senha
	 * headers.
	 */
	public static final String PATH_GET_ROTEIRO_BY_EQUIPAMENTO = "/getRoteiroByEquip";
	public static final String PATH_GET_ROTINA = "/getRotina";
	public static final String PATH_GET_ROTEIROS = "/getRoteiros";
	public static final String PATH_GET_ROTINAS = "/getRotinas";
	public static final String PATH_GET_ROTINAS_DIA = "/getRotinasDoDia";
	public static final String PATH_GET_ROTEIROS_REPLICACAO = "/getRoteirosReplicacao";
	public static final String PATH_GET_APPMS_REPLICACAO = "/getAppmsReplicacao";
	public static final String PATH_GET_EQUIPAMENTOS_AUDITAVEIS = "/getEquipsAuditaveis";
	public static final String PATH_GET_ORIGEM_PAI = "/getOrigemPai";
	public static final String PATH_GET_CENTROS = "/getCentros";
	public static final String PATH_GET_INSTALACOES = "/getInstalacoes";
	public static final String PATH_GET_PADROES = "/getPadroesRoteiro";
	public static final String PATH_GET_MOTIVOS_AVANCAR_ACAO = "/getMotivosAvancarAcao";
	public static final String PATH_GET_PROPRIEDADE = "getPropriedade";
	/**
	 * criarRoteiroExec is bound to this path with GET and query parameters, and returns the new
	 * Integer.
	 */
	public static final String PATH_CRIAR_EXEC = "/criarRoteiroExec";
	public static final String PATH_ATUALIZAR_ACAO = "/atualizarAcao";
	public static final String PATH_ATUALIZAR_INSPECAO = "/atualizarInspecao";
	public static final String PATH_CADASTRAR_LOG = "/cadastrarLog";
	public static final String PATH_GET_ROTEIROS_RELACIONADOS = "/getRoteirosRelacionados";
	public static final String PATH_ENVIAR_EMAIL = "/enviarEmail";
	public static final String PATH_VALIDAR_USUARIO = "/validarUsuario";
	public static final String PATH_GET_HORARIOS_ACOES = "/getHorariosAcoes";
	/**
	 * The only path whose operation reads a JSON body, deserialized into CriarManobraForm, instead
	 * of headers, query parameters or form fields.
	 */
	public static final String PATH_CRIAR_MANOBRA = "/criarManobra";
	public static final String PATH_CRIAR_ROTEIRO = "/criarRoteiro";
	public static final String PATH_INSERIR_PROCEDIMENTO = "/inserirProcedimento";
	public static final String PATH_INSERIR_ACAO = "/inserirAcao";

	/** Nome dos parâmetros de entrada de cada Método */
	public static final String PARAM_LOGIN = "login";
	/**
	 * The wire name is "passwd" although the constant and the Java parameters say senha. It is
	 * sent as a header on GET operations and as a form field on POST operations.
	 */
	public static final String PARAM_SENHA = "passwd";
	public static final String PARAM_PODER = "poder";
	public static final String PARAM_ID = "id";
	/**
	 * Combined with tipo and numEdicao to select a roteiro by equipment.
	 */
	public static final String PARAM_EQUIPAMENTO = "equip";
	public static final String PARAM_NUM_EDICAO = "numEdicao";
	public static final String PARAM_TIPO = "tipo";
	public static final String PARAM_ORIGEM = "origem";
	/**
	 * Carries a list such as "3;500,7;900", which MapFormatter parses into the map {3=500, 7=900}
	 * of id to modification time.
	 */
	public static final String PARAM_DATAS_MODIFICACAO = "datas";
	/**
	 * Optional on getUsuariosDaOrigem and getEquipamentosAuditaveis, where an omitted value
	 * arrives as the empty string.
	 */
	public static final String PARAM_HASH = "hash";
	public static final String PARAM_NOME = "nome";
	public static final String PARAM_ID_ROTEIRO = "idRoteiro";
	public static final String PARAM_ID_ROTINA = "idRotina";
	public static final String PARAM_ID_ACAO = "idAcao";
	public static final String PARAM_ID_ITEM = "idItem";
	/**
	 * Sent as a Long and bound to dataExecucao or dataInspecao, depending on the operation.
	 */
	public static final String PARAM_HORA = "hora";
	public static final String PARAM_INSPECAO = "inspecao";
	public static final String PARAM_ORIGEM_TEMPO = "origemTempo";
	public static final String PARAM_TIPO_ORIGEM = "tipoOrigem";
	public static final String PARAM_EXECUTOR = "executor";
	public static final String PARAM_USUARIO = "usuario";
	public static final String PARAM_DESCRICAO = "descricao";
	/**
	 * lido and correto carry the equipment that was read and the equipment that was expected, in
	 * cadastrarLogExecucao.
	 */
	public static final String PARAM_EQUIPAMENTO_LIDO = "lido";
	public static final String PARAM_EQUIPAMENTO_ESPERADO = "correto";
	public static final String PARAM_LOCAL_EXECUCAO = "localExecucao";
	public static final String PARAM_OBSERVACAO = "observacao";
	public static final String PARAM_CHAVE = "chave";
	public static final String PARAM_RESPONSAVEL = "responsavel";
	public static final String PARAM_REFERENCIA = "referencia";
	/**
	 * dataInicial and dataFinal are Long query parameters of criarRoteiroExec with no default, so
	 * an omitted one arrives as null.
	 */
	public static final String PARAM_DATA_INICIAL = "dataInicial";
	public static final String PARAM_DATA_FINAL = "dataFinal";
	public static final String PARAM_DESTINATARIO = "destinatario";
	public static final String PARAM_ASSUNTO = "assunto";
	public static final String PARAM_CONTEUDO = "conteudo";
	public static final String PARAM_INSTALACAO = "instalacao";
	public static final String PARAM_TIPO_ROTEIRO = "tipoRoteiro";
	public static final String PARAM_NOME_ROTEIRO = "nomeRoteiro";
	public static final String PARAM_NOME_PROCEDIMENTO = "nomeProcedimento";
	public static final String PARAM_ID_PROCEDIMENTO = "idProcedimento";
	public static final String PARAM_RESPONSAVEL_ACAO = "responsavelAcao";
	public static final String PARAM_TEXTO_ACAO = "textoAcao";

	/** Encoding dos POST */
	public static final String POST_ENCODING_UTF8 = "application/x-www-form-urlencoded; charset=UTF-8";

}
