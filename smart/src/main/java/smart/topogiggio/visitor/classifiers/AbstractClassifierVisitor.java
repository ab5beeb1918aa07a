/*
 * Classifies breakers of one voltage level into subtypes by searching the topology around each
 * breaker and linking it to what the search finds. A subclass fixes the voltage through the
 * constructor and, in doVisitBreaker, chooses which check methods run and in what order. Each
 * checkX method asks its isX partner, which returns null when the breaker fails its isOneOfThese
 * letter test or when the search returns null. When the partner returns a result, the check calls
 * setSubType and setBidirectionalAssociation. Every passing check calls setSubType, so a later
 * check in the sequence overwrites the subtype an earlier one set.
 */
package smart.topogiggio.visitor.classifiers;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Breaker;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.ElementOneNode;
import smart.topogiggio.bo.TransmissionLine;
import smart.topogiggio.util.StringUtil;
import smart.topogiggio.visitor.AbstractVisitor;
import smart.topogiggio.visitor.VisitResult;

public abstract class AbstractClassifierVisitor extends AbstractVisitor {
	static Logger logger = Logger.getLogger(AbstractClassifierVisitor.class.getName());
	/**
	 * Voltage this classifier handles. visitBreaker ignores breakers whose getKV differs, so a 230
	 * kV breaker, for example, passes untouched through the 138 kV classifier.
	 */
	private int kv;

	public AbstractClassifierVisitor(int kv) {
		this.kv = kv;
	}

	@Override
	public void visitBreaker(Element element) throws TopogiggioException {
		// Holds the exception caught from doVisitBreaker. It is rethrown only after the
		// undefined-subtype check below, so that error is still logged when classification failed.
		TopogiggioException firstException = null;
		if (element.getKV() != this.kv) {
			return;
		}
		assert element.getType() == Element.TYPE_BREAKER;
		Breaker breaker = (Breaker)element;
		logger.debug(System.getProperty("line.separator"));
		logger.debug("Inicio de visita de disjuntor " + breaker.getId());
		try {
			// An exception from one check skips every check after it in the subclass sequence, so
			// the breaker may remain SUBTYPE_UNDEFINED.
			doVisitBreaker(breaker);
		} catch (TopogiggioException ex) {
			logger.error("Exception: " + ex.toString());
			if (firstException == null) {
				firstException = ex;
			}
		}
		if (breaker.getSubType() == Element.SUBTYPE_UNDEFINED) {
			logger.error("Disjuntor " + breaker.getId() + " nao definido, tensao " + breaker.getKV());
		}
		if (firstException != null) { //nao lidei com problemas de notificacao de excecoes dentro de recursoes, entao vou relancar a primeira
			firstException.printStackTrace();
			throw firstException;
		}
	}

	/**
	 * Called only for breakers at this classifier's voltage, with the element already cast to
	 * Breaker.
	 */
	public abstract void doVisitBreaker(Breaker breaker) throws TopogiggioException;

	/**
	 * Check if breaker is a Line Breaker
	 * If true, associate it with the closest line.
	 * @param breaker
	 * @throws TopogiggioException
	 */
	void checkLineBreaker(Breaker breaker) throws TopogiggioException {
		logger.debug("checkLineBreaker");
		VisitResult result = isLineBreaker(breaker);
		if (result != null) {
			// The line taken is the first goal after sorting. The breaker takes role lb and the
			// line role line.
			Element line = result.getFirstGoalElement();
			breaker.setSubType(Element.SUBTYPE_BREAKER_LINE);
			logger.debug(breaker.getTypeName() + " " + breaker.getId() + " eh " + breaker.getSubTypeName());
			setBidirectionalAssociation(breaker,"lb",line,"line");
		}
	}

	VisitResult isLineBreaker(Breaker breaker) {
		// Breakers rejected by isOneOfThese for this letter set return null without any search.
		if (!breaker.isOneOfThese("CFJLMNPSVYZ")) {
			return null;
		}
		logger.debug("tentando achar linha a distancia 1");
		// The last argument grows from 1 to 5, and the first non-null result stops the escalation.
		// A line found at a smaller value therefore wins even when others lie farther out, and a
		// non-null result with no goals also ends the loop.
		VisitResult result = this.findClosestGoals(breaker,Element.TYPE_LINE,1,1);
		if (result == null) {
			logger.debug("tentando achar linha a distancia 2");
			result = this.findClosestGoals(breaker,Element.TYPE_LINE,1,2);
		}
		if (result == null) {
			logger.debug("tentando achar linha a distancia 3");
			result = this.findClosestGoals(breaker,Element.TYPE_LINE,1,3);
		}
		if (result == null) {
			logger.debug("tentando achar linha a distancia 4");
			result = this.findClosestGoals(breaker,Element.TYPE_LINE,1,4);
		}
		if (result == null) {
			logger.debug("tentando achar linha a distancia 5");
			result = this.findClosestGoals(breaker,Element.TYPE_LINE,1,5);
		}
		return result;
	}

