package smart.unifilar.sigdraw.error;

import java.util.LinkedList;
import java.util.List;

/**
 * Junta os erros encontrados durante a leitura e a auditoria de um diagrama, na ordem em que
 * ocorreram.
 */
public class SigErrorCollector {

	private List<SigError> sigErrors = new LinkedList<SigError>();

	public void addSigError(SigError sigError) {
		sigErrors.add(sigError);
	}

	public List<SigError> getSigErrors() {
		return sigErrors;
	}
}
