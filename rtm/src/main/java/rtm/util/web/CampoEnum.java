/*
 * Fields a validation error can point to, each with its display label.
 */
package rtm.util.web;

public enum CampoEnum {
	ACAO ("Ação"),
	PERIODO ("Período"),
	REFERENCIA ("Referência"),
	RESPONSAVEIS ("Responsáveis");
	
	private String nome;
	
	CampoEnum(String nome){
		this.nome = nome;
	}
	
	public String getNome(){
		return nome;
	}
}
