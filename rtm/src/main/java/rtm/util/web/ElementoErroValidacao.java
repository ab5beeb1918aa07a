/*
 * One validation error tied to a form field, with an optional complement added to the field's
 * label. Errors sort by that label, so in a sorted list errors with the same label end up next to
 * each other.
 */
package rtm.util.web;

import java.io.Serializable;

public class ElementoErroValidacao implements Serializable, Comparable<ElementoErroValidacao>{
	
	private static final long serialVersionUID = 5266487283682479644L;
	
	private String erro;
	private CampoEnum campo;
	private String complementoCampo;
	
	public ElementoErroValidacao() {
	}
	
	public ElementoErroValidacao(CampoEnum campo, String erro) {
		this.campo = campo;
		this.erro = erro;
	}
	
	public ElementoErroValidacao(CampoEnum campo, String complementoCampo, String erro) {
		this.campo = campo;
		this.complementoCampo = complementoCampo;
		this.erro = erro;
	}

	public String getErro() {
		return erro;
	}

	public void setErro(String erro) {
		this.erro = erro;
	}

	public CampoEnum getCampo() {
		return campo;
	}

	public void setCampo(CampoEnum campo) {
		this.campo = campo;
	}
	
	public String getComplementoCampo() {
		return complementoCampo;
	}

	public void setComplementoCampo(String complementoCampo) {
		this.complementoCampo = complementoCampo;
	}

	/**
	 * Needs campo set; with ACAO and complement "2" the label is "Ação 2", and without a
	 * complement it is just "Ação".
	 */
	public String getTextoCampo(){
		String texto = this.getCampo().getNome(); 
		if ( this.getComplementoCampo() != null )
			texto += " " + this.getComplementoCampo();
		return texto;
	}

	@Override
	public String toString() {
		return getTextoCampo() + " - " + getErro();
	}

	@Override
	public int compareTo(ElementoErroValidacao outro) {
		return this.getTextoCampo().compareTo(outro.getTextoCampo());
	}
}
