/*
 * Holds one single-line diagram: its name, substation codes, the elements in insertion order, an
 * index of the same elements by SigType, the errors gathered while building it, and the centroid
 * of all element points. The three-argument constructor passes every element through addElement,
 * then computes the centroid once from the points it gathered, so elements added later do not move
 * it. Lookups by id or name scan linearly and return the first match.
 */
package smart.unifilar.sigdraw.elements;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.sigdraw.error.SigError;
import smart.unifilar.util.Point;
import smart.unifilar.util.PointList;
import smart.unifilar.util.SigCorEnum;

/**
 * Define a classe que representa um diagrama unifilar totalmente desenhada.
 * Armazena os dados do diagrama, tais como nome, centroid, elementos, entre
 * outros
 *
 */
public class SigUnifilar implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nome;
	private List<String> substationsCode;
	
	/**
	 * Insertion-ordered list of all elements; addElement also appends each one to its type's list
	 * in mapOfElementsByType, so the two are updated together.
	 */
	private List<SigElementoIF> elements = new LinkedList<SigElementoIF>();
	private Map<SigType, List<SigElementoIF>> mapOfElementsByType = new HashMap<SigType, List<SigElementoIF>>();
	private List<SigError> sigErrors = new LinkedList<SigError>();
	
	/**
	 * Set only by init; the name-only constructor leaves it null.
	 */
	private Point centroid;
	
	public SigUnifilar(String nome, List<String> substationsCode, List<SigElementoIF> elementos) {
		this.nome = nome;
		this.substationsCode = substationsCode;
		init(elementos);
	}

	public SigUnifilar(String nome) {
		this.nome = nome;
	}

	private void init(List<SigElementoIF> elements) {

		PointList pl = new PointList();

		for (SigElementoIF element : elements) {
			addElement(element);
			// Each element's points feed the centroid; a TRAFO contributes the points of both
			// coils, since its getPoints joins them.
			pl.addAll(element.getPoints().getPoints());
		}

		centroid = pl.getCentroid();
	}

	/**
	 * Returns a new two-element array {x, y}, so callers cannot move the stored centroid through
	 * it.
	 */
	public double[] getCentroid() {
		return new double[] { centroid.getX(), centroid.getY() };
	}

	public List<SigElementoIF> getElementos() {
		return elements;
	}

	public void addElement(SigElementoIF element) {
		SigType type = element.getType();

		// Creates the per-type list on the first element of that type; adding the same element
		// twice stores it twice in both lists.
		List<SigElementoIF> elementsByType = mapOfElementsByType.get(type);
		if (elementsByType == null) {
			elementsByType = new LinkedList<>();
			mapOfElementsByType.put(type, elementsByType);
		}

		elementsByType.add(element);
		elements.add(element);
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public SigElementoIF getElementById(String id) {
		return getElement(elements, id, null);
	}

	public SigElementoIF getElementByName(String name) {
		return getElement(elements, null, name);
	}

	public SigElementoIF getElementById(SigType type, String id) {
		return getElement(getElementsByType(type), id, null);
	}

	public SigElementoIF getElementByName(SigType type, String name) {
		return getElement(getElementsByType(type), null, name);
	}

	private SigElementoIF getElement(List<SigElementoIF> elements, String id, String name) {
		for (SigElementoIF elem : elements) {
			// Because && binds tighter than ||, this reads as (id given and equal) or (name given
			// and equal); the callers pass one of the two as null, so only that key is compared,
			// and the first match in list order wins.
			if ((id != null) && ((elem.getId() != null) && elem.getId().equals(id)) ||
				(name != null) && ((elem.getName() != null) && elem.getName().equals(name))) {
				return elem;
			}
		}
		return null;
	}

	public int totalElementos() {
		return elements.size();
	}

	public List<SigElementoIF> getElementsByType(SigType type) {
	    // Returns the stored list itself, not a copy; for an unseen type it returns the immutable
	    // empty list, so callers must not add to the result.
	    List<SigElementoIF> elements = mapOfElementsByType.get(type);
	    if (elements == null) {
	        return Collections.emptyList();
	    }
		return elements;
	}
	
	public List<SigElementoIF> getElementsByTypes(SigType... types) {
		List<SigElementoIF> elementsToReturn = new LinkedList<>();
		// Results follow argument order, and a repeated type repeats its elements, e.g. (BARRA,
		// BARRA) lists every bar twice.
		for (SigType type:types) {
			List<SigElementoIF> elements = mapOfElementsByType.get(type);
			if (elements != null) {
				elementsToReturn.addAll(elements);
			}
		}
		return elementsToReturn;
	}

	/**
	 * @param types
	 *            types which the elements will have their names filtered.
	 * @return list with the names of the elements of the given types.
	 */
	public List<String> getElementNamesByTypes(SigType...types) {
		List<String> result = new LinkedList<String>();

		List<SigElementoIF> elements = getElementsByTypes(types);

		// Null names are kept, so the result has one entry per matching element.
		for (SigElementoIF element : elements) {
			result.add(element.getName());
		}

		return result;
	}

	public void addSigErrors(List<SigError> sigErrors) {
		this.sigErrors.addAll(sigErrors); 
	}
	
	public void addSigError(SigError sigError) {
		this.sigErrors.add(sigError);
	}

	public List<SigError> getSigErrors() {
		return this.sigErrors;
	}
	
	public String getBackgroundColor() throws SmartUnifilarException {
	    // Read from the properties singleton on each call rather than stored in the diagram.
	    return SmartUnifilarProperties.getInstance().getProperty(SigCorEnum.COR_FUNDO_TELA.value());
	}

	public List<String> getSubstationCode() {
		return this.substationsCode;
	}
}
