/*
 * Reports, at info level, elements whose associations the other visitors did not set: breakers
 * with neither a line nor a transformer, reactors without a line, and lines without a first line
 * breaker. It changes nothing.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.TransmissionLine;

public class AuditVisitor extends AbstractVisitor {

	static Logger logger = Logger.getLogger(AuditVisitor.class.getName());

	public void visitBreaker(Element element) {
		if (null == element.getAssociatedLine() && null == element.getAssociatedTransformer()) {
			logger.info(element.getTypeName() + " " + element.getId() + " nao foi associado a uma regra de linha/transformador");
		}
	}
	public void visitReactor(Element element) {
		if (null == element.getAssociatedLine())
			logger.info(element.getTypeName() + " " + element.getId() + " nao foi associado a uma regra de linha");
	}

	/**
	 * The cast assumes only transmission lines reach visitLine.
	 */
	public void visitLine(Element element) throws TopogiggioException {
		TransmissionLine line = (TransmissionLine) element;
		if (null == line.getAssociatedLineBreaker1())
			logger.info(line.getTypeName() + " " + line.getId() + " nao tem disjuntor de linha");
	}
}
