/*
 * Types of replication events, each flagged as a failure or not and given a display description.
 */
package rtm.replicacao.log;

public enum LogReplicacaoEnum {

	SINCRONIZACAO_SUCESSO (false, "Sincronização concluída"),
	CRIOU_INDICE (false, "Índice criado com sucesso"),
	INICIALIZACAO_SUCESSO (false, "Sistema iniciado com sucesso"),
	SINCRONIZACAO_FALHA (true, "Falha durante a sincronização"), 
	REMOCAO_FALHA (true, "Falha na remoção do PDF"), 
	ADICIONAR_PDF_FALHA (true, "Falha na escrita do PDF"), 
	LEITURA_INDICE_FALHA (true, "Falha na leitura ao índice"), 
	ESCRITA_INDICE_FALHA (true, "Falha na escrita ao índice"),
	PDF_CORROMPIDO(true, "PDF corrompido"),
	PDF_NAO_ENCONTRADO(true, "PDF não encontrado"),
	FALHA_INICIALIZACAO (true, "Falha na inicialização do sistema");
	
	/**
	 * When a type marked true is found within its window, ReplicacaoManager reports INSTAVEL.
	 * Constants are stored by name in the log files, so renaming one stops older records from
	 * parsing.
	 */
	private boolean falha;
	private String descricao;
	
	private LogReplicacaoEnum(boolean falha, String descricao) {
		this.falha = falha;
		this.descricao = descricao;
	}
	
	public boolean isFalha() {
		return falha;
	}
	
	public String getDescricao() {
		return descricao;
	}
	
}
