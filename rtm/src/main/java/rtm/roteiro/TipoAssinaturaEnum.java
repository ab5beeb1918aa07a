/*
 * Defines the kinds of signature a document can receive, each carrying a display text, a flag
 * saying whether the document stays editable after that signature, the signature operations that
 * may produce it, and an optional prerequisite kind. Constants come in groups per document family.
 * The edition groups run creation, modification, approval and operationalization, the execution
 * groups run creation, modification and three closing outcomes, and five kinds stand alone.
 * Callers ask documentoPodeSerModificado for the editable flag, operacaoEhAplicavel to check an
 * operation against the kind's list, and getRequisito for the kind that must already exist. All
 * state is fixed at construction and no method changes it.
 */
package rtm.roteiro;

/**
 * Enumerador de tipos de assinaturas que configura as premissas de utilização
 * 
 */
public enum TipoAssinaturaEnum {
	/**
	 * In each edition group only the operationalization kind has the editable flag false, and only
	 * it names a prerequisite: the approval kind of the same group. APROVACAO_RTM accepts removal
	 * of a rescue signature, and OPERACIONALIZACAO_RTM accepts the synchronization operation;
	 * operacaoEhAplicavel relies on these lists. The prerequisite constant is declared earlier in
	 * the list, so it is already built when it is passed here. Referencing a constant declared
	 * later would hand the constructor a value not yet initialized.
	 */
	CRIACAO_RTM("Assinatura de Cria\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO }, null), MODIFICACAO_RTM(
			"Assinatura de Modifica\u00e7\u00e3o",
			true,
			new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO }, null), APROVACAO_RTM("Assinatura de Aprova\u00e7\u00e3o",
					true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO,
							OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_MODIFICACAO_ROTEIRO, OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO },
					null), OPERACIONALIZACAO_RTM("Assinatura de Operacionaliza\u00e7\u00e3o", false,
							new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_ASSINATURA_SINCRONIZACAO,
									OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO,
									OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO }, TipoAssinaturaEnum.APROVACAO_RTM),

	/**
	 * Same four steps as the RTM group, but the approval lacks the rescue removal operation and
	 * the operationalization lacks the synchronization operation. For example,
	 * APROVACAO_RTM_COMSUBACAO.operacaoEhAplicavel(OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO) checks
	 * both listed operations, finds no match and returns false. APROVACAO_RTM instead matches its
	 * third entry and returns true.
	 */
	CRIACAO_RTM_COMSUBACAO("Assinatura de Cria\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO }, null), MODIFICACAO_RTM_COMSUBACAO(
			"Assinatura de Modifica\u00e7\u00e3o",
			true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO }, null), APROVACAO_RTM_COMSUBACAO(
					"Assinatura de Aprova\u00e7\u00e3o",
					true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO,
							OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_MODIFICACAO_ROTEIRO }, null), OPERACIONALIZACAO_RTM_COMSUBACAO(
									"Assinatura de Operacionaliza\u00e7\u00e3o", false,
									new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO,
											OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO }, TipoAssinaturaEnum.APROVACAO_RTM_COMSUBACAO),

	/**
	 * Mirrors the RTM group operation for operation, with the operationalization kind pointing to
	 * APROVACAO_RTMA rather than to the RTM approval.
	 */
	CRIACAO_RTMA("Assinatura de Cria\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO }, null), MODIFICACAO_RTMA(
			"Assinatura de Modifica\u00e7\u00e3o",
			true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO }, null), APROVACAO_RTMA(
					"Assinatura de Aprova\u00e7\u00e3o",
					true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO,
							OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_MODIFICACAO_ROTEIRO, OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO },
					null), OPERACIONALIZACAO_RTMA("Assinatura de Operacionaliza\u00e7\u00e3o", false,
							new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_ASSINATURA_SINCRONIZACAO,
									OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO,
									OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO }, TipoAssinaturaEnum.APROVACAO_RTMA),

	/**
	 * The operationalization list here names insertion before synchronization, unlike the RTM and
	 * OM groups. Order does not matter, because operacaoEhAplicavel returns on the first equal
	 * entry wherever it sits.
	 */
	CRIACAO_PGM("Assinatura de Cria\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO }, null), MODIFICACAO_PGM(
			"Assinatura de Modifica\u00e7\u00e3o",
			true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO }, null), APROVACAO_PGM("Assinatura de Aprova\u00e7\u00e3o",
					true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO,
							OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_MODIFICACAO_ROTEIRO, OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO },
					null), OPERACIONALIZACAO_PGM("Assinatura de Operacionaliza\u00e7\u00e3o", false,
							new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO,
									OperacaoAssinaturaEnum.OP_ASSINATURA_SINCRONIZACAO,
									OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO }, TipoAssinaturaEnum.APROVACAO_PGM),

	/**
	 * Like the RTM COMSUBACAO group: no rescue removal on approval and no synchronization on
	 * operationalization, which requires APROVACAO_PGM_COMSUBACAO.
	 */
	CRIACAO_PGM_COMSUBACAO("Assinatura de Cria\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO }, null), MODIFICACAO_PGM_COMSUBACAO(
			"Assinatura de Modifica\u00e7\u00e3o",
			true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO }, null), APROVACAO_PGM_COMSUBACAO(
					"Assinatura de Aprova\u00e7\u00e3o",
					true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO,
							OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_MODIFICACAO_ROTEIRO }, null), OPERACIONALIZACAO_PGM_COMSUBACAO(
									"Assinatura de Operacionaliza\u00e7\u00e3o", false,
									new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO,
											OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO }, TipoAssinaturaEnum.APROVACAO_PGM_COMSUBACAO),

	/**
	 * Same operation sets as the RTM group, with OPERACIONALIZACAO_OM requiring APROVACAO_OM.
	 */
	CRIACAO_OM("Assinatura de Cria\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO }, null), MODIFICACAO_OM(
			"Assinatura de Modifica\u00e7\u00e3o",
			true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO }, null), APROVACAO_OM("Assinatura de Aprova\u00e7\u00e3o",
					true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_APROVACAO_ROTEIRO,
							OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_MODIFICACAO_ROTEIRO, OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO },
					null), OPERACIONALIZACAO_OM("Assinatura de Operacionaliza\u00e7\u00e3o", false,
							new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_ASSINATURA_SINCRONIZACAO,
									OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_OPERACIONALIZACAO,
									OperacaoAssinaturaEnum.OP_REMOVER_ASSINATURA_RESGATE_ROTEIRO }, TipoAssinaturaEnum.APROVACAO_OM),

	/**
	 * Execution groups have no approval step and no prerequisites, so getRequisito returns null
	 * for all five kinds in the group. Creation and modification keep the document editable. The
	 * finalization, interruption and cancellation kinds set the flag false, and each is produced
	 * by a single dedicated operation.
	 */
	CRIACAO_RTM_EXEC("Assinatura de Cria\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO }, null), MODIFICACAO_RTM_EXEC(
			"Assinatura de Modifica\u00e7\u00e3o",
			true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO }, null), RTM_EXECUTADO(
					"Assinatura de Finaliza\u00e7\u00e3o da Execu\u00e7\u00e3o",
					false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_FINALIZACAO_EXECUCAO }, null), RTM_INTERROMPIDO(
							"Assinatura de Interrup\u00e7\u00e3o da Execu\u00e7\u00e3o",
							false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_INTERRUPCAO_EXECUCAO }, null), RTM_CANCELADO(
									"Assinatura de Cancelamento da Execu\u00e7\u00e3o",
									false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CANCELAMENTO_EXECUCAO }, null),

	/**
	 * Same pattern as the RTM execution group, with each closing kind accepting exactly one
	 * operation.
	 */
	CRIACAO_PGM_EXEC("Assinatura de Cria\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO }, null), MODIFICACAO_PGM_EXEC(
			"Assinatura de Modifica\u00e7\u00e3o",
			true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO }, null), PGM_EXECUTADO(
					"Assinatura de Finaliza\u00e7\u00e3o da Execu\u00e7\u00e3o",
					false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_FINALIZACAO_EXECUCAO }, null), PGM_INTERROMPIDO(
							"Assinatura de Interrup\u00e7\u00e3o da Execu\u00e7\u00e3o",
							false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_INTERRUPCAO_EXECUCAO }, null), PGM_CANCELADO(
									"Assinatura de Cancelamento da Execu\u00e7\u00e3o",
									false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CANCELAMENTO_EXECUCAO }, null),

	/**
	 * Same pattern again for the OM execution group: five kinds, no prerequisites, and only
	 * creation and modification editable.
	 */
	CRIACAO_OM_EXEC("Assinatura de Cria\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO }, null), MODIFICACAO_OM_EXEC(
			"Assinatura de Modifica\u00e7\u00e3o",
			true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO }, null), OM_EXECUTADO(
					"Assinatura de Finaliza\u00e7\u00e3o da Execu\u00e7\u00e3o",
					false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_FINALIZACAO_EXECUCAO }, null), OM_INTERROMPIDO(
							"Assinatura de Interrup\u00e7\u00e3o da Execu\u00e7\u00e3o",
							false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_INTERRUPCAO_EXECUCAO }, null), OM_CANCELADO(
									"Assinatura de Cancelamento da Execu\u00e7\u00e3o",
									false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CANCELAMENTO_EXECUCAO }, null),

	/**
	 * Last execution group, identical in shape to the three above it.
	 */
	CRIACAO_RTMA_EXEC("Assinatura de Cria\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CRIACAO }, null), MODIFICACAO_RTMA_EXEC(
			"Assinatura de Modifica\u00e7\u00e3o",
			true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_MODIFICACAO }, null), RTMA_EXECUTADO(
					"Assinatura de Finaliza\u00e7\u00e3o da Execu\u00e7\u00e3o",
					false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_FINALIZACAO_EXECUCAO }, null), RTMA_INTERROMPIDO(
							"Assinatura de Interrup\u00e7\u00e3o da Execu\u00e7\u00e3o",
							false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_INTERRUPCAO_EXECUCAO }, null), RTMA_CANCELADO(
									"Assinatura de Cancelamento da Execu\u00e7\u00e3o",
									false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_CANCELAMENTO_EXECUCAO }, null),

	/**
	 * Descriptions repeat across constants. Every creation type shows the same text, and
	 * likewise for the other steps shared between groups. So getDescricao and
	 * toString cannot tell constants apart; compare the constants themselves or use name().
	 */
	RESGATADO_OBSOLETO("Assinatura de Resgate de Obsoleto", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_RESGATE_OBSOLETO },
			null), RETIRADO_DE_EDICAO("Assinatura de Retirada de Edi\u00e7\u00e3o", true, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_RETIRADA_EDICAO },
					null), RETIRADO_DE_OPERACIONAL("Assinatura de Retirada de Operacional", false,
							new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_RETIRADO_OPERACIONAL }, null), DESATUALIZADO(
									"Assinatura de Desatualiza\u00e7\u00e3o", false,
									new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_DESATUALIZACAO }, null), ANALISADO(
											"Assinatura de Analisado", false, new OperacaoAssinaturaEnum[] { OperacaoAssinaturaEnum.OP_INSERIR_ASSINATURA_ANALISADO },
											null);

	/** A descrição do tipo */
	private String descricao;

	/** Indica se o documento pode ser modificado */
	private boolean modificavel;

	/** As operações que podem gerar esse tipo */
	private OperacaoAssinaturaEnum[] operacoesAplicaveis;

	/** A assinatura requerida para que a assinatura atual possa existir. */
	private TipoAssinaturaEnum tipoAssinaturaRequisito;

	/**
	 * Construtor que define a descrição do tipo e suas premissas de utilização
	 * 
	 * @param descricao
	 *            Uma descrição do tipo de assinatura
	 * @param modificavel
	 *            Indica se o documento pode ser modificado
	 * @param operacoesAplicaveis
	 *            As operações que podem gerar esse tipo
	 * @param tipoAssinaturaRequisito
	 *            A assinatura requerida, ou null
	 */
	TipoAssinaturaEnum(final String descricao, boolean modificavel, OperacaoAssinaturaEnum[] operacoesAplicaveis, TipoAssinaturaEnum tipoAssinaturaRequisito) {
		// Stores the arguments as given, without copying the array. Every constant above passes at
		// least one operation, so no kind rejects every operation.
		this.descricao = descricao;
		this.modificavel = modificavel;
		this.operacoesAplicaveis = operacoesAplicaveis;
		// Null here marks a kind with no prerequisite, which holds for every constant except the
		// six operationalization kinds.
		this.tipoAssinaturaRequisito = tipoAssinaturaRequisito;
	}

	/**
	 * Indica se o tipo de documento pode ser modificado
	 *
	 * @return boolean Retorna true caso possa ser modificado
	 */
	public boolean documentoPodeSerModificado() {
		// True for creation, modification, approval, RESGATADO_OBSOLETO and RETIRADO_DE_EDICAO.
		// False for operationalization, the execution outcomes, RETIRADO_DE_OPERACIONAL,
		// DESATUALIZADO and ANALISADO.
		return this.modificavel;
	}

	/**
	 * Compara se a operação passada é aplicável ou não ao tipo de assinatura atual
	 * 
	 * @param tipoOperacaoASerAvaliada
	 *            A operacao a ser comparada
	 * @return true se a operacao for aplicavel ao tipo de assinatura ou false caso contrario
	 */
	public boolean operacaoEhAplicavel(OperacaoAssinaturaEnum tipoOperacaoASerAvaliada) {
		// Linear scan with identity comparison, which is enough because enum constants are
		// singletons. The lists hold at most three entries, so the cost is negligible.
		for (OperacaoAssinaturaEnum tipoOperacaoAplicavel : operacoesAplicaveis) {
			if (tipoOperacaoAplicavel == tipoOperacaoASerAvaliada) {
				return true;
			}
		}
		// Reached only when no entry matched. This includes a null argument, since no listed
		// operation is null.
		return false;
	}

	/**
	 * Metodo para recuperar o requisito da assinatura; uma assinatura será identificada como requisito desta assinatura quando ela for necessaria para que essa
	 * assinatura exista.
	 * 
	 * @return requisito caso exista ou null
	 */
	public TipoAssinaturaEnum getRequisito() {
		// Only one level is stored. An operationalization kind points to its approval, whose own
		// prerequisite is null, so a caller walking the chain stops after one step.
		return tipoAssinaturaRequisito;
	}

	// -------------------------------------------------------
	// Getters
	// -------------------------------------------------------

	/**
	 * Retorna um texto amigavel para a descrição do tipo
	 *
	 * @return a descrição do tipo
	 */
	public String getDescricao() {
		// The constants spell accented letters with Unicode escapes, so the returned string holds
		// the accented characters themselves, not the escape sequences.
		return descricao;
	}

	/**
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		// Returning the description means string conversion and logging show display text. name()
		// and valueOf still use the constant identifier.
		return this.getDescricao();
	}

}