	/**
	 * Check if breaker is a Transformer Breaker
	 * If true, associate it with the closest winding.
	 * @param breaker
	 * @throws TopogiggioException
	 */
	void checkTransformerBreaker(Breaker breaker) throws TopogiggioException {
		logger.debug("checkTransformerBreaker " + breaker.getId());
		VisitResult result = isTransformerBreaker(breaker);
		if (result != null) {
			// This is the first goal after sorting. setTransformerBreakerAssociation links it
			// before calling setSubType, so if the association throws, the subtype stays
			// unchanged.
			Element winding = result.getFirstGoalElement();
			setTransformerBreakerAssociation(breaker,winding);
			logger.debug(breaker.getTypeName() + " " + breaker.getId() + " eh " + breaker.getSubTypeName());
		}
	}

	VisitResult isTransformerBreaker(Breaker breaker) {
		if (!breaker.isOneOfThese("GT")) {
			return null;
		}
		// Unlike isLineBreaker, this makes a single search, always with the last argument 5.
		return this.findClosestGoals(breaker,Element.TYPE_WINDING,1,5); //acho o primeiro winding a distancia 5
	}

	void setTransformerBreakerAssociation(Element breaker, Element winding) throws TopogiggioException {
		setBidirectionalAssociation(breaker,"tb",winding,"transformer");
		breaker.setSubType(Element.SUBTYPE_BREAKER_TRANSFORMER);
	}

	/*
	 * Check if breaker is a transferBreaker
	 * If true, associate the busses found to this transferBreaker
	 * @param breaker
	 * @throws TopogiggioException
	 */
	void checkTransferBreaker(Breaker breaker) throws TopogiggioException {
		logger.debug("checkTransferBreaker");
		VisitResult result = isTransferBreaker(breaker);
		if (result != null) {
			logger.debug("count = " + result.getCount());
			breaker.setSubType(Element.SUBTYPE_BREAKER_TRANSFER);
			logger.debug(breaker.getTypeName() + " " + breaker.getId() + " eh " + breaker.getSubTypeName());
			// Every bus left after removeDuplicatedBusses is linked in sorted order, with the
			// breaker in role txb and the bus in role bus. A goal that is not an ElementOneNode
			// makes the cast throw ClassCastException.
			for (int i = 0; i < result.getCount(); ++i) {
				ElementOneNode bus = (ElementOneNode)result.getElement(i); //pega cada barra encontrada
				logger.debug("Set associação entre (" + breaker.getId() + "," + "txb" + ")" + " e (" + bus.getId() + "," + "bus" + ") e");
				setBidirectionalAssociation(breaker,"txb",bus,"bus");
			}
		}
	}

	VisitResult isTransferBreaker(Breaker breaker) {
		if (!breaker.isOneOfThese("D")) {
			return null;
		}
		// The search with last argument 3 runs only when the one with 2 returns null. Either
		// result is reduced by removeDuplicatedBusses, so directly connected buses count once.
		VisitResult result = this.findClosestGoals(breaker,Element.TYPE_BUS,1,2);
		if (result != null) {
			logger.debug("first count " + result.getCount());
			result.removeDuplicatedBusses();
		} else {
			result = this.findClosestGoals(breaker,Element.TYPE_BUS,1,3);
			if (result != null) {
				result.removeDuplicatedBusses();
			}
		}
		return result;
	}

	void checkReactorBreaker(Breaker breaker) throws TopogiggioException {
		logger.debug("checkReactorBreaker");
		VisitResult result = isReactorBreaker(breaker);
		if (result != null) {
			breaker.setSubType(Element.SUBTYPE_BREAKER_REACTOR);
			logger.debug(breaker.getTypeName() + " " + breaker.getId() + " eh " + breaker.getSubTypeName());
			ElementOneNode reactor = (ElementOneNode)result.getFirstGoalElement();
			setBidirectionalAssociation(breaker,"reactorBreaker",reactor,"reactor");
			//acha tambem a linha para ligar o reator com a linha
			VisitResult closeLine = this.findClosestGoals(breaker,Element.TYPE_LINE,1,3);
			if (closeLine != null) {
				Element line = closeLine.getFirstGoalElement();
				logger.debug("associei ReactorBreaker a linha " + line.getId());
				setBidirectionalAssociation(breaker,"reactorBreaker",line,"line");
			}
		}
	}

	VisitResult isReactorBreaker(Breaker breaker) {
		if (!breaker.isOneOfThese("E")) {
			return null;
		}
		return this.findClosestGoals(breaker,Element.TYPE_REACTOR,1,3); //acho o primeiro reator, começando a procurar a partir da distancia 3
	}

	void checkCapacitorBankBreaker(Breaker breaker) throws TopogiggioException {
		logger.debug("checkCapacitorBankBreaker");
		VisitResult result = isCapacitorBankBreaker(breaker);
		if (result != null) {
			breaker.setSubType(Element.SUBTYPE_BREAKER_CAPACITOR_BANK);
			logger.debug(breaker.getTypeName() + " " + breaker.getId() + " eh " + breaker.getSubTypeName());
			Element capacitorBank = (ElementOneNode)result.getFirstGoalElement();
			setBidirectionalAssociation(breaker,"cbr",capacitorBank,"capacitorBank");
		}
	}

