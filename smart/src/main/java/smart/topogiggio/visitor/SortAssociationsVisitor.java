package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.bo.Element;

/**
 * Ordena as associacoes dos elementos.
 * 
 */
public class SortAssociationsVisitor extends AbstractVisitor {

	static Logger logger = Logger.getLogger(SortAssociationsVisitor.class.getName());

	
	/**
	 * hora de dar ordem nas associacoes.
	 * 
	 * @param element 
	 */
	public void visitElement(Element element) {	
		// This applies to every element type through the default dispatch.
		element.sortAssociations();
	}

	
}
