/*
 * Removes lines that the topology builder reports as fictitious by id. Each such line is
 * short-circuited and then eliminated; other lines are left as they are.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.TransmissionLine;

public class HandleFictitiousLinesVisitor extends AbstractVisitor {

	static Logger logger = Logger.getLogger(HandleFictitiousLinesVisitor.class.getName());
	
	/**
	 * Linhas ficticias: faz curto circuito e apaga
	 * 
	 * @param element
	 * @throws TopogiggioException 
	 */
	public void visitLine(Element element) throws TopogiggioException {
		TransmissionLine line = (TransmissionLine)element;
		if ( Convert.getInstance().getTopologyBuilder().isFictitiousLine(line.getId()) ) {
			logger.debug("fictitious line " + line.getId());
			// Short-circuiting comes before eliminate, in the same order as in
			// ShortCircuitVisitor.
			line.shortCircuit();
			line.eliminate();
		}
	}

}
