/*
 * JPA entity for a stored system state: a named, dated set of SnapshotElement rows, each owning
 * its SnapshotProperty rows, saved by cascade and loaded eagerly. updateElements writes candidate
 * states back, finding or creating the element and property for each equipment and storing "true"
 * or "false". equals looks only at the element sets, sorted by equipment name, and ignores id,
 * name, date, type and user. isComplete is transient and is not saved.
 */
package smart.smartswitch.snapshot;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import smart.model.filter.EquipmentCandidateStates;
import smart.model.filter.EquipmentCandidateStatesException;
import smart.model.topology.Equipment;
import smart.smartswitch.property.EquipmentPropertyEnum;
import smart.smartswitch.util.persistence.Identifiable;
import smart.smartswitch.util.topology.TopologyException;

/**
 * Representa um snapshot do sistema, neste caso, não as informações de equipamento por si só, mas sim o estado dos mesmos
 * e seus atributos como calculado pelo sistema. A diferença para o EquipmentCandidateStates em si é que este é "real", i.e.,
 * está representando o estado do sistema em um dado momento, contendo não só uma listagem de estados como os do ECS, mas operações 
 * como tensao, corrente, etc.
 *
 */
@NamedQueries({
	// The name filters use LIKE, so callers supply any wildcards; findSnapshots keeps dates within
	// start and end inclusive, oldest first, while findLastSnapshotIds returns ids newest first.
	@NamedQuery(name = "findSnapshot", query = "select id from Snapshot s where s.name like :name"),
	@NamedQuery(name = "findSnapshots", query = "select id, date, name, currentUnifilar,type, userLogin from Snapshot s where s.name like :name and s.date >= :start and s.date <= :end order by s.date"),
	@NamedQuery(name = "findLastSnapshotIds", query = "select s.id from Snapshot s order by s.date desc")
})

@Entity
@Table(name="TB_SNAPSHOT")
public class Snapshot implements Identifiable<Long>{
	
	private static final long serialVersionUID = 1933167318232407514L;

	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;
	
	@Column(name = "DATE")
	private Long date;
	
	@Column(name = "NAME")
	private String name;
	
	
	@Column(name = "CURRENT_UNIFILAR")
	private String currentUnifilar;
	
	// With orphanRemoval, an element removed from this set is deleted when the change is flushed;
	// the foreign key sits on the element table.
	@OneToMany(orphanRemoval = true, cascade = CascadeType.ALL, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_SNAPSHOT", nullable = false)
	private Set<SnapshotElement> snapshotElements = new HashSet<SnapshotElement>();
	
	@Column(name = "TYPE")
	@Enumerated(EnumType.STRING)
	private SnapshotType type;
	
	// Not persisted, so it is null on every loaded snapshot until set.
	@Transient
	private Boolean isComplete;
	
	@Column(name="USER_LOGIN")
	private String userLogin;
		
	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Long getId() {
		return id;
	}

	public void setDate(Long date) {
		this.date = date;
	}

	public Long getDate() {
		return date;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setSnapshotElements(Set<SnapshotElement> snapshotElements) {
		this.snapshotElements = snapshotElements;
	}

	public void addSnapshotElement(SnapshotElement snapshotElement) {
		this.snapshotElements.add(snapshotElement);
	}
	
	public Set<SnapshotElement> getSnapshotElements() {
		return snapshotElements;
	}
	
	// Linear scan that returns the first match, or null; every element must have a non-null
	// equipName, because equals is called on it.
	public SnapshotElement getElement(String equipName) {
		for (SnapshotElement element : this.getSnapshotElements()) {
			if( element.getEquipName().equals(equipName) ) {
				return element;				
			}
		}
		return null;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof Snapshot)) {
			return false;
		}
		Snapshot otherSnapshot = (Snapshot) o;

		List<SnapshotElement> elementsSnapshot1 = new LinkedList<SnapshotElement>(this.getSnapshotElements());
		List<SnapshotElement> elementsSnapshot2 = new LinkedList<SnapshotElement>(otherSnapshot.getSnapshotElements());
		if (elementsSnapshot1.size() != elementsSnapshot2.size()) {
			return false;
		}

		// Sorting by equipName makes the pairwise comparison independent of HashSet iteration
		// order.
		Collections.sort(elementsSnapshot1);
		Collections.sort(elementsSnapshot2);

		for (int i = 0; i < elementsSnapshot1.size(); i++) {
			SnapshotElement e1 = elementsSnapshot1.get(i);
			SnapshotElement e2 = elementsSnapshot2.get(i);
			if (!e1.equals(e2)) {
				return false;
			}
		}

		return true;
	}
	
