/*
 * Redirects the gateway log path in setUp and restores it in tearDown. The test starts two
 * long-sleeping processes through the process script with the gatewayC and gateway Java pid files,
 * checks that the rule reports OK, then kills gatewayC and expects a restart request with one
 * failed attempt counted.
 */
package smart.gateway.watchdog;

import junit.framework.TestCase;

import smart.gateway.util.GatewayProcessManager;
import smart.gateway.util.GatewayProcessManagerImpl;
import smart.gateway.util.GatewayUtil;
import smart.gateway.util.Processo;
import smart.gateway.util.SmartGatewayProperties;

/**
 * The watchdog's first rule, through the process scripts of gateway.properties: two processes
 * started with their pid files are seen alive; once gatewayC is killed the rule asks for a restart.
 */
public class GatewaysForaDoArRegraDeSanidadeTest extends TestCase {

	private String logPath;

	public void setUp() {
		logPath = SmartGatewayProperties.getInstance().getStringProperty(SmartGatewayProperties.LOG_PATH);
		SmartGatewayProperties.getInstance().setProperty(SmartGatewayProperties.LOG_PATH, "target/gateway-test/watchdog");
	}

	public void tearDown() {
		// gatewayC is already killed inside the test, so only the Java process is left to stop
		// here.
		new GatewayProcessManagerImpl().matarGatewayJava();
		SmartGatewayProperties.getInstance().setProperty(SmartGatewayProperties.LOG_PATH, logPath);
	}

	public void testGatewayCMortoPedeReinicio() throws RegraDeSanidadeException {
		GatewayProcessManager processMng = new GatewayProcessManagerImpl();
		assertTrue(executar(GatewayUtil.getNomeArquivoGatewayCPid()));
		assertTrue(executar(GatewayUtil.getNomeArquivoGatewayJavaPid()));
		RegraDeSanidade regra = new GatewaysForaDoArRegraDeSanidade(processMng, "RegraGatewaysForaDoAr");

		// Both pid files point at live processes at this point.
		assertEquals(RegraDeSanidade.State.OK, regra.avaliar());

		assertTrue(processMng.matarGatewayC());
		assertFalse(processMng.gatewayCExiste());
		assertEquals(RegraDeSanidade.State.REINICIAR_GATEWAYS, regra.avaliar());
		// Only one evaluation has failed, so the count is 1.
		assertEquals(1, regra.getNumTentativasSemSucesso());
		// nothing left to kill
		assertFalse(processMng.matarGatewayC());
	}

	/**
	 * Runs the process script through sh with the pid file and "sleep 60", keeping the process
	 * alive for 60 seconds, longer than the test needs.
	 */
	private boolean executar(String arquivoPid) {
		return new Processo(new String[] { "sh", "-c",
				GatewayUtil.getNomeScriptExecutarProcesso() + " " + arquivoPid + " sleep 60" }).executar();
	}
}
