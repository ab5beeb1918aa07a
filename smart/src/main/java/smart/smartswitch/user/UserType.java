package smart.smartswitch.user;

public enum UserType {

	/**
	 * Usuário editor de PGM
	 */
	EDITOR_PGM,

	/**
	 * Usuário operador
	 */
	OPERADOR,

	/**
	 * Visitantes não autorizados. Esses usuários são oriundo <i>exclusivamente</i> 
	 * do SisRTM, tendo apenas o poder de <b>somente leitura</b> no Smart Switch.
	 */
	VISITANTE,

	/**
	 * Administrador
	 */
	ADMIN;

}
