/*
 * Holds one replication event, its time and type, as written to and parsed from the daily log
 * files. The time is null when the stored text could not be parsed.
 */
package rtm.replicacao.log;

import java.util.Date;

import rtm.util.FormatadorDeDatas;

public class LogReplicacao {

	private Date horario;
	private LogReplicacaoEnum tipo;
	
	public LogReplicacao() {
		
	}
	
	public LogReplicacao(Date horario, LogReplicacaoEnum tipo) {
		this.horario = horario;
		this.tipo = tipo;
	}

	public void setHorario(Date horario) {
		this.horario = horario;
	}
	
	public Date getHorario() {
		return horario;
	}

	public void setTipo(LogReplicacaoEnum tipo) {
		this.tipo = tipo;
	}
	
	public LogReplicacaoEnum getTipo() {
		return tipo;
	}
	
	public String toString() {
		return FormatadorDeDatas.getInstancia().getDataCompletaFormatada(horario) + " | " + tipo.name();
	}
	
}
