/*
 * Lists the kinds of APPM. Each kind has a code, a display description, a generic description, a
 * prefix and the LockEnum type applied to it; APPM uses EXCLUSIVE and APPM_EXEC uses NONE.
 */
package rtm.app;

import rtm.util.lock.LockEnum;

public enum TipoAppmEnum {

	APPM("APPM", "APPM", "Análise Preliminar de Perigos de Manobras", "APPM", LockEnum.EXCLUSIVE),
	APPM_EXEC("APPM_OBSOLETA", "APPM EXECUTADA", "Análise Preliminar de Perigos de Manobras", "APPM", LockEnum.NONE);
	
	private String codigo;
	private String descricao;
	private String descricaoGenerica;
	private String prefixo;
	private LockEnum tipoLock;
	
	TipoAppmEnum(String codigo, String descricao, String descricaoGenerica, String prefixo, LockEnum tipoLock) {
		this.codigo = codigo;
		this.descricao = descricao;
		this.descricaoGenerica = descricaoGenerica;
		this.prefixo = prefixo;
		this.tipoLock = tipoLock;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescricao() {
		return descricao;
	}

	public String getPrefixo() {
		return prefixo;
	}
	
	public String getDescricaoGenerica() {
		return descricaoGenerica;
	}
	
	public LockEnum getTipoLock() {
		return tipoLock;
	}

	/**
	 * Only APPM_EXEC, whose code is "APPM_OBSOLETA", counts as obsolete.
	 */
	public boolean isObsoleto() {
		return this == APPM_EXEC;
	}
}
