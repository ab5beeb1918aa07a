package smart.unifilar.warning.topology;

import java.util.List;

/**
 * Detector de problemas entre os diagramas (sigdraw) e a topologia. Cada detector extrai os seus
 * warnings ao ser construido.
 */
public interface TopologyWarningDetector {

	/**
	 * @return os warnings encontrados
	 */
	List<TopologyWarning> getWarnings();
}
