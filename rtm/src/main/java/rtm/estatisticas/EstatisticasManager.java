package rtm.estatisticas;

import java.util.Date;
import java.util.List;

import rtm.facade.exception.RTMException;
import rtm.origem.Origem;
import rtm.util.web.ElementoResultadoDeBusca;

/**
 * Looked up over JNDI as "rtm/StatelessEstatisticasManager" by FacadeEstatisticas and
 * GeradorSnapshots.
 */
public interface EstatisticasManager {
	
	/**
	 * Each "get" method takes a dataInicio to dataFim interval; its "buscarTodas" counterpart
	 * takes no dates.
	 */
	public List<Estatisticas> getEstatisticasDosCentros(Date dataInicio, Date dataFim);
	
	public List<Estatisticas> buscarTodasEstatisticasDosCentros();
	
	public List<Estatisticas> getEstatisticasDosServicos(Date dataInicio, Date dataFim);
	
	public List<Estatisticas> buscarTodasEstatisticasDosServicos();
	
	public List<Estatisticas> getEstatisticasDasInstalacoes(Date dataInicio, Date dataFim);
	
	public List<Estatisticas> buscarTodasEstatisticasDasInstalacoes();
	
	/**
	 * Recupera as estatísticas dentro de um intervalo de tempo.
	 * @param servico Serviço ou Instalacao ao qual as instalacoes pertencem.
	 */
	public List<Estatisticas> getEstatisticasDasInstalacoes(Origem servico, Date dataInicio, Date dataFim);
	
	/**
	 * Recupera as estatísticas mais atualizadas possíveis.
	 * @param servico Serviço ou Instalacao ao qual as instalacoes pertencem.
	 */
	public List<Estatisticas> getEstatisticasDasInstalacoes(Origem servico);
	
	/**
	 * Busca snapshots de um determinado indicador a partir de uma origem raiz.
	 */
	public List<Snapshot> buscarSnapshots(IndicadorEnum indicador, String origem);
	
	public List<ElementoResultadoDeBusca> getResultadosDeBuscaAssociadosOrigemEIndicador(IndicadorEnum indicador, String origem, Date dataInicio, Date dataFim);
	public List<ElementoResultadoDeBusca> getResultadosDeBuscaAssociadosSubOrigensEIndicador(IndicadorEnum indicador, String origem, Date dataInicio, Date dataFim);
	
	/**
	 * GeradorSnapshots calls this from its hourly timer, but only when the hour falls in its
	 * recording window.
	 */
	public void gerarSnapshots();
	
	public void exportarEstatisticasParaExcel(String nomeArquivo, Date dataInicio, Date dataFim) throws RTMException;
	/**
	 * Same export as above but without a date interval.
	 */
	public void exportarEstatisticasParaExcel(String nomeArquivo) throws RTMException;
}
