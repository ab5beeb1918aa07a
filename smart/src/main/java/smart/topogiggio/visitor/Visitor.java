/*
 * Declares the callbacks a topology visitor receives, one per element kind. Every callback gets
 * the plain Element, so an implementation casts it to the concrete class and may report failure
 * with TopogiggioException. getResultString returns the visitor's outcome as text.
 */
package smart.topogiggio.visitor;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;

public interface Visitor {
	public void visitBreaker(Element element) throws TopogiggioException;
	public void visitDevice(Element element) throws TopogiggioException;
	public void visitRegion(Element element) throws TopogiggioException;
	public void visitReactor(Element element) throws TopogiggioException;
	public void visitLine(Element element) throws TopogiggioException;
	public void visitBus(Element element) throws TopogiggioException;
	public void visitGenerator(Element element) throws TopogiggioException;
	public void visitTransformer(Element element) throws TopogiggioException;
	public void visitWinding(Element element) throws TopogiggioException;
	public void visitElementOneNode(Element element) throws TopogiggioException;
	public void visitSwitch(Element element) throws TopogiggioException;
	public String getResultString();
}
