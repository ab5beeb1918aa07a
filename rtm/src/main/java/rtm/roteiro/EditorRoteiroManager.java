package rtm.roteiro;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.LogDeExecucao;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.diff.CorrecaoDiff;
import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.rest.client.RestClientException;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.IntervencaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoAtualizacaoAcao;
import rtm.roteiro.web.RoteiroDecorado;

/**
 * Interface local para o manager responsável pela edição de roteiros.
 * 
 */
public interface EditorRoteiroManager {

    /**
     * Returns the id of the new roteiro as an Integer. LoginException and OrigemException are
     * declared separately from RoteiroException, so callers can tell a failure tied to the user or
     * to the given Origem from one in the roteiro itself.
     */
    public Integer criar(Usuario usuarioCorrente, String nome, TipoRoteiroEnum tipo, boolean podeCriarVersaoDoRoteiro, Origem origem) throws RoteiroException, LoginException, OrigemException;

    /**
     * Takes the whole attention text as one String. Only RoteiroException is declared.
     */
    public void alterarAtencao(Usuario usuarioCorrente, Integer id, String atencao) throws RoteiroException;

    /**
     * Takes the whole configuration text as one String. It has the same shape as alterarAtencao.
     */
    public void alterarConfiguracao(Usuario usuarioCorrente, Integer id, String configuracao) throws RoteiroException;

    /**
     * Takes the whole revision-reason text as one String. It has the same shape as alterarAtencao.
     */
    public void alterarMotivoRevisao(Usuario usuarioCorrente, Integer id, String motivoRevisao) throws RoteiroException;

    /**
     * Retorna o conteúdo textual da versão corrente do roteiro (ID fixo)
     */
    public String getVersaoTextual(Usuario usuario, Integer id) throws RoteiroException;

    /**
     * Retorna o último número diferente de zero de edição de um <i>commit</i> realizado no roteiro bem como o número de intervenções
     * do mesmo, ou seja, o número de commits efetuados no roteiro.
     * 
     * @param usuario O usuário solicitante
     * @param idRoteiro O ID do roteiro
     * 
     * @return Um inteiro com o número de edições/intervenções
     */
    public Integer getNumEdicao(Usuario usuario, Integer idRoteiro) throws RoteiroException;

    /**
     * This form takes no TipoRoteiroEnum. The overload below receives one as an extra argument.
     * Both return an Integer.
     */
    public Integer commit(Usuario usuarioCorrente, Integer id) throws RoteiroException;

    /**
     * This is the same as the two-argument commit, but it also takes a TipoRoteiroEnum, named
     * tipoIntervencao here.
     */
    public Integer commit(Usuario usuarioCorrente, Integer id, TipoRoteiroEnum tipoIntervencao) throws RoteiroException;

    /**
     * The signer name is looked up per TipoAssinaturaEnum, so the same roteiro can give a
     * different name for each signature type.
     */
    public String getNomeAssinatura(Usuario usuario, Integer id, TipoAssinaturaEnum tipo) throws RoteiroException;

    /**
     * The date is looked up per TipoAssinaturaEnum, in the same way as getNomeAssinatura.
     */
    public Date getDataAssinatura(Usuario usuario, Integer id, TipoAssinaturaEnum tipo) throws RoteiroException;

    /**
     * Retorna o nome corrente do roteiro em edição
     * 
     * @param usuarioCorrente
     * @param id
     * @throws RoteiroException
     */
    public String getNomeRoteiroEmEdicao(Usuario usuarioCorrente, Integer id) throws RoteiroException;

    /**
     * Unlike the other alterar methods, renaming also declares LoginException and OrigemException,
     * the same as criar. Callers must handle all three.
     */
    public void alterarNome(Usuario usuarioCorrente, Integer id, String nome) throws RoteiroException, LoginException, OrigemException;

    /**
     * Returns procedures as Strings, not as ids.
     */
    public List<String> getProcedimentosValidos(Usuario usuarioCorrente, Integer id) throws RoteiroException;

    /**
     * This overload does not take aplicarCache. The three-argument getRoteiroById further down
     * lets the caller pass that flag.
     */
    public Roteiro getRoteiroById(Usuario usuarioCorrente, Integer id) throws RoteiroException;

    /**
     * aplicarCache is a caller-chosen flag. The result is a RoteiroDecorado rather than a Roteiro.
     */
    public RoteiroDecorado getRoteiroDecoradoById(Usuario usuarioCorrente, Integer id, boolean aplicarCache) throws RoteiroException;

    /* Manipulação de Sub-Ações */

