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
 * Tambem responde o buscarRoteiro, pelo mesmo POST.
 */
public class ControladorDeLogin extends HttpServlet {

	private static final long serialVersionUID = -3061994937211415380L;

	private static Logger logger = Logger.getLogger(ControladorDeLogin.class.getName());

	@Override
	public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if ("/buscarRoteiro".equals(request.getServletPath())) {
			this.buscarRoteiro(request, response);
			return;
		}
		String login = request.getParameter("login");
		String senha = request.getParameter("senha");
		if (this.entrar(request, response, login, Criptografia.criptografar(senha == null ? "" : senha))) {
			response.setContentType("text/plain;charset=UTF-8");
			response.getWriter().print(login);
		}
	}

	/**
	 * buscarRoteiro, para onde o Smart envia (POST, os parametros no corpo e nao no endereco) o
	 * formulario depois de exportar um PGM: entra como o login, com a senha ("pass") ja criptografada,
	 * e responde o PDF do roteiro "id" pelo exportarRoteiro (o roteiro em edicao quando "recemCriado"
	 * eh true).
	 */
	private void buscarRoteiro(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		if (this.entrar(request, response, request.getParameter("login"), request.getParameter("pass"))) {
			request.getRequestDispatcher("/exportarRoteiro?idRoteiro=" + request.getParameter("id") + "&emEdicao="
					+ request.getParameter("recemCriado")).forward(request, response);
		}
	}

	/** Valida login e senha criptografada e guarda o usuario na sessao; senha errada: 403 e a sessao fica sem usuario. */
	private boolean entrar(HttpServletRequest request, HttpServletResponse response, String login, String senhaCriptografada)
			throws IOException {
		try {
			Facade.getInstancia().validaUsuario(login, senhaCriptografada);
			SessaoUtils.setUsuarioDaSessao(request.getSession(), Facade.getInstancia().getUsuario(login));
			logger.info("Usuario " + login + " entrou no SisRTM.");
			return true;
		} catch (LoginException e) {
			logger.warning("Login recusado para " + login + ": " + e.getMessage());
			request.getSession().invalidate();
			response.sendError(HttpServletResponse.SC_FORBIDDEN, e.getMessage());
			return false;
		}
	}
}
