/*
 * Links each step-up transformer to a nearby transmission line. visitTransformer casts the element
 * and hands it to doVisitTransformer, which acts only when isElevating is true. findNeighborLine
 * then searches outward from each winding in index order, and the first winding that reaches a
 * line supplies the result. The transformer and the first line in sort order are joined through
 * setBidirectionalAssociation.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.Transformer;
import smart.topogiggio.bo.TransmissionLine;
import smart.topogiggio.bo.Winding;

public class TransformerVisitor extends AbstractVisitor implements Visitor {
	static Logger logger = Logger.getLogger(TransformerVisitor.class.getName());

	@Override
	public void visitTransformer(Element element) throws TopogiggioException {
		assert element.getType() == Element.TYPE_TRANSFORMER;
		Transformer transformer = (Transformer)element;
		// Any exception here is logged and not rethrown, including a failed cast of the found
		// element to TransmissionLine, so callers of visitTransformer never see it.
		try {
			doVisitTransformer(transformer);
		} catch (Exception ex) {
			logger.error("Exception: " + ex.toString());
		}
	}

	public void doVisitTransformer(Transformer transformer) throws Exception {
		logger.debug("visita transformador: " + transformer.getId());
		if (transformer.isElevating()) {
			logger.debug("elevador: sim");
			//find the closest line that should be connected to this transformer
			VisitResult result = findNeighborLine(transformer);
			logger.debug("achei " + (result == null ? 0 : result.getCount()) + " linhas");
			if (result != null && result.getCount() >= 1) {
				// getFirstGoalElement sorts the goals before taking one, so the line chosen is the
				// lowest Goal in sort order, not the first one the search added.
				Element line = (TransmissionLine)result.getFirstGoalElement();
				logger.debug("link do trafo elevador eh " + line.getId());
				setBidirectionalAssociation(transformer,"transformer",line,"link");
			}
		} else {
			logger.debug("elevador: nao");
		}
	}

	/**
	 * 
	 * @param transformer
	 * @return the closest line from any transformer winding
	 */
	protected VisitResult findNeighborLine(Transformer transformer) {
		// Windings are tried by index, so winding 0 wins when several reach a line. A non-null
		// result holding zero goals counts as a miss, and the loop moves on to the next winding.
		for (int i = 0; i < transformer.getNumberOfWindings(); ++i) {
			Winding winding = transformer.getWinding(i);
			logger.debug("tente winding " + winding.getId());
			VisitResult result = this.findClosestGoals(winding,Element.TYPE_LINE,1,3);
			if (result != null && result.getCount() >= 1) {
				return result; //first neighbor line from this winding
			}
		}
		return null; //no winding is near to line
	}

}
