/*
 * Wraps a Usuario for the web layer by forwarding its getters and adding read-only checks on the
 * user's origin type and role ids. toString yields the login, so the wrapper prints as the user's
 * login.
 */
package rtm.login.web;

import java.util.Set;

import rtm.login.Papel;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.TipoOrigemEnum;

public class UsuarioDecorado {
	private Usuario usuario;

	public UsuarioDecorado(Usuario usuario) {
		this.usuario = usuario;
	}
	
	public Usuario getUsuario() {
		return usuario;
	}
	
	public Integer getId() {
		return usuario.getId();
	}

	public String getLogin() {
		return usuario.getLogin();
	}

	public String getNomeCompleto() {
		return usuario.getNomeCompleto();
	}

	public String getSenha() {
		return usuario.getSenha();
	}

	public Set<Origem> getOrigens() {
		return usuario.getOrigens();
	}

	public Set<Papel> getPapeis() {
		return usuario.getPapeis();
	}
	
	/**
	 * Returns whichever role the set's iterator yields first, or null when the set is empty; with
	 * several roles the result depends on the Set's iteration order.
	 */
	public Papel getPapel() {
		for (Papel papel : getPapeis()) {
			return papel;
		}
		return null;
	}
	
	/**
	 * Each of these checks compares the user's origin type by identity with one enum constant, so
	 * at most one of the four can be true.
	 */
	public boolean isUsuarioCentroDeOperacao() {
		return usuario.getTipoOrigem() == TipoOrigemEnum.CENTRO_DE_OPERACAO;
	}

	public boolean isUsuarioServicoDeOperacao() {
		return usuario.getTipoOrigem() == TipoOrigemEnum.SERVICO_DE_OPERACAO;
	}

	public boolean isUsuarioInstalacao() {
		return usuario.getTipoOrigem() == TipoOrigemEnum.INSTALACAO;
	}

	public boolean isUsuarioEmpresa() {
		return usuario.getTipoOrigem() == TipoOrigemEnum.EMPRESA;
	}

	/**
	 * A null idPapel never matches, while a role whose own id is null throws NullPointerException
	 * at equals.
	 */
	public boolean possuiPapel(Integer idPapel) {
		for (Papel papel : getPapeis()) {
			if (papel.getId().equals(idPapel)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String toString() {
		return getLogin();
	}
}