	public void setIsComplete(Boolean isComplete) {
		this.isComplete = isComplete;
	}
	
	public Boolean isComplete() {
		return isComplete;
	}

	public void setCurrentUnifilar(String currentUnifilar) {
		this.currentUnifilar = currentUnifilar;
	}
	
	public String getCurrentUnifilar() {
		return currentUnifilar;
	}
	
	// Null states do nothing. The name-to-element map lets the helpers find elements in constant
	// time and register the ones they create; if two elements share a name, the later one seen is
	// used. Switch states go to OPEN, then BLOCKED and RELEASED.
	public void updateElements(EquipmentCandidateStates states) throws TopologyException {
		if( states == null ) return;
		Map<String, SnapshotElement> mapOfElements = new HashMap<String, SnapshotElement>();
		for (SnapshotElement elem : this.getSnapshotElements()) {
			mapOfElements.put(elem.getEquipName(), elem);
		}
		updateProp(states.getSwitchStates(), EquipmentPropertyEnum.OPEN, mapOfElements);
		updateProp(states, EquipmentPropertyEnum.BLOCKED, mapOfElements);
		updateProp(states, EquipmentPropertyEnum.RELEASED, mapOfElements);
	}

	// getPropertyStates throws when the states hold no map of that kind, and catching it turns
	// that case into a skip.
	private void updateProp(EquipmentCandidateStates states,
			EquipmentPropertyEnum propName,Map<String, SnapshotElement> mapOfElements) {
		try {
			updateProp(states.getPropertyStates(propName.name()), propName,	mapOfElements);	
		} catch (EquipmentCandidateStatesException e) {
			// nao contem este tipo de property -> nao faz nada
		}
	}

	private void updateProp(Map<? extends Equipment,Boolean> map,
			EquipmentPropertyEnum propName,Map<String, SnapshotElement> mapOfElements) {
		
		for (Map.Entry<? extends Equipment,Boolean> entry : map.entrySet()) {
			SnapshotElement elem = mapOfElements.get(entry.getKey().getName());
			
			if( elem == null ) {
				// adiciona um novo snapshotElement
				elem = new SnapshotElement();
				// The name is set before adding to the HashSet because SnapshotElement hashes on
				// equipName, so a later change would strand the element in the wrong bucket.
				elem.setEquipName(entry.getKey().getName());
				this.snapshotElements.add(elem);
				// Registering the new element lets later calls for another property reuse it
				// instead of creating a duplicate.
				mapOfElements.put(entry.getKey().getName(), elem);
			}

			SnapshotProperty propToUpdate = null;
			// The loop does not break, so if several properties share the name, the last one
			// iterated is updated.
			for (SnapshotProperty prop : elem.getProperties()) {
				if( prop.getName() == propName ) {
					propToUpdate = prop;
				}
			}
			if( propToUpdate == null ) {
				propToUpdate = new SnapshotProperty();
				propToUpdate.setName(propName);
				elem.addProperty(propToUpdate);
			}
			// Values must not be null, since booleanValue is called on them; stored strings are
			// "true" or "false".
			propToUpdate.setValue(Boolean.toString(entry.getValue().booleanValue()));
		}
	}

	public void setType(SnapshotType type) {
		this.type = type;
	}
	
	public SnapshotType getType() {
		return type;
	}
	
	public void setUserLogin(String login) {
		this.userLogin = login;
	}
	
	public String getUserLogin() {
		return userLogin;
	}

}
