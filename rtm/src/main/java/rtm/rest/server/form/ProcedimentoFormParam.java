/*
 * Holds one procedimento: its name, bound from the key nomeProcedimento, and its actions as a
 * nested AcaoFormParam list filled through @Form. With field access, JAXB writes the name as an
 * XML attribute and the actions as child elements.
 */
package rtm.rest.server.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.ws.rs.FormParam;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import org.jboss.resteasy.annotations.Form;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class ProcedimentoFormParam implements Serializable {
	private static final long serialVersionUID = 1996963411849293111L;
	@FormParam("nomeProcedimento")
	@XmlAttribute
	private String nome;
	/**
	 * Starts empty, so an instance made with the no-argument constructor returns an empty list,
	 * not null; the two-argument constructor stores whatever list it gets, including null.
	 */
	@Form
	private List<AcaoFormParam> acoes = new ArrayList<AcaoFormParam>();

	public ProcedimentoFormParam() {
		super();
	}
	
	public ProcedimentoFormParam(String nome, List<AcaoFormParam> acoes) {
		super();
		this.setNome(nome);
		this.setAcoes(acoes);
	}
	
	public String getNome() {
		return nome;
	}
	
	public void setNome(String nome) {
		this.nome = nome;
	}
	
	public List<AcaoFormParam> getAcoes() {
		return acoes;
	}
	
	public void setAcoes(List<AcaoFormParam> acoes) {
		this.acoes = acoes;
	}
	
	@Override
	public String toString() {
		return this.getNome() + " - " + this.getAcoes();
	}
}
