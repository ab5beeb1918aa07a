package rtm.roteiro;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;

import oracle.j2ee.ejb.StatelessDeployment;
import rtm.auditoria.AuditoriaManager;
import rtm.auditoria.LogDeExecucao;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.auditoria.TemplateDeAuditoria;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.TipoOrigemEnum;
import rtm.rest.client.RestClientException;
import rtm.rest.client.SmartFacade;
import rtm.roteiro.exception.AcaoException;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.AcaoDecorada;
import rtm.roteiro.web.ElementoAtualizacaoAcao;
import rtm.roteiro.web.ProcedimentoDecorado;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.LoggingUtils;
import rtm.util.RoteiroPatternUtil;
import rtm.util.cache.CacheEdicao;

/**
 * Stateless remote bean: it keeps no per-call state, and roteiro edits reach other calls through
 * the shared CacheEdicao instance.
 */
@Stateless(name = "rtm/StatelessEditorRoteiroManager")
@StatelessDeployment(transactionTimeout = 300)
@Remote(EditorRoteiroManager.class)
public class StatelessEditorRoteiroManager implements EditorRoteiroManager
{
    @EJB
    private AuditoriaManager statelessAuditoria;

    private static Logger logger =
            Logger.getLogger(StatelessEditorRoteiroManager.class.getName());

