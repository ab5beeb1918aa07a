/*
 * Gives every visitor a default dispatch in which each visitX method forwards to visitElement,
 * which does nothing, so a subclass overrides either visitElement to act on all element types or
 * only the visitX methods it needs. It also provides the helpers the association visitors build
 * on. setBidirectionalAssociation links two elements in both directions. The findClosestGoals
 * overloads run a bounded neighbourhood search from both nodes of a breaker or from the single
 * node of a one-node element, returning a VisitResult, or null when too few goals were found.
 * setAssociatedTransferBreakers combines the two to link an element to nearby transfer breakers.
 */
package smart.topogiggio.visitor;

import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Breaker;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.ElementOneNode;

/** 
 * Implementacao dos dispachers para cada tipo de elemento
 */
public abstract class AbstractVisitor implements Visitor {

	static Logger logger = Logger.getLogger(AbstractVisitor.class.getName());
	/** por default, nao tem resultado */
	protected String resultString = "";
	
	/**
	 * @return informacao de resultado
	 */
	public String getResultString() {
		return resultString;
	}

	/**
	 * por default, nao faz nada
	 * 
	 * @param element
	 * @throws TopogiggioException 
	 */
	public void visitElement(Element element) throws TopogiggioException {}

	/**
	 * dispatch
	 *
	 * @param element
	 * @throws TopogiggioException 
	 */
	public void visitLine(Element element) throws TopogiggioException {
		// Every visitX method of this class only forwards here, so overriding visitElement alone
		// changes all of them at once.
		visitElement(element);
	}

	public void visitSwitch(Element element) throws TopogiggioException {
		visitElement(element);
	}

	public void visitReactor(Element element) throws TopogiggioException {
		visitElement(element);
	}

	public void visitDevice(Element element) throws TopogiggioException {
		visitElement(element);
	}

	public void visitRegion(Element element) throws TopogiggioException {
		visitElement(element);
	}
	
	public void visitBreaker(Element element) throws TopogiggioException {
		visitElement(element);
	}

	public void visitBus(Element element) throws TopogiggioException {
		visitElement(element);
	}
	
	public void visitGenerator(Element element) throws TopogiggioException {
		visitElement(element);
	}

	public void visitTransformer(Element element) throws TopogiggioException {
		visitElement(element);
	}

	public void visitWinding(Element element) throws TopogiggioException {
		visitElement(element);
	}

	public void visitElementOneNode(Element element) throws TopogiggioException {
		visitElement(element);
	}
	
	/**
	 * Associa element1 a element2 (com associationKey2) e element2 a element1 (com associationKey1)
	 * 
	 * @param element1
	 * @param associationKey1
	 * @param element2
	 * @param associationKey2
	 */
	protected void setBidirectionalAssociation(Element element1, String associationKey1, Element element2, String associationKey2) {
		// Each side stores the other under the other's key. For (breaker, "lb", line, "line") the
		// breaker gets the line under "line" and the line gets the breaker under "lb". When
		// element2 is null, only an error is logged and element1 is left unchanged.
		if ( element2 != null ) {
			logger.debug(element1.getKey() + "(" + associationKey1 + ") associado a " + element2.getKey() + "(" + associationKey2 + ")");
			element1.setAssoc(associationKey2, element2);
			element2.setAssoc(associationKey1, element1);
		} else {
			logger.error("Nao pode achar associação (linha, transformador, ...) do elemento " + element1.getKey() + ", tensao " + element1.getKV());
		}
	}

	protected VisitResult findClosestGoals(Breaker breaker, int desiredGoalType, int minGoals, int maxDiameter) {
		return findClosestGoals(breaker, desiredGoalType, Element.SUBTYPE_UNDEFINED, minGoals, maxDiameter);
	}

	protected VisitResult findClosestGoals(Breaker breaker, int desiredGoalType, int desiredGoalSubType, int minGoals, int maxDiameter) {
		VisitResult result = new VisitResult();
		// The visited set is taken from the result itself. The breaker is added before searching,
		// so both node searches share the set and start with the breaker already marked.
		Set<Element> visited = result.getVisited();
		visited.add(breaker);
		// Both ends are searched into the same result, so the count is the total over the two
		// sides. The minGoals test below applies to that total, not to each side separately.
		breaker.getTheOtherNode().findClosestGoals(desiredGoalType, desiredGoalSubType, maxDiameter, visited, result);
		logger.debug("Depois de theOtherNode, achei " + result.getCount() + " alvos");
		breaker.getTheNode().findClosestGoals(desiredGoalType, desiredGoalSubType, maxDiameter, visited, result);
		logger.debug("Depois de theNode, achei " + result.getCount() + " alvos");
		// Null, not an empty result, signals too few goals, so callers passing minGoals above 0
		// must check for it.
		if ( result.getCount() < minGoals )
			return null;
		return result;
	}

	public VisitResult findClosestGoals(ElementOneNode element, int desiredGoalType, int minGoals, int maxDiameter) {
		return findClosestGoals(element, desiredGoalType, Element.SUBTYPE_UNDEFINED, minGoals, maxDiameter);
	}
	
	public VisitResult findClosestGoals(ElementOneNode element, int desiredGoalType, int desiredSubGoalType, int minGoals, int maxDiameter) {
		VisitResult result = new VisitResult();
		// Unlike the breaker overload, the visited set here is a new local set, not the result's
		// own.
		Set<Element> visited = new HashSet<Element>();
		visited.add(element);
		element.getTheNode().findClosestGoals(desiredGoalType, desiredSubGoalType, maxDiameter, visited, result);
		logger.debug("Depois de theNode, achei " + result.getCount() + " alvos");
		if ( result.getCount() < minGoals ) {
			logger.debug("Nao achou o numero minimo de alvos");
			return null;
		}
		return result;
	}
	
	public void setAssociatedTransferBreakers(ElementOneNode element, String assocKey) {
		logger.debug("achar disjuntores de transferencia, element " + element.getKey());
		// Looks for breakers of subtype SUBTYPE_BREAKER_TRANSFER within diameter 8 and requires at
		// least one. Every breaker found is linked, not only the first.
		VisitResult result = findClosestGoals(element, Element.TYPE_BREAKER, Element.SUBTYPE_BREAKER_TRANSFER, 1, 8);
		if ( result != null ) {
			logger.debug("achei " + result.getCount() + " disjuntores de transferencia");
			for(int i=0; i < result.getCount(); i++) {
				Element breaker = result.getElement(i);
				logger.debug("Set associacao entre (" + breaker.getKey() + "," + "txb" + ")" + " e (" + element.getKey() + "," + assocKey + ") e");		
				// The breaker stores the element under assocKey, and the element stores the
				// breaker under "txb".
				setBidirectionalAssociation(breaker, "txb", element, assocKey);
			}		
		} else {
			logger.debug("nao achei disjuntores de transferencia 1");
		}
	}
}
