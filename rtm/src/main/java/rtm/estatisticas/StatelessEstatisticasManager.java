/*
 * Computes per-origin statistics for a fixed catalogue of indicators, such as document counts,
 * APPM counts, operational errors, equipment without documents and average execution times,
 * through an EJB session bean. Public entry points pick an indicator list for centres, services or
 * installations, and getValorNumerico dispatches each indicator type to a JPA named query, or to
 * the SmartFacade REST client for equipment. The per-origin numbers are wrapped in Estatisticas
 * objects, which feed an Excel report or are stored once per day as Snapshot rows. Detail lookups
 * follow a parallel dispatch, getResultadosDeBusca, that returns search-result elements sorted by
 * name. Date bounds are normalised to whole days, and null bounds become the MIN_DATE/MAX_DATE
 * sentinels so every query always receives a concrete range.
 */
package rtm.estatisticas;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.app.TipoAppmEnum;
import rtm.app.TipoAssinaturaAppm;
import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.estatisticas.reports.GeradorDeRelatoriosEstatisticas;
import rtm.facade.exception.RTMException;
import rtm.origem.Origem;
import rtm.origem.TipoOrigemEnum;
import rtm.rest.client.RestClientException;
import rtm.rest.client.SmartFacade;
import rtm.roteiro.OperacaoAssinaturaEnum;
import rtm.roteiro.TipoAssinaturaEnum;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.FormatadorDeDatas;
import rtm.util.RoteiroPatternUtil;
import rtm.util.web.ElementoResultadoDeBusca;

/**
 * Session bean com a funcionalidade para calcular e exibir as estatísticas do sistema.
 */
@Stateless(name = "rtm/StatelessEstatisticasManager")
@StatelessDeployment(transactionTimeout = 600)
@Remote(EstatisticasManager.class)
public class StatelessEstatisticasManager implements EstatisticasManager
{
    /**
     * Lower sentinel that getDataInicio substitutes for a null start, so the queries always get a
     * bound; new Date(0) is the Java epoch instant.
     */
    private final static Date MIN_DATE = new Date(0);
    /**
     * Upper sentinel that getDataFim substitutes for a null end: midnight of 31 December 9999 in
     * the default time zone, built once when the class loads.
     */
    private final static Date MAX_DATE = new GregorianCalendar(9999, Calendar.DECEMBER, 31).getTime();
    
	private static final Logger logger = Logger.getLogger(StatelessEstatisticasManager.class.getName());
	
	/**
	 * Container-injected persistence context for unit "rtm"; every named query and every snapshot
	 * persist in the bean goes through it.
	 */
	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;
	
	/**
	 * SUPPORTS joins the caller's transaction if there is one and otherwise runs without one,
	 * which suits these read-only queries.
	 */
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<ElementoResultadoDeBusca> getResultadosDeBuscaAssociadosOrigemEIndicador(IndicadorEnum indicador, String origem, Date dataInicio, Date dataFim)
	{
		// Detail rows for a single origin, chosen by indicator type; an indicator type with no
		// detail query yields an empty list rather than an error.
		List<ElementoResultadoDeBusca> elementos = getResultadosDeBusca(indicador, origem, dataInicio, dataFim);
		ordena(elementos);
		return elementos;
	}
	
    /**
     * Same as the single-origin lookup, but the origin is treated as a parent and the details of
     * all its sub-origins are merged before sorting.
     */
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<ElementoResultadoDeBusca> getResultadosDeBuscaAssociadosSubOrigensEIndicador(IndicadorEnum indicador, String origem, Date dataInicio, Date dataFim) {
        // Sub-origin lists are concatenated as returned, so only the sort below orders them; an
        // element found under two sub-origins appears twice.
        List<ElementoResultadoDeBusca> elementos = getResultadosDeBuscaSubOrigens(indicador, origem, dataInicio, dataFim);
        ordena(elementos);
        return elementos;
    }	
	
    /**
     * REQUIRES_NEW gives each full read its own transaction, suspending any caller transaction
     * while the statistics are collected.
     */
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public List<Estatisticas> buscarTodasEstatisticasDosCentros()
	{        
        // Null bounds mean "no date filter": podeBuscarIndicador then accepts every indicator, and
        // the queries receive MIN_DATE and MAX_DATE.
        return getEstatisticasDosCentros(null, null);
	}
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<Estatisticas> getEstatisticasDosCentros(Date dataInicio, Date dataFim) {
        List<Estatisticas> dados = new ArrayList<Estatisticas>();

        for (IndicadorEnum indicador : getIndicadoresCentro()) {
            // When either date bound is given, indicators whose type cannot be filtered by date
            // are left out entirely instead of being reported with unfiltered values.
            if (!podeBuscarIndicador(indicador, dataInicio, dataFim)) {
                continue;
            }

            Estatisticas estatisticas = new Estatisticas();
            estatisticas.setIndicador(indicador);

            try {
                // A REST failure for any single origin aborts the whole map for this indicator, so
                // it is either complete or absent.
                Map<String, Long> valores = getValoresParaTodasAsOrigens(indicador, TipoOrigemEnum.CENTRO_DE_OPERACAO, dataInicio, dataFim);
                estatisticas.setValoresPorOrigem(valores);
            } catch (RestClientException e) {
                logger.warning("Indicador " + indicador + " não pode ser obtido: " + e.getMessage());
                // The indicator is still added, carrying the failure flag and no values;
                // gerarSnapshots checks the flag before it reads the map.
                estatisticas.setHouveFalhaNaObtencao(true);
            }

            dados.add(estatisticas);
        }

        return dados;
    }
	
    @TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public List<Estatisticas> buscarTodasEstatisticasDosServicos()
	{
        return getEstatisticasDosServicos(null, null);
	}
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<Estatisticas> getEstatisticasDosServicos(Date dataInicio, Date dataFim) {
        List<Estatisticas> dados = new ArrayList<Estatisticas>();

        for (IndicadorEnum indicador : getIndicadoresServicos()) {
            if (!podeBuscarIndicador(indicador, dataInicio, dataFim)) {
                continue;
            }

            Estatisticas estatisticas = new Estatisticas();
            estatisticas.setIndicador(indicador);

            try {
                // Example: a service whose two sub-origins give 3 and 4 is stored as 7; a service
                // with no sub-origins is stored as 0.
                Map<String, Long> valores = getSomatorioDosValoresDasSuborigens(indicador, TipoOrigemEnum.SERVICO_DE_OPERACAO, dataInicio, dataFim);
                estatisticas.setValoresPorOrigem(valores);
            } catch (RestClientException e) {
                logger.warning("Indicador " + indicador + " não pode ser obtido: " + e.getMessage());
                estatisticas.setHouveFalhaNaObtencao(true);
            }

            dados.add(estatisticas);
        }

        return dados;
    }	
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<Estatisticas> getEstatisticasDasInstalacoes(Origem servico)
	{
        return getEstatisticasDasInstalacoes(servico, null, null);
	}
    
