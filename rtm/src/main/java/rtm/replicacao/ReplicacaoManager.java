/*
 * Reports replication health by reading the stored replication log records and comparing their
 * times with the current clock. getStatus first checks that the newest success record is recent
 * enough, then scans the recent records for any failure type. Both checks load fresh logs from
 * LogManager on every call.
 */
package rtm.replicacao;

import java.util.Date;
import java.util.List;

import rtm.replicacao.log.LogManager;
import rtm.replicacao.log.LogReplicacao;
import rtm.replicacao.log.LogReplicacaoEnum;
import rtm.tempo.GerenciadorDeTempo;

public class ReplicacaoManager {

	private static final long MINUTO = 60 * 1000;
	private static final long HORA = MINUTO * 60;
    
    /**
     * Extra slack on top of the configured sync interval. With a 60-minute interval, a sync still
     * counts as on time up to 65 minutes later.
     */
    private static final long TEMPO_TOLERANCIA_SINCRONIZACAO = 5 * MINUTO;
    /**
     * Window in which failure records count: 10 hours, i.e. 36,000,000 ms.
     */
    private static final long TEMPO_VERIFICAR_ALERTAS = 10 * HORA;
    
	private static ReplicacaoManager instance;
	
	public static ReplicacaoManager getInstance() {
		if(instance == null) {
			instance = new ReplicacaoManager();
		}
		return instance;
	}
	
	public StatusReplicacaoEnum getStatus() {
		if(ultimaSincronizacaoDentroDoTempo()) {
			if(possuiErroNasUltimasHoras()) {
				return StatusReplicacaoEnum.INSTAVEL;
			}
			return StatusReplicacaoEnum.SUCESSO;
		}
		return StatusReplicacaoEnum.FALHOU;
	}

	/**
	 * Logs come back newest first, so the first success record found is the latest one. The result
	 * is null when neither loaded day holds a success record.
	 */
	public Date getHoraUltimaSincronizacao() {
		List<LogReplicacao> logs = LogManager.getInstance().getLogs();
		for (LogReplicacao log : logs) {
			if(log.getTipo().equals(LogReplicacaoEnum.SINCRONIZACAO_SUCESSO)) {
				return log.getHorario();
			}
		}
		return null;
	}

	private boolean possuiErroNasUltimasHoras() {
		List<LogReplicacao> logs = LogManager.getInstance().getLogs();
		Date horaAtual = GerenciadorDeTempo.getInstancia().getClock();
		for (LogReplicacao log : logs) {
			// Stopping here is only valid because the logs are sorted newest first, so every later
			// entry is older still or has no time.
			if(log.getHorario() == null || horaAtual.getTime() - log.getHorario().getTime() > TEMPO_VERIFICAR_ALERTAS) {
				break;
			}
			if(log.getTipo().isFalha()) {
				return true;
			}
		}
		return false;
	}
	
	private boolean ultimaSincronizacaoDentroDoTempo() {
		Date horaAtual = GerenciadorDeTempo.getInstancia().getClock();
		Date horaUltimaSincronizacao = getHoraUltimaSincronizacao();
		if(horaUltimaSincronizacao == null) {
			return false;
		}
		long diff = horaAtual.getTime() - horaUltimaSincronizacao.getTime();
		long tempoLimiteEntreSincronizacoes = PropriedadesReplicacao.getInstance().getTempoSincronizacao() + TEMPO_TOLERANCIA_SINCRONIZACAO;
		return diff <= tempoLimiteEntreSincronizacoes;
	}

}
