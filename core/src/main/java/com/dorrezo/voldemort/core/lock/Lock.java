/*
 * Stored lock record linking an owner id to an object id with a type and a date; belongsTo decides
 * ownership for the lock manager.
 */
package com.dorrezo.voldemort.core.lock;

import com.dorrezo.voldemort.core.persistence.dao.Identifiable;

import java.util.Date;

public interface Lock {

	Integer getOwnerId();
	void setOwnerId(Integer ownerId);

	String getOwnerDescription();
	void setOwnerDescription(String ownerDescription);

	Integer getObjectId();
	void setObjectId(Integer objectId);

	Date getDate();
	void setDate(Date date);

	LockTypeEnum getType();
	void setType(LockTypeEnum type);


	boolean belongsTo(Identifiable owner);

}