    @TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<Estatisticas> getEstatisticasDasInstalacoes(Origem servico, Date dataInicio, Date dataFim) {
        List<Estatisticas> dados = new ArrayList<Estatisticas>();

        for (IndicadorEnum indicador : getIndicadoresInstalacoes()) {
            if (!podeBuscarIndicador(indicador, dataInicio, dataFim)) {
                continue;
            }

            Estatisticas estatisticas = new Estatisticas();
            estatisticas.setIndicador(indicador);

            try {
                // The servico argument must be non-null here, because its sub-origin names are
                // read directly inside getValoresParaSuborigens.
                Map<String, Long> valores = getValoresParaSuborigens(indicador, servico, dataInicio, dataFim);
                estatisticas.setValoresPorOrigem(valores);
            } catch (RestClientException e) {
                logger.warning("Indicador " + indicador + " não pode ser obtido: " + e.getMessage());
                estatisticas.setHouveFalhaNaObtencao(true);
            }

            dados.add(estatisticas);
        }

        return dados;
    }	

	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public List<Estatisticas> buscarTodasEstatisticasDasInstalacoes()
	{
	    // With two null arguments only the (Date, Date) overload matches, so this reads every
	    // installation rather than the sub-origins of one service.
	    return getEstatisticasDasInstalacoes(null, null);
	}
	
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
    public List<Estatisticas> getEstatisticasDasInstalacoes(Date dataInicio, Date dataFim) {
        List<Estatisticas> dados = new ArrayList<Estatisticas>();

        for (IndicadorEnum indicador : getIndicadoresInstalacoes()) {
            if (!podeBuscarIndicador(indicador, dataInicio, dataFim)) {
                continue;
            }

            Estatisticas estatisticas = new Estatisticas();
            estatisticas.setIndicador(indicador);

            try {
                // Unlike the service view, installation values are queried per installation
                // directly, with no summing over sub-origins.
                Map<String, Long> valores = getValoresParaTodasAsOrigens(indicador, TipoOrigemEnum.INSTALACAO, dataInicio, dataFim);
                estatisticas.setValoresPorOrigem(valores);
            } catch (RestClientException e) {
                logger.warning("Indicador " + indicador + " não pode ser obtido: " + e.getMessage());
                estatisticas.setHouveFalhaNaObtencao(true);
            }

            dados.add(estatisticas);
        }

        return dados;
    }
	
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void gerarSnapshots()
	{
		// The clock comes from GerenciadorDeTempo rather than new Date(), and the same instant is
		// stamped on every snapshot written in this run.
		Date dataAtual = GerenciadorDeTempo.getInstancia().getClock();		
		// setMaxResults(1) fetches only the first row of the named query; the decision below
		// depends on that query's ordering putting the relevant snapshot first.
		List<Snapshot> ultimosSnapshots = em.createNamedQuery("allSnapshotsOrderByData").setMaxResults(1).getResultList();
		
		if (ultimosSnapshots.isEmpty() || 
		    !FormatadorDeDatas.getInstancia().datasSaoIguaisSemCompararTempo(dataAtual, ultimosSnapshots.get(0).getData()))
		{
	        // Centres, services and installations are all read with no date filter, so every
	        // indicator is considered; failed indicators are skipped when persisting.
	        gerarSnapshots(this.buscarTodasEstatisticasDosCentros(), dataAtual);
		    gerarSnapshots(this.buscarTodasEstatisticasDosServicos(), dataAtual);
		    gerarSnapshots(buscarTodasEstatisticasDasInstalacoes(), dataAtual);
	
		    logger.info("Snapshot gerado com sucesso!");
		}
		else
		{
		    logger.info("Snapshot do dia já foi gerado com sucesso!");
		}
	}
	
	/**
	 * Returns the stored history of one indicator for one origin name, in whatever order the named
	 * query defines; the date bounds are not involved.
	 */
	public List<Snapshot> buscarSnapshots(IndicadorEnum indicador, String origem)
    {
        List<Snapshot> snapshots = em.createNamedQuery("snapshotsByIndicadorEOrigem")
                                     .setParameter("indicador", indicador)
                                     .setParameter("origem", origem).getResultList();
        return snapshots;
    }
    
    /**
     * Builds the report from the three date-filtered views, so indicators that cannot be filtered
     * by date are absent from it whenever a bound is given.
     */
    public void exportarEstatisticasParaExcel(String nomeArquivo, Date dataInicio, Date dataFim) throws RTMException
    {
        // The three statistics lists are computed in order centres, services, installations before
        // the report generator is created; a REST failure only flags an indicator and does not
        // stop the export.
        GeradorDeRelatoriosEstatisticas geradorDeRelatoriosEstatisticas = new GeradorDeRelatoriosEstatisticas(getEstatisticasDosCentros(dataInicio, dataFim),
                                                                                                               getEstatisticasDosServicos(dataInicio, dataFim),
                                                                                                               getEstatisticasDasInstalacoes(dataInicio, dataFim));
        geradorDeRelatoriosEstatisticas.exportarParaExcel(nomeArquivo);
    }

    @Override
    public void exportarEstatisticasParaExcel(String nomeArquivo) throws RTMException {
        GeradorDeRelatoriosEstatisticas geradorDeRelatoriosEstatisticas = new GeradorDeRelatoriosEstatisticas(buscarTodasEstatisticasDosCentros(),
                buscarTodasEstatisticasDosServicos(),
                buscarTodasEstatisticasDasInstalacoes());
        geradorDeRelatoriosEstatisticas.exportarParaExcel(nomeArquivo);
    }	
    
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	private void gerarSnapshots(List<Estatisticas> estatisticas, Date dataGravacao)
	{		
		for (Estatisticas estatistica : estatisticas)
		{
		    if(!estatistica.isHouveFalhaNaObtencao())
		    {
    			Map<String, Long> valores = estatistica.getValoresPorOrigem();
    			
    			// Each key of the map is an origin name, so an indicator over N origins yields N
    			// snapshot rows sharing the same dataGravacao.
    			for (String origem : valores.keySet())
    			{
    				Snapshot snapshot = new Snapshot();		
    				snapshot.setData(dataGravacao);
    				snapshot.setIndicador(estatistica.getIndicador());		
    				snapshot.setOrigem(origem);
    				snapshot.setValor(valores.get(origem));
    				
    				em.persist(snapshot);
    			}
		    }
		}
	}	
	
	/**
	 * Expands a parent origin name into its sub-origin names through a query and concatenates the
	 * detail lists of each one.
	 */
	private List<ElementoResultadoDeBusca> getResultadosDeBuscaSubOrigens(IndicadorEnum indicador, String origem, Date dataInicio, Date dataFim) {
        List<ElementoResultadoDeBusca> elementos = new ArrayList<ElementoResultadoDeBusca>();
        for (String subOrigem : getSubOrigens(origem)) {
            elementos.addAll(getResultadosDeBusca(indicador, subOrigem, dataInicio, dataFim));
        }
        return elementos;
    }
	