	VisitResult isCapacitorBankBreaker(Breaker breaker) {
		if (!breaker.isOneOfThese("H")) {
			return null;
		}
		return this.findClosestGoals(breaker,Element.TYPE_CAPACITOR_BANK,1,2); //acho o primeiro capacitor, começando a procurar a partir da distancia 2
	}

	void checkSynchronousCompensatorBreaker(Breaker breaker) throws TopogiggioException {
		logger.debug("checkSynchronousCompensatorBreaker");
		VisitResult result = isSynchronousCompensatorBreaker(breaker);
		if (result != null) {
			breaker.setSubType(Element.SUBTYPE_BREAKER_SYNCHRONOUS_COMPENSATOR);
			logger.debug(breaker.getTypeName() + " " + breaker.getId() + " eh " + breaker.getSubTypeName());
			Element synchronousCompensator = (ElementOneNode)result.getFirstGoalElement();
			setBidirectionalAssociation(breaker,"sycb",synchronousCompensator,"synchronousCompensator");
		}
	}

	VisitResult isSynchronousCompensatorBreaker(Breaker breaker) {
		if (!breaker.isOneOfThese("K")) {
			return null;
		}
		return this.findClosestGoals(breaker,Element.TYPE_SYNCHRONOUS_COMPENSATOR,1,1); //acho o primeiro, começando a procurar a partir da distancia 1
	}

	void checkStaticCompensatorBreaker(Breaker breaker) throws TopogiggioException {
		logger.debug("checkStaticCompensatorBreaker");
		VisitResult result = isStaticCompensatorBreaker(breaker);
		if (result != null) {
			breaker.setSubType(Element.SUBTYPE_BREAKER_STATIC_COMPENSATOR);
			logger.debug(breaker.getTypeName() + " " + breaker.getId() + " eh " + breaker.getSubTypeName());
			Element staticCompensator = (ElementOneNode)result.getFirstGoalElement();
			setBidirectionalAssociation(breaker,"stcb",staticCompensator,"staticCompensator");
		}
	}

	VisitResult isStaticCompensatorBreaker(Breaker breaker) {
		if (!breaker.isOneOfThese("Q")) {
			return null;
		}
		return this.findClosestGoals(breaker,Element.TYPE_STATIC_COMPENSATOR,1,2); //acho o primeiro, começando a procurar a partir da distancia 2
	}

	void checkCentralBreaker(Breaker breaker) throws TopogiggioException {
		logger.debug("checkCentralBreaker");
		if (isCentralBreaker(breaker)) {
			// Lines are searched with first argument 0, unlike the other checks. Any non-null
			// result marks the breaker central, even one holding no goals.
			VisitResult result = this.findClosestGoals(breaker,Element.TYPE_LINE,0,4);
			if (result != null) {
				breaker.setSubType(Element.SUBTYPE_BREAKER_CENTRAL);
				logger.debug(breaker.getTypeName() + " " + breaker.getId() + " eh " + breaker.getSubTypeName());
				logger.debug("count = " + result.getCount());
				// At most the first two goals, read by index in the list's current order, are
				// linked as lines with role cb, and a third or later line is ignored. Each of them
				// must be a TransmissionLine, or the cast throws ClassCastException.
				if (result.getCount() >= 1) {
					TransmissionLine line = (TransmissionLine)result.getElement(0);
					setBidirectionalAssociation(breaker,"cb",line,"line");
				}
				if (result.getCount() >= 2) {
					TransmissionLine line = (TransmissionLine)result.getElement(1);
					setBidirectionalAssociation(breaker,"cb",line,"line");
				}
				//tente achar o transformador associado ao disjuntor central
				logger.debug("will find winding associated with central breaker " + breaker.getKey());
				// Every winding found with last argument 3 is linked with role transformer, so one
				// central breaker can hold several transformer links.
				result = this.findClosestGoals(breaker,Element.TYPE_WINDING,1,3);
				if (result != null) {
					for (int i = 0; i < result.getCount(); ++i) {
						Element winding = result.getElement(i);
						setBidirectionalAssociation(breaker,"cb",winding,"transformer");
					}
				} else {
					logger.debug("no winding associated with central breaker " + breaker.getKey());
				}

			}
		}
	}

	private boolean isCentralBreaker(Breaker breaker) {
		// The letter set D is also the gate of isTransferBreaker, so the same breaker can pass
		// both tests. Which subtype it keeps then depends on the order in which the subclass calls
		// the two checks.
		if (!breaker.isOneOfThese("D")) {
			return false;
		}
		// not central if any visited "-6-" element has a type letter outside "HKQEBA"
		VisitResult findClosestGoals = this.findClosestGoals(breaker,Element.TYPE_LINE,0,10);
		for (Element elem : findClosestGoals.getVisited()) {
			// charAt(2) is the third character of the id. A visited id such as XXB-6-1 passes
			// because B is in the list, while XXD-6-1 makes the breaker non-central.
			if (elem.getId().contains("-6-") && !StringUtil.isOneOf(elem.getId().charAt(2),"HKQEBA")) {
				return false;
			}
		}
		return true;
	}

}
