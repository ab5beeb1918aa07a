/*
 * Short-circuits and then eliminates any element, of whatever type, whose id the topology builder
 * marks for short-circuit, since every visitX reaches visitElement here.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;

/**
 * Implementacao do padrao visitor Trata curto-circuitos
 */
public class ShortCircuitVisitor extends AbstractVisitor {

	static Logger logger = Logger.getLogger(ShortCircuitVisitor.class.getName());

	public void visitElement(Element element) throws TopogiggioException {
		logger.debug("shortcircuit: visit " + element.getId());
		
		// verifica se deve ser alvo de curto-circuito 
		if ( Convert.getInstance().getTopologyBuilder().mustShortCircuit(element.getId())) {
			logger.debug("will shortcircuit");
			element.shortCircuit();
			element.eliminate();
		}		
	}


	
}