	/**
	 * Detail counterpart of getValorNumerico: each indicator type maps to the query that lists the
	 * items behind the number, and index 0 of the associated document or APPM types selects the
	 * filter.
	 */
	private List<ElementoResultadoDeBusca> getResultadosDeBusca(IndicadorEnum indicador, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		switch (indicador.getTipo())
		{
		    case QUANTIDADE_ROTEIROS_POR_TIPO: return getRoteiros(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_ROTEIROS_EM_EDICAO: return getRoteirosEmEdicao(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_ROTEIROS_DESSINCRONIZADOS: return getRoteirosDessincronizados(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_ROTEIROS_MAIS_DE_UM_OP: return getRoteirosComVariosOp(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_ROTEIROS_OP_SEM_PRE: return getRoteirosOpSemPre(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_APPMS_ACIDENTES: return getAppmsComAcidente(nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_APPMS_POR_TIPO: return getAppms(indicador.getTipoAppmAssociada(0), nomeOrigem, dataInicio, dataFim);
			// Equipment detail needs the REST service; a RestClientException here is logged and
			// turned into an empty list, whereas the numeric path lets it propagate.
			case QUANTIDADE_EQUIPS_SEM_RTM:
                try
                {
                    return getEquipamentosSemRoteiro(indicador.getTipoRoteiroAssociado(0), nomeOrigem);
                }
                catch (RestClientException e)
                {
                    logger.warning("Impossivel obter equipamentos sem roteiro: " + e.getMessage());
                    // ignora a exceção e retorna sem resultado algum
                    return new ArrayList<ElementoResultadoDeBusca>();
                }
			case QUANTIDADE_ERROS_OPERACIONAIS: return getErrosOperacionais(nomeOrigem, dataInicio, dataFim);
	        case TEMPO_MEDIO_EXECUCAO_ROTEIRO: return getTemposExecucaoDocumentosAssociadosOrigem(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
            case TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO: return getTemposExecucaoProcedimentosAssociadosOrigem(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
	        // Types without a detail query, DIFERENCA_ROTEIROS among them, fall here and give an
	        // empty list.
	        default: return new ArrayList<ElementoResultadoDeBusca>();                
		}
	}
	
	/**
	 * Dispatches an indicator to its counting or averaging routine for one origin name; only the
	 * equipment case can throw RestClientException, which the callers turn into a failure flag.
	 */
	private Long getValorNumerico(IndicadorEnum indicador, String nomeOrigem, Date dataInicio, Date dataFim) throws RestClientException
	{
		switch (indicador.getTipo())
		{
		    case QUANTIDADE_ROTEIROS_POR_TIPO: return getQuantidadeDeRoteiros(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_ROTEIROS_EM_EDICAO: return getQuantidadeDeRoteirosEmEdicao(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_ROTEIROS_DESSINCRONIZADOS: return getQuantidadeDeRoteirosDessincronizados(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_ROTEIROS_MAIS_DE_UM_OP: return getQuantidadeDePreComVariosOp(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_ROTEIROS_OP_SEM_PRE: return getQuantidadeDeOpSemPre(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_APPMS_ACIDENTES: return getQuantidadeDeAppmsComAcidente(nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_APPMS_POR_TIPO: return getQuantidadeDeAppms(indicador.getTipoAppmAssociada(0), nomeOrigem, dataInicio, dataFim);
			case QUANTIDADE_EQUIPS_SEM_RTM: return getQuantidadeEquipamentosSemRoteiro(indicador.getTipoRoteiroAssociado(0), nomeOrigem);
			case QUANTIDADE_ERROS_OPERACIONAIS: return getQuantidadeErrosOperacionais(nomeOrigem, dataInicio, dataFim);	
	        case TEMPO_MEDIO_EXECUCAO_ROTEIRO: return getTempoMedioExecucaoPorDocumentoEmMinutos(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
            case TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO: return getTempoMedioExecucaoPorProcedimentoEmMinutos(indicador.getTipoRoteiroAssociado(0), nomeOrigem, dataInicio, dataFim);
            // The difference indicator uses two associated types, index 0 minus index 1, and
            // ignores the date range passed in.
            case DIFERENCA_ROTEIROS: return getDiferencaEntreTiposRoteiros(indicador.getTipoRoteiroAssociado(0), indicador.getTipoRoteiroAssociado(1), nomeOrigem);
	        // Unhandled indicator types count as 0, so they still appear in the maps with a zero
	        // value.
	        default: return 0L;
		}
	}
	
	/**
	 * Counts documents of one state for an origin whose matching signature falls in the normalised
	 * day range; the signature type comes from getAssinaturaAssociada, so the date tested depends
	 * on the state.
	 */
	private Long getQuantidadeDeRoteiros(TipoRoteiroEnum tipoRoteiro, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		Long quantidade = (Long)em.createNamedQuery("quantidadeRoteirosPorTipoENomeOrigem")
								  .setParameter("estado", tipoRoteiro)
								  .setParameter("dataInicio", getDataInicio(dataInicio))
								  .setParameter("dataFim", getDataFim(dataFim))
								  .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiro))
								  .setParameter("origem", nomeOrigem)			
								  .getSingleResult();
		
		return quantidade;
	}
	
	private List<ElementoResultadoDeBusca> getRoteiros(TipoRoteiroEnum tipoRoteiro, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		List<Object> resultados = em.createNamedQuery("listaRoteirosPorTipoENomeOrigem")
									 .setParameter("estado", tipoRoteiro)
									 .setParameter("dataInicio", getDataInicio(dataInicio))
									 .setParameter("dataFim", getDataFim(dataFim))
									 .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiro))
									 .setParameter("origem", nomeOrigem)			
									 .getResultList();
		
		return criaElementosRoteiroResultadoDeBusca(resultados);
	}
	
	private Long getQuantidadeDeOpSemPre(TipoRoteiroEnum tipoRoteiroPre, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		// The operational state searched for is derived from the pre-operational type given, so
		// callers pass the pre-operational state only.
		Long quantidade = (Long)em.createNamedQuery("quantidadeRoteirosOpSemPre")
								  .setParameter("estadoPre", tipoRoteiroPre)
								  .setParameter("estadoOp", tipoRoteiroPre.getTipoRoteiroOperacional())
								  .setParameter("dataInicio", getDataInicio(dataInicio))
								  .setParameter("dataFim", getDataFim(dataFim))
								  .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiroPre))
								  .setParameter("origem", nomeOrigem)			
								  .getSingleResult();
		
		return quantidade;
	}
	
	private List<ElementoResultadoDeBusca> getRoteirosOpSemPre(TipoRoteiroEnum tipoRoteiroPre, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		List<Object> resultados = em.createNamedQuery("listaRoteirosOpSemPre")
									 .setParameter("estadoPre", tipoRoteiroPre)
									 .setParameter("estadoOp", tipoRoteiroPre.getTipoRoteiroOperacional())
	    							 .setParameter("dataInicio", getDataInicio(dataInicio))
								     .setParameter("dataFim", getDataFim(dataFim))
	    							 .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiroPre))									 
									 .setParameter("origem", nomeOrigem)			
									 .getResultList();
		
		return criaElementosRoteiroResultadoDeBusca(resultados);
	}
	
	private Long getQuantidadeDePreComVariosOp(TipoRoteiroEnum tipoRoteiroPre, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		// Same parameters as the per-type count, but it uses the query that counts pre-operational
		// documents having more than one operational counterpart.
		Long quantidade = (Long)em.createNamedQuery("quantidadeRoteirosPreComVariosOp")
								  .setParameter("estadoPre", tipoRoteiroPre)
								  .setParameter("dataInicio", getDataInicio(dataInicio))
								  .setParameter("dataFim", getDataFim(dataFim))
								  .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiroPre))						  
								  .setParameter("origem", nomeOrigem)			
								  .getSingleResult();
		
		return quantidade;
	}
	
	private List<ElementoResultadoDeBusca> getRoteirosComVariosOp(TipoRoteiroEnum tipoRoteiroPre, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		List<Object> resultados = em.createNamedQuery("listaRoteirosPreComVariosOp")
									.setParameter("estadoPre", tipoRoteiroPre)
									.setParameter("dataInicio", getDataInicio(dataInicio))
								    .setParameter("dataFim", getDataFim(dataFim))
									.setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiroPre))									
									.setParameter("origem", nomeOrigem)			
									.getResultList();
		
		return criaElementosRoteiroResultadoDeBusca(resultados);
	}
	
	private Long getQuantidadeDeRoteirosEmEdicao(TipoRoteiroEnum tipoRoteiro, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		// Documents "in edition" are counted through the query comparing pre-operational and
		// operational versions of the given state.
		Long quantidade = (Long)em.createNamedQuery("quantidadeRoteirosComPreDiferenteDeOp")
								  .setParameter("estado", tipoRoteiro)
								  .setParameter("dataInicio", getDataInicio(dataInicio))
								  .setParameter("dataFim", getDataFim(dataFim))
								  .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiro))								  
								  .setParameter("origem", nomeOrigem)			
								  .getSingleResult();
		return quantidade;
	}
	
	private List<ElementoResultadoDeBusca> getRoteirosEmEdicao(TipoRoteiroEnum tipoRoteiro, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		List<Object> resultados = em.createNamedQuery("listaRoteirosComPreDiferenteDeOp")
									 .setParameter("estado", tipoRoteiro)
									 .setParameter("dataInicio", getDataInicio(dataInicio))
									 .setParameter("dataFim", getDataFim(dataFim))
									 .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiro))									 
									 .setParameter("origem", nomeOrigem)			
									 .getResultList();

