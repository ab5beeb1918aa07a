/*
 * Declares one operation that creates a Roteiro from an existing id under a new name. It takes a
 * String-to-String parameter map, a target TipoRoteiroEnum and an Origem, and returns an Integer.
 */
package rtm.roteiro;

import java.util.Map;

import rtm.login.Usuario;
import rtm.login.exception.LoginException;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.roteiro.exception.RoteiroException;
import rtm.template.exception.TemplateException;

public interface SalvarComoRoteiroManager {

	/**
	 * Declares six exceptions, among them the unchecked IllegalArgumentException and the checked
	 * IllegalAccessException.
	 */
	public Integer salvarComoComParametros(Usuario usuario, Integer id, String novoNomeRoteiro, 
			Map<String, String> mapParams, TipoRoteiroEnum resultTipoRoteiro, Origem origem)
			throws RoteiroException, LoginException, OrigemException, 
			IllegalArgumentException, IllegalAccessException, TemplateException;
	
}
