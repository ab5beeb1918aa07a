/*
 * Kinds of topology warning, each with a fixed description used as the default complement and in
 * TopologyWarning.toString.
 */
package smart.unifilar.warning.topology;

/**
 * Representa o tipo do Warning: equipamento não encontrado, chave de terra
 * inexistente, etc...
 */
public enum TopologyWarningType {
	/**
	 * Constant names matter: WarningFactory stores type().name() as the warning subtype, so
	 * renaming one changes the warning keys.
	 */
	EQUIPAMENTO_NAO_ENCONTRADO("Equipamento não modelado na topologia"), EQUIPAMENTO_CHAVE7_NAO_ENCONTRADO("Chave terra não modelada na topologia"),
	EQUIPAMENTO_CHAVE8_NAO_ENCONTRADO("Chave 8 não modelada na topologia"), EQUIPAMENTO_BARRA_NAO_ENCONTRADO("Barra não modelada na topologia"),
	POSSIVEL_PROBLEMA_DE_CONECTIVIDADE("Possível problema de connectividade entre chaves e disjuntores");

	private String descricao;

	private TopologyWarningType(String descricao) {
		this.descricao = descricao;
	}

	public String getDescricao() {
		return descricao;
	}
}
