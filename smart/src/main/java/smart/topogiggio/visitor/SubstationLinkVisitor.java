/*
 * Links the two end substations of a line to each other under the key "ss". It does so when the
 * line is a link, or when the line is fictitious and its ends are different substations.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.Substation;
import smart.topogiggio.bo.TransmissionLine;

/**
 * Associa estacoes das extremidades de links.
 */
public class SubstationLinkVisitor extends AbstractVisitor {

	static Logger logger = Logger.getLogger(SubstationLinkVisitor.class.getName());

	public void visitLine(Element element) {
		TransmissionLine line = (TransmissionLine)element;
		setLinkedSubstations(line);
	}
	
	private void setLinkedSubstations(TransmissionLine line) {
		Substation from = (Substation) line.getFromStation();
		Substation to = (Substation) line.getToStation();
		logger.debug("setLinkedSubstation for line " + line.getId());
		// A link is joined even when both ends are the same substation. A fictitious line is
		// joined only when from and to differ by equals.
		if ( line.isALink() || ( line.isFictitious() && (!from.equals(to)) ) ) {
			logger.debug("link substations " + from + " e " + to);
			setBidirectionalAssociation(from, "ss", to, "ss");
		}
	}
	
}
