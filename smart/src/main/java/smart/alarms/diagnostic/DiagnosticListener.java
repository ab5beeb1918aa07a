package smart.alarms.diagnostic;

import java.io.Serializable;
import java.rmi.RemoteException;

/**
 * Classes que desejarem receber notificações sobre a existência de novos
 * diagnósticos devem implementar essa interface.
 */
public interface DiagnosticListener extends Serializable {

	// ------------------ MÉTODOS -----------------------------------------

	/**
	 * Notifica o listener sobre a existência de um novo diagnóstico.
	 * 
	 * @param diagnostic
	 *            O novo diagnóstico.
	 * 
	 * @throws RemoteException
	 */
	void consumeDiagnostic(Diagnostic diagnostic) throws RemoteException;

}
