package smart.topogiggio.bo;

import java.util.Iterator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Orders by compareTo, i.e. type name and then id. Elements that compare equal are kept once.
 */
public class ElementList {

	SortedSet<Element> set;
	Element elementToExclude;

	public ElementList(Element elementToExclude) {
		set = new TreeSet<Element>();
		this.elementToExclude = elementToExclude;
	}

	public ElementList() {
		this(null);
	}

	/** OK, set doesn't add the element if it's already there */
	public void addElements(List<Element> list, Element moreElementToExclude) {
		// Exclusions are applied after adding, so an excluded element never remains. A null list
		// throws.
		set.addAll(list);
		if( elementToExclude != null ) {
			set.remove(elementToExclude);
		}
		if( moreElementToExclude != null ) {
			set.remove(moreElementToExclude);
		}
	}//addElements

	public void addElements(List<Element> list) {
		addElements(list, null);
	}

	public void excludeElement(Element elementToExclude) {
		if( elementToExclude != null ) {
			set.remove(elementToExclude);
		}
	}//excludeElement

	/**
	 * @return string representing all elements with commas separating them
	 */
	public String commaSeparatedString() {

		StringBuffer resultStr = new StringBuffer();

		Iterator<Element> it = set.iterator();
		String separador = "";
		while( it.hasNext() ){

			Element element = it.next();
			// Phantom buses are skipped. A winding prints its transformer id, so two windings of
			// one transformer print that id twice.
			if( element.getType() != Element.TYPE_PHANTOM_BUS ) {
				String id = element.getId();
				if( element.getType() == Element.TYPE_WINDING ) {
					id = ((Winding)element).getTransformerId();
				}
				resultStr.append(separador + id);
				// The separator is set only after the first printed id, so the result has no
				// leading comma, e.g. "B1,D2".
				separador = ",";
			}//if not phantom bus
		}//while

		return resultStr.toString();

	}//commaSeparatedString

}//class ElementList
