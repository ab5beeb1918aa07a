/*
 * Decides whether the gateways must be restarted because a marker text was written to a watched
 * log recently. Each avaliar call rereads the log for the marker's latest occurrence and compares
 * its age with an expiry limit. It also counts consecutive triggering calls, and an OK result
 * resets that count to zero.
 */
package smart.gateway.watchdog;

import java.io.IOException;
import java.text.ParseException;

import smart.gateway.util.GatewayLogAnalyser;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class GatewayLogandoProblemasRegraDeSanidade implements RegraDeSanidade {

	private static final long serialVersionUID = 1L;
	
	private String titulo;
	private String marca;
	/**
	 * Expiry limit, compared directly with the diff result; WatchdogGateway passes configured
	 * seconds times 1000.
	 */
	private long tempoQueProblemaCaduca;
	private int numTentativasSemSucesso = 0;
	private GatewayLogAnalyser analisador = null;
	private SmartCalendar ultimaVezQueLogou = null;
	
	public GatewayLogandoProblemasRegraDeSanidade(String titulo, String marca, long tempoQueProblemaCaduca, String logEmObservacao) {
		this.titulo = titulo;
		this.marca = marca;
		this.tempoQueProblemaCaduca = tempoQueProblemaCaduca;
		this.analisador = new GatewayLogAnalyser(logEmObservacao);
	}
	public State avaliar() throws RegraDeSanidadeException {
		try {
			ultimaVezQueLogou = analisador.getTempoUltimaOcorrencia(marca);
		} catch (IOException e) {
			throw new RegraDeSanidadeException("Nao foi possivel ler log (regra: "+titulo+")!", e);
		} catch (ParseException e) {
			throw new RegraDeSanidadeException("Formato do arquivo nao esperado!", e);
		}
		// Triggers only when the marker was found and is no older than the limit. With a limit of
		// 60000, an occurrence whose diff is 30000 yields REINICIAR_GATEWAYS, while no occurrence
		// at all yields OK.
		boolean deveAtuar = ((ultimaVezQueLogou != null) && (CalendarManager.getInstance().getRealTime().diff(ultimaVezQueLogou) <= tempoQueProblemaCaduca));
		if (deveAtuar) {
			numTentativasSemSucesso++;
			return State.REINICIAR_GATEWAYS;
		}
		numTentativasSemSucesso = 0;
		return State.OK;
	}

	public int getNumTentativasSemSucesso() {
		return numTentativasSemSucesso;
	}
	
	public String toString() {
		return titulo;
	}

}
