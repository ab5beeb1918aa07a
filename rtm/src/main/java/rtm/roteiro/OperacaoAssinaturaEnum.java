package rtm.roteiro;

/**
 * Operações de assinatura de um roteiro.
 */
public enum OperacaoAssinaturaEnum {
	//Criação do roteiro
	OP_INSERIR_ASSINATURA_CRIACAO, 
	//Modificação do roteiro
	OP_INSERIR_ASSINATURA_MODIFICACAO,
	//Aprovação do roteiro modificado
	OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO,
	//Roteiro é resgatado da fase de modificação.
	OP_REMOVER_ASSINATURA_MODIFICACAO_ROTEIRO,
	//Roteiro é resgatado da fase de moderação.
	OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO,
	//Disponibilização do roteiro para operação
	OP_INSERIR_ASSINATURA_OPERACIONALIZACAO,
	//Finalização da execução
	OP_INSERIR_ASSINATURA_FINALIZACAO_EXECUCAO,
	//Interrupção da execução
	OP_INSERIR_ASSINATURA_INTERRUPCAO_EXECUCAO,
	//Cancelamento da execução
	OP_INSERIR_ASSINATURA_CANCELAMENTO_EXECUCAO,
	//Resgate do roteiro de obsoleto.
	OP_INSERIR_ASSINATURA_RESGATE_OBSOLETO,
	//Retirada do roteiro para edição
	OP_INSERIR_ASSINATURA_RETIRADA_EDICAO,
	//Retirada do roteiro de operacional
	OP_INSERIR_ASSINATURA_RETIRADO_OPERACIONAL,
	//Marcação do roteiro como desatualizado
	OP_INSERIR_ASSINATURA_DESATUALIZACAO,
	//Roteiro entra em estado "Analisado".
	OP_INSERIR_ASSINATURA_ANALISADO,
	//Sincronização
	OP_ASSINATURA_SINCRONIZACAO
}
