/*
 * JPA entity for one equipment entry of a Snapshot: an equipment name and an owned set of
 * SnapshotProperty rows, cascaded, loaded eagerly and removed as orphans. Ordering and hashCode
 * use equipName only. equals also compares the properties after sorting, which lets
 * Snapshot.equals pair elements by position once both lists are sorted.
 */
package smart.smartswitch.snapshot;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import smart.smartswitch.util.persistence.Identifiable;

@Entity
@Table(name = "TB_SNAPSHOT_ELEMENT")
public class SnapshotElement implements Identifiable<Long>,Comparable<SnapshotElement> {

	private static final long serialVersionUID = -3517250146031116596L;
	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;
	@Column(name = "EQUIP_NAME")
	private String equipName;
	@OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_SNAPSHOT_ELEMENT", nullable = false)
	private Set<SnapshotProperty> properties = new HashSet<SnapshotProperty>();

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Set the name before adding the element to a hashed set, since changing it afterwards changes
	 * the hash code.
	 */
	public void setEquipName(String equipName) {
		this.equipName = equipName;
	}

	public String getEquipName() {
		return equipName;
	}

	public void setProperties(Set<SnapshotProperty> properties) {
		this.properties = properties;
	}

	public Set<SnapshotProperty> getProperties() {
		return properties;
	}
	
	public void addProperty(SnapshotProperty property) {
		properties.add(property);
	}
	
	/**
	 * Matches the enum constant name ignoring case, so "pas_value" finds PAS_VALUE; returns the
	 * first match or null, and each property must have a non-null name.
	 */
	public SnapshotProperty getProperty(String propertyName) {
		for (SnapshotProperty property : this.getProperties()) {
			if( property.getName().name().equalsIgnoreCase(propertyName) ) {
				return property;				
			}
		}
		return null;
	}

	@Override
	public int compareTo(SnapshotElement o) {
		// Case-sensitive String ordering, which requires equipName to be non-null on both sides.
		return getEquipName().compareTo(o.getEquipName());
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof SnapshotElement)) {
			return false;
		}
		SnapshotElement otherSnapshot = (SnapshotElement) o;
		// Names must match exactly before the properties are compared; a null equipName on this
		// element throws.
		if (!getEquipName().equals(otherSnapshot.getEquipName())) {
			return false;
		}
		List<SnapshotProperty> propertiesElement1 = new LinkedList<SnapshotProperty>(
				this.getProperties());
		List<SnapshotProperty> propertiesElement2 = new LinkedList<SnapshotProperty>(
				otherSnapshot.getProperties());
		if (propertiesElement1.size() != propertiesElement2.size()) {
			return false;
		}
		// Sorting relies on SnapshotProperty's natural ordering so that equal sets line up
		// position by position.
		Collections.sort(propertiesElement1);
		Collections.sort(propertiesElement2);

		for (int i = 0; i < propertiesElement1.size(); i++) {
			SnapshotProperty p1 = propertiesElement1.get(i);
			SnapshotProperty p2 = propertiesElement2.get(i);
			if (!p1.equals(p2)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Uses equipName alone, so that elements equal by equals share a hash code.
	 */
	@Override
	public int hashCode() {
		return getEquipName() == null ? 0 : getEquipName().hashCode();
	}

	@Override
	public String toString() {
		return getEquipName();
	}
	
}
