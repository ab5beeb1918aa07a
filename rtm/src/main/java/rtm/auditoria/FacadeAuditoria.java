/*
 * Gives callers a plain object for the audit service. The constructor obtains the AuditoriaManager
 * bound in JNDI, and each public method passes its arguments unchanged to that manager and returns
 * its result. Exceptions from the manager reach the caller directly. The facade adds no validation
 * or caching of its own, so its behaviour is that of the looked-up implementation.
 */
package rtm.auditoria;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.auditoria.exception.EquipamentoAuditavelException;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.auditoria.web.ElementoAuditoriaResultadoDeBusca;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.template.TemplateDeAcao;

/**
 * Fachada para o serviço de auditoria.
 *
 */
public class FacadeAuditoria
{
    /**
     * Assigned once in the constructor and used by every method. No facade exists if the lookup
     * failed, because the constructor then throws.
     */
    private AuditoriaManager statelessAuditoriaManager;
    
    public FacadeAuditoria(InitialContext ctx) throws NamingException
    {
        // Looks up the fixed JNDI name rtm/StatelessAuditoriaManager. A NamingException propagates
        // if the lookup fails, and the cast throws ClassCastException if the bound object is not
        // an AuditoriaManager.
        statelessAuditoriaManager = (AuditoriaManager)ctx.lookup("rtm/StatelessAuditoriaManager");
    }
    
    /**
     * @param nomeOrigem
     * @return A lista de equipamentos auditáveis da origem.
     */
    public List<EquipamentoAuditavel> getEquipamentosAuditaveis(String nomeOrigem)
    {
        // Takes the origem as a name string, while most other methods here take an Origem object.
        return statelessAuditoriaManager.getEquipamentosAuditaveis(nomeOrigem);
    }
    
    /**
     * @param usuario
     * @param nomeEquipamento
     * @param rfid
     * @param codigoDeBarras
     * @param origem
     * @return O id do novo EquipamentoAuditavel
     * @throws EquipamentoAuditavelException
     * @throws OrigemException
     */
    public Integer criarEquipamentoAuditavel(Usuario usuario, String nomeEquipamento, boolean rfid,
                                             boolean codigoDeBarras, Origem origem)
        throws EquipamentoAuditavelException, OrigemException
    {
        // Returns the id the manager assigns to the new equipment.
        return statelessAuditoriaManager.criarEquipamentoAuditavel(usuario, nomeEquipamento, rfid,
                                                                   codigoDeBarras, origem);
    }

    public void editarEquipamentoAuditavel(Usuario usuario, Integer idEquipamento,
                                           String nomeEquipamento, boolean rfid, boolean codigoDeBarras)
        throws EquipamentoAuditavelException
    {
        // Passes the Usuario together with the id, as removal also does, so the manager receives
        // who made the change.
        statelessAuditoriaManager.editarEquipamentoAuditavel(usuario, idEquipamento,
                nomeEquipamento, rfid, codigoDeBarras);
    }

    public void removerEquipamentoAuditavel(Usuario usuario, Integer idEquipamento)
        throws EquipamentoAuditavelException
    {
        statelessAuditoriaManager.removerEquipamentoAuditavel(usuario, idEquipamento);
    }

    public EquipamentoAuditavel getEquipamentoAuditavelById(Integer idEquipamento)
        throws EquipamentoAuditavelException
    {
        return statelessAuditoriaManager.getEquipamentoAuditavelById(idEquipamento);
    }

    public List<TemplateDeAuditoria> getTemplatesDeAuditoriaGenericos(Origem origem)
    {
        return statelessAuditoriaManager.getTemplatesDeAuditoriaGenericos(origem);
    }

    public void removerTemplateDeAuditoria(Integer id) throws TemplateDeAuditoriaException
    {
        statelessAuditoriaManager.removerTemplateDeAuditoria(id);
    }

    public TemplateDeAuditoria getTemplateDeAuditoriaById(Integer id) throws TemplateDeAuditoriaException
    {
        return statelessAuditoriaManager.getTemplateDeAuditoriaById(id);
    }

    public void editarTemplateDeAuditoria(Integer id, String expressaoGenerica, String expressaoLogica,
                                          String equipamentoParaBuscarTempo,
                                          Collection<ElementoExpressao> elementos)
        throws TemplateDeAuditoriaException
    {
        // equipamentoParaBuscarTempo fills the manager's equipamentoASerBuscadoOTempo parameter.
        // The position matches and only the name differs, and creation below does the same.
        statelessAuditoriaManager.editarTemplateDeAuditoria(id, expressaoGenerica, expressaoLogica,
                                                            equipamentoParaBuscarTempo, elementos);
    }

    public Integer criarTemplateDeAuditoria(Origem origem, String expressaoGenerica, String expressaoLogica,
                                            String equipamentoParaBuscarTempo,
                                            Collection<ElementoExpressao> elementos)
        throws TemplateDeAuditoriaException
    {
        return statelessAuditoriaManager.criarTemplateDeAuditoria(origem, expressaoGenerica, expressaoLogica,
                                                           equipamentoParaBuscarTempo, elementos);
    }

    public void criarEquipamentosAuditaveis(Usuario usuario, List<String> equipamentos, boolean rfid,
                                            boolean codigoDeBarras, Origem origem)
        throws EquipamentoAuditavelException, OrigemException
    {
        // Every name in the list gets the same rfid, barcode and origem settings.
        statelessAuditoriaManager.criarEquipamentosAuditaveis(usuario, equipamentos, rfid, codigoDeBarras, origem);
    }

    public List<ElementoAuditoriaResultadoDeBusca> buscarAcoesQueCasamComTemplateDeAuditoria(String expressaoGenerica,
                                            Origem origem, TipoRoteiroEnum tipoRoteiro)
        throws TemplateDeAuditoriaException
    {
        return statelessAuditoriaManager.buscarAcoesQueCasamComTemplateDeAuditoria(expressaoGenerica, origem,
                                                                              tipoRoteiro);
    }

    public String preVisualizarExpressao(String expressaoGenerica, String expressaoLogica,
                                         Collection<ElementoExpressao> elementos,
                                         String responsavel, String texto)
        throws TemplateDeAuditoriaException
    {
        // Returns the manager's preview text for an expression that has not been saved, built from
        // the same expression strings and elements that creation takes.
        return statelessAuditoriaManager.preVisualizarExpressao(expressaoGenerica, expressaoLogica,
                                                                elementos, responsavel, texto);
    }

    public List<TemplateDeAcao> getTemplatesDeAcaoSemAuditoria(Origem origem, String verbo)
        throws TemplateDeAuditoriaException
    {
        return statelessAuditoriaManager.getTemplatesDeAcaoSemAuditoria(origem, verbo);
    }

    public List<LogDeOperacao> getLogs(Date dataInicio, Date dataFim, Origem origem)
    {
        // The list comes back in the order the manager returns it. Collections.sort with
        // LogDeOperacao.compareTo puts it newest first.
        return statelessAuditoriaManager.getLogs(dataInicio, dataFim, origem);
    }
}
