/*
 * JPA entity for one lock row: the database assigns the id on insert, owner and object are plain
 * integer ids rather than relations, and the date and type are stored as a timestamp and an enum
 * name. Besides accessors, only belongsTo carries logic, and the named queries select rows by
 * object, by owner, or all of them.
 */
package com.dorrezo.voldemort.core.lock;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One row per lock of an owner on an object, both known by id. Under MULTIPLE locking an object
 * may hold several rows, one per owner. The named queries take the id as parameter "id".
 */
@Entity
@Table(name = "persistent_lock")
@NamedQueries({
    // None of the queries filters by date or type, so expired locks come back like live ones.
    @NamedQuery(name = "PersistentLockImpl.findByObject", query = "SELECT l FROM PersistentLockImpl l WHERE l.objectId = :id"),
    @NamedQuery(name = "PersistentLockImpl.findByOwner", query = "SELECT l FROM PersistentLockImpl l WHERE l.ownerId = :id"),
    @NamedQuery(name = "PersistentLockImpl.findAll", query = "SELECT l FROM PersistentLockImpl l")})
public class PersistentLockImpl implements Lock, Identifiable, Serializable {

    private static final long serialVersionUID = -4123958713270587541L;

    // Null on a new lock until it is persisted, since IDENTITY leaves the value to the database.
    @Id
    @Basic(optional = false)
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", nullable = false)
    protected Integer id;

    // The only field belongsTo compares; the column rejects null, so set it before persisting.
    @Column(name = "owner_id", nullable = false)
    protected Integer ownerId;

    // Nullable; the only column here that is not required.
    @Column(name = "owner_description")
    protected String ownerDescription;

    @Column(name = "object_id", nullable = false)
    protected Integer objectId;

    /**
     * Set on creation and reset on each re-lock; expiry is measured from it.
     */
    @Column(name = "lock_date", nullable = false)
    @Temporal(TemporalType.TIMESTAMP)
    protected Date date;

    // Stored by constant name, so renaming a LockTypeEnum constant leaves old rows unreadable,
    // while reordering constants is harmless.
    @Column(name = "lock_type", nullable = false)
    @Enumerated(EnumType.STRING)
    protected LockTypeEnum type;

    @Override
    public Integer getId() {
        return id;
    }

    @Override
    public void setId(Integer id) {
        this.id = id;
    }

    @Override
    public Integer getOwnerId() {
        return ownerId;
    }

    @Override
    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public String getOwnerDescription() {
        return ownerDescription;
    }

    @Override
    public void setOwnerDescription(String ownerDescription) {
        this.ownerDescription = ownerDescription;
    }

    @Override
    public Integer getObjectId() {
        return objectId;
    }

    @Override
    public void setObjectId(Integer objectId) {
        this.objectId = objectId;
    }

    // Returns the stored Date itself; changing that object changes the lock's date on the entity.
    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public void setDate(Date date) {
        this.date = date;
    }

    @Override
    public LockTypeEnum getType() {
        return type;
    }

    @Override
    public void setType(LockTypeEnum type) {
        this.type = type;
    }

    /**
     * Ownership is decided by owner id equality alone.
     */
    @Override
    public boolean belongsTo(Identifiable owner) {
        // False for a null owner or a lock without owner id; Integer.equals compares values, so
        // distinct Integer objects with the same id match.
        return owner != null && ownerId != null && ownerId.equals(owner.getId());
    }
}
