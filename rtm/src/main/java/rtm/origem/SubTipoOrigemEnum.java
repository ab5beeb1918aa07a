/*
 * Lists the subtypes an origin may carry, each with a display description returned by toString and
 * the TipoOrigemEnum it belongs to; every current constant belongs to INSTALACAO. The setters
 * change the single shared constant, so every user of that constant sees the change.
 */
package rtm.origem;

public enum SubTipoOrigemEnum {
	
	/* SUBTIPOS de INSTALACAO */
	SE ("Subestação",TipoOrigemEnum.INSTALACAO),
	TERMO ("Usina Termo Elétrica",TipoOrigemEnum.INSTALACAO),
	HIDRO ("Usina Hidro Elétrica",TipoOrigemEnum.INSTALACAO);
	
	private String descricao;
	private TipoOrigemEnum tipoOrigem;
	
	private SubTipoOrigemEnum(String descricao, TipoOrigemEnum tipoOrigem) {
		this.descricao = descricao;
		this.tipoOrigem = tipoOrigem;
	}


	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	@Override
	public String toString() {
		return descricao;
	}


	public TipoOrigemEnum getTipoOrigem() {
		return tipoOrigem;
	}


	public void setTipoOrigem(TipoOrigemEnum tipoOrigem) {
		this.tipoOrigem = tipoOrigem;
	}
	
	/**
	 * Matches the exact constant name, not the description: "HIDRO" returns HIDRO, while "hidro"
	 * throws.
	 */
	public static SubTipoOrigemEnum getSubTipoOrigemEnum(String codigo) throws SubTipoOrigemEnumNaoEncontradoException {
		if(codigo == null || codigo.equals("")) {
			throw new SubTipoOrigemEnumNaoEncontradoException("Subtipo não pode ser nulo ou vazio!");
		}
		for(SubTipoOrigemEnum subtipo : SubTipoOrigemEnum.values()){
			if(subtipo.name().equals(codigo)) {
				return subtipo;
			}
		}
		throw new SubTipoOrigemEnumNaoEncontradoException("Subtipo '"+codigo+"' não é válido!");
	}

}
