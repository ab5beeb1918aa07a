/*
 * JPA entity for a training created by a user over a snapshot, mapped to TB_TREINAMENT, with a
 * generated id, name, description, owner login, snapshot id and creation date. Named queries list
 * trainings by owner, by snapshot, by any owner except one, or all of them, each ordered by owner
 * login.
 */
package smart.smartswitch.action.training;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import smart.smartswitch.util.persistence.Identifiable;

@NamedQueries({
	// Each query selects fields rather than the entity, so results are value arrays;
	// findTreinamentBySnapshotId also omits date and snapshotId and compares the numeric
	// snapshotId with like.
	@NamedQuery(name = "findTreinamentByUser", query = "select id, userLogin,name,description,date,snapshotId from Treinament t where t.userLogin like :userLogin order by t.userLogin"),
	@NamedQuery (name = "findTreinamentBySnapshotId", query = "select id, userLogin,name,description from Treinament t where t.snapshotId like :snapshotId order by t.userLogin"),
	@NamedQuery(name = "findTreinamentByOtherUsers", query = "select id, userLogin,name,description,date,snapshotId from Treinament t where t.userLogin not like :userLogin order by t.userLogin"),
	@NamedQuery(name = "findTreinamentBySnapshot", query = "select id, userLogin,name,description,date,snapshotId from Treinament t where t.snapshotId = :snapshotId order by t.userLogin"),
	@NamedQuery(name = "findTreinaments", query = "select id, userLogin,name,description,date,snapshotId from Treinament t order by t.userLogin")

})
@Entity
@Table(name = "TB_TREINAMENT")
public class Treinament implements Identifiable<Long> {
	private static final long serialVersionUID = 7782907872315061020L;
	@Id
	@GeneratedValue
	@Column(name = "ID")
	private Long id;
	@Column(name = "DESCRIPTION")
	private String description;
	@Column(name = "USER_LOGIN")
	private String userLogin;
	@Column(name = "NAME")
	private String name;
	// Primitive, so a training whose snapshot was never set reads as 0.
	@Column(name = "ID_SNAPSHOT")
	private long snapshotId;
	// Boxed, so getDate returns null until setDate is called.
	@Column(name = "DATE")
	private Long date;
	
	

	public Treinament() {
	}

	@Override
	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public Long getId() {
		return id;
	}


	public String getName() {
		return name;
	}
	

	public void setName(String name) {
		this.name = name;
	}


	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUserLogin() {
		return userLogin;
	}
	
	public void setUserLogin(String userLogin) {
		this.userLogin = userLogin;
	}

	public long getSnapshotId() {
		return snapshotId;
	}


	// The boxed argument is unboxed into the primitive field, so passing null throws
	// NullPointerException.
	public void setSnapshotId(Long snapshotId) {
		this.snapshotId = snapshotId;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public Long getDate() {
		return this.date;
	}
	
	
}