    /**
     * Insere uma sub-ação na posição informada.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param posicao
     * @param textoDaAcao
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public Integer inserirSubAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer posicao,
                                  String textoDaAcao) throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Counts the sub-actions of one action. The two-argument getNumeroDeSubAcoes further down
     * counts across the whole roteiro, so the argument count decides which total is returned.
     */
    public Integer getNumeroDeSubAcoes(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws RoteiroException,
        ProcedimentoException, AcaoException;

    /**
     * Altera uma SubAção em uma posiçao específica.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param idSubAcao
     * @param textoDaAcao
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     * @return o ID da ação recriada dentro do procedimento
     */
    public Integer alterarSubAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao,
                                  String textoDaAcao) throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Substitui uma SUBAÇÃO por outra (existente em um catálogo) em uma posiçao específica, realizando (ou não) uma transformação na
     * mesma em um commit.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param idSubAcao
     * @param idNovaSubAcao
     * @param textoDaAcao --- O texto comparecerá na informação AÇÃO, podendo ser uma modificação/evolução da anterior e será
     *        registrado no histórico do roteiro
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     * @return o ID da subação recriada dentro do procedimento
     */
    public Integer substituirSubAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao,
                                     Integer idNovaSubAcao, String textoDaAcao) throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * Remove a SUBAÇÃO cujo ID é passado, em um commit.<br>
     * Note que todas as modificações realizadas em ações até então são salvas em commit.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param idSubAcao
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public void removerSubAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /* Manipulação de Ações */

    /**
     * Insere uma ação padrão (manobra) na posição informada, criando as informações necessárias (se houver), realizando (ou não) uma
     * transformação na mesma em commit.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param posicao
     * @param textoDaAcao
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public Integer inserirAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer posicao, String textoDaAcao)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * This overload places the action by a reference text (textoReferencia) instead of by a
     * numeric posicao. Both overloads return an Integer.
     */
    public Integer inserirAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, String textoReferencia, String textoDaAcao)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Takes both an anchor action idAcao and a posicao. The new action goes before idAcao.
     */
    public Integer inserirAcaoAntesDe(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer posicao,
                                      String textoDaAcao) throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Inserts before idAcao, placed by textoReferencia instead of a numeric position.
     */
    public Integer inserirAcaoAntesDe(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao,
                                      String textoReferencia, String textoDaAcao) throws RoteiroException, ProcedimentoException,
        AcaoException;

    /**
     * Returns a primitive int, so unlike the Integer-returning counters it can never be null. The
     * two-argument getNumeroDeAcoes further down counts actions across the whole roteiro.
     */
    public int getNumeroDeAcoes(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento) throws RoteiroException, ProcedimentoException;

    /**
     * Altera os parâmetros de uma AÇÃO em uma posiçao específica.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param textoParametros
     * @return o ID da ação recriada dentro do procedimento
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public Integer alterarParametrosDaAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String textoParametros)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Altera o texto de uma AÇÃO em uma posiçao específica.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param textoDaAcao
     * @return o ID da ação recriada dentro do procedimento
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public Integer alterarTextoDaAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String textoDaAcao)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Altera o responsável pela AÇÃO em uma posição específica.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param textoResponsavelPelaAcao
     * @return o ID da ação recriada dentro do procedimento
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public Integer alterarResponsavelPelaAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao,
                                              String textoResponsavelPelaAcao) throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Finalidade belongs to the roteiro as a whole. No procedure or action id is taken.
     */
    public void alterarFinalidade(Usuario usuarioCorrente, Integer idRoteiro, String finalidade) throws RoteiroException;

    /**
     * Remove a AÇÃO cujo ID é passado, em um commit.<br>
     * Note que todas a modificações realizadas em ações até então são salvas em commit.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public void removerAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws RoteiroException,
            ProcedimentoException, AcaoException;

    /**
     * Remove as ações de um procedimento cujo ID é passado, em um commit.<br>
     * Note que todas a modificações realizadas em ações até então são salvas em commit.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param IdsAcoes
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public Integer removerVariasAcoes(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, List<Integer> IdsAcoes)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Substitui uma AÇÃO por outra (existente em um catálogo) em uma posiçao específica, realizando (ou não) uma transformação na
     * mesma em um commit.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param idNovaAcao
     * @param textoDaAcao --- O texto comparecerá na informação AÇÃO, podendo ser uma modificação/evolução da anterior e será
     *        registrado no histórico do roteiro
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     * @return o ID da ação recriada dentro do procedimento
     */
    public Integer substituirAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idNovaAcao,
                                  String textoDaAcao) throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Verifica se determinada manobra possui anotação associada.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public boolean acaoPossuiAnotacao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Obtém a anotação associada a uma manobra.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public String getAnotacaoDaAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Utilizado para anotações nas AÇÕES (manobras) do tipo CATÁLOGO.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param anotacao --- Será inserida depois da AÇÃO
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    public void setAnotacaoDaAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String anotacao)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /* Manipulação de Procedimentos */

    /**
     * Insere um procedimento específico. Note que esta implementação depende de que o ambiente do CMS <b>seja um - um - um</b>, ou
     * seja, que exista um diretório de procedimentos associado com o projeto (componente tipo DIRETORYFILE). Exemplo:
     * 
     * Documentos Administrativos + Roteiros de operacionalização + Centro -> Procedimentos Gerenciadores
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param nomeProcedimento
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws RTMException
     */
    public Integer inserirProcedimento(Usuario usuarioCorrente, Integer idRoteiro, String nomeProcedimento) throws RoteiroException,
        ProcedimentoException, RTMException;

    /**
     * Insere um procedimento na posição informada. Note que esta implementação depende de que o ambiente do CMS <b>seja um - um -
     * um</b>, ou seja, que exista um diretório de procedimentos associado com o projeto (componente tipo DIRETORYFILE). Exemplo:
     * 
     * Documentos Administrativos + Roteiros de operacionalização + Centro -> Procedimentos Gerenciadores
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param nomeProcedimento
     * @param nomeProcedimentoPosterior
     * @throws ProcedimentoException
     * @throws RoteiroException
     * @throws RTMException
     */
    public Integer inserirProcedimentoAntesDe(Usuario usuarioCorrente, Integer idRoteiro, String nomeProcedimento,
                                              Integer nomeProcedimentoPosterior) throws ProcedimentoException, RoteiroException,
        RTMException;

    /**
     * Importa um procedimento de outro roteiro. Note que esta implementação depende de que o usuário com que o módulo de integração
     * consulte o CMS tenha acesso aos procedimentos tanto do roteiro de origem como do roteiro de destino.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idRoteiroOrigem
     * @param nomeProcedimento
     * @param idProcedimentoOrigem
     * @param codOperacionalCinzaParaCinzaEquipamentoSubstituto
     * @throws ProcedimentoException
     * @throws RoteiroException
     * @throws RTMException
     */
    public Integer importarProcedimentoAntesDe(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idRoteiroOrigem,
                                               String nomeProcedimento, Integer idProcedimentoOrigem,
                                               Map<String, String> codOperacionalCinzaParaCinzaEquipamentoSubstituto) throws ProcedimentoException,
        RoteiroException, RTMException;

    /**
     * Removes by procedure id. The overload below removes by name. Only the parameter type
     * (Integer or String) selects between them.
     */
    public void removerProcedimentoDoRoteiro(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento)
            throws RoteiroException, ProcedimentoException;

    /**
     * Removes by procedure name. A null argument written as a literal would be ambiguous between
     * the two overloads, so callers must cast it.
     */
    public void removerProcedimentoDoRoteiro(Usuario usuarioCorrente, Integer idRoteiro, String nomeProcedimento)
            throws RoteiroException, ProcedimentoException;

    /**
     * Takes an action id inside the procedure and returns a list of ids. Only RTMException is
     * declared, not the narrower roteiro and procedure exceptions.
     */
    public List<Integer> quebrarProcedimento(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao)
            throws RTMException;

    /**
     * Identifies the procedure by its current name. The overload below uses the id instead.
     */
    public void alterarNomeProcedimento(Usuario usuarioCorrente, Integer idRoteiro, String nomeProcedimento,
                                        String nomeNovoProcedimento) throws RoteiroException, ProcedimentoException;

    /**
     * Identifies the procedure by id. As with removerProcedimentoDoRoteiro, a bare null second
     * argument would be ambiguous.
     */
    public void alterarNomeProcedimento(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento,
                                        String nomeNovoProcedimento) throws RoteiroException, ProcedimentoException;

    /**
     * Counts procedures for the whole roteiro. It returns an Integer, not an int.
     */
    public Integer getNumeroDeProcedimentos(Usuario usuarioCorrente, Integer id) throws RoteiroException;

    /**
     * Counts actions for the whole roteiro. The three-argument getNumeroDeAcoes counts one
     * procedure and returns a primitive int instead.
     */
    public Integer getNumeroDeAcoes(Usuario usuarioCorrente, Integer id) throws RoteiroException;

    /**
     * Counts sub-actions for the whole roteiro. The four-argument overload counts one action.
     */
    public Integer getNumeroDeSubAcoes(Usuario usuarioCorrente, Integer id) throws RoteiroException;

    /**
     * Apenas libera o lock do roteiro em edição e descarta (opcionalmente) o seu conteúdo
     * 
     * @param usuarioCorrente
     * @param id
     * @throws RoteiroException
     */
    public void cancelarEdicao(Usuario usuarioCorrente, Integer id) throws RoteiroException;

    /**
     * Applies a CorrecaoDiff to the attention text instead of replacing it with a whole String as
     * alterarAtencao does.
     */
    public void aplicarCorrecaoAtencao(Usuario usuarioCorrente, Integer idRoteiro, CorrecaoDiff correcaoDiff) throws RoteiroException;

    /**
     * Applies a CorrecaoDiff to the configuration text.
     */
    public void aplicarCorrecaoConfiguracao(Usuario usuarioCorrente, Integer idRoteiro, CorrecaoDiff correcaoDiff)
            throws RoteiroException;

    /**
     * Applies a CorrecaoDiff to the revision-reason text.
     */
    public void aplicarCorrecaoMotivoRevisao(Usuario usuarioCorrente, Integer idRoteiro, CorrecaoDiff correcaoDiff)
            throws RoteiroException;

    /**
     * The only aplicarCorrecao method that also declares RTMException. It returns an Integer.
     */
    public Integer aplicarCorrecaoProcedimento(Usuario usuarioCorrente, Integer idRoteiro, CorrecaoDiff correcaoDiff)
            throws RoteiroException, ProcedimentoException, RTMException;

    /**
     * Applies a CorrecaoDiff to an action inside the given procedure. It returns an Integer.
     */
    public Integer aplicarCorrecaoAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, CorrecaoDiff correcaoDiff)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Applies a CorrecaoDiff to one sub-action, located by procedure and action ids. It returns an
     * Integer.
     */
    public Integer aplicarCorrecaoSubAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao,
                                          CorrecaoDiff correcaoDiff) throws RoteiroException, ProcedimentoException, AcaoException;

    /** 
     * Insere procedimento em um documento administrativo a partir do seu título
     *  
     *  @param usuarioCorrente
     *  @param idDocumento
     *  @param idAcao
     *  @param tituloProcedimento
     */
    public Integer inserirProcedimento(Usuario usuarioCorrente, Integer idDocumento, Integer idAcao, String tituloProcedimento)
            throws RoteiroException, ProcedimentoException, RTMException;

    /** 
     * Altera uma Ação dentro de procedimento em documento administrativo a partir do seu título
     * 
     * Note que todas a modificações realizadas em ações até então são salvas em commit.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param textoDaAcao  
     * 
     */
    public Integer alterarAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String textoDaAcao)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /** 
     * Altera o texto da Tabela de Atenção de um Roteiro.
     * 
     * Se o procedimento for comentário, não altera campos
     * textuais triviais.
     * 
     * Note que todas as modificações realizadas até então são
     * salvas em um commit.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param tabelaAtencao 
     * 
     */
    public void alterarTabelaAtencao(Usuario usuarioCorrente, Integer idRoteiro, String tabelaAtencao) throws RoteiroException;

    /**
     * Takes no text, only the roteiro id.
     */
    public void removerTabelaAtencao(Usuario usuarioCorrente, Integer idRoteiro) throws RoteiroException;

    /**
     * Takes the whole configuration table text as one String.
     */
    public void alterarTabelaConfiguracao(Usuario usuarioCorrente, Integer idRoteiro, String tabelaConfiguracao) throws RoteiroException;

    /**
     * Takes no text, only the roteiro id.
     */
    public void removerTabelaConfiguracao(Usuario usuarioCorrente, Integer idRoteiro) throws RoteiroException;

    /**
     * Takes the whole revision-reason table text as one String.
     */
    public void alterarTabelaMotivoRevisao(Usuario usuarioCorrente, Integer idRoteiro, String tabelaMotivoRevisao) throws RoteiroException;

    /**
     * Takes no text, only the roteiro id.
     */
    public void removerTabelaMotivoRevisao(Usuario usuarioCorrente, Integer idRoteiro) throws RoteiroException;

    /** 
     * Altera o texto da Tabela de Anomalia de um Roteiro.
     * 
     * Se o procedimento for comentário, não altera campos
     * textuais triviais.
     * 
     * Note que todas as modificações realizadas até então são
     * salvas em um commit.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param tabelaAnomalia 
     * 
     */
    public void alterarTabelaAnomalia(Usuario usuarioCorrente, Integer idRoteiro, String tabelaAnomalia) throws RoteiroException;

    /**
     * Takes no text, only the roteiro id.
     */
    public void removerTabelaAnomalia(Usuario usuarioCorrente, Integer idRoteiro) throws RoteiroException;

    /** 
     * Altera o texto da Tabela de Armadilha de um Roteiro.
     * 
     * Note que todas as modificações realizadas até então são
     * salvas em um commit.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param tabelaArmadilha 
     * 
     */
    public void alterarTabelaArmadilha(Usuario usuarioCorrente, Integer idRoteiro, String tabelaArmadilha) throws RoteiroException;

    /**
     * Takes no text, only the roteiro id.
     */
    public void removerTabelaArmadilha(Usuario usuarioCorrente, Integer idRoteiro) throws RoteiroException;

    /**
     * Takes the whole anomaly text as one String. It is separate from alterarTabelaAnomalia.
     */
    public void alterarAnomalia(Usuario usuarioCorrente, Integer idRoteiro, String anomalia) throws RoteiroException;

    /**
     * Takes the whole trap text as one String. It is separate from alterarTabelaArmadilha.
     */
    public void alterarArmadilha(Usuario usuarioCorrente, Integer idRoteiro, String armadilha) throws RoteiroException;

    /**
       * Altera o texto de uma Tabela de uma AÇÃO em uma posiçao específica.
       * Note que todas as modificações realizadas até então são salvas em commit.
       * 
       * @param usuarioCorrente
       * @param id
       * @param idProcedimento
       * @param idAcao
       * @param dsTexto
       * 
       */
    public void alterarTabelaDaAcao(Usuario usuarioCorrente, Integer id, Integer idProcedimento, Integer idAcao, String dsTexto)
            throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Retrieves a complete Roteiro object by the document id
     * 
     * @param id
     */
    public Roteiro getRoteiroById(Usuario usuarioCorrente, Integer id, boolean aplicarCache) throws RoteiroException;

    /**
     * The subtype is given as a SubTipoEnum, so only its declared constants can be passed.
     */
    public void alterarSubTipo(Usuario usuarioCorrente, Integer idRoteiro, SubTipoEnum subTipo) throws RoteiroException;

    /**
     * The type is given as a TipoIntervencaoEnum. commit instead receives a TipoRoteiroEnum.
     */
    public void alterarTipoIntervencao(Usuario usuarioCorrente, Integer idRoteiro, TipoIntervencaoEnum tipoIntervencao) throws RoteiroException;

    /**
     * This overload places the sub-action by a reference text instead of a numeric posicao.
     */
    public Integer inserirSubAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String referenciaTextoDaAcao,
                                  String textoDaAcao) throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Takes only the roteiro id and returns an Integer.
     */
    public Integer inserirIntervencao(Usuario usuarioCorrente, Integer idRoteiro) throws RoteiroException;

    /**
     * From here on, the intervention methods also declare IntervencaoException. The new
     * intervention goes before idPosterior.
     */
    public Integer inserirIntervencaoAntesDe(Usuario usuarioCorrente, Integer idRoteiro, Integer idPosterior) throws IntervencaoException,
        RoteiroException;

    /**
     * Removes the intervention with id idIntervencao from the roteiro.
     */
    public void removerIntervencaoDoRoteiro(Usuario usuarioCorrente, Integer idRoteiro, Integer idIntervencao) throws RoteiroException,
        IntervencaoException;

    /**
     * The value is passed as a String.
     */
    public void alterarOrgaoIntervencao(Usuario usuarioCorrente, Integer idRoteiro, Integer idIntervencao, String orgaoIntervencao)
            throws RoteiroException, IntervencaoException;

    /**
     * The value is passed as a String.
     */
    public void alterarEquipamentoIntervencao(Usuario usuarioCorrente, Integer idRoteiro, Integer idIntervencao, String equipamentoIntervencao)
            throws RoteiroException, IntervencaoException;

    /**
     * The value is passed as a String.
     */
    public void alterarReferenciaIntervencao(Usuario usuarioCorrente, Integer idRoteiro, Integer idIntervencao, String referenciaIntervencao)
            throws RoteiroException, IntervencaoException;

    /**
     * The value is passed as a String.
     */
    public void alterarPrincipalIntervencao(Usuario usuarioCorrente, Integer idRoteiro, Integer idIntervencao, String principalIntervencao)
            throws RoteiroException, IntervencaoException;

    /**
     * Creates from the roteiro with the given id, using the given TipoRoteiroEnum and Origem. Like
     * criar, it declares LoginException and OrigemException, and it returns an Integer.
     */
    public Integer criarAPartirDe(Usuario usuarioCorrente, Integer id, TipoRoteiroEnum tipo, Origem origemPadrao) throws RoteiroException,
        LoginException, OrigemException;

    /**
     * Takes the same arguments as the four-argument criarAPartirDe and declares the same
     * exceptions.
     */
    public Integer criarAPartirDeEOperacionalizar(Usuario usuarioCorrente, Integer id, TipoRoteiroEnum tipo, Origem origemPadrao)
            throws RoteiroException, LoginException, OrigemException;

    /**
     * The value is passed as a String.
     */
    public void alterarSubstitutoIntervencao(Usuario usuarioCorrente, Integer idRoteiro, Integer idIntervencao, String substitutoIntervencao)
            throws RoteiroException, IntervencaoException;

    /**
     * Both dates arrive as Strings, unlike criarRoteiroExecutavel, which takes java.util.Date.
     */
    public void alterarDatasIntervencao(Usuario usuarioCorrente, Integer idRoteiro, Integer idIntervencao, String dataInicio, String dataFim)
            throws RoteiroException, IntervencaoException;

    /**
     * The value is passed as a String.
     */
    public void alterarDescricaoServicosIntervencao(Usuario usuarioCorrente, Integer idRoteiro, Integer idIntervencao,
                                                    String descricaoServicos) throws RoteiroException, IntervencaoException;

    /**
     * All recipients are passed together as one String.
     */
    public void alterarDestinatarios(Usuario usuarioCorrente, Integer idRoteiro, String destinatarios) throws RoteiroException;

    /**
     * This overload also takes nomeNovoRoteiro. The other criarAPartirDe does not.
     */
    public Integer criarAPartirDe(Usuario usuarioCorrente, Integer idRoteiro, String nomeNovoRoteiro, TipoRoteiroEnum tipoNovoRoteiro,
                                  Origem origemPadrao) throws RoteiroException, LoginException, OrigemException;

    /**
     * Takes no text, only the procedure and action ids.
     */
    public void removerTabelaDaAcao(Usuario usuarioCorrente, Integer id, Integer idProcedimento, Integer idAcao) throws RoteiroException,
        AcaoException, ProcedimentoException;

    /* Manipulação de Ações de um Procedimento */

    /**
     * Insere as ações de um procedimento específico. Note que esta implementação depende de que o ambiente do CMS <b>seja um - um -
     * um</b>, ou seja, que exista um diretório de procedimentos associado com o projeto (componente tipo FileManager). Exemplo:
     * 
     * Documentos Administrativos + Roteiros de operacionalização + Centro -> Procedimentos Gerenciadores
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idAcao
     * @param posicao
     * @param idProcedimento
     * @throws ProcedimentoException
     * @throws AcaoException
     * @throws RoteiroException
     * @throws RTMException
     */
    public List<Integer> inserirAcoesDeProcedimentoAntesDe(Usuario usuarioCorrente, Integer idRoteiro, Integer idAcao, Integer posicao,
                                                           Integer idProcedimento) throws RoteiroException, ProcedimentoException,
        AcaoException, RTMException;

    /**
     * Takes a source roteiro, a source procedure and a String-to-String map of codes. It returns a
     * list of ids.
     */
    public List<Integer> importarAcoesDeProcedimentoAntesDe(Usuario usuarioCorrente, Integer idRoteiro, Integer idAcao, Integer posicao,
                                                            Integer idRoteiroOrigem, Integer idProcedimentoOrigem,
                                                            Map<String, String> codOperacionalCinzaParaCinzaEquipamentoSubstituto)
            throws RoteiroException, ProcedimentoException, AcaoException, RTMException;

    /**
     * Insere as ações de um procedimento específico. Note que esta implementação depende de que o ambiente do CMS <b>seja um - um - um</b>, ou seja, que exista um diretório de procedimentos associado com o projeto (componente tipo
     * FileManager). Exemplo:
     * 
     * Documentos Administrativos + Roteiros de operacionalização + Centro -> Procedimentos Gerenciadores
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idAcao
     * @param posicao
     * @param idProcedimento
     * @throws ProcedimentoException
     * @throws AcaoException
     * @throws RoteiroException
     * @throws RTMException
     */
    public List<Integer> inserirAcoesDeProcedimentoDepoisDe(Usuario usuarioCorrente, Integer idRoteiro, Integer idAcao, Integer posicao,
                                                            Integer idProcedimento) throws RoteiroException, ProcedimentoException,
        AcaoException, RTMException;

    /**
     * Importa as ações de um procedimento [específico] de outro roteiro. Note que esta implementação depende de que o usuário com que o módulo de integração consulte o CMS tenha acesso aos procedimentos tanto do roteiro de
     * origem como do roteiro de destino.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idAcao
     * @param posicao
     * @param idRoteiroOrigem
     * @param idProcedimentoOrigem
     * @param codOperacionalCinzaParaCinzaEquipamentoSubstituto
     * @throws ProcedimentoException
     * @throws AcaoException
     * @throws RoteiroException
     * @throws RTMException
     */
    public List<Integer> importarAcoesDeProcedimentoDepoisDe(Usuario usuarioCorrente, Integer idRoteiro, Integer idAcao, Integer posicao,
                                                             Integer idRoteiroOrigem, Integer idProcedimentoOrigem,
                                                             Map<String, String> codOperacionalCinzaParaCinzaEquipamentoSubstituto)
            throws RoteiroException, ProcedimentoException, AcaoException, RTMException;

    /**
     * Returns an Integer. It parallels alterarTextoDaAcao one level down.
     */
    public Integer alterarTextoDaSubAcao(Usuario usuarioCorrente, Integer id, Integer idProcedimento, Integer idAcao, Integer idSubAcao, String dsTexto) throws RoteiroException, ProcedimentoException, AcaoException;

    /**
     * Takes no roteiro id, only the current user.
     */
    public void cancelarEdicaoDeTodos(Usuario usuarioCorrente) throws RoteiroException;

    /**
     * The third parameter is a String named origem. It is not an Origem object.
     */
    public Integer criarRoteiroExecutavel(Usuario usuarioCorrente, Integer idRoteiro, String origem, String nomeRoteiroNovo,
                                          Date dataInicio, Date dataFim) throws RoteiroException, LoginException, OrigemException;

    /**
     * The third parameter is also a String, here named template. The only difference from the
     * overload above is the extra responsavel argument.
     */
    public Integer criarRoteiroExecutavel(Usuario usuarioCorrente, Integer idRoteiro, String template, String nomeRoteiroNovo,
                                          Date dataInicio, Date dataFim, String responsavel) throws RoteiroException, LoginException, OrigemException;

    /**
     * The execution date is supplied by the caller.
     */
    public void alterarDataDeExecucaoDaAcao(Usuario usuario, Integer idInstanciaRoteiro, Integer idProcedimento, Integer idAcao,
                                            Date dataExecucaoAcao) throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * No Date is passed. Unlike the Date form, this one declares RestClientException.
     */
    public void alterarDataDeExecucaoDaAcao(Usuario usuario, Integer idInstanciaRoteiro, Integer idProcedimento, Integer idAcao)
            throws AcaoException, ProcedimentoException, RoteiroException, RestClientException;

    /**
     * The execution date is supplied by the caller.
     */
    public void alterarDataDeExecucaoDaSubAcao(Usuario usuario, Integer idInstanciaRoteiro, Integer idProcedimento, Integer idAcao,
                                               Integer idSubAcao, Date dataExecucaoAcao) throws AcaoException,
        ProcedimentoException, RoteiroException;

    /**
     * No Date is passed. Unlike the Date form, this one declares RestClientException.
     */
    public void alterarDataDeExecucaoDaSubAcao(Usuario usuario, Integer idInstanciaRoteiro, Integer idProcedimento, Integer idAcao,
                                               Integer idSubAcao) throws AcaoException, ProcedimentoException,
        RoteiroException, RestClientException;

    /**
     * idRegistroHorario selects which time record of the action is used.
     */
    public void recuperarHorarioAcao(Usuario usuario, Integer idInstanciaRoteiro, Integer idProcedimento, Integer idAcao,
                                     Integer idRegistroHorario) throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * idRegistroHorario selects which time record of the sub-action is used.
     */
    public void recuperarHorarioSubAcao(Usuario usuario, Integer idInstanciaRoteiro, Integer idProcedimento, Integer idAcao,
                                        Integer idSubAcao, Integer idRegistroHorario) throws AcaoException,
        ProcedimentoException, RoteiroException;

    /**
     * Acts on one action by id within the procedure.
     */
    public void moverAcaoParaBaixo(Usuario usuario, Integer idInstanciaRoteiro, Integer idProcedimento, Integer idAcao)
            throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * Acts on one action by id within the procedure.
     */
    public void moverAcaoParaCima(Usuario usuario, Integer idInstanciaRoteiro, Integer idProcedimento, Integer idAcao)
            throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * Takes a list of action ids instead of a single one.
     */
    public void moverAcoesParaBaixo(Usuario usuario, Integer idInstanciaRoteiro, Integer idProcedimento,
                                    List<Integer> idAcaoList) throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * Takes a list of action ids instead of a single one.
     */
    public void moverAcoesParaCima(Usuario usuario, Integer idInstanciaRoteiro, Integer idProcedimento,
                                   List<Integer> idAcaoList) throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * Recupera as datas de execução das acoes
     * @param usuarioCorrente
     * @param id
     * @return Map<codigo_acao_original,elemento_atualizacao_acao>
     * @throws RoteiroException
     */
    public Map<Integer, ElementoAtualizacaoAcao> getDataDeExecucaoDasAcoes(Usuario usuarioCorrente, Integer id) throws RoteiroException;

    /**
     * Audita o roteiro em execução.
     * 
     * O processo de auditoria percorre as manobras do roteiro que
     * possuem criterios de verificação definidos e consulta as grandezas
     * utilizadas no critério para ver se o roteiro está de acordo com o
     * resultado esperado.
     * 
     * Note que a data hora em que o roteiro está sendo auditado é registrada
     * no roteiro em execução.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @throws RoteiroException
     * @throws RestClientException
     * @throws TemplateDeAuditoriaException
     * @throws OrigemException
     */
    boolean auditar(Usuario usuarioCorrente, Integer idRoteiro) throws RoteiroException, RestClientException,
        TemplateDeAuditoriaException, OrigemException;

    /**
     * retorna a lista de códigos operacionais (equipamentos) através do nome do roteiro.
     * 
     * @param idRoteiro
     * @return lista de cods operacionais
     * @throws RoteiroException
     */
    List<String> getCodigosOperacionaisDoNomeDoRoteiro(Integer idRoteiro) throws RoteiroException;

    /**
     * Declares only RTMException. The target is given by idAcao and the procedure by its title.
     */
    Integer importarProcedimento(Usuario usuarioCorrente, Integer idRoteiro, Integer idAcao, String tituloProcedimento, Integer idRoteiroOrigem, Map<String, String> codOperacionalCinzaParaCinzaEquipamentoSubstituto) throws RTMException;

    /**
     * The new type is given as a TipoAcaoEnum.
     */
    void alterarTipoDaAcao(Usuario usuarioCorrente, Integer idInstanciaRoteiro, Integer idProcedimento, Integer idAcao, TipoAcaoEnum tipoAcao) throws AcaoException,
            ProcedimentoException, RoteiroException;

    /**
     * The new type is given as a TipoAcaoEnum, for one sub-action.
     */
    void alterarTipoDaSubAcao(Usuario usuarioCorrente, Integer idInstanciaRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao,
            TipoAcaoEnum tipoAcao) throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * Ajusta as ações manobráveis de um determinado roteiro
     *
     * 1) Quebra as ações manobráveis.
     * 2) Insere código RTM em todas as ações manobráveis.
     *
     * @param usuarioCorrente
     * @param idRoteiro
     * @throws RoteiroException
     */
    void ajustarAcoesManobraveis(Usuario usuarioCorrente, Integer idRoteiro) throws RoteiroException;

    /**
     * Acrescenta texto no campo 'observacao' da AÇÃO em uma posiçao específica.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param observacao
     * 
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    void acrescentarTextoNaObservacaoDaAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao,
                                            String observacao) throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * Altera a observação da ação na posição recebida.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param observacao
     * 
     * @throws AcaoException
     * @throws ProcedimentoException
     * @throws RoteiroException
     */
    void alterarObservacaoDaAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, String observacao)
            throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * Acrescenta texto no campo 'observacao' da SUBAÇÃO em uma posiçao específica.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param idSubAcao
     * @param observacao
     * 
     * @throws RoteiroException
     * @throws ProcedimentoException
     * @throws AcaoException
     */
    void acrescentarTextoNaObservacaoDaSubAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao,
                                               Integer idSubAcao, String observacao) throws AcaoException, ProcedimentoException,
        RoteiroException;

    /**
     * Altera a observação da SUBAÇÃO na posição recebida.
     * 
     * @param usuarioCorrente
     * @param idRoteiro
     * @param idProcedimento
     * @param idAcao
     * @param idSubAcao
     * @param observacao
     * 
     * @throws AcaoException
     * @throws ProcedimentoException
     * @throws RoteiroException
     */
    void alterarObservacaoDaSubAcao(Usuario usuarioCorrente, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao,
                                    String observacao) throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * Cria e altera o itm_cod_operacional_cinza do item com imm_tipo='CTR_MNBR'.
     * 
     * @param usuario
     * @param id
     * @param idProcedimento
     * @param idAcao
     * @param tituloCtrlMnbr
     * @param eles
     * @param template
     */
    void alterarAuditoriaTabelaDaAcao(Usuario usuario, Integer id, Integer idProcedimento, Integer idAcao, String tituloCtrlMnbr,
                                      Set<ElementoExpressao> eles, String template) throws AcaoException,
        ProcedimentoException, RoteiroException, TemplateDeAuditoriaException;

    /**
     * Takes no title, template or expressions, only the action location.
     */
    void removerAuditoriaTabelaDaAcao(Usuario usuarioCorrente, Integer id, Integer idProcedimento, Integer idAcao)
            throws AcaoException, ProcedimentoException, RoteiroException;

    /**
     * Realiza substituição de um valor por outro em todos os procedimentos e ações do roteiro em edição.
     * 
     * Ao final do processo de substituição, se algum texto tiver sido alterado, então é realizado um COMMIT
     * 
     * @param usuario
     * @param idRoteiro
     * @param textoExistente
     * @param novoTexto
     */
    List<Integer> substituirTextoDentroDoRoteiroEmEdicao(Usuario usuario, Integer idRoteiro, String textoExistente, String novoTexto)
            throws RoteiroException;

    /**
     * The reference is passed as a String.
     */
    void alterarReferenciaRoteiroExecucao(Usuario usuario, Integer idRoteiro, String referencia) throws RoteiroException;

    /**
     * All responsible parties are passed together as one String.
     */
    void alterarResponsaveisRoteiroExecucao(Usuario usuario, Integer idRoteiro, String responsaveis) throws RoteiroException;

    /**
     * Both ends of the period are passed as Strings.
     */
    void alterarPeriodoRoteiroExecucao(Usuario usuario, Integer idRoteiro, String inicio, String fim) throws RoteiroException;

    /**
     * One of only two methods in this interface that take no Usuario.
     * getCodigosOperacionaisDoNomeDoRoteiro is the other.
     */
    Roteiro getRoteiroEmExecucao(Integer idRoteiro) throws RoteiroException;

    /**
     * Takes an action id but no procedure id. It returns a list of LogDeExecucao.
     */
    List<LogDeExecucao> getRegistrosHorarioAcao(Usuario usuario, Integer idRoteiro, Integer idAcao) throws RoteiroException;

}//EditorRoteiroManager
