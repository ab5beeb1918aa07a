/*
 * Client-side entry point that looks up the statistics manager through JNDI once, in its
 * constructor. It forwards a subset of the manager's calls unchanged and returns whatever the
 * manager returns. Snapshot generation, the fetch-all queries and the single-argument export are
 * not exposed here.
 */
package rtm.estatisticas;

import java.util.Date;
import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.facade.exception.RTMException;
import rtm.origem.Origem;
import rtm.util.web.ElementoResultadoDeBusca;

public class FacadeEstatisticas {

	private EstatisticasManager estatisticasManager;

	/**
	 * Fails with NamingException if nothing is bound at the name, and with ClassCastException if
	 * the bound object is not an EstatisticasManager. No facade is created without a manager.
	 */
	public FacadeEstatisticas(InitialContext ctx) throws NamingException {
		estatisticasManager = (EstatisticasManager) ctx.lookup("rtm/StatelessEstatisticasManager");
	}
	
	public List<Estatisticas> getEstatisticasDosCentros(Date dataInicio, Date dataFim) {
		return estatisticasManager.getEstatisticasDosCentros(dataInicio, dataFim);
	}
	
	public List<Estatisticas> getEstatisticasDosServicos(Date dataInicio, Date dataFim) {
		return estatisticasManager.getEstatisticasDosServicos(dataInicio, dataFim);
	}

	public List<Estatisticas> getEstatisticasDasInstalacoes(Origem servico, Date dataInicio, Date dataFim) {
		return estatisticasManager.getEstatisticasDasInstalacoes(servico, dataInicio, dataFim);
	}

	public List<ElementoResultadoDeBusca> getResultadosDeBuscaAssociadosOrigemEIndicador(IndicadorEnum indicador, String origem, Date dataInicio, Date dataFim) {
		return estatisticasManager.getResultadosDeBuscaAssociadosOrigemEIndicador(indicador, origem, dataInicio, dataFim);
	}

	public List<ElementoResultadoDeBusca> getResultadosDeBuscaAssociadosSubOrigensEIndicador(IndicadorEnum indicador, String origem, Date dataInicio, Date dataFim) {
		return estatisticasManager.getResultadosDeBuscaAssociadosSubOrigensEIndicador(indicador, origem, dataInicio, dataFim);
	}
	
	public List<Snapshot> buscarSnapshots(IndicadorEnum indicador, String origem) {
		return estatisticasManager.buscarSnapshots(indicador, origem);
	}
	
	/**
	 * Passes the date range through unchanged, and any RTMException from the manager reaches the
	 * caller.
	 */
	public void exportarEstatisticasParaExcel(String nomeArquivo, Date dataInicio, Date dataFim) throws RTMException {
		estatisticasManager.exportarEstatisticasParaExcel(nomeArquivo, dataInicio, dataFim);
	}
}
