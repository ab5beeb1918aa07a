/*
 * Runs a background watchdog that periodically checks the gateway processes and their logs and
 * restarts the gateways when a check fails. init builds the ordered rule list once, reading limits
 * from SmartGatewayProperties. run then loops forever, evaluating rules in order and stopping at
 * the first failure, which is logged to the watchdog log and followed by a restart and an extra
 * pause.
 */
package smart.gateway.watchdog;

import java.io.File;
import java.util.Collection;
import java.util.Vector;

import smart.gateway.util.GatewayLogger;
import smart.gateway.util.GatewayProcessManager;
import smart.gateway.util.GatewayProcessManagerImpl;
import smart.gateway.util.GatewayUtil;
import smart.gateway.util.SmartGatewayProperties;
import smart.util.Snooze;

public class WatchdogGateway implements Runnable {

	private GatewayProcessManager processMng;
	private String logc;
	private String logj;
	private String logw;
	private GatewayLogger logador;
	
	/**
	 * Evaluated in insertion order, so the process-existence rule runs first each pass and an
	 * earlier failing rule hides the later ones.
	 */
	private Collection<RegraDeSanidade> regras = null;
	private static final int SEGUNDO = 1000;
	
	private int numTentativasSeguidas = 0; 
	
	/**
	 * init runs after the manager is stored because the first rule captures processMng when it is
	 * built.
	 */
	public WatchdogGateway(GatewayProcessManager processMng) {
		this.processMng = processMng;
		init();
	}
	
	/**
	 * Only reiniciarGateways sees the new manager; the rules built in init keep the one given to
	 * the constructor.
	 */
	public void setGatewayProcessManager(GatewayProcessManager processMng) {
		this.processMng = processMng; 
	}
	
	public GatewayProcessManager getGatewayProcessManager() {
		return processMng; 
	}

