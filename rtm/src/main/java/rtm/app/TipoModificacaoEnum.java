/*
 * Lists the kinds of APPM change, each with a description and two flags for whether a before state
 * and an after state exist. Insertion has only an after state, deletion only a before state, and
 * every alteration kind has both.
 */
package rtm.app;

public enum TipoModificacaoEnum {
	INSERIR_APP("Inserir APP", false, true),
	EXCLUIR_APP("Excluir APP", true, false),
	ALTERAR_APP("Alterar APP", true, true),
	ALTERAR_PI("Alterar PI", true, true),
	ALTERAR_OBSERVACAO("Alterar Observação", true, true),
	ALTERAR_REFERENCIA("Alterar Referência", true, true),
	ALTERAR_ACIDENTES("Alterar Ocorrência de Acidentes", true, true);
	
	private String descricao;
	private boolean possuiEstadoAnterior;
	private boolean possuiEstadoPosterior;
	
	TipoModificacaoEnum(String descricao, boolean possuiEstadoAnterior, boolean possuiEstadoPosterior) {
		this.descricao = descricao;
		this.possuiEstadoAnterior = possuiEstadoAnterior;
		this.possuiEstadoPosterior = possuiEstadoPosterior;
	}
	
	public String getDescricao() {
		return descricao;
	}

	public boolean isPossuiEstadoAnterior() {
		return possuiEstadoAnterior;
	}
	
	public boolean isPossuiEstadoPosterior() {
		return possuiEstadoPosterior;
	}
	
}
