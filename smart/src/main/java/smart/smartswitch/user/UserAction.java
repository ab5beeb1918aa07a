/*
 * JPA entity stored in TB_USER_ACTION that records one user action: the source ip, the user name,
 * a numeric date, the action type and free-text details. Rows are written through the setters and
 * read back through the two named queries, which select those five columns rather than whole
 * entities. The id comes from the persistence provider, and getId/setId satisfy the Identifiable
 * contract.
 */
package smart.smartswitch.user;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import smart.smartswitch.util.persistence.Identifiable;

/**
 * Ação de um usuário (login, geração de manobras), com o ip de origem, a data e o detalhe da última
 * operação registrada. As consultas devolvem ip, nome, data, tipo e detalhe, nesta ordem.
 */
@NamedQueries({
    // :name is matched with like, so a caller can pass % wildcards; both date bounds are inclusive
    // and rows come back in ascending date order.
    @NamedQuery(name = "findUserActionsWithoutType", query = "select u.ip, u.name, u.date, u.userActionEnum, u.details from UserAction u where u.name like :name and u.date >= :start and u.date <= :end order by u.date"),
    @NamedQuery(name = "findUserActionsWithType", query = "select u.ip, u.name, u.date, u.userActionEnum, u.details from UserAction u where u.name like :name and u.date >= :start and u.date <= :end and u.userActionEnum = :userActionEnum order by u.date") })
@Entity
@Table(name = "TB_USER_ACTION")
public class UserAction implements Identifiable<Long> {

    private static final long serialVersionUID = -5170624126387429395L;

    @Id
    @GeneratedValue
    @Column(name = "ID")
    private Long id;

    @Column(name = "IP")
    private String ip;

    @Column(name = "NAME")
    private String name;

    @Column(name = "DATE")
    private Long date;

    // EnumType.STRING stores the constant's name, so renaming a UserActionType constant leaves old
    // rows that no longer match the :userActionEnum parameter.
    @Column(name = "TYPE")
    @Enumerated(EnumType.STRING)
    private UserActionType userActionEnum;

    @Column(name = "DETAILS")
    private String details;

    @Override
    public Long getId() {
        return this.id;
    }

    @Override
    public void setId(Long id) {
        this.id = id;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    public void setUserActionEnum(UserActionType userActionEnum) {
        this.userActionEnum = userActionEnum;
    }

    public void setDetails(String details) {
        this.details = details;
    }

}
