/*
 * Gathers the form data of a request that creates a manobra: login and password, roteiro name and
 * type, origin name, and a list of procedimentos, each with its own list of actions. RESTEasy
 * fills the plain fields from their @FormParam keys and the list through @Form, giving a tree from
 * CriarManobraForm to ProcedimentoFormParam to AcaoFormParam. Unlike the two nested classes, it is
 * neither Serializable nor annotated for JAXB.
 */
package rtm.rest.server.form;

import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.FormParam;

import org.jboss.resteasy.annotations.Form;

public class CriarManobraForm {
	@FormParam("login")
	private String login;
	@FormParam("passwd")
	private String senha;
	@FormParam("nomeRoteiro")
	private String nomeRoteiro;
	@FormParam("tipoRoteiro")
	private String tipoRoteiro;
	@FormParam("origem")
	private String nomeOrigem;
	/**
	 * Starts as an empty list, so the no-argument constructor leaves getProcedimentos non-null;
	 * the full constructor and setProcedimentos can still replace it with null.
	 */
	@Form
	private List<ProcedimentoFormParam> procedimentos = new ArrayList<ProcedimentoFormParam>();
		
	public CriarManobraForm() {
		super();
	}
	
	public CriarManobraForm(String login, String senha, String nomeRoteiro, String tipoRoteiro, String nomeOrigem, List<ProcedimentoFormParam> procedimentos) {
		super();
		this.setLogin(login);
		this.setSenha(senha);
		this.setNomeRoteiro(nomeRoteiro);
		this.setTipoRoteiro(tipoRoteiro);
		this.setNomeOrigem(nomeOrigem);
		this.setProcedimentos(procedimentos);
	}
	
	public void setLogin(String login) {
		this.login = login;
	}

	public String getLogin() {
	    return login;
	}
	
	public void setSenha(String senha) {
		this.senha = senha;
	}

	public String getSenha() {
	    return senha;
	}
	
	public void setNomeRoteiro(String nomeRoteiro) {
		this.nomeRoteiro = nomeRoteiro;
	}

	public String getNomeRoteiro() {
	    return nomeRoteiro;
	}
	
	public void setTipoRoteiro(String tipoRoteiro) {
		this.tipoRoteiro = tipoRoteiro;
	}

	public String getTipoRoteiro() {
		return tipoRoteiro;
	}
	
	public void setNomeOrigem(String nomeOrigem) {
		this.nomeOrigem = nomeOrigem;
	}

	public String getNomeOrigem() {
		return nomeOrigem;
	}
	
	public void setProcedimentos(List<ProcedimentoFormParam> procedimentos) {
		this.procedimentos = procedimentos;
	}
	
	public List<ProcedimentoFormParam> getProcedimentos() {
		return procedimentos;
	}
	
	@Override
	public String toString() {
		return this.getLogin() + " - " + this.getSenha() + " - " + this.getNomeRoteiro() + " - " + this.getTipoRoteiro() + " - " + this.getNomeOrigem() + " - " + this.getProcedimentos();
	}
}
