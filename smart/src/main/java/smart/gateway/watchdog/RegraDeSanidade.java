/*
 * Contract of a periodic health check returning OK or a restart request.
 */
package smart.gateway.watchdog;

import java.io.Serializable;

public interface RegraDeSanidade extends Serializable {
	static enum State {OK, REINICIAR_GATEWAYS};
	public State avaliar()  throws RegraDeSanidadeException;
	public int getNumTentativasSemSucesso();
}
