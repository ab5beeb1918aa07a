/*
 * Keeps one list of restrictions, built on first use from the configured restrictions directory,
 * and answers lookups by equipment type, command type or both. The constructor unmarshals each
 * file ending in .restriction.xml with Castor, names each restriction after its absolute path, and
 * sorts the list by that name, so lookups return restrictions in path order. Every query walks the
 * whole list and returns a new list, leaving the stored one unchanged.
 */
package smart.smartswitch.restriction;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.exolab.castor.xml.MarshalException;
import org.exolab.castor.xml.Unmarshaller;
import org.exolab.castor.xml.ValidationException;

import smart.identifier.util.FileUtils;
import smart.model.topology.EquipmentTypeEnum;
import smart.smartswitch.command.EquipmentCommandTypeEnum;
import smart.smartswitch.util.SmartSwitchProperties;

/**
 * Loads restrictions from files in a directory by convention.
 */
public class RestrictionManager {

	public static final String RESTRICTION_SUFFIX = ".restriction.xml";

	private static RestrictionManager instance;

	private List<Restriction> restrictions;

	private RestrictionManager() {
		this.restrictions = new LinkedList<Restriction>();
		try {
			loadRestrictions(SmartSwitchProperties.getInstance().getRestrictionsDirectoryPath());
			sortByName(this.restrictions);
		} catch (Throwable t) {
			// Any load failure, whether IO, XML mapping or validation, becomes an
			// ExceptionInInitializerError. The assignment in getInstance then never happens, so
			// the next getInstance call tries the load again.
			throw new ExceptionInInitializerError(t);
		}
	}

	public static RestrictionManager getInstance() {
		if (instance == null)
			instance = new RestrictionManager();
		return instance;
	}

	public List<Restriction> getAllRestrictions() {
		// Returns a copy, so callers can change the list without touching the manager's.
		return new LinkedList<Restriction>(this.restrictions);
	}
		
	public List<Restriction> getRestrictionsByEquipmentType(EquipmentTypeEnum equipmentType) {
		List<Restriction> restrictionsByEquipment = new LinkedList<Restriction>();
		for(Restriction restriction : this.restrictions) {
			if(restriction.applicableTo(equipmentType)) {
				restrictionsByEquipment.add(restriction);
			}
		}
		return restrictionsByEquipment;
	}
	
	public List<Restriction> getRestrictionsByCommandType(EquipmentCommandTypeEnum commandType) {
		List<Restriction> restrictionsByCommand = new LinkedList<Restriction>();
		for(Restriction restriction : this.restrictions) {
			if(restriction.applicableTo(commandType)) {
				restrictionsByCommand.add(restriction);
			}
		}
		return restrictionsByCommand;
	}
	
	public List<Restriction> getRestrictionsByEquipmentAndCommandType(EquipmentTypeEnum equipmentType, EquipmentCommandTypeEnum commandType) {
		List<Restriction> restrictionsByEquipmentAndCommand = new LinkedList<Restriction>();
		for(Restriction restriction : this.restrictions) {
			// A restriction qualifies only if it lists both types. For example, one listing one
			// command type and two equipment types matches only those two pairs.
			if(restriction.applicableTo(commandType) && restriction.applicableTo(equipmentType)) {
				restrictionsByEquipmentAndCommand.add(restriction);
			}
		}
		return restrictionsByEquipmentAndCommand;
	}
	
	private void loadRestrictions(String directoryPath) throws IOException, MarshalException, ValidationException {
		File directory = new File(directoryPath);
		// A missing path or a plain file loads nothing, leaving the list empty rather than
		// failing.
		if (directory.isDirectory() && directory.exists()) {
			for (File file : directory.listFiles()) {
				if (isRestrictionFile(file.getName()))
					loadRestriction(file.getAbsolutePath());
			}
		}
	}

	private void loadRestriction(String filename) throws IOException, MarshalException, ValidationException {
		InputStreamReader reader = null;
		try {
			reader = new InputStreamReader(FileUtils.getResourceAsStream(filename), "UTF-8");
			Restriction unmarshalled = (Restriction) Unmarshaller.unmarshal(Restriction.class, reader);
			// The name read from the XML is replaced by the absolute path. This makes each name
			// unique per file and is what sortByName orders on.
			unmarshalled.setName(filename);
			this.restrictions.add(unmarshalled);
		} finally {
			// Closing in finally releases the stream even when unmarshalling throws.
			if (reader != null)
				reader.close();
		}
	}

	private boolean isRestrictionFile(String filename) {
		return filename.endsWith(RESTRICTION_SUFFIX);
	}

	private void sortByName(List<Restriction> restrictions) {
		Collections.sort(restrictions, new Comparator<Restriction>() {
			public int compare(Restriction r1, Restriction r2) {
				return r1.getName().compareTo(r2.getName());
			}
		});
	}
}
