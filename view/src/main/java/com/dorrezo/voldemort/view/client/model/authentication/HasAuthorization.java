package com.dorrezo.voldemort.view.client.model.authentication;

/**
 * Per-object permission flags. They are Boolean so they can be left unset. AbstractAuthData reads
 * an unset flag as true, so only an explicit false denies an action.
 */
public interface HasAuthorization {

	/**
	 * Могут ли пользователи редактировать данный объект.
	 *
	 * @return указывает могут ли пользователи редактировать данный объект.
     */
	Boolean isEditable();

	/**
	 * Позволяет задать, могут ли пользователи редактировать данный объект.
	 *
	 * @param editable
     */
	void setEditable(Boolean editable);

	/**
	 * Могут ли пользователи удалять данный объект.
	 *
	 * @return указывает могут ли пользователи удалять данный объект.
	 */
	Boolean isDeletable();

	/**
	 * Позволяет задать, могут ли пользователи удалять данный объект.
	 *
	 * @param deletable
	 */
	void setDeletable(Boolean deletable);

	/**
	 * Могут ли пользователи видеть данный объект.
	 *
	 * @return указывает могут ли пользователи видеть данный объект.
	 */
	Boolean isViewable();

	/**
	 * Позволяет задать, могут ли пользователи видеть данный объект.
	 *
	 * @param viewable
	 */
	void setViewable(Boolean viewable);

}
