/*
 * Stores and reads the logged-in UsuarioDecorado under one session attribute; the login getter
 * returns a fixed placeholder instead of null when the session holds no user.
 */
package rtm.util;

import javax.servlet.http.HttpSession;

import rtm.login.web.UsuarioDecorado;

public class SessaoUtils {

	
	private static final String USUARIO_PARAM = "usuario";
	
	public static UsuarioDecorado getUsuarioDaSessao( HttpSession sessao ) {
		return (UsuarioDecorado) sessao.getAttribute( USUARIO_PARAM );
	}
	
	public static void setUsuarioDaSessao( HttpSession sessao, UsuarioDecorado usuario ) {
		sessao.setAttribute( USUARIO_PARAM, usuario );
	}
	
	public static String getLoginUsuarioDaSessao( HttpSession sessao ) {
		UsuarioDecorado usuario = getUsuarioDaSessao( sessao );
		return usuario==null ? "{sessao inexistente}" : usuario.getLogin();
	}

	
}
