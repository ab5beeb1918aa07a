/*
 * Requests a gateway restart unless both the C and Java gateway processes exist, counting
 * consecutive failed checks and resetting the count on success.
 */
package smart.gateway.watchdog;

import smart.gateway.util.GatewayProcessManager;

public class GatewaysForaDoArRegraDeSanidade implements RegraDeSanidade {
	private static final long serialVersionUID = 1L;
	
	private String titulo;
	private int numTentativasSemSucesso = 0;
	private GatewayProcessManager processMng;
	
	/**
	 * The manager given here is kept for good; later calls to
	 * WatchdogGateway.setGatewayProcessManager do not reach this rule.
	 */
	public GatewaysForaDoArRegraDeSanidade(GatewayProcessManager processMng, String titulo) {
		this.processMng = processMng;
		this.titulo = titulo;
	}

	public State avaliar() {
		boolean gatewayCExiste = processMng.gatewayCExiste();
		boolean gatewayJavaExiste = processMng.gatewayJavaExiste();
		if (gatewayCExiste && gatewayJavaExiste) {
			numTentativasSemSucesso = 0;
			return State.OK;
		} else {
			numTentativasSemSucesso++;
			return State.REINICIAR_GATEWAYS;
		}
	}

	public int getNumTentativasSemSucesso() {
		return numTentativasSemSucesso;
	}
	
	public String toString() {
		return titulo;
	}

}
