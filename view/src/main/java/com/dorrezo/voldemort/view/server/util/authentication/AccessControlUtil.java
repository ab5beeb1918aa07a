package com.dorrezo.voldemort.view.server.util.authentication;

import com.dorrezo.voldemort.core.authentication.AccessControlException;
import com.dorrezo.voldemort.core.authentication.AccessType;
import com.dorrezo.voldemort.core.authentication.AccessTypeEnum;
import com.dorrezo.voldemort.core.authentication.AuthorizationRule;
import com.dorrezo.voldemort.core.authentication.HasAuthorizationRules;
import com.dorrezo.voldemort.core.authentication.User;
import com.dorrezo.voldemort.view.client.model.authentication.HasAuthorization;

import java.util.List;

/**
 * Utils for methods for server domain objects, that used for check the access to the
 * objects for particular {@link User} and {@link AccessType}.
 */
public class AccessControlUtil {

	/**
	 * Determine, if object is editable by user.
	 * 
	 */
	public static <T extends User> boolean isEditableByUser(T user, HasAuthorizationRules<T> authObject) {
		return matchesAuthRulesTo(authObject, user, AccessTypeEnum.EDIT);
	}
	
	/**
	 * Determine, if object is deletable by user.
	 * 
	 */
	public static <T extends User> boolean isDeletableByUser(T user, HasAuthorizationRules<T> authObject) {
		return matchesAuthRulesTo(authObject, user, AccessTypeEnum.DELETE);
	}
	
	/**
	 * Determine, if object is viewable by user.
	 * 
	 */
	public static <T extends User> boolean isViewableByUser(T user, HasAuthorizationRules<T> authObject) {
		return matchesAuthRulesTo(authObject, user, AccessTypeEnum.VIEW);
	}
	
	/**
	 * Set editable, deletable and viewable flags of the authorization object for the {@link User}.
	 * 
	 */
	public static <T extends User> void setAuthorizationInformation(T user, HasAuthorization authorizationObject, HasAuthorizationRules<T> authInformation) {
		// Without a user every flag is false and the rules are never consulted.
		authorizationObject.setEditable(user == null ? Boolean.FALSE : AccessControlUtil.isEditableByUser(user, authInformation));
		authorizationObject.setDeletable(user == null ? Boolean.FALSE : AccessControlUtil.isDeletableByUser(user, authInformation));
		authorizationObject.setViewable(user == null ? Boolean.FALSE : AccessControlUtil.isViewableByUser(user, authInformation));
	}
	
	/*
	** Private methods
	*/
	
	private static <T extends User> boolean matchesAuthRulesTo(HasAuthorizationRules<T> hasAuthorizationRules, T user, AccessType accessType) {
		// A rule denies access by throwing AccessControlException, and the first rule that throws
		// makes the result false. A null or empty rule list grants access.
		try {
			List<AuthorizationRule<T>> authorizationRules = hasAuthorizationRules.getAuthorizationRules(accessType);
			if (authorizationRules != null) {
				for (AuthorizationRule<T> rule : authorizationRules) {
					rule.check(user);
				}
			}
			// all checks passed
			return true;
		} catch (AccessControlException e) {
			return false;
		}
	}
	
}
