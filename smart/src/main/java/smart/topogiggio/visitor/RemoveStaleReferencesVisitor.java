/*
 * Calls removeStaleReferences on every element, because each visitX of the base class forwards to
 * visitElement.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;

/**
 * Remove stale references
 */
public class RemoveStaleReferencesVisitor extends AbstractVisitor {

	static Logger logger = Logger.getLogger(RemoveStaleReferencesVisitor.class.getName());
    
	
	public void visitElement(Element element) throws TopogiggioException {	
		element.removeStaleReferences();
	}

	
}
