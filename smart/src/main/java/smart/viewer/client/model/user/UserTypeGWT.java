package smart.viewer.client.model.user;

/**
 * Client twin of smart.smartswitch.user.UserType: same names, converted by name.
 */
public enum UserTypeGWT {

	EDITOR_PGM,

	OPERADOR,

	VISITANTE,

	ADMIN;

}
