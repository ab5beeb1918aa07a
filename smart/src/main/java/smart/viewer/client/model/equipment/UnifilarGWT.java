package smart.viewer.client.model.equipment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import smart.viewer.client.model.error.ErrorGWT;

/**
 * Model of a Unifilar
 */
public class UnifilarGWT implements Serializable {

	private static final long serialVersionUID = 1L;

	// diagrama
	private String name; //nome do diagrama UNIFILAR
	private List<String> substationsCode; //código da subestação presente no diagrama UNIFILAR
	private String backGroundColor;
	private List<ErrorGWT> errors;
	private List<String> switchNames;
	private List<String> measurementNames; // nomes das medidas que são
											// compromissadas por mim
	// elementos
	private List<UnifilarElementGWT> allElements;
	//dicionario elementos
	private Map<String, UnifilarElementGWT> mapOfElements;
	// centroid
	private double[] centroid;

	public UnifilarGWT() {
		super();
		errors = new LinkedList<ErrorGWT>();
		switchNames = new LinkedList<String>();
		measurementNames = new ArrayList<String>();
		allElements = new ArrayList<UnifilarElementGWT>();
		mapOfElements = new HashMap<String, UnifilarElementGWT>();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getMeasurementNames() {
		return measurementNames;
	}

	public List<String> getSubstationsCode() {
		return substationsCode;
	}

	public void setSubstationsCode(List<String> substationsCode) {
		this.substationsCode = substationsCode;
	}

	/**
	 * Add errors
	 * 
	 * @param errors
	 */
	public void addErrors(List<ErrorGWT> errors) {
		this.errors.addAll(errors);
	}

	/**
	 * Add error
	 * 
	 * @param error
	 */
	public void addError(ErrorGWT error) {
		this.errors.add(error);
	}

	/**
	 * 
	 * @param name
	 * @return element
	 */
	public UnifilarElementGWT getElement(String name) {
		// Exact name lookup. Unnamed elements are not in the map, and a later element with the
		// same name replaces the earlier one.
		return mapOfElements.get(name);
	}

	/**
	 * Search an equipment, based by its name
	 * 
	 * @param name
	 *            {@link UnifilarElementGWT} name
	 * @return
	 */
	public UnifilarElementGWT searchEquipment(String name) {
		// Blank input returns null. Otherwise returns the first element in drawing order whose
		// name starts with the text, ignoring case. Example: "dj" matches "DJ-12".
		if (name == null || name.trim().equals("")) {
			return null;
		}
		for (UnifilarElementGWT el : getElements()) {
			String equipmentName = el.getName();
			if (equipmentName != null && equipmentName.toUpperCase().startsWith(name.toUpperCase())) {
				return el;
			}
		}
		return null;
	}

	/**
	 * Returns the elements from the names
	 * 
	 * @param names
	 * @return
	 */
	public List<UnifilarElementGWT> getElements(List<String> names) {
		// An unknown name adds a null entry, so the result keeps the length and order of the
		// input.
		List<UnifilarElementGWT> elements = new LinkedList<UnifilarElementGWT>();
		for (String name : names) {
			elements.add(mapOfElements.get(name));
		}
		return elements;
	}

	/**
	 * Return a list of all elements
	 * 
	 * @return
	 */
	public List<UnifilarElementGWT> getElements() {
		// Sorts the stored list in place on every call and returns it, so callers share the live
		// list. The sort is stable, so elements of equal priority keep their insertion order.
		Collections.sort(allElements, new Comparator<UnifilarElementGWT>() {

			@Override
			public int compare(UnifilarElementGWT e1, UnifilarElementGWT e2) {
				return e1.compareTo(e2);
			}
		});

		return allElements;
	}

	public List<String> getElementNames() {
		// Returns a copy of the keys in no guaranteed order. Unnamed elements are absent.
		return new ArrayList<String>(mapOfElements.keySet());
	}

	public void setBackgroundColor(String backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	public String getBackgroundColor() {
		return backGroundColor;
	}

	public List<String> getSwitches() {
		return switchNames;
	}

	/**
	 * Add elements from a list
	 * 
	 * @param elems
	 *            List of elements
	 */
	public void addElements(List<UnifilarElementGWT> elems) {
		for (UnifilarElementGWT unifilarElementGWT : elems) {
			addElement(unifilarElementGWT);
		}
	}

	/**
	 * Add a single element to unifilar
	 * 
	 * @param elem
	 *            Element to be added
	 */
	private void addElement(UnifilarElementGWT elem) {
		// Null elements and elements without a type are dropped without notice.
		if (elem != null && elem.getType() != null) {
			this.allElements.add(elem);
			if (elem.getName() != null) {
				this.mapOfElements.put(elem.getName(), elem);
			}
			if (elem.getType() == ElementTypeGWT.DISJUNTOR || elem.getType() == ElementTypeGWT.CHAVE
					|| elem.getType() == ElementTypeGWT.CHAVE_DUPLA || elem.getType() == ElementTypeGWT.SECCIONADORA) {
				// An unnamed switch or measurement still adds a null entry to its name list.
				switchNames.add(elem.getName());
			}
			if (elem.getType() == ElementTypeGWT.MEDIDA) {
				measurementNames.add(elem.getName());
			}
		}
	}

	/**
	 * Returns the names of the switches that are not supervised
	 * 
	 * @return
	 */
	public List<String> getSupervisedEquipmentNames() {
		List<String> supervisedEquipmentNames = new LinkedList<String>();
		for (UnifilarElementGWT element : getElements()) {
			if (element instanceof SwitchGWT) {
				SwitchGWT swt = (SwitchGWT) element;

				if (!swt.isSupervised() && swt.getName() != null) {
					supervisedEquipmentNames.add(swt.getName());
				}
			}
		}
		return supervisedEquipmentNames;
	}

	/**
	 * 
	 * @return the centroid
	 */
	public double[] getCentroid() {
		return centroid;
	}

	/**
	 * Sets the centroid
	 */
	public void setCentroid(double[] centroid) {
		this.centroid = centroid;
	}
}
