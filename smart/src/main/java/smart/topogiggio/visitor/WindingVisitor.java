/*
 * Attaches to each winding the breakers and switches around it. It first links a
 * static-compensator breaker, then transfer breakers through the inherited
 * setAssociatedTransferBreakers, then the bypass switch reported by the topology builder, and
 * finally a central breaker. Each link is made with setBidirectionalAssociation, with the role
 * names passed alongside both elements.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.Winding;

public class WindingVisitor extends AbstractVisitor {
	static Logger logger = Logger.getLogger(WindingVisitor.class.getName());

	@Override
	public void visitWinding(Element element) throws TopogiggioException {
		assert element.getType() == Element.TYPE_WINDING;
		Winding winding = (Winding)element;
		// A NullPointerException propagates out of visitWinding. Every other exception ends at the
		// log line, so the caller sees no error for this winding.
		try {
			doVisitWinding(winding);
		} catch(NullPointerException ex) {
			throw ex;
		} catch(Exception ex) {
			logger.error("Exception: " + ex.toString());
		}
	}

	public void doVisitWinding(Winding winding) throws Exception {
		logger.debug("visita winding: " + winding.getId());
		setAssociatedStaticCompensator(winding);
		setAssociatedTransferBreakers(winding,"winding");
		setAssociatedBypassSwitch(winding);
	}

	private void setAssociatedBypassSwitch(Winding winding) throws TopogiggioException {
		Element bypassSwitch = Convert.getInstance().getTopologyBuilder().bypassSwitchForElement(winding);
		if (bypassSwitch != null) {
			setBidirectionalAssociation(winding,"winding",bypassSwitch,"bypassSwitch");
		}
		//atentar para a possibilidade de outros disjuntores terem um winding como classe diferente de Tb
		VisitResult result = findClosestGoals(winding,Element.TYPE_BREAKER,Element.SUBTYPE_BREAKER_CENTRAL,1,4);
		if (result != null) {
			Element breaker = result.getElement(0);
			setBidirectionalAssociation(breaker,"tb",winding,"txb");
		}
	}

	private void setAssociatedStaticCompensator(Winding winding) {
		// The subtype searched for is the one checkStaticCompensatorBreaker assigns. The first
		// goal in sort order becomes the winding's static compensator.
		VisitResult result = findClosestGoals(winding,Element.TYPE_BREAKER,Element.SUBTYPE_BREAKER_STATIC_COMPENSATOR,1,4);
		if (result != null && result.getCount() >= 1) {
			Element compensator = result.getFirstGoalElement();
			logger.debug("compensador do winding eh " + compensator.getId());
			setBidirectionalAssociation(winding,"winding",compensator,"staticCompensator");
		}		
	}
}