	private void init() {
		logc = GatewayUtil.getNomeLogC();
		logj = GatewayUtil.getNomeLogJ();
		logw = GatewayUtil.getNomeLogW();
		// The log directory is created before the watchdog logger is built.
		new File(GatewayUtil.getLogPath()).mkdirs();
		logador = new GatewayLogger(logw);
		regras = new Vector<RegraDeSanidade>();
		
		// incluindo regras 
		regras.add(new GatewaysForaDoArRegraDeSanidade(processMng, "RegraGatewaysForaDoAr"));
		
		// Each limit is configured in seconds and multiplied by SEGUNDO in int arithmetic before
		// widening to long, so values above 2147483 seconds wrap around. These rules fire when
		// their marker is absent too long; the GatewayLogandoProblemas rules further down fire
		// when theirs appeared too recently.
		regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayCPASNaoRequisitado", "LEPAS",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PAS")*SEGUNDO, logc));
		
		regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayCPDSNaoRequisitado", "LEPDS",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_MAX_GATEWAYC_SEM_REQUISITAR_PDS")*SEGUNDO, logc));
		
		regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayJavaPASNaoRequisitado", "LEPAS:OK",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PAS")*SEGUNDO, logj));
		
		regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayJavaPDSNaoRequisitado", "LEPDS:OK",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_PDS")*SEGUNDO, logj));
		
		regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayJavaSDENaoRequisitado", "LESDE:OK",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_SDE")*SEGUNDO, logj));
		
		regras.add(new GatewaySemLogarRegraDeSanidade("RegraGatewayJavaALRNaoRequisitado", "LEALR:OK",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_MAX_GATEWAY_JAVA_SEM_REQUISITAR_ALR")*SEGUNDO, logj));
		
		regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoColetasConstantes", "LEPAS:PAS_CONSTANTE:SAGE",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_CONSTANTES")*SEGUNDO, logj));
		
		regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoColetasZeradas", "LEPAS:PAS_ZERADO:SAGE",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_COLETAS_ZERADAS")*SEGUNDO, logj));
		
		regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoPASInvalido", "LEPAS:PAS_INVALIDO:SAGE",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_INVALIDO")*SEGUNDO, logj));
		
		regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoPDSFalhaCanalDeComunicacao", "LEPDS:FALHA_CANALCOMUNICACAO:SAGE",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PDS_FALHA_CANAL_DE_COMUNICACAO")*SEGUNDO, logj));
		
		regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoPASFalhaCanalDeComunicacao", "LEPAS:FALHA_CANALCOMUNICACAO:SAGE",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_PAS_FALHA_CANAL_DE_COMUNICACAO")*SEGUNDO, logj));
		
		regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoArquivoSDENaoEncontrado", "LESDE:PROBLEMA_LEITURA_SDE:SAGE",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_SDE_NAO_ENCONTRADO")*SEGUNDO, logj));
		
		regras.add(new GatewayLogandoProblemasRegraDeSanidade("RegraGatewayLogandoArquivoALRNaoEncontrado", "LEALR:PROBLEMA_LEITURA_ALR:SAGE",
				SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_CADUCA_GATEWAY_LOGANDO_ARQUIVO_ALR_NAO_ENCONTRADO")*SEGUNDO, logj));
		
	}
	
	/**
	 * Dispara o Thread monitor
	 *
	 */
	public void start() {
		// Runs the loop on a new thread so the caller returns at once; each call starts another
		// loop over the same rules.
		new Thread(this).start();
	}

	/**
	 * Executado em loop, checa as regras de sanidade e aguarda
	 * o intervalo de tempo configurado antes da proxima checagem.
	 */
	public void run() {
		while (true) {
			// The pause length is fetched from the properties on every pass.
			checaRegras();
			Snooze.snoozeForNSeconds(SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_SONECA_WATCHDOG_GATEWAY"));
		}
	}

	protected void checaRegras() {
		// Breaking after the first fired rule leaves the rest unevaluated this pass, so their
		// failure counters do not change.
		for (RegraDeSanidade regraSanidade : regras) {
			if (regraFoiDisparada(regraSanidade)) {
				break;
			}
		}
	}

	private boolean regraFoiDisparada(RegraDeSanidade regra) {
		RegraDeSanidade.State status = avaliarRegra(regra);
		if (status == RegraDeSanidade.State.OK) {
			return false;
		}
		// The rule's toString supplies its title for this log line.
		logador.logar(regra+" foi ativada!");
		corrigirProblema(status);
		// This wait adds to run's regular pause, so after acting the next pass comes only after
		// both intervals.
		Snooze.snoozeForNSeconds(SmartGatewayProperties.getInstance().getIntProperty("NUM_SEGUNDOS_SONECA_WATCHDOG_APOS_ATUAR")); // aguarda apos a reinicializacao dos gateways
		return true;
	}

	private RegraDeSanidade.State avaliarRegra(RegraDeSanidade regra) {
		try {
			// A read or parse failure inside the rule is logged and treated like a failed check,
			// so it also causes a restart.
			return regra.avaliar();
		} catch (RegraDeSanidadeException e) {
			logador.logar("RegraDeSanidadeException: "+e);
			return RegraDeSanidade.State.REINICIAR_GATEWAYS;
		}
	}

	/**
	 * Para o estado REINICIAR_GATEWAYS, mata e tenta criar denovo
	 * os 2 processos do Gateway.
	 */
	private boolean corrigirProblema(RegraDeSanidade.State status) {
		// OK is the only other value, and regraFoiDisparada never passes it here.
		if (status == RegraDeSanidade.State.REINICIAR_GATEWAYS) {
			return reiniciarGateways();
		}
		return false;
	}

	private boolean reiniciarGateways() {
		// Both processes are killed first, then the Java process is created and run, and that
		// call's result is returned.
		processMng.matarGatewayC();
		processMng.matarGatewayJava();

		return processMng.criarEExecutarProcessoGatewayJava();
	}
	
	public static void main(String[] args) {
		// Standalone entry point using the default process manager implementation.
		new WatchdogGateway(new GatewayProcessManagerImpl()).start();
	}
}
