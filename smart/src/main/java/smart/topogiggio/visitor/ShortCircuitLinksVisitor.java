package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.TransmissionLine;

/**
 * Elimina links fisicos da topologia logica.
 */
public class ShortCircuitLinksVisitor extends AbstractVisitor {

	static Logger logger = Logger.getLogger(ShortCircuitLinksVisitor.class.getName());
    
	/**
	 * Faz curto circuito da linha se ela for um link.
	 * 
	 * @param element
	 * @throws TopogiggioException 
	 */
	public void visitLine(Element element) throws TopogiggioException {
		TransmissionLine line = (TransmissionLine)element;
		logger.debug("will see if must short circuit link " + line.getId());
		// Links are only short-circuited and not eliminated here, unlike fictitious lines and
		// ShortCircuitVisitor targets.
		if ( line.isALink() ) {
			logger.debug("short circuit link " + line.getId());
			line.shortCircuit();
		}	
	}

	
}
