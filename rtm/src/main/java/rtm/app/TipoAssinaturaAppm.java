/*
 * Lists the signature kinds along the APPM edit cycle, each with a Portuguese description that
 * toString returns, so printing a constant shows its text rather than its name.
 */
package rtm.app;

public enum TipoAssinaturaAppm {

	INICIO_CICLO("Assinatura de início do ciclo de edição"),
	EDITOR_APPM("Assinatura do editor da APPM"),
	LIBERACAO_APPM("Assinatura do procedimento de liberação"),
	NORMALIZACAO_APPM("Assinatura do procedimento de normalização"), 
	FECHAMENTO_CICLO_APPM("Assinatura de fechamento do ciclo de edição da APPM"),
	CANCELAMENTO_CICLO_APPM("Assinatura de cancelamento do ciclo de edição da APPM");
	
	private String descricao;

	private TipoAssinaturaAppm(String descricao) {
		this.descricao = descricao;
	}
	
	public String getDescricao() {
		return descricao;
	}
	
	public String toString() {
		return getDescricao();
	}
	
}
