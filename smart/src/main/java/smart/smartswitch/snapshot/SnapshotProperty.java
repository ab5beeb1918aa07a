package smart.smartswitch.snapshot;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.util.ObjectUtils;
import smart.smartswitch.util.persistence.Identifiable;

/**
 * Persisted property of an equipment within a snapshot: its name and its value as text ("true",
 * "false" or a measurement).
 */
@Entity
@Table(name = "TB_SNAPSHOT_PROPERTY")
public class SnapshotProperty implements Identifiable<Long>, Comparable<SnapshotProperty> {

	private static final long serialVersionUID = -2046502213440618497L;
	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;
	@Column(name = "NAME")
	@Enumerated(EnumType.STRING)
	private EquipmentPropertyEnum name;
	@Column(name = "PROPERTY_VALUE")
	private String value;

	@Override
	public Long getId() {
		return id;
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	public EquipmentPropertyEnum getName() {
		return name;
	}

	public void setName(EquipmentPropertyEnum name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Orders by name, then by value, which SnapshotElement.equals uses to line up properties.
	 */
	@Override
	public int compareTo(SnapshotProperty o) {
		int byName = getName().compareTo(o.getName());
		return byName != 0 ? byName : String.valueOf(getValue()).compareTo(String.valueOf(o.getValue()));
	}

	/**
	 * Compares name and value, ignoring id.
	 */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof SnapshotProperty)) {
			return false;
		}
		SnapshotProperty other = (SnapshotProperty) o;
		return getName() == other.getName() && ObjectUtils.safeEquals(getValue(), other.getValue());
	}

	/**
	 * Uses name alone, because Snapshot.updateProp sets the value after the property is in the set.
	 */
	@Override
	public int hashCode() {
		return getName() == null ? 0 : getName().hashCode();
	}
}
