/*
 * Contract for objects with an Integer id, which DAO.refresh and DAO.remove use to reload
 * entities.
 */
package com.dorrezo.voldemort.core.persistence.dao;

public interface Identifiable {

	Integer getId();
	
	void setId(Integer id);
	
}
