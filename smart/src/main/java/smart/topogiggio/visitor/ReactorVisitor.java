/*
 * Links each reactor to the first transmission line found within diameter 5. It then links the
 * reactor to any transfer breakers within diameter 8 through setAssociatedTransferBreakers with
 * the key "reactor". Exceptions are logged, and a missing line is reported afterwards in either
 * case.
 */
package smart.topogiggio.visitor;

import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.ElementOneNode;

/**
 * Associa reatores a linhas e a disjuntores de transferencia
 */
public class ReactorVisitor extends AbstractVisitor {
   
	public void visitReactor(Element element) {
		
		assert(element.getType() == Element.TYPE_REACTOR);
		
		ElementOneNode reactor = (ElementOneNode) element;
		logger.debug(System.getProperty("line.separator"));
		logger.debug("Inicio de visita de reator" + reactor.getId());
		
		try {
			doVisitReactor(reactor);
		} catch (Exception ex) {
			logger.error("Exception: " + ex.toString());
		} 
		
		// This runs even after an exception, so a failed search still produces this error.
		if ( reactor.getAssociatedLine() == null )
			logger.error("Nao pode achar linha do reator " + reactor.getId() + ", tensao " + reactor.getKV());		
	}

	public void doVisitReactor(ElementOneNode reactor) {
		logger.debug("visita reator " + reactor.getId());			
		VisitResult result = this.findClosestGoals(reactor, Element.TYPE_LINE, 1, 5);
		if ( result != null && result.getCount() >= 1 ) {
			Element line = result.getFirstGoalElement();
			logger.debug("linha do reator eh " + line.getId() + ", key " + line.getKey());
			// The reactor stores the line under "line", and the line stores the reactor under
			// "reactor".
			this.setBidirectionalAssociation(reactor, "reactor", line, "line");			
		}			
		this.setAssociatedTransferBreakers(reactor, "reactor");
	}

}
