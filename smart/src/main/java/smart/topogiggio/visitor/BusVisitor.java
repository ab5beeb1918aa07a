/*
 * Links each bus to the breakers found within diameter 3 of it, adding every goal of the
 * neighbourhood search to the bus's breaker list. visitBus casts the element and delegates to
 * doVisitBus, logging any exception rather than passing it on.
 */
package smart.topogiggio.visitor;

import java.util.Iterator;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Bus;
import smart.topogiggio.bo.Element;

public class BusVisitor extends AbstractVisitor {
   
    static Logger logger = Logger.getLogger(BusVisitor.class.getName());

    /**
	 * dispatch mais "safe" que o visitBus do AbstractVisitor
	 * 
	 * @param element
	 * @throws TopogiggioException
	 */
	public void visitBus(Element element) throws TopogiggioException {
		// Phantom buses are accepted as well as ordinary ones; both are cast to Bus.
		assert(element.getType() == Element.TYPE_BUS || element.getType() == Element.TYPE_PHANTOM_BUS);
		Bus bus = (Bus)element;
		try {
			doVisitBus(bus);
		} catch (Exception ex) {
			logger.error("Exception: " + ex.toString());
		}
	}
	
	public void doVisitBus(Bus bus) throws Exception {
		logger.debug("visita " + "bus" + ": " + bus.getId());
		VisitResult result = findNeighborBreakers(bus);
		logger.debug("achei " + result.getCount() + " disjuntores");
		if ( result != null ) {		
		   Iterator <Goal> it = result.getGoalIterator();
		   while(it.hasNext()) {
				 bus.addBreaker(it.next().getElement());
		   }
		}				
	}

	protected VisitResult findNeighborBreakers(Bus bus) {
		// With minGoals 0, even an empty search yields a result, and that result simply adds no
		// breakers.
		return this.findClosestGoals(bus, Element.TYPE_BREAKER, 0, 3);
	}				
}
