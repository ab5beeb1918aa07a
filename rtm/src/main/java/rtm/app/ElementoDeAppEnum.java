/*
 * Lists the five kinds of application element, each with a display label that toString returns and
 * that the static lookup matches against.
 */
package rtm.app;

import rtm.app.exception.ElementoDeAppEnumException;

public enum ElementoDeAppEnum {
	EQUIPAMENTO("Equipamento"),
	ATIVIDADE("Atividade"),
	PERIGO("Perigo"),
	EFEITO("Efeito"),
	MEDIDA_PREVENTIVA("Medida Preventiva");
	
	private String descricao;
	
	private ElementoDeAppEnum(String descricao){
		setDescricao(descricao);
	}
	
	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}	
	
	public String toString() {
		return descricao;
	}
	
	/**
	 * Matches labels without regard to case, so "medida preventiva" returns MEDIDA_PREVENTIVA. A
	 * null or unknown label matches nothing and throws.
	 */
	public static ElementoDeAppEnum getElementoDeAppEnum(String descricao) throws ElementoDeAppEnumException {
		for (ElementoDeAppEnum elementoEnum : ElementoDeAppEnum.values()) {
			if (elementoEnum.descricao.equalsIgnoreCase(descricao)) {
				return elementoEnum;
			}
		}		
		throw new ElementoDeAppEnumException("ElementoDeApp " + descricao + " não está definido!");		
	}
}
