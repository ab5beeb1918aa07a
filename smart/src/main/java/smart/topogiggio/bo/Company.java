/*
 * Company is the top region, written as a Company element whose children are its subregions in the
 * order of getSortedSubRegionsIterator, each passed through toXml so that excluded or fictitious
 * ones are skipped.
 */
package smart.topogiggio.bo;

import java.util.Iterator;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class Company extends Region {
	public Company(String name) {
		super(Element.TYPE_COMPANY, Element.SUBTYPE_REGION_SYSTEM, name);
	}//Company

	@Override
	protected void doToXml(XMLStreamWriter out) throws XMLStreamException {
		out.writeStartElement("Company");
		out.writeAttribute("name", getId());
		Iterator<Element> it = getSortedSubRegionsIterator();
		while (it.hasNext()) {
			Element subRegion = it.next();
			subRegion.toXml(out);
		}//while
		out.writeEndElement();
	}//doToXml

} //class Company
