/*
 * Lists roteiros whose committed edition is still being edited, and cancels such an edition by
 * restoring the roteiro from its operational counterpart. The search runs six named queries and
 * concatenates their results under three result kinds. Cancelling locks the roteiro and validates
 * its origin, its operational link and its edition numbers. It then removes any scheduling,
 * deletes the current texts, signatures, interventions, procedures and actions, and copies clones
 * of the operational ones back. Finally it adds the withdrawal signature, releases the lock and
 * refreshes two caches.
 */
package rtm.roteiro;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.cache.CacheRoteiroElementoRoteiroResultadoDeBusca;
import rtm.roteiro.cache.CacheRoteiroVisualizacao;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.roteiro.web.TipoResultadoDeBuscaEnum;
import rtm.template.TemplateDeAcaoManager;
import rtm.template.exception.TemplateException;
import rtm.util.RoteiroPatternUtil;
import rtm.util.RoteiroPersistenciaUtils;
import rtm.util.lock.LockManager;

@Stateless (name = "rtm/StatelessRoteiroEmEdicaoManager")
@StatelessDeployment (transactionTimeout = 100)
@Remote(RoteiroEmEdicaoManager.class)
public class StatelessRoteiroEmEdicaoManager extends StatelessRoteiroManager implements RoteiroEmEdicaoManager {

    // Entity manager for the rtm unit; every merge and removal in this class uses it, and so does
    // the final save.
    @PersistenceContext (unitName = "rtm")
    protected EntityManager em;

    // Takes and releases the edit lock during cancellation.
    @EJB private LockManager                lockManager;
    // Passed to RoteiroPatternUtil when templates of non-textual types are restored.
    @EJB private TemplateDeAcaoManager      templateManager;
    // Finds and removes the scheduling tied to a roteiro whose edition is cancelled.
    @EJB private AgendamentoRoteiroManager  agendamentoManager;
    
