package rtm.auditoria;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import rtm.auditoria.exception.EquipamentoAuditavelException;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.auditoria.web.ElementoAuditoriaResultadoDeBusca;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.roteiro.Acao;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.template.TemplateDeAcao;

/**
 * Gerencia os procedimentos de auditoria.
 *
 */
public interface AuditoriaManager
{
    /**
     * Cadastra, com base em seus parâmetros, um novo Template de Auditoria.
     * @param origem
     * @param expressaoGenerica
     * @param expressaoLogica
     * @param equipamentoASerBuscadoOTempo
     * @param elementosDaExpressao
     * @return O id do novo template.
     * @throws TemplateDeAuditoriaException
     */
    public Integer criarTemplateDeAuditoria(Origem origem, String expressaoGenerica, String expressaoLogica,
                                            String equipamentoASerBuscadoOTempo,
                                            Collection<ElementoExpressao> elementosDaExpressao)
        throws TemplateDeAuditoriaException;
    
    /**
     * Atualiza as informações do Template de Auditoria com id <CODE>id</CODE>, com base nos parâmetros
     * passados.
     *  
     * @param id
     * @param expressaoGenerica
     * @param expressaoLogica
     * @param equipamentoASerBuscadoOTempo
     * @param elementosDaExpressao
     * @throws TemplateDeAuditoriaException
     */
    public void editarTemplateDeAuditoria(Integer id, String expressaoGenerica, String expressaoLogica,
                                          String equipamentoASerBuscadoOTempo,
                                          Collection<ElementoExpressao> elementosDaExpressao)
        throws TemplateDeAuditoriaException;

    /**
     * Recupera o TemplateDeAuditoria com id <CODE>id</CODE>.
     * @param id
     * @throws TemplateDeAuditoriaException
     */
    public TemplateDeAuditoria getTemplateDeAuditoriaById(Integer id) throws TemplateDeAuditoriaException;

    /**
     * Remove o Template de Auditoria com id <CODE>id</CODE>.
     * @param id
     * @throws TemplateDeAuditoriaException
     */
    public void removerTemplateDeAuditoria(Integer id) throws TemplateDeAuditoriaException;

    /**
     * @param origem
     * @return A lista dos Templates de Auditoria Genéricos da origem.
     */
    public List<TemplateDeAuditoria> getTemplatesDeAuditoriaGenericos(Origem origem);

    /**
     * @param nomeOrigem
     * @return A lista de equipamentos que podem ser auditados na origem.
     */
    public List<EquipamentoAuditavel> getEquipamentosAuditaveis(String nomeOrigem);
    
    /**
     * Cria um equipamento auditável, com base em seus parâmetros.
     * @param usuario
     * @param nomeEquipamento
     * @param rfid
     * @param codigoDeBarras
     * @param origem
     * @return O id do equipamento criado.
     * @throws EquipamentoAuditavelException
     * @throws OrigemException
     */
    public Integer criarEquipamentoAuditavel(Usuario usuario, String nomeEquipamento, boolean rfid,
                                             boolean codigoDeBarras, Origem origem)
        throws EquipamentoAuditavelException, OrigemException;

    /**
     * Cria os equipamentos <CODE>equipamentos</CODE> (com base no parâmetro <CODE>origem</CODE> e nos
     * parâmetros <CODE>rfid</CODE> e <CODE>codigoDeBarras</CODE>).
     *
     * @param usuario
     * @param equipamentos
     * @param rfid
     * @param codigoDeBarras
     * @param origem
     */
    public void criarEquipamentosAuditaveis(Usuario usuario, List<String> equipamentos, boolean rfid,
                                            boolean codigoDeBarras, Origem origem)
        throws EquipamentoAuditavelException, OrigemException;

    /**
     * Altera um EquipamentoAuditavel.
     * @param usuario
     * @param idEquipamento
     * @param nomeEquipamento
     * @param rfid
     * @param codigoDeBarras
     * @throws EquipamentoAuditavelException
     */
    public void editarEquipamentoAuditavel(Usuario usuario, Integer idEquipamento, String nomeEquipamento,
                                           boolean rfid, boolean codigoDeBarras)
        throws EquipamentoAuditavelException;

    /**
     * Apaga o EquipamentoAuditavel com id <CODE>idEquipamento</CODE>.
     * @param usuario
     * @param idEquipamento
     * @throws EquipamentoAuditavelException
     */
    public void removerEquipamentoAuditavel(Usuario usuario, Integer idEquipamento) throws EquipamentoAuditavelException;

    /**
     * Retorna o EquipamentoAuditavel com id <CODE>idEquipamento</CODE>.
     * @param idEquipamento
     * @throws EquipamentoAuditavelException
     */
    public EquipamentoAuditavel getEquipamentoAuditavelById(Integer idEquipamento)
        throws EquipamentoAuditavelException;
    
    /**
     * Gera uma pré-visualização da expressão de um Template de Auditoria.
     * @param expressaoGenerica
     * @param expressaoLogica
     * @param elementos
     * @param responsavel
     * @param texto
     * @throws TemplateDeAuditoriaException
     */
    public String preVisualizarExpressao(String expressaoGenerica, String expressaoLogica,
                                         Collection<ElementoExpressao> elementos,
                                         String responsavel, String texto)
        throws TemplateDeAuditoriaException;
    
    /**
     * Retorna o Template de Auditoria da origem que casa com a ação passada.
     * @param acao
     * @param origem
     */
    public TemplateDeAuditoria getTemplateDeAuditoriaQueCasaComAcao(Acao acao, Origem origem);

    /**
     * Recupera os TemplatesDeAcao que não tenham um TemplateDeAuditoria relacionado ao seu verbo.
     * @param origem
     * @param verbo
     * @throws TemplateDeAuditoriaException
     */
    public List<TemplateDeAcao> getTemplatesDeAcaoSemAuditoria(Origem origem, String verbo)
        throws TemplateDeAuditoriaException;
    
    /**
     * Retorna as ações que casam com a expressão genérica de um Template de Auditoria,
     * para a origem e o tipo de roteiro passados.
     * @param expressaoGenerica
     * @param origem
     * @param tipoRoteiro
     * @throws TemplateDeAuditoriaException
     */
    public List<ElementoAuditoriaResultadoDeBusca> buscarAcoesQueCasamComTemplateDeAuditoria(String expressaoGenerica,
                                                            Origem origem, TipoRoteiroEnum tipoRoteiro)
        throws TemplateDeAuditoriaException;
    
    /**
     * Procura Logs de Operação com início em <CODE>inicio</CODE> e fim em <CODE>fim</CODE>, além
     * de filtrá-los a partir de <CODE>origem</CODE>.
     * 
     * @param inicio
     * @param fim
     * @param origem
     */
    public List<LogDeOperacao> getLogs(Date inicio, Date fim, Origem origem);
}
