/*
 * Process-wide registry, created lazily on first getInstance, that indexes named objects by name
 * in four maps. add files an object into every map whose type it matches, so one object can sit in
 * several maps. Name lookups throw ResourceNotFoundException when the name is absent from the map
 * consulted. clear empties all maps but keeps the instance.
 */
package smart.model.topology;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class IdentifiedObjectsMap {

	private static IdentifiedObjectsMap instance = null;

	private Map<String, ConductingEquipment> equipments = new HashMap<String, ConductingEquipment>();
	private Map<String, Substation> substations = new HashMap<String, Substation>();
	private Map<String, RegionalArea> regions = new HashMap<String, RegionalArea>();
	private Map<String, PowerSystemResource> resources = new HashMap<String, PowerSystemResource>();

	private IdentifiedObjectsMap()
	{

	}

	public static IdentifiedObjectsMap getInstance() {
		if (instance == null) {
			instance = new IdentifiedObjectsMap();
		}
		return instance;
	}

	public void add(IdentifiedObject obj) {
		// The assert runs only with assertions enabled; otherwise a null name is stored under
		// HashMap's null key.
		assert obj.getName() != null : "Name is required!";
		// Independent ifs rather than else-if, so one object can be filed in several maps. A
		// second object with the same name replaces the first in each map it enters.
		if( obj instanceof ConductingEquipment) this.equipments.put(obj.getName(), (ConductingEquipment) obj );
		if( obj instanceof Substation) this.substations.put(((Substation) obj).getName(), (Substation) obj );
		if( obj instanceof RegionalArea) this.regions.put(obj.getName(), (RegionalArea) obj);
		if( obj instanceof PowerSystemResource) this.resources.put(obj.getName(), (PowerSystemResource) obj);
	}

	/**
	 * Returns the map's live values view, so later add or clear calls show through it.
	 */
	public Collection<ConductingEquipment> getConductingEquipments()  {
		return this.equipments.values();
	}

	public Collection<Substation> getSubstations() {
		return this.substations.values();
	}

	public Collection<PowerSystemResource> getResources() {
		return this.resources.values();
	}

	@SuppressWarnings("unchecked")
	public <T extends ConductingEquipment> T  getEquipment(String name) throws ResourceNotFoundException {
		try {
			return (T) getResource(name, this.equipments);
		} catch (ClassCastException e) {
			return null;
		}
	}

	public Substation getSubstation(String name) throws ResourceNotFoundException {
		return getResource(name, this.substations);
	}

	public RegionalArea getRegion(String name) throws ResourceNotFoundException {
		return getResource(name, this.regions);
	}

	@SuppressWarnings("unchecked")
	public <T extends PowerSystemResource> T getResource(String name ) throws ResourceNotFoundException {
		try {
			return (T) getResource(name, this.resources);
		} catch (ClassCastException e) {
			return null;
		}
	}

	/**
	 * An absent name throws, for example "Resource 'X' not found.", rather than returning null.
	 */
	private <T> T getResource(String name, Map<String, T> repository) throws ResourceNotFoundException{
		T result = repository.get(name);

		if( result != null) return result;
		else throw new ResourceNotFoundException("Resource " + "'" + name + "' "+ "not found.");
	}

	public void clear() {
		this.equipments.clear();
		this.substations.clear();
		this.regions.clear();
		this.resources.clear();
	}

	/**
	 * Only the equipment map is checked; substations, regions and resources are not consulted.
	 */
	public boolean contains(String equipmentCode) {
		return this.equipments.containsKey(equipmentCode);
	}
}
