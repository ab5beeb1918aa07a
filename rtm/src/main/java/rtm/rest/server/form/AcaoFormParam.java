/*
 * Holds one action, a responsible person and a text, bound by RESTEasy from the form keys
 * responsavelAcao and textoAcao and written by JAXB as XML attributes; ProcedimentoFormParam keeps
 * a list of these.
 */
package rtm.rest.server.form;

import java.io.Serializable;

import javax.ws.rs.FormParam;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class AcaoFormParam implements Serializable {
	private static final long serialVersionUID = 8034979202134413547L;
	/**
	 * With field access, JAXB names the attribute after the field (responsavel), while the form
	 * key stays responsavelAcao, so renaming the field changes the XML but not the form binding.
	 */
	@FormParam("responsavelAcao")
	@XmlAttribute
	private String responsavel;
	@FormParam("textoAcao")
	@XmlAttribute
	private String texto;
	
	public AcaoFormParam() {
		super();
	}
	
	public AcaoFormParam(String responsavel, String texto) {
		super();
		this.setResponsavel(responsavel);
		this.setTexto(texto);
	}
	
	public void setResponsavel(String responsavel) {
		this.responsavel = responsavel;
	}
	
	public String getResponsavel() {
		return responsavel;
	}
	
	public void setTexto(String texto) {
		this.texto = texto;
	}
	
	public String getTexto() {
		return texto;
	}
	
	@Override
	public String toString() {
		return this.getResponsavel() + " - " + this.getTexto();
	}

}
