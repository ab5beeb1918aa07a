package rtm.controlador;

import java.io.IOException;
import java.util.logging.Logger;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import rtm.facade.Facade;
import rtm.login.exception.LoginException;
import rtm.util.Criptografia;
import rtm.util.SessaoUtils;

/**
 * Login da aplicacao web: valida login e senha (parametros "login" e "senha", a senha em claro) e
 * guarda o usuario na sessao, onde a exportacao o le. Senha errada: 403 e a sessao fica sem usuario.
 */
public class ControladorDeLogin extends HttpServlet {

	private static final long serialVersionUID = -3061994937211415380L;

	private static Logger logger = Logger.getLogger(ControladorDeLogin.class.getName());

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		String login = request.getParameter("login");
		String senha = request.getParameter("senha");
		try {
			String senhaCriptografada = Criptografia.criptografar(senha == null ? "" : senha);
			Facade.getInstancia().validaUsuario(login, senhaCriptografada);
			SessaoUtils.setUsuarioDaSessao(request.getSession(), Facade.getInstancia().getUsuario(login));
			logger.info("Usuario " + login + " entrou no SisRTM.");
			response.setContentType("text/plain;charset=UTF-8");
			response.getWriter().print(login);
		} catch (LoginException e) {
			logger.warning("Login recusado para " + login + ": " + e.getMessage());
			request.getSession().invalidate();
			response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
		}
	}
}
