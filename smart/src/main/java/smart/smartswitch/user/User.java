/*
 * JPA entity, stored in TB_USER, that holds a login, a password, a permission type and a flag that
 * marks users mirrored from the remote login service. It also implements the external
 * authentication User interface. Of that interface, only the id methods and getLogin/getPassword
 * work; the email, name, role and permission methods are stubs. The regionals and group values are
 * transient, so they live only on the object in memory. The two named queries serve UserManager:
 * one matches login and password with LIKE, and the other lists every user.
 */
package smart.smartswitch.user;

import com.dorrezo.voldemort.core.authentication.Role;

import java.util.Set;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import smart.smartswitch.util.persistence.Identifiable;

@Entity
@Table(name = "TB_USER")
@NamedQueries({
    // Both parameters are compared with LIKE, so callers pass patterns, and the result can hold
    // rows that only partly match; results are ordered by login.
    @NamedQuery(name = "findLocalUserByLogin", query = "select u from User u where (u.login like :login) and (u.password like :password)order by u.login"),
    @NamedQuery(name = "findAllUsers", query = "select u from User u order by u.login") })
public class User implements Identifiable<Integer>, com.dorrezo.voldemort.core.authentication.User {

    private static final long serialVersionUID = 4377835601254882082L;

    // The persistence provider assigns the key when the entity is first persisted, so it is null
    // on a new instance.
    @Id
    @GeneratedValue
    @Column(name = "ID")
    private Integer id;

    @Column(name = "LOGIN")
    private String login;

    @Column(name = "PASSWORD")
    private String password;

    // Stored as the enum constant's name, so renaming a UserType constant leaves existing rows
    // that cannot be read back.
    @Column(name = "PERMISSION")
    @Enumerated(EnumType.STRING)
    private UserType permissionType;

    // UserManager sets this to true for users copied from a remote login and to false for users
    // created locally.
    @Column(name = "SISRTM_USER")
    private boolean isSisRTMUser;

    // Transient, so it is null after loading from the database until a caller sets it.
    @Transient
    private Set<String> regionals;

    @Transient
    private String group;

    public String getLogin() {
        return this.login;
    }

    public String getPassword() {
        return password;
    }

    public UserType getPermissionType() {
        return this.permissionType;
    }

    @Override
    public Integer getId() {
        return this.id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPermissionType(UserType type) {
        this.permissionType = type;
    }

    public void setUserSisRTM(boolean isUserSisRTM) {
        this.isSisRTMUser = isUserSisRTM;
    }

    public boolean isUserSisRTM() {
        return this.isSisRTMUser;
    }

    // Always null; setEmail discards its argument, so an email can never be kept.
    @Override
    public String getEmail() {
        return null;
    }

    public Set<String> getRegionals() {
        return this.regionals;
    }

    public void setRegionals(Set<String> regionals) {
        this.regionals = regionals;
    }

    public String getGroup() {
        return this.group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    @Override
    public void setEmail(String email) {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {
    }

    // Returns null rather than an empty set, so callers iterating roles must check for null first.
    @Override
    public Set<? extends Role> getRoles() {
        return null;
    }

    // Always false, whatever permissions are asked for and even when none are given.
    @Override
    public boolean hasPermissions(String... permissions) {
        return false;
    }

}
