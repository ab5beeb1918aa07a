/*
 * Replaces, on every visited element, references to oldNode with newNode. The pair is fixed at
 * construction, so one instance carries out exactly one substitution.
 */
package smart.topogiggio.visitor;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;
import smart.topogiggio.bo.Node;

/**
 * Substitui nos elementos as referencias a um no por outro
 */
public class SubstituteNodeReferencesVisitor extends AbstractVisitor {

	private Node oldNode;
	private Node newNode;
	
	
	public SubstituteNodeReferencesVisitor(Node oldNode, Node newNode) {
		this.oldNode = oldNode;
		this.newNode = newNode;
	}
    
	
	public void visitElement(Element element) throws TopogiggioException {	
		element.substituteNode(oldNode, newNode);
	}

	
}