    /**
     * One cache instance is shared by all bean instances. Only roteiros present here can be
     * audited or polled for execution dates.
     */
    private CacheEdicao cache = CacheEdicao.getInstancia();

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarDataDeExecucaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Date novaData) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro, false);
        Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, acao);
        setDadosDeExecucaoDaAcaoManual(acao, novaData, usuario);
        // The cache is updated only after the permission check and execution succeed.
        cache.put(roteiro);
    }

    @Override
    public void alterarDataDeExecucaoDaAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws AcaoException, ProcedimentoException, RoteiroException, RestClientException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro, false);
        Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, acao);
        setDadosDeExecucaoDaAcaoViaSAGE(acao, usuario);
        cache.put(roteiro);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void alterarDataDeExecucaoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, Date novaData) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro,false);
        Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, subAcao);
        setDadosDeExecucaoDaAcaoManual(subAcao, novaData, usuario);
        cache.put(roteiro);
    }

    @Override
    public void alterarDataDeExecucaoDaSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao) throws AcaoException, ProcedimentoException, RoteiroException, RestClientException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro,false);
        Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, subAcao);
        setDadosDeExecucaoDaAcaoViaSAGE(subAcao, usuario);
        cache.put(roteiro);
    }

    @Override
    public void recuperarHorarioAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idLogExecucao) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro, false);
        Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, acao);
        // The id may match no log; the check below rejects null as well as logs that are not time
        // records.
        LogDeExecucao log = acao.getLogDeExecucaoById(idLogExecucao);
        checkPodeRecuperarHorarioLog(log);
        acao.recuperarHorario(log);
        cache.put(roteiro);
    }

    @Override
    public void recuperarHorarioSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao, Integer idSubAcao, Integer idLogExecucao) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro, false);
        Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcao, idSubAcao);
        checkPodeExecutarAcaoDoRoteiro(roteiro, usuario, subAcao);
        LogDeExecucao log = subAcao.getLogDeExecucaoById(idLogExecucao);
        checkPodeRecuperarHorarioLog(log);
        subAcao.recuperarHorario(log);
        cache.put(roteiro);
    }

    private Date getHorarioSAGEParaExecutarAcoes()throws RestClientException
    {
        return SmartFacade.getInstance().getHoraSAGE(getCentrosDeOperacaoValidos());
    }

    private void checkPodeRecuperarHorarioLog(LogDeExecucao log) throws RoteiroException
    {
        if(log == null || !log.getTipo().isRegistroHorario())
            throw new RoteiroException("Log inválido!");
    }

    private void checkPodeExecutarAcaoDoRoteiro(Roteiro roteiro, Usuario usuario, Acao acao) throws AcaoException, RoteiroException
    {
        if(!roteiro.getTipo().isEmExecucao())
            throw new RoteiroException("Ações do documento não podem ser executadas!");
        // The user's origins are only checked when the action's origin has an execution module.
        // Otherwise any user may execute it once the roteiro is running.
        boolean origemAcaoPossuiModuloExecucao = RoteiroPatternUtil.getInstancia().origemDaAcaoPossuiModuloExecucao(acao, getCentrosEInstalacoesValidas());
        if(origemAcaoPossuiModuloExecucao)
        {
            if(!RoteiroPatternUtil.getInstancia().estaoRelacionadas(usuario.getOrigens(), acao))
                throw new AcaoException("Essa ação não pode ser executada pelo usuário " + usuario.getLogin() + "!");
        }
    }

    //Registra a execução da ação com a data informada manualmente
    private void setDadosDeExecucaoDaAcaoManual(Acao acao, Date dataExecucao, Usuario usuario)
    {
        // Installation users are recorded as OPI, all others as OPS.
        setDadosDeExecucaoDaAcao(acao, dataExecucao, usuario, usuario.getTipoOrigem() == TipoOrigemEnum.INSTALACAO? OrigemDoTempoEnum.MANUAL_OPI: OrigemDoTempoEnum.MANUAL_OPS);
    }

    //Registra a execução da ação com a hora obtida do SAGE
    private void setDadosDeExecucaoDaAcaoViaSAGE(Acao acao, Usuario usuario) throws RestClientException
    {
        // Same OPI/OPS split, but the time comes from SAGE instead of the caller.
        setDadosDeExecucaoDaAcao(acao, getHorarioSAGEParaExecutarAcoes(), usuario, usuario.getTipoOrigem() == TipoOrigemEnum.INSTALACAO? OrigemDoTempoEnum.MANUAL_SMART_OPI: OrigemDoTempoEnum.MANUAL_SMART_OPS);
    }

    private void setDadosDeExecucaoDaAcao(Acao acao, Date dataExecucao, Usuario usuario, OrigemDoTempoEnum origemDoTempo)
    {
        acao.executar(dataExecucao, origemDoTempo, usuario);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Integer substituirSubAcao(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcaoDoRoteiro, Integer idSubAcaoRef, Integer idTemplateDaNovaSubAcao, String parametros) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Roteiro roteiro = getRoteiroById(usuario, idRoteiro);
        Acao subAcao = getSubAcaoById(usuario, idRoteiro, idProcedimento, idAcaoDoRoteiro, idSubAcaoRef);

        // The comparison uses template ids, so replacing a subaction with another of the same
        // template is refused.
        if(subAcao.getTemplate().getId().equals(idTemplateDaNovaSubAcao))
            throw new AcaoException("Uma subação não pode ser substituída por ela mesma!");

        subAcao.setTemplate(getTemplateDeAcaoById(usuario, idTemplateDaNovaSubAcao));
        // New parameters are checked against the new template before the old ones are dropped.
        checkSeParametrosDeAcaoSaoValidos(subAcao.getTemplate(), parametros);

        // The old parameters are handed over before clear(), because it receives the same list
        // that is emptied next.
        addParametroASerRemovido(roteiro, subAcao.getParametros());
        subAcao.getParametros().clear();
        subAcao.getParametros().addAll(criarParametros(parametros));

        return subAcao.getId();
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Integer getNumeroDeProcedimentos(Usuario usuario, Integer idRoteiro) throws RoteiroException
    {
        return getRoteiroById(usuario, idRoteiro).getProcedimentos().size();
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Integer getNumeroDeAcoes(Usuario usuario, Integer idRoteiro) throws RoteiroException
    {
        // Counts top-level actions only; subactions are counted separately.
        int numeroDeAcoes = 0;
        for(Procedimento proc : getRoteiroById(usuario, idRoteiro).getProcedimentos())
            numeroDeAcoes+=proc.getAcoes().size();
        return numeroDeAcoes;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Integer getNumeroDeSubAcoes(Usuario usuario, Integer idRoteiro) throws RoteiroException
    {
        int numeroDeSubAcoes = 0;
        for(Procedimento proc : getRoteiroById(usuario, idRoteiro).getProcedimentos())
            for(Acao acao : proc.getAcoes())
                numeroDeSubAcoes+=acao.getSubAcoes().size();
        return numeroDeSubAcoes;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void moverAcaoParaCima(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Procedimento procedimento = getProcedimentoById(usuario, idRoteiro, idProcedimento);
        Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);

        //encontra a acao que está acima
        int novaPosicao = acao.getPosicao() - 1;
        // Position 0 is the top. Positions are assumed contiguous from 0 so that getAcaoAt finds
        // the neighbour.
        if(novaPosicao < 0)
            throw new RoteiroException("Impossível mover essa ação para cima!");
        Acao acaoAcima = procedimento.getAcaoAt(novaPosicao);
        // Swap: the action at 3 goes to 2 and the one at 2 takes 3.
        acaoAcima.setPosicao(acao.getPosicao());
        acao.setPosicao(novaPosicao);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void moverAcaoParaBaixo(Usuario usuario, Integer idRoteiro, Integer idProcedimento, Integer idAcao) throws AcaoException, ProcedimentoException, RoteiroException
    {
        Procedimento procedimento = getProcedimentoById(usuario, idRoteiro, idProcedimento);
        Acao acao = getAcaoById(usuario, idRoteiro, idProcedimento, idAcao);

        //encontra a acao que está abaixo
        int novaPosicao = acao.getPosicao() + 1;
        // The last action (size - 1) cannot go lower.
        if(novaPosicao >= procedimento.getAcoes().size())
            throw new RoteiroException("Impossível mover essa ação para baixo!");
        Acao acaoAbaixo = procedimento.getAcaoAt(novaPosicao);
        acaoAbaixo.setPosicao(acao.getPosicao());
        acao.setPosicao(novaPosicao);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void moverAcoesParaBaixo(Usuario usuario, Integer idRoteiro, Integer idProcedimento, List<Integer> idAcoes) throws AcaoException, ProcedimentoException, RoteiroException
    {
        // Each id is moved on its own in list order, so a contiguous block must be passed
        // bottom-first. With A@1, B@2, C@3 and [A, B], A moves to 2 and then B moves back to 2,
        // and C never moves. An exception stops the loop with earlier moves kept.
        for(Integer idAcao : idAcoes)
            moverAcaoParaBaixo(usuario, idRoteiro, idProcedimento, idAcao);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public void moverAcoesParaCima(Usuario usuario, Integer idRoteiro, Integer idProcedimento, List<Integer> idAcoes) throws AcaoException, ProcedimentoException, RoteiroException
    {
        // Likewise a block moving up must be passed top-first.
        for(Integer idAcao : idAcoes)
            moverAcaoParaCima(usuario, idRoteiro, idProcedimento, idAcao);
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public Map<Integer, ElementoAtualizacaoAcao> getDataDeExecucaoDasAcoes(Usuario usuario, Integer idRoteiro) throws RoteiroException
    {
        // Returns null, not an empty map, when the roteiro is not in the cache.
        if(cache.containsKey(idRoteiro))
        {
        	Roteiro roteiro = getRoteiroById(usuario, idRoteiro, false);
            Map<Integer, ElementoAtualizacaoAcao> datasDeExecucao = new HashMap<Integer, ElementoAtualizacaoAcao>();
            for(Procedimento procedimento : roteiro.getProcedimentos())
                for(Acao acao : procedimento.getAcoes())
                {
                    // Actions and subactions share one map keyed by id, so a clash between their
                    // ids keeps only the later entry.
                    datasDeExecucao.put(acao.getId(), criaElementoAtualizacaoAcao(acao));
                    for(Acao subacao : acao.getSubAcoes())
                        datasDeExecucao.put(subacao.getId(), criaElementoAtualizacaoAcao(subacao));
                }
            return datasDeExecucao;
        }
        return null;
    }

    private ElementoAtualizacaoAcao criaElementoAtualizacaoAcao(Acao acao)
    {
        ElementoAtualizacaoAcao elementoAtualizacao = new ElementoAtualizacaoAcao(acao);
        for(LogDeExecucao log : acao.getLogsDeExecucao())
            if(log.getTipo().isRegistroConfirmacaoLeitura() && log.getEquipamentoLido() != null)
                elementoAtualizacao.getEquipamentosLidos().add(log.getEquipamentoLido());
        return elementoAtualizacao;
    }

    @Override
    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    public boolean auditar(Usuario usuario, Integer idRoteiro) throws RoteiroException, RestClientException, TemplateDeAuditoriaException, OrigemException
    {
        // Roteiros not in the cache are not audited and report false.
        if(cache.containsKey(idRoteiro))
        {
            Roteiro roteiro = getRoteiroById(usuario, idRoteiro,false);
            if(!roteiro.getTipo().isEmExecucao())
                throw new RoteiroException("Ações do documento não podem ser executadas!");
            return auditarRoteiro(roteiro);
        }
        return false;
    }

    @TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
    private boolean auditarRoteiro(Roteiro roteiro) throws RoteiroException, OrigemException, RestClientException, TemplateDeAuditoriaException
    {
        LoggingUtils.TraceData trace = new LoggingUtils.TraceData("Auditar Roteiro " + roteiro.getId());
        RoteiroDecorado roteiroDecorado = new RoteiroDecorado(roteiro);
        ProcedimentoDecorado procedimentoCorrente = roteiroDecorado.getProcedimentoCorrente();
        // A roteiro with no current procedure or action cannot be audited and is rejected rather
        // than returning false.
        if (procedimentoCorrente == null)
            throw new RoteiroException("Não há procedimento para executar!");
        AcaoDecorada acaoCorrente = procedimentoCorrente.getAcaoCorrente();
        if (acaoCorrente == null)
            throw new RoteiroException("Não há ação para executar!");

        List<Acao> acoesAExecutar = new LinkedList<Acao>();

        //adiciona itself
        acoesAExecutar.add(acaoCorrente.getAcao());

        //adiciona as ações anteriores

        for(AcaoDecorada acao : procedimentoCorrente.getAcoesDecoradas())
            if(acao.getPosicao() < acaoCorrente.getPosicao())
                acoesAExecutar.add(acao.getAcao());

        LoggingUtils.trace(logger, "Acoes a executar obtidas: " + acoesAExecutar.size(), trace);

        List<String> subestacoes = getInstalacoesValidas();
        LoggingUtils.trace(logger, "Instalacoes validas obtidas", trace);

        boolean auditou = false;
        for(Acao acaoAExecutar: acoesAExecutar)
            auditou = auditarAcaoRoteiro(roteiro, acaoAExecutar, subestacoes) || auditou;

        LoggingUtils.trace(logger, "Auditoria das acoes concluida; auditou? " + auditou, trace);

        if(auditou)
        {
            cache.put(roteiro);
            LoggingUtils.trace(logger, "Roteiro auditado foi atualizado na cache", trace);
        }

        return auditou;
    }

    private boolean auditarAcaoRoteiro(Roteiro roteiro, Acao acaoAExecutar, List<String> subestacoes) throws OrigemException, RoteiroException, RestClientException, TemplateDeAuditoriaException
    {
        // Already audited actions are skipped, so repeated calls to auditar never re-execute them.
        if(acaoAExecutar.isAuditada()) return false;

        TemplateDeAuditoria templateAcao = statelessAuditoria.getTemplateDeAuditoriaQueCasaComAcao(acaoAExecutar, roteiro.getOrigem().getCentroDeOperacaoRelacionado());
        TemplateDeAuditoria templateTabela = acaoAExecutar.possuiTabela() ? acaoAExecutar.getTabela().getExpressaoAuditoria() : null;
        if(templateAcao == null && templateTabela == null)
            return false;

        // A missing template counts as passed, so a single template decides alone. Both missing
        // was already rejected above.
        Boolean acaoAuditada = templateAcao == null ? true : avaliaExpressaoAuditoria(roteiro.getOrigem(), templateAcao.montaExpressaoAuditoriaSmart(acaoAExecutar.getTexto(),acaoAExecutar.getResponsavel(), subestacoes));
        Boolean tabelaAuditada = templateTabela == null ? true : avaliaExpressaoAuditoria(roteiro.getOrigem(), templateTabela.montaExpressaoAuditoriaSmart());
        if(acaoAuditada && tabelaAuditada)
        {
            Date dataExecucao;
            Date dataExecucaoTemplateTabela = null;
            Date dataExecucaoTemplateAcao = null;
            if(templateTabela != null)
                dataExecucaoTemplateTabela = getDataAuditoriaEquipamento(roteiro.getOrigem(), templateTabela.getEquipamentoParaBuscarTempo());
            if(templateAcao != null)
                dataExecucaoTemplateAcao = getDataAuditoriaEquipamento(roteiro.getOrigem(), templateAcao.extraiEquipamentoParaBuscarTempo(acaoAExecutar.getTexto(), acaoAExecutar.getResponsavel(), subestacoes));
            // getDataAuditoriaEquipamento already falls back to SAGE time, so the local clock is
            // used only when that also yields null. When both dates exist the later one wins:
            // action 10:05 and table 10:07 give 10:07.
            if(dataExecucaoTemplateAcao == null && dataExecucaoTemplateTabela == null)
                dataExecucao = GerenciadorDeTempo.getInstancia().getClock();
            else if(dataExecucaoTemplateAcao == null)
                dataExecucao = dataExecucaoTemplateTabela;
            else if(dataExecucaoTemplateTabela == null)
                dataExecucao = dataExecucaoTemplateAcao;
            else if (dataExecucaoTemplateAcao.after(dataExecucaoTemplateTabela))
                dataExecucao = dataExecucaoTemplateAcao;
            else
                dataExecucao = dataExecucaoTemplateTabela;
            // Automatic execution records no user; the time origin marks it as SMART-driven.
            setDadosDeExecucaoDaAcao(acaoAExecutar, dataExecucao, null, OrigemDoTempoEnum.AUTOMATICO_SMART);
            return true;
        }
        return false;
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private boolean avaliaExpressaoAuditoria(Origem origem, String expressaoAuditoria) throws RestClientException, OrigemException
    {
        Boolean valorExpressao = SmartFacade.getInstance().avaliaExpressaoAuditoria(origem, expressaoAuditoria);
        // A null answer from SMART is treated as "not satisfied" rather than an error.
        return valorExpressao == null ? false : valorExpressao.booleanValue();
    }

    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    private Date getDataAuditoriaEquipamento(Origem origem, String equipamento) throws RestClientException, OrigemException
    {
        Date data = equipamento == null ? null : SmartFacade.getInstance().avaliaExpressaoTempo(origem, equipamento);
        if(data==null)
            return getHorarioSAGEParaExecutarAcoes();
        return data;
    }
}
