/*
 * Links each generator to its step-up transformer and to its bypass switch. The transformer is
 * found by searching for windings within diameter 3 of the generator and taking the parent of the
 * first winding. The bypass switch comes from the topology builder singleton. Exceptions from
 * either step are logged in visitGenerator and not rethrown, so a failure while finding the
 * transformer also skips the bypass-switch link.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.Convert;
import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.ElementOneNode;
import smart.topogiggio.bo.Winding;

/**
 * Trata findVisitor para geradores
 */
public class GeneratorVisitor extends AbstractVisitor implements Visitor {

	static Logger logger = Logger.getLogger(GeneratorVisitor.class.getName());
    
	/**
	 * dispatch mais "safe" que o visitGenerator do AbstractVisitor
	 * 
	 * @param element
	 * @throws TopogiggioException
	 */
	public void visitGenerator(Element element) throws TopogiggioException {
		logger.debug("visiting generator " +  element.getId());
		assert(element.getType() == Element.TYPE_GENERATOR);
		ElementOneNode generator = (ElementOneNode)element;
		logger.debug(System.getProperty("line.separator"));
		logger.debug("Inicio de visita de gerador " + generator.getId());
		
		try {
			doVisitGenerator(generator);
		} catch (Exception ex) {
			logger.error("Exception: " + ex.toString());
		}
	}

	public void doVisitGenerator(ElementOneNode generator) throws Exception {
		logger.debug("visita gerador: " + generator.getId());
		VisitResult result = this.findNeighborWindings(generator);
		logger.debug("achei " + (result == null ? 0 : result.getCount()) + " enrolamentos");
		// minGoals is 0, so it is the count check, not the null check, that skips generators with
		// no nearby winding.
		if ( result != null && result.getCount() >= 1 ) {
			// The cast assumes that goals of TYPE_WINDING are Winding objects.
			Element transformer = ((Winding) result.getFirstGoalElement()).getParent();
			logger.debug("trafo elevador do gerador eh " + transformer.getId());
			// The generator stores the transformer under "transformer", and the transformer stores
			// the generator under "generator".
			this.setBidirectionalAssociation(generator, "generator", transformer, "transformer");			
		}			
		
		setAssociatedBypassSwitch(generator);			
	}

    private void setAssociatedBypassSwitch(ElementOneNode generator) throws TopogiggioException {
		Element bypassSwitch = Convert.getInstance().getTopologyBuilder().bypassSwitchForElement(generator);
		if ( bypassSwitch != null ) {
			this.setBidirectionalAssociation(generator, "generator", bypassSwitch, "bypassSwitch");			
		}
    }


    /**
	 * encontre enrolamento do transformador, a partir do gerador.
	 * 
	 * @param generator
	 * @return enrolamentos na vizinhanca do gerador
	 */
	protected VisitResult findNeighborWindings(ElementOneNode generator) {
		return this.findClosestGoals(generator, Element.TYPE_WINDING, 0, 3);
	}				
}
