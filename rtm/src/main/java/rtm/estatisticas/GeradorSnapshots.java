/*
 * Runs snapshot generation on a background Timer. The single instance is created on the first
 * getInstancia call, and iniciar must then look up the manager and schedule the task before
 * anything runs; parar cancels the timer. Each run is guarded by the GRAVANDO_SNAPSHOT sync key
 * and calls the manager only when the current hour is inside the allowed window.
 */
package rtm.estatisticas;

import java.util.Timer;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.tempo.GerenciadorDeTempo;
import rtm.tempo.SynchronizedTimerTask;
import rtm.util.cache.CacheSincronizacao;

public class GeradorSnapshots {

	private static Logger logger = Logger.getLogger(GeradorSnapshots.class.getName()); 
	
	private static GeradorSnapshots instancia;
	
	private static final int HORA_MINIMA_PARA_GRAVAR = 0;
	private static final int HORA_MAXIMA_PARA_GRAVAR = 6; // Altere com cautela.

	/**
	 * 3,600,000 ms, so one hour passes between runs; the first run waits 600,000 ms, which is ten
	 * minutes.
	 */
	private static final long DELAY_EXECUCAO = 60 * 60 * 1000;
	private static final long DELAY_PRIMEIRA_EXECUCAO = 10 * 60 * 1000;
	
	private EstatisticasManager stateless;
	private Timer timer;
	
	private GeradorSnapshots() {
		this.timer = new Timer("GeradorSnapshots");
		logger.info("\n Gravador de snapshots foi instanciado. ");
	}
	
	public static GeradorSnapshots getInstancia() {
		if(instancia == null) {
			instancia = new GeradorSnapshots();
		}
		
		return instancia;
	}
	
	public void iniciar(InitialContext ctx) throws NamingException {
		stateless = (EstatisticasManager) ctx.lookup("rtm/StatelessEstatisticasManager");

		timer.scheduleAtFixedRate(new SynchronizedTimerTask(CacheSincronizacao.ChaveCacheSincronizacao.GRAVANDO_SNAPSHOT) {
			
			@Override
			public void onError(Throwable t) {
				logger.log(Level.SEVERE, "Problema na geração do Snapshot: " + t, t);
			}
			
			@Override
			public void runSynchronizedTask() {
				gerarSnapshots();
			}
			
		}, DELAY_PRIMEIRA_EXECUCAO, DELAY_EXECUCAO);
	}
	
	public void parar() {
		// A cancelled Timer cannot take new tasks, so calling iniciar after parar throws
		// IllegalStateException.
		timer.cancel();
	}
	
	private void gerarSnapshots() {
		if(horarioValidoParaGravacao()) {
			logger.info("Gerando Snapshot do dia...");
			stateless.gerarSnapshots();
			logger.info("Geração de Snapshot concluída com sucesso!");
			
		}
	}
	
	private boolean horarioValidoParaGravacao() {
		int hora = GerenciadorDeTempo.getInstancia().getHourOfDay();

		// Both bounds are inclusive: hours 0 through 6 pass and hour 7 does not, so hourly runs
		// can pass on several consecutive hours each night.
		if (hora >= GeradorSnapshots.HORA_MINIMA_PARA_GRAVAR && hora <= GeradorSnapshots.HORA_MAXIMA_PARA_GRAVAR) {
			// Ta no horário de gravar
			return true;
		} else {
			// Fora do horário de gravar
			return false;

		}
	}
}