		return criaElementosRoteiroResultadoDeBusca(resultados);
	}
	
	private Long getQuantidadeDeRoteirosDessincronizados(TipoRoteiroEnum tipoRoteiro, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		// tipoComparado is the state that this document type is compared against for
		// synchronisation, derived from the type itself.
		Long quantidade = (Long)em.createNamedQuery("quantidadeRoteirosDessincronizados")
								  .setParameter("estado", tipoRoteiro)
								  .setParameter("dataInicio", getDataInicio(dataInicio))
								  .setParameter("dataFim", getDataFim(dataFim))
								  .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiro))								  
								  .setParameter("origem", nomeOrigem)
								  .setParameter("tipoComparado", tipoRoteiro.getTipoRoteiroComparadoParaDiffParaSincronizacao())
								  .getSingleResult();
		
		return quantidade;
	}
	
	private List<ElementoResultadoDeBusca> getRoteirosDessincronizados(TipoRoteiroEnum tipoRoteiro, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		List<Object> resultados = em.createNamedQuery("listaRoteirosDessincronizados")
									 .setParameter("estado", tipoRoteiro)
									 .setParameter("dataInicio", getDataInicio(dataInicio))
									 .setParameter("dataFim", getDataFim(dataFim))
									 .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiro))									 
									 .setParameter("origem", nomeOrigem)
									 .setParameter("tipoComparado", tipoRoteiro.getTipoRoteiroComparadoParaDiffParaSincronizacao())									 
									 .getResultList();
		
		return criaElementosRoteiroResultadoDeBusca(resultados);
	}
	
	private Long getQuantidadeErrosOperacionais(String nomeOrigem, Date dataInicio, Date dataFim)
	{
		// Errors are recorded at two levels, actions and sub-actions, and the indicator is the sum
		// of both counts with the same origin and day range.
		Long quantidadeEmAcoes = (Long)em.createNamedQuery("quantidadeErrosOperacionaisEmAcoes")
								         .setParameter("dataInicio", getDataInicio(dataInicio))
									     .setParameter("dataFim", getDataFim(dataFim))								         
										 .setParameter("origem", nomeOrigem)			
										 .getSingleResult();
		
		Long quantidadeEmSubAcoes = (Long)em.createNamedQuery("quantidadeErrosOperacionaisEmSubacoes")
        									.setParameter("dataInicio", getDataInicio(dataInicio))
									        .setParameter("dataFim", getDataFim(dataFim))								         
        									.setParameter("origem", nomeOrigem)
        									.getSingleResult();

		// Example: 5 errors in actions and 2 in sub-actions give 7.
		return quantidadeEmAcoes + quantidadeEmSubAcoes;
	}
	
	private List<ElementoResultadoDeBusca> getErrosOperacionais(String nomeOrigem, Date dataInicio, Date dataFim)
	{
		// Action errors come first and sub-action errors are appended after them; the caller later
		// sorts by name anyway.
		List<Object> resultados = em.createNamedQuery("listaErrosOperacionaisEmAcoes")
									.setParameter("dataInicio", getDataInicio(dataInicio))
								    .setParameter("dataFim", getDataFim(dataFim))									
									.setParameter("origem", nomeOrigem)
									.getResultList();
		
		resultados.addAll(em.createNamedQuery("listaErrosOperacionaisEmSubacoes")
							.setParameter("dataInicio", getDataInicio(dataInicio))
				    	    .setParameter("dataFim", getDataFim(dataFim))									
							.setParameter("origem", nomeOrigem)
							.getResultList());
		
		return criaElementosErrosOperacionaisResultadoDeBusca(resultados);
	}
	
	private Long getQuantidadeDeAppms(TipoAppmEnum tipoAppm, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		// APPM counts always test the cycle-start signature (INICIO_CICLO), so the date range
		// applies to when the cycle began.
		Long quantidade = (Long)em.createNamedQuery("quantidadeDeAppmsPorTipoEOrigem")
								  .setParameter("tipo", tipoAppm)
								  .setParameter("dataInicio", getDataInicio(dataInicio))
								  .setParameter("dataFim", getDataFim(dataFim))
								  .setParameter("tipoAssinatura", TipoAssinaturaAppm.INICIO_CICLO)								  
								  .setParameter("origem", nomeOrigem)			
								  .getSingleResult();
		
		return quantidade;
	}
	
	private List<ElementoResultadoDeBusca> getAppms(TipoAppmEnum tipoAppm, String nomeOrigem, Date dataInicio, Date dataFim)
	{
		List<Object> resultados = em.createNamedQuery("listaAppmsPorTipoEOrigem")
									 .setParameter("tipo", tipoAppm)
									 .setParameter("dataInicio", getDataInicio(dataInicio))
									 .setParameter("dataFim", getDataFim(dataFim))
									 .setParameter("tipoAssinatura", TipoAssinaturaAppm.INICIO_CICLO)									 
									 .setParameter("origem", nomeOrigem)			
									 .getResultList();
		
		return criaElementosAppmResultadoDeBusca(resultados);
	}
	
	private Long getQuantidadeDeAppmsComAcidente(String nomeOrigem, Date dataInicio, Date dataFim)
	{
		// Restricted to the APPM type with the accident flag set to true, using the same
		// cycle-start date as the other APPM counts.
		Long quantidade = (Long)em.createNamedQuery("quantidadeDeAppmsAcidentes")
								  .setParameter("tipo", TipoAppmEnum.APPM)
								  .setParameter("dataInicio", getDataInicio(dataInicio))
								  .setParameter("dataFim", getDataFim(dataFim))
								  .setParameter("tipoAssinatura", TipoAssinaturaAppm.INICIO_CICLO)								  
								  .setParameter("origem", nomeOrigem)
								  .setParameter("houveAcidentes", Boolean.TRUE)
								  .getSingleResult();
		
		return quantidade;
	}
	
	private List<ElementoResultadoDeBusca> getAppmsComAcidente(String nomeOrigem, Date dataInicio, Date dataFim)
	{
		List<Object> resultados = em.createNamedQuery("listaAppmsAcidentes")
									.setParameter("tipo", TipoAppmEnum.APPM)
									.setParameter("dataInicio", getDataInicio(dataInicio))
									.setParameter("dataFim", getDataFim(dataFim))
									.setParameter("tipoAssinatura", TipoAssinaturaAppm.INICIO_CICLO)									
									.setParameter("origem", nomeOrigem)			
									.setParameter("houveAcidentes", Boolean.TRUE)
									.getResultList();
		
		return criaElementosAppmResultadoDeBusca(resultados);
	}
	
	private Long getDiferencaEntreTiposRoteiros(TipoRoteiroEnum tipoRoteiro1, TipoRoteiroEnum tipoRoteiro2, String nomeOrigem)
	{
		// Always over all time, via null bounds; the result can be negative. Example: 10 documents
		// of the first type and 7 of the second give 3, while 7 and 10 give -3.
		return getQuantidadeDeRoteiros(tipoRoteiro1, nomeOrigem, null, null) - getQuantidadeDeRoteiros(tipoRoteiro2, nomeOrigem, null, null);
	}
	
	/**
	 * Equipment of the origin, fetched over REST, that no stored document of the given state
	 * references; equivalence is decided by RoteiroPatternUtil using the installation names as
	 * valid substations.
	 */
	private List<ElementoResultadoDeBusca> getEquipamentosSemRoteiro(TipoRoteiroEnum tipoRoteiro, String nomeOrigem) throws RestClientException
	{			
		List<String> subestacoesValidas = getOrigens(TipoOrigemEnum.INSTALACAO);
		// The REST call receives the names of all centre origins together with the origin being
		// examined.
		List<String> equipamentosDaOrigem = SmartFacade.getInstance().getEquipamentos(getOrigens(TipoOrigemEnum.CENTRO_DE_OPERACAO), nomeOrigem);
		List<String> equipamentosDosRoteirosDaOrigem = em.createNamedQuery("equipamentosDosRoteirosByTipoEOrigem")
        												 .setParameter("estado", tipoRoteiro)
        												 .setParameter("origem", nomeOrigem)
        												 .getResultList();
		// The equipment list from REST is the base set: an entry is removed only if some document
		// equipment is equivalent to it.
		List<String> equipamentosSemRoteiro = filtraEquipamentosSemRoteiro(equipamentosDaOrigem, equipamentosDosRoteirosDaOrigem, subestacoesValidas);
		return criaElementosEquipamentoResultadoDeBusca(equipamentosSemRoteiro);
	}
	
	private Long getQuantidadeEquipamentosSemRoteiro(TipoRoteiroEnum tipoRoteiro, String nomeOrigem) throws RestClientException
	{				
		// Each count repeats the full REST call and query, since the number is just the size of
		// the detail list.
		return new Long(getEquipamentosSemRoteiro(tipoRoteiro, nomeOrigem).size());
	}
	
	/**
	 * Averages execution time in minutes over the rows whose start and end dates are both present;
	 * rows are matched by an exact origin name and by a substring pattern built from the same
	 * name.
	 */
	private Long getTempoMedioExecucaoPorDocumentoEmMinutos(TipoRoteiroEnum tipoRoteiro, String nomeOrigem, Date dataInicio, Date dataFim)
    {   
	    List<Object[]> linhas = em.createNamedQuery("buscarDatasExecucaoRoteiroByOrigemEstado")
                                  .setParameter("origemLike", "%"+nomeOrigem+"%")
                                  .setParameter("origem", nomeOrigem)
                                  .setParameter("dataInicio", getDataInicio(dataInicio))
                                  .setParameter("dataFim", getDataFim(dataFim))
                                  .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiro))                                  
                                  .setParameter("estado", tipoRoteiro)
                                  .getResultList();
	    return calculaTempoMedioExecucao(linhas);
    }

    private List<ElementoResultadoDeBusca> getTemposExecucaoDocumentosAssociadosOrigem(TipoRoteiroEnum tipoRoteiro, String nomeOrigem, Date dataInicio, Date dataFim)
    {
	    // Rows carry id, name and the start and end dates of actions and sub-actions; the element
	    // builder below relies on that column order.
	    List<Object[]> linhas = em.createNamedQuery("buscarElementosTempoExecucaoRoteiroByOrigemEstado")
                                   .setParameter("origemLike", "%"+nomeOrigem+"%")
                                   .setParameter("origem", nomeOrigem)
                                   .setParameter("dataInicio", getDataInicio(dataInicio))
                                   .setParameter("dataFim", getDataFim(dataFim))
                                   .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiro))                                   
                                   .setParameter("estado", tipoRoteiro)
                                   .getResultList();
        return criaElementosTempoExecucaoDocumentosResultadoDeBusca(linhas);
    }
    
    private Long getTempoMedioExecucaoPorProcedimentoEmMinutos(TipoRoteiroEnum tipoRoteiro, String nomeOrigem, Date dataInicio, Date dataFim)
    {   
        // Same shape as the document average, but over procedures, one row per executed procedure.
        List<Object[]> linhas = em.createNamedQuery("buscarDatasExecucaoProcedimentoByOrigemEstado")
                                  .setParameter("origemLike", "%" + nomeOrigem + "%")
                                  .setParameter("origem", nomeOrigem)
                                  .setParameter("dataInicio", getDataInicio(dataInicio))
                                  .setParameter("dataFim", getDataFim(dataFim))
                                  .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiro))
                                  .setParameter("estado", tipoRoteiro)
                                  .getResultList();
        return calculaTempoMedioExecucao(linhas);
    }
	
	private List<ElementoResultadoDeBusca> getTemposExecucaoProcedimentosAssociadosOrigem(TipoRoteiroEnum tipoRoteiro, String nomeOrigem, Date dataInicio, Date dataFim)
    {
        // Procedure rows have one extra leading column; the builder reads id from index 1 and
        // dates from index 4 onward.
        List<Object[]> linhas = em.createNamedQuery("buscarElementosTempoExecucaoProcedimentoByOrigemEstado")
                .setParameter("origemLike", "%" + nomeOrigem + "%")
                .setParameter("origem", nomeOrigem)
                .setParameter("dataInicio", getDataInicio(dataInicio))
                .setParameter("dataFim", getDataFim(dataFim))
                .setParameter("tipoAssinatura", getAssinaturaAssociada(tipoRoteiro))
                .setParameter("estado", tipoRoteiro)
                .getResultList();
        return criaElementosTempoExecucaoProcedimentoResultadoDeBusca(linhas);
    }
	
	/**
	 * One value per origin name of the given type; the first RestClientException stops the loop
	 * and propagates, discarding partial values.
	 */
	private Map<String, Long> getValoresParaTodasAsOrigens(IndicadorEnum indicador, TipoOrigemEnum tipoOrigem, 
    Date dataInicio, Date dataFim) throws RestClientException {
        Map<String, Long> valores = new HashMap<String, Long>();

        for (String origem : getOrigens(tipoOrigem)) {
            valores.put(origem, getValorNumerico(indicador, origem, dataInicio, dataFim));
        }

        return valores;
    }
	
	/**
	 * For each origin, sums the values of its sub-origins as returned by the "nomesSubOrigens"
	 * query, with a long accumulator starting at 0.
	 */
	private Map<String, Long> getSomatorioDosValoresDasSuborigens(IndicadorEnum indicador, TipoOrigemEnum tipoOrigem, Date dataInicio, Date dataFim) throws RestClientException {
        Map<String, Long> valores = new HashMap<String, Long>();

        for (String origem : getOrigens(tipoOrigem)) {
            long quantidade = 0;

            for (String subOrigem : getSubOrigens(origem)) {
                quantidade += getValorNumerico(indicador, subOrigem, dataInicio, dataFim);
            }

            valores.put(origem, quantidade);
        }

        return valores;
    }

	/**
	 * Keys are the names from origem.getNomesSubOrigens(); a duplicated name would keep only its
	 * last value.
	 */
	private Map<String, Long> getValoresParaSuborigens(IndicadorEnum indicador, Origem origem, Date dataInicio, Date dataFim) throws RestClientException {
        Map<String, Long> valores = new HashMap<String, Long>();

        for (String subOrigem : origem.getNomesSubOrigens()) {
            valores.put(subOrigem, getValorNumerico(indicador, subOrigem, dataInicio, dataFim));
        }

        return valores;
    }	
	
	/**
	 * Names of every origin of the given type, taken from the "nomesOrigens" query.
	 */
	private List<String> getOrigens(TipoOrigemEnum tipoOrigem)
	{
		return em.createNamedQuery("nomesOrigens")
        		 .setParameter("tipo", tipoOrigem)
        		 .getResultList();
	}
	
	/**
	 * Names of the origins registered under the named parent; an unknown or leaf name yields an
	 * empty list.
	 */
	private List<String> getSubOrigens(String nomeOrigem)
    {
        return em.createNamedQuery("nomesSubOrigens")
                 .setParameter("nomeOrigem", nomeOrigem)
                 .getResultList();
    }
	
	/**
	 * Builds the centre indicator list in a fixed order, which is also the order of entries in the
	 * statistics and the report.
	 */
	private List<IndicadorEnum> getIndicadoresCentro()
	{
		List<IndicadorEnum> indicadores = new ArrayList<IndicadorEnum>();
		indicadores.add(IndicadorEnum.QUANTIDADE_EQUIPAMENTOS_SEM_RTM);
		indicadores.add(IndicadorEnum.QUANTIDADE_ERROS_OPERACIONAIS);
		
		for (TipoRoteiroEnum tipoRoteiro : TipoRoteiroEnum.values())
		{
		    // Adds a per-type count for each document type that centre users create; a type with
		    // no matching indicator is logged and skipped, not treated as an error.
		    if (tipoRoteiro.ehCriadoPorUsuarioDe(TipoOrigemEnum.CENTRO_DE_OPERACAO))
		    {
		        IndicadorEnum indicador = IndicadorEnum.getIndicadorByTipoERoteiro(TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, tipoRoteiro);
		        
		        if (indicador != null)
		        {
		            indicadores.add(indicador);
		        }
		        else
		        {
                    logger.warning("Tipo de roteiro " + tipoRoteiro + " é criado por usuário de centro mas não possui indicador!");
		        }
		    }
		}
		
		indicadores.add(IndicadorEnum.QUANTIDADE_PGM_OP_SEM_PRE);
		indicadores.add(IndicadorEnum.QUANTIDADE_RTM_OP_SEM_PRE);
		indicadores.add(IndicadorEnum.QUANTIDADE_RTM_MAIS_DE_UM_OP);
		indicadores.add(IndicadorEnum.QUANTIDADE_RTM_EM_EDICAO);
		indicadores.add(IndicadorEnum.DIFERENCA_RTM_PRE_OP);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_PGM_EXECUTADO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_RTM_EXECUTADO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_PGM_EXECUTADO_COM_ALTERACAO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_RTM_EXECUTADO_COM_ALTERACAO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_PGM_EXECUTADO);
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_RTM_EXECUTADO);
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_PGM_EXECUTADO_COM_ALTERACAO);
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_RTM_EXECUTADO_COM_ALTERACAO);

		return indicadores;
	}
	
	/**
	 * Service indicators: one count per APPM type, then accidents, then a count for each document
	 * type tied to installations, then fixed installation-level counts; a fresh list is built on
	 * every call.
	 */
	private List<IndicadorEnum> getIndicadoresServicos()
	{
		List<IndicadorEnum> indicadores = new ArrayList<IndicadorEnum>();
		
		for (TipoAppmEnum tipoAppm : TipoAppmEnum.values())
		{
			// A type without a matching indicator is logged and skipped, so adding a new APPM type
			// without an indicator shrinks the list instead of failing.
			IndicadorEnum indicador = IndicadorEnum.getIndicadorByTipoEAppm(TipoIndicadorEnum.QUANTIDADE_APPMS_POR_TIPO, tipoAppm);
			
			if (indicador != null)
			{
				indicadores.add(indicador);
			}
			else
			{
				logger.warning("Tipo de appm " + tipoAppm + " não possui indicador!");
			}
		}
		
		indicadores.add(IndicadorEnum.QUANTIDADE_APPM_COM_ACIDENTE);

		for (TipoRoteiroEnum tipoRoteiro : TipoRoteiroEnum.values())
        {
            if (tipoRoteiro.origemEhAssociadaAInstalacoes())
            {
                IndicadorEnum indicador = IndicadorEnum.getIndicadorByTipoERoteiro(TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, tipoRoteiro);
                
                if (indicador != null)
                {
                    indicadores.add(indicador);
                }
                else
                {
                    logger.warning("Tipo de roteiro " + tipoRoteiro + " é criado por usuário de instalação mas não possui indicador!");
                }
            }
        }
		
		indicadores.add(IndicadorEnum.QUANTIDADE_PGM_INST_OP_SEM_PRE);
		indicadores.add(IndicadorEnum.QUANTIDADE_RTM_INST_OP_SEM_PRE);
		indicadores.add(IndicadorEnum.QUANTIDADE_RTM_INST_MAIS_DE_UM_OP);
		indicadores.add(IndicadorEnum.QUANTIDADE_RTM_INST_EM_EDICAO);
		indicadores.add(IndicadorEnum.QUANTIDADE_RTM_INST_DESSINCRONIZADOS);
		indicadores.add(IndicadorEnum.DIFERENCA_RTM_INST_PRE_OP);
		
		return indicadores;
	}
	
	private List<IndicadorEnum> getIndicadoresInstalacoes()
	{
		// Starts from a freshly built service list and appends the average-time indicators, so the
		// services list itself is not modified.
		List<IndicadorEnum> indicadores = getIndicadoresServicos();
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_OM_EXECUTADO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_PGM_EXECUTADO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_RTM_EXECUTADO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_RTMA_EXECUTADO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_OM_EXECUTADO_COM_ALTERACAO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_PGM_EXECUTADO_COM_ALTERACAO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_RTM_EXECUTADO_COM_ALTERACAO);
		indicadores.add(IndicadorEnum.TEMPO_MEDIO_PROCEDIMENTO_RTMA_EXECUTADO_COM_ALTERACAO);
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_OM_EXECUTADO);
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_PGM_EXECUTADO);
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_RTM_EXECUTADO);
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_RTMA_EXECUTADO);        
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_OM_EXECUTADO_COM_ALTERACAO);
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_PGM_EXECUTADO_COM_ALTERACAO);
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_RTM_EXECUTADO_COM_ALTERACAO);
        indicadores.add(IndicadorEnum.TEMPO_MEDIO_ROTEIRO_RTMA_EXECUTADO_COM_ALTERACAO);
		return indicadores;
	}
	
	/**
	 * Keeps each origin equipment for which no document equipment is equivalent; duplicates in the
	 * input stay duplicated, and an empty document list returns every equipment.
	 */
	private static List<String> filtraEquipamentosSemRoteiro(List<String> equipamentosDaOrigem, 
															 List<String> equipamentosDosRoteirosDaOrigem,
															 List<String> subestacoesValidas)															 
	{
		List<String> equipamentosSemRoteiro = new ArrayList<String>();

		for (String equipamento : equipamentosDaOrigem)
		{
			boolean possuiRoteiro = false;

			for (String equipamentoRoteiro : equipamentosDosRoteirosDaOrigem)
			{
				// The inner loop stops at the first equivalent match, so the cost is at most
				// equipment count times document-equipment count.
				if (RoteiroPatternUtil.getInstancia().equipamentoEhEquivalente(equipamentoRoteiro, equipamento, subestacoesValidas))
				{
					possuiRoteiro = true;
					break;
				}
				
			}
			
			if (!possuiRoteiro)
				equipamentosSemRoteiro.add(equipamento);
		}

		return equipamentosSemRoteiro;
	}	
	
	/**
	 * Rows with a null start or end are dropped from the divisor. Example: rows of 10 and 15
	 * minutes plus one with a null end give 25 / 2 = 12, because Long division truncates.
	 */
	private static Long calculaTempoMedioExecucao(List<Object[]> linhas)
	{	    
	    Long totalElementos = (long) linhas.size();
	    
        // An empty list returns 0 before any division takes place.
        if (totalElementos == 0)
            return 0L;
        
        Long totalTempo = 0L;
  
        for (Object[] datasRoteiro : linhas)
        {
            if (datasRoteiro[0] != null && datasRoteiro[1] != null)
            {
                Date inicio = (Date)datasRoteiro[0];
                Date fim = (Date)datasRoteiro[1];
                totalTempo = totalTempo + FormatadorDeDatas.getInstancia().subtraiDatasEmMinutos(inicio, fim);
            }
            else
            {
                totalElementos--;
            }
        }
        
        // This also covers every row having null dates: totalElementos is then 0, and returning
        // here avoids dividing by it.
        if (totalTempo == 0L)
            return 0L;
        
        return totalTempo/totalElementos;
	}

	/**
	 * Each query row is expected to be an Object[] with an Integer id at index 0 and a String name
	 * at index 1; any other shape throws ClassCastException.
	 */
	private static List<ElementoResultadoDeBusca> criaElementosRoteiroResultadoDeBusca(List<Object> resultados)
	{
		List<ElementoResultadoDeBusca> elementos = new ArrayList<ElementoResultadoDeBusca>();
		
		for (Object resultado : resultados)
		{
			Object[] linha = (Object[])resultado;
			Integer id = (Integer)linha[0];
			String nome = (String)linha[1];
			elementos.add(new ElementoRoteiroResultadoDeBusca(id, nome));
		}
		
		return elementos;
	}
	
	/**
	 * Same row layout as for documents, but the rows become APPM search elements.
	 */
	private static List<ElementoResultadoDeBusca> criaElementosAppmResultadoDeBusca(List<Object> resultados)
	{
		List<ElementoResultadoDeBusca> elementos = new ArrayList<ElementoResultadoDeBusca>();
		
		for (Object resultado : resultados)
		{
			Object[] linha = (Object[])resultado;
			Integer id = (Integer)linha[0];
			String nome = (String)linha[1];
			elementos.add(new ElementoAppmResultadoDeBusca(id, nome));
		}
		
		return elementos;
	}
	
	/**
	 * Rows are read as document name, time, equipment read and expected equipment, in that column
	 * order.
	 */
	private List<ElementoResultadoDeBusca> criaElementosErrosOperacionaisResultadoDeBusca(List<Object> resultados)
	{
		List<ElementoResultadoDeBusca> elementos = new ArrayList<ElementoResultadoDeBusca>();
		
		for (Object resultado : resultados)
		{
			Object[] linha = (Object[])resultado;
			String nomeDocumento = (String)linha[0];
			Date horario = (Date)linha[1];
			String equipamentoLido = (String)linha[2];
			String equipamentoEsperado = (String)linha[3];
			
			elementos.add(new ElementoErroOperacionalResultadoDeBusca(nomeDocumento, horario, equipamentoLido, equipamentoEsperado));
		}
		
		return elementos;
	}
	
	/**
	 * Wraps each equipment name as a search element, one element per string and in the same order.
	 */
	private static List<ElementoResultadoDeBusca> criaElementosEquipamentoResultadoDeBusca(List<String> resultados)
	{
		List<ElementoResultadoDeBusca> elementos = new ArrayList<ElementoResultadoDeBusca>();
		
		for (String resultado : resultados)
		{
			elementos.add(new ElementoEquipamentoResultadoDeBusca(resultado));
		}
		
		return elementos;
	}
	
	/**
	 * Rows lacking action start or end are skipped; sub-action dates at indices 4 and 5 may be
	 * null and are passed on to getMaiorTempoEntreDatas as they are.
	 */
	private static List<ElementoResultadoDeBusca> criaElementosTempoExecucaoDocumentosResultadoDeBusca(List<Object[]> linhas)
	{
		List<ElementoResultadoDeBusca> elementosTempoExecucao = new LinkedList<ElementoResultadoDeBusca>();
			
		for (Object[] elementos : linhas)
        {
            if (elementos[2] != null && elementos[3] != null)
            {
                int id = (Integer) elementos[0];
                String nomeRoteiro = (String) elementos[1];
                Date dataInicioAcao = (Date) elementos[2];
                Date dataFimAcao = (Date) elementos[3];
                Date dataInicioSubAcao = (Date) elementos[4];
                Date dataFimSubAcao = (Date) elementos[5];
                Long tempoTotal = FormatadorDeDatas.getInstancia().getMaiorTempoEntreDatas(dataInicioAcao, dataFimAcao, dataInicioSubAcao, dataFimSubAcao);
                // Document rows have no procedure name, hence the null third argument.
                elementosTempoExecucao.add(new ElementoTempoExecucaoResultadoDeBusca(id, nomeRoteiro, null, tempoTotal));
            }
        }
		
	    return elementosTempoExecucao;
	}
	
	/**
	 * Same as the document builder, but column 0 is not read, and the skip test uses the action
	 * dates at indices 4 and 5.
	 */
	private static List<ElementoResultadoDeBusca> criaElementosTempoExecucaoProcedimentoResultadoDeBusca(List<Object[]> linhas)
    {
        List<ElementoResultadoDeBusca> elementosTempoExecucao = new LinkedList<ElementoResultadoDeBusca>();

        for (Object[] elementos : linhas)
        {
            if (elementos[4] != null && elementos[5] != null)
            {
                int id = (Integer) elementos[1];
                String nomeRoteiro = (String) elementos[2];
                String nomeProcedimento = (String) elementos[3];
                Date dataMinAcao = (Date) elementos[4];
                Date dataMaxAcao = (Date) elementos[5];
                Date dataMinSubAcao = (Date) elementos[6];
                Date dataMaxSubAcao = (Date) elementos[7];

                Long tempoTotal = FormatadorDeDatas.getInstancia().getMaiorTempoEntreDatas(dataMinAcao, dataMaxAcao, dataMinSubAcao, dataMaxSubAcao);
                elementosTempoExecucao.add(new ElementoTempoExecucaoResultadoDeBusca(id, nomeRoteiro, nomeProcedimento, tempoTotal));
            }
        }

        return elementosTempoExecucao;
    }	
	
	/**
	 * A null end means no upper bound (MAX_DATE). Otherwise the end is moved to 23:59:59.999 of the
	 * same day in the default time zone, so a date at 14:30 still includes everything later that
	 * day.
	 */
	private static Date getDataFim(Date dataFim)
	{
		if(dataFim == null) return MAX_DATE;
	    Calendar calendar = Calendar.getInstance();
		calendar.setTime(dataFim);
		calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
		return calendar.getTime();
	}
	
	private static Date getDataInicio(Date dataInicio)
	{
	    // A null start means no lower bound (MIN_DATE); otherwise the date is moved to
	    // 00:00:00.000 of the same day in the default zone, so a start at 14:30 still includes
	    // that morning.
	    if(dataInicio == null) return MIN_DATE;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dataInicio);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
	
	/**
	 * Sorts in place by getNome using String.compareTo, which is case-sensitive; the lists built
	 * here are mutable ArrayList or LinkedList instances.
	 */
	private static void ordena(List<ElementoResultadoDeBusca> elementos)
    {
        Collections.sort(elementos, new Comparator<ElementoResultadoDeBusca>() {    
            public int compare(ElementoResultadoDeBusca o1, ElementoResultadoDeBusca o2) 
            {
                return o1.getNome().compareTo(o2.getNome());
            }});        
    }
	
	/**
	 * Chooses the signature whose date the queries filter on, based on the document state; the
	 * checks run in order and the first that matches wins, with the creation signature as
	 * fallback.
	 */
	private static TipoAssinaturaEnum getAssinaturaAssociada(TipoRoteiroEnum tipoRoteiro)
	{
	    // Documents that are in execution or pre-operational are dated by their modification
	    // signature.
	    if(tipoRoteiro.isEmExecucao() || tipoRoteiro.isPreOperacional())
	    {
	        return tipoRoteiro.getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO);
	    }
	    else if (tipoRoteiro.isOperacional() || tipoRoteiro.isObsoleto())
	    {
	        // Operational and obsolete documents are dated by their operationalisation signature.
	        return tipoRoteiro.getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO);
	    }
	    else if (tipoRoteiro.isExecutado())
	    {
	        return tipoRoteiro.getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_FINALIZACAO_EXECUCAO);
	    }
	    else if (tipoRoteiro.isInterrompido())
	    {
	        return tipoRoteiro.getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_INTERRUPCAO_EXECUCAO);
	    }
	    else if (tipoRoteiro.isCancelado())
	    {
	        return tipoRoteiro.getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CANCELAMENTO_EXECUCAO);
	    }
	    
	    // Reached only when none of the state checks above matched.
	    return tipoRoteiro.getTipoDeAssinatura(OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO);
	}
	
	/**
	 * With no bounds at all every indicator is allowed; with at least one bound, the indicator
	 * type decides whether it supports date filtering.
	 */
	private static boolean podeBuscarIndicador(IndicadorEnum indicador, Date dataInicio, Date dataFim) {
        if (dataInicio == null && dataFim == null) {
            return true;
        }
        return indicador.getTipo().isPodeBuscarPorData();
    }
}
