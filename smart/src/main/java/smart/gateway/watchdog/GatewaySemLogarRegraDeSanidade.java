/*
 * Decides whether the gateways must be restarted because a marker text has stopped appearing in a
 * watched log for too long. The last time the marker was seen is kept between calls, and each
 * avaliar refreshes it from the log and compares its age with a maximum. Consecutive triggering
 * calls are counted until an OK result.
 */
package smart.gateway.watchdog;

import java.io.IOException;
import java.text.ParseException;

import smart.gateway.util.GatewayLogAnalyser;
import smart.util.CalendarManager;
import smart.util.SmartCalendar;

public class GatewaySemLogarRegraDeSanidade implements RegraDeSanidade {

	private static final long serialVersionUID = 1L;
	
	private String marca;
	private long tempoMaxSemLogar;
	private String titulo;
	private int numTentativasSemSucesso = 0;
	private GatewayLogAnalyser analisador = null;
	private SmartCalendar ultimaVezQueLogou = null;
	
	public GatewaySemLogarRegraDeSanidade(String titulo, String marca, long tempoMaxSemLogar, String logEmObservacao) {
		this.titulo = titulo;
		this.marca = marca;
		this.tempoMaxSemLogar = tempoMaxSemLogar;
		this.analisador = new GatewayLogAnalyser(logEmObservacao);
	}
	public State avaliar() throws RegraDeSanidadeException {
		// On the first call the current time seeds the value, so a log that never shows the marker
		// gets one full tempoMaxSemLogar of grace before triggering.
		if (ultimaVezQueLogou == null) {
			ultimaVezQueLogou = CalendarManager.getInstance().getRealTime();
		}
		SmartCalendar t = null;
		try {
			// A null result keeps the earlier time rather than clearing it, so an absent marker
			// still ages toward the limit.
			if ((t = analisador.getTempoUltimaOcorrencia(marca)) != null) {
				ultimaVezQueLogou = t;
			}
		} catch (IOException e) {
			throw new RegraDeSanidadeException("Nao foi possivel ler log (regra: "+titulo+")!", e);
		} catch (ParseException e) {
			throw new RegraDeSanidadeException("Formato do arquivo logc nao era o esperado!", e);
		}
		// Strictly greater: a diff exactly equal to the limit still returns OK.
		boolean deveAtuar = (CalendarManager.getInstance().getRealTime().diff(ultimaVezQueLogou) > tempoMaxSemLogar);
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