    private static Logger logger = Logger.getLogger(StatelessRoteiroEmEdicaoManager.class.getName());
    
    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public List<ElementoRoteiroResultadoDeBusca> getRoteirosComitadosEmEdicao(Origem origem, TipoRoteiroEnum tipo) throws RoteiroException {

        // tipos de assinaturas
        TipoAssinaturaEnum tipoAssModificacao = tipo.getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO);
        // May be null; it is still bound as the approval parameter of all six queries.
        TipoAssinaturaEnum tipoAssAprovacao = tipo.getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO);
        
        // The modification signature is only checked for presence; it is not passed to any query.
        if (tipoAssModificacao == null) {
            throw new RoteiroException("Impossivel buscar documento em edição pois não há assinatura de modificação para este tipo de documento!");
        }
        
        // numero de edições e de subedições diferentes do operacional
        Query roteirosComPreDiferenteDeOpSemAprovacao = em.createNamedQuery("roteirosComPreDiferenteDeOpSemAprovacao")
                .setParameter("estado", tipo)
                .setParameter("origem", origem)
                .setParameter("assinaturaAprovacao", tipoAssAprovacao);
        Query roteirosComPreDiferenteDeOpComAprovacao = em.createNamedQuery("roteirosComPreDiferenteDeOpComAprovacao")
                .setParameter("estado", tipo)
                .setParameter("origem", origem)
                .setParameter("assinaturaAprovacao", tipoAssAprovacao);
        Query roteirosComPreDiferenteDeOpComAgendamento = em.createNamedQuery("roteirosComPreDiferenteDeOpComAgendamento")
                .setParameter("estado", tipo)
                .setParameter("origem", origem)
                .setParameter("assinaturaAprovacao", tipoAssAprovacao);
        
        // The second group of three queries takes the same parameters and the same split into no
        // approval, approval and scheduling as the first group.
        Query roteirosSemOpSemAprovacao = em.createNamedQuery("roteirosSemOpSemAprovacao")
                .setParameter("estado", tipo)
                .setParameter("origem", origem)
                .setParameter("assinaturaAprovacao", tipoAssAprovacao);
        Query roteirosSemOpComAprovacao = em.createNamedQuery("roteirosSemOpComAprovacao")
                .setParameter("estado", tipo)
                .setParameter("origem", origem)
                .setParameter("assinaturaAprovacao", tipoAssAprovacao);
        Query roteirosSemOpComAgendamento = em.createNamedQuery("roteirosSemOpComAgendamento")
                .setParameter("estado", tipo)
                .setParameter("origem", origem)
                .setParameter("assinaturaAprovacao", tipoAssAprovacao);
        
        List<ElementoRoteiroResultadoDeBusca> elementos = new LinkedList<ElementoRoteiroResultadoDeBusca>();
        
        // Results are appended in query order, and empty results add nothing, so the list may be
        // empty. Both groups map onto the same three RESULTADO_RTM_COMDATA kinds, so the kind does
        // not tell which group an element came from.
        elementos.addAll(ElementoRoteiroResultadoDeBusca.getElementos(roteirosComPreDiferenteDeOpSemAprovacao.getResultList(), TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_SEMAPROVACAO)); 
        elementos.addAll(ElementoRoteiroResultadoDeBusca.getElementos(roteirosComPreDiferenteDeOpComAprovacao.getResultList(), TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_COMAPROVACAO));
        elementos.addAll(ElementoRoteiroResultadoDeBusca.getElementos(roteirosComPreDiferenteDeOpComAgendamento.getResultList(), TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_COMAGENDAMENTO));
        elementos.addAll(ElementoRoteiroResultadoDeBusca.getElementos(roteirosSemOpSemAprovacao.getResultList(), TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_SEMAPROVACAO));
        elementos.addAll(ElementoRoteiroResultadoDeBusca.getElementos(roteirosSemOpComAprovacao.getResultList(), TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_COMAPROVACAO));
        elementos.addAll(ElementoRoteiroResultadoDeBusca.getElementos(roteirosSemOpComAgendamento.getResultList(), TipoResultadoDeBuscaEnum.RESULTADO_RTM_COMDATA_COMAGENDAMENTO));
        
        return elementos;
    }
    
    @Override
    @TransactionAttribute(TransactionAttributeType.REQUIRED)
    public void cancelarEdicaoRoteiroComitado(Usuario usuario, Integer idRoteiro) throws RoteiroException, ProcedimentoException, AcaoException, TemplateException {
        // The lock is taken right after loading. The checks below sit outside the try/finally, so
        // each failing check must release the lock itself before it throws.
        Roteiro roteiro = getRoteiroById(idRoteiro);
        lockManager.lock(usuario, roteiro);
        
        // Cancellation is allowed only when the roteiro's origin is related to the user.
        if (!usuario.possuiOrigemRelacionada(roteiro.getOrigem())) {
            lockManager.unlock(usuario, roteiro.getId());
            throw new RoteiroException("A origem do usuário não está relacionada com a origem do documento!");
        }
        
        Roteiro roteiroOp = roteiro.getRoteiroOperacional();
        
        // Without an operational roteiro there is nothing to restore from.
        if (roteiroOp == null) {
            lockManager.unlock(usuario, roteiro.getId());
            throw new RoteiroException("Não é possível cancelar a edição de um documento que não possui operacional!");
        }
        
        // An incremental roteiro counts as in edition only when its edition number is above the
        // operational one. For example, edition 4 over operational 3 passes, while 3 over 3 is
        // rejected.
        if (roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL) {
            if (roteiro.getNumEdicao() <= roteiroOp.getNumEdicao()) {
                lockManager.unlock(usuario, roteiro.getId());
                throw new RoteiroException("O documento não está em edição!");
            }
        } else if (roteiro.getTipo().getTipoNumeracaoRoteiro() == TipoNumeracaoRoteiroEnum.INCREMENTAVEL_SUBEDICAO) {
            // With sub-editions, the roteiro is rejected only when both of its numbers are at or
            // below the operational ones. For example, 3.2 over 3.1 passes and 3.1 over 3.1 is
            // rejected, while 2.5 over 3.1 passes because its sub-edition is higher. Other
            // numbering types skip the check entirely.
            if (roteiro.getNumEdicao() <= roteiroOp.getNumEdicao() && roteiro.getNumSubEdicao() <= roteiroOp.getNumSubEdicao()) {
                lockManager.unlock(usuario, roteiro.getId());
                throw new RoteiroException("O documento não está em edição!");    
            }
        }
        
        try {
            // vamos excluir o agendamento
            Agendamento agendamento = agendamentoManager.getAgendamentoByRoteiro(roteiro);
        
            // A roteiro without scheduling skips the removal.
            if (agendamento != null) {
                agendamentoManager.remover(agendamento.getId());
            }
        
            // The current children must be deleted before the operational ones are copied in, so the
            // old entities do not outlive the cancellation. The withdrawal signature is added after
            // synchronizing because synchronizing replaces the whole signature set and would drop it.
            // The lock is always released, and the caches are refreshed only once every earlier
            // step has succeeded.
            removerElementosQueSeraoSincronizados(roteiro);
        
            // efetua a sincronizacao das entidades
            sincronizarPreComOp(usuario, roteiro, roteiroOp);
        
            // assinatura de retirado da edicao
            roteiro.assinar(roteiro.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_RETIRADA_EDICAO), usuario);
        
        } finally {
            // destrava
            lockManager.unlock(usuario, roteiro.getId());
        }
        
        // salva em cache
        CacheRoteiroVisualizacao.getInstancia().put(roteiro.getId(), roteiro);
        // joga aos ventos o cache de elementosRoteiroResultadoDeBusca
        CacheRoteiroElementoRoteiroResultadoDeBusca.getInstancia().clearCacheByTipoOrigem(roteiro.getTipo(), roteiro.getOrigem());
    }
    
    // Overwrites the pre roteiro's numbers, texts, interventions, procedures and signatures with
    // clones taken from the operational roteiro, and then saves it. It expects
    // removerElementosQueSeraoSincronizados to have already deleted the old children.
    private void sincronizarPreComOp(Usuario usuario, Roteiro roteiro, Roteiro roteiroOp) throws TemplateException {

        // sincroniza os atributos de numeracao
        roteiro.setNumEdicao(roteiroOp.getNumEdicao());
        // Once both numbers are copied, the roteiro equals its operational one, so the in-edition
        // checks above would reject a second cancellation.
        roteiro.setNumSubEdicao(roteiroOp.getNumSubEdicao());
        
        // sincroniza textos com tabela...
        if (roteiroOp.getAtencao() != null) {
            // The text is cloned so the pre roteiro gets its own TextoComTabela instead of the
            // operational one's. A missing operational text clears the pre one; the same holds for
            // the four texts below.
            roteiro.setAtencao((TextoComTabela) roteiroOp.getAtencao().clone());            
        } else {
            roteiro.setAtencao(null);
        }
        
        if (roteiroOp.getConfiguracao() != null) {
            roteiro.setConfiguracao((TextoComTabela) roteiroOp.getConfiguracao().clone());            
        } else {
            roteiro.setConfiguracao(null);
        }
        
        if (roteiroOp.getMotivoRevisao() != null) {
            roteiro.setMotivoRevisao((TextoComTabela) roteiroOp.getMotivoRevisao().clone());            
        } else {
            roteiro.setMotivoRevisao(null);
        }
        
        if (roteiroOp.getAnomalia() != null) {
            roteiro.setAnomalia((TextoComTabela) roteiroOp.getAnomalia().clone());            
        } else {
            roteiro.setAnomalia(null);
        }
        
        if (roteiroOp.getArmadilha() != null) {
            roteiro.setArmadilha((TextoComTabela) roteiroOp.getArmadilha().clone());            
        } else {
            roteiro.setArmadilha(null);
        }

        roteiro.setIntervencoes(roteiroOp.getIntervencoesClonadas());
        roteiro.setProcedimentos(roteiroOp.getProcedimentosClonados());
        
        // clona TODAS as assinaturas do documento operacional, EXCETO da operacionalizacao
        Set<AssinaturaDigital> assinaturas = new HashSet<AssinaturaDigital>();
        // Compared by reference in the loop. If the type defines no operationalization signature,
        // this is null and only signatures whose type is also null are skipped.
        TipoAssinaturaEnum tipoAssinaturaOp = roteiroOp.getTipo().getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO);
        
        for (AssinaturaDigital assinatura : roteiroOp.getAssinaturas()) {
            if (assinatura.getTipoAssinatura() != tipoAssinaturaOp) {
                assinaturas.add((AssinaturaDigital) assinatura.clone());
            }
        }
        
        roteiro.setAssinaturas(assinaturas);
        
        // se o documento não é textualizado atualiza os templates...
        if (!roteiro.getTipo().isTextualizado()) {
            // Only non-textual types have their templates restored from the roteiro's origin
            // through templateManager.
            logger.info("Recuperando templates do roteiro retirado de edicao " + roteiro.getLogInfo());
            RoteiroPatternUtil.getInstancia().recuperarTemplatesDoRoteiro(templateManager, roteiro.getOrigem(), roteiro);
        }
        
        // Persists the synchronized roteiro through the shared utility, using this class's entity
        // manager.
        RoteiroPersistenciaUtils.salvar(em, roteiro);
    }
    
    // Deletes every child that sincronizarPreComOp will replace. Each child is first collected
    // into a list and the roteiro's reference or collection is nulled or cleared. Only after all
    // children are detached are the lists removed and the roteiro merged.
    private void removerElementosQueSeraoSincronizados(Roteiro roteiro) {
        List<Procedimento> procedParaRemover = new ArrayList<Procedimento>();
        List<Acao> acoesParaRemover = new ArrayList<Acao>();
        List<TextoComTabela> textosComTabelaParaRemover = new ArrayList<TextoComTabela>();
        List<AssinaturaDigital> assinaturasParaRemover = new ArrayList<AssinaturaDigital>();
        List<Intervencao> intervencoesParaRemover = new ArrayList<Intervencao>();
        
        if (roteiro.getAtencao() != null) {
            textosComTabelaParaRemover.add(roteiro.getAtencao());
            roteiro.setAtencao(null);
        }
        
        if (roteiro.getConfiguracao() != null) {
            textosComTabelaParaRemover.add(roteiro.getConfiguracao());
            roteiro.setConfiguracao(null);
        }
        
        if (roteiro.getMotivoRevisao() != null) {
            textosComTabelaParaRemover.add(roteiro.getMotivoRevisao());
            roteiro.setMotivoRevisao(null);
        }
        
        if (roteiro.getAnomalia() != null) {
            textosComTabelaParaRemover.add(roteiro.getAnomalia());
            roteiro.setAnomalia(null);
        }
        
        if (roteiro.getArmadilha() != null) {
            textosComTabelaParaRemover.add(roteiro.getArmadilha());
            roteiro.setArmadilha(null);
        }
        
        // Copied into a separate list before clear() empties the collection, since the collection
        // could not be used to reach these entities afterwards.
        for (AssinaturaDigital assinatura : roteiro.getAssinaturas()) {
            assinaturasParaRemover.add(assinatura);
        }
        
        roteiro.getAssinaturas().clear();
        
        for (Intervencao inter : roteiro.getIntervencoes()) {
            intervencoesParaRemover.add(inter);
        }
        
        roteiro.getIntervencoes().clear();
        
        for (Procedimento p : roteiro.getProcedimentos()) {
            // Each procedure's actions are collected and cleared from it before the procedure
            // itself is queued, so every procedure is removed with an empty action list.
            for (Acao a : p.getAcoes()) {
                acoesParaRemover.add(a);
            }
            
            p.getAcoes().clear();
            procedParaRemover.add(p);
        }
        
        roteiro.getProcedimentos().clear();
        
        // Actions are removed before the procedures that held them, after interventions,
        // signatures and texts.
        removerObjetos(intervencoesParaRemover);
        removerObjetos(assinaturasParaRemover);
        removerObjetos(textosComTabelaParaRemover);
        removerObjetos(acoesParaRemover);
        removerObjetos(procedParaRemover);
        
        // Merged last, once none of these children are referenced, so the emptied fields and
        // collections reach the entity manager.
        em.merge(roteiro);
    }
    
    // Takes a list of any entity type so all five child lists share one loop; each object is
    // merged and then removed, in that order.
    private void removerObjetos(List<? extends Object> objetosParaRemover) {
        for (Object o : objetosParaRemover) {
            em.merge(o);
            em.remove(o);
        }
    }

}
