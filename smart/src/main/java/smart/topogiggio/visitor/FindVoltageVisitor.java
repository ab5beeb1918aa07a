/*
 * Calls getKV on every element, because each visitX reaches visitElement. The returned value is
 * discarded.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.bo.Element;

public class FindVoltageVisitor extends AbstractVisitor {

	static Logger logger = Logger.getLogger(FindVoltageVisitor.class.getName());

    public void visitElement(Element element) {
		element.getKV();
	}

}
