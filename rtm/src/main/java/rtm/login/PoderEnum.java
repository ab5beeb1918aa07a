/*
 * Defines the permissions of the system. Most constants pair an OperacaoEnum operation with the
 * roteiro types or document types it applies to, and the rest carry no operation or types at all.
 * The two argument-taking constructors are told apart by the type of their varargs, so each such
 * constant fills exactly one of tiposRoteiro and tiposDoc and leaves the other null. The static
 * getPoderEnum overloads map a constant back from an operation plus a roteiro type, an operation
 * plus a document type, or a constant name. Each scans values() in declaration order and throws
 * PoderEnumNaoEncontradoException when nothing matches.
 */
package rtm.login;

import static rtm.doc.TipoDocEnum.*;
import static rtm.login.OperacaoEnum.*;
import static rtm.roteiro.TipoRoteiroEnum.*;

import rtm.doc.TipoDocEnum;
import rtm.login.exception.PoderEnumNaoEncontradoException;
import rtm.roteiro.TipoRoteiroEnum;

public enum PoderEnum {
	
	// Template de RTM pré-operacional
	EDITAR_RTM(EDITAR, RTM_PRE),
	APROVAR_RTM(APROVAR, RTM_PRE),
	RETIRAR_DE_EDICAO_RTM(RETIRAR_DE_EDICAO, RTM_PRE),
	/**
	 * Rescue acts on the OB variant of the type, while the other operations of this group act on
	 * RTM_PRE or RTM_OP.
	 */
	RESGATAR_RTM(RESGATAR, RTM_OB),
	OPERACIONALIZAR_RTM(OPERACIONALIZAR, RTM_PRE),
	/**
	 * Lists two types, so getPoderEnum(EXECUTAR, RTM_COMSUBACAO_OP) resolves here, since no
	 * constant of the com subação group below covers EXECUTAR.
	 */
	EXECUTAR_RTM(EXECUTAR, RTM_OP, RTM_COMSUBACAO_OP),
	DESOPERACIONALIZAR_RTM(DESOPERACIONALIZAR, RTM_PRE),
	TORNAR_OBSOLETO_RTM(TORNAR_OBSOLETO, RTM_OP),
	REMOVER_RTM(REMOVER, RTM_PRE),
	DESATUALIZAR_RTM(DESATUALIZAR, RTM_OP),
	
	// Template de RTM em-execução
	EDITAR_RTM_EM_EXECUCAO(EDITAR, RTM_EM_EXECUCAO),
	FINALIZAR_RTM_EM_EXECUCAO(FINALIZAR_EXECUCAO, RTM_EM_EXECUCAO),
	
	// Equipamento auditável
	EDITAR_EQUIPAMENTO_AUDITAVEL,
	
	// Template
	EDITAR_TEMPLATE,
	
	// Auditoria
	EDITAR_AUDITORIA,
	
	// RFID
	GRAVAR_RFID,

	
	// Template de RTM com subação pré-operacional 
	EDITAR_RTM_COMSUBACAO(EDITAR, RTM_COMSUBACAO_PRE),
	APROVAR_RTM_COMSUBACAO(APROVAR, RTM_COMSUBACAO_PRE),
	RETIRAR_DE_EDICAO_RTM_COMSUBACAO(RETIRAR_DE_EDICAO, RTM_COMSUBACAO_PRE),
	RESGATAR_RTM_COMSUBACAO(RESGATAR, RTM_COMSUBACAO_OB),
	OPERACIONALIZAR_RTM_COMSUBACAO(OPERACIONALIZAR, RTM_COMSUBACAO_PRE),
	DESOPERACIONALIZAR_RTM_COMSUBACAO(DESOPERACIONALIZAR, RTM_COMSUBACAO_PRE),
	TORNAR_OBSOLETO_RTM_COMSUBACAO(TORNAR_OBSOLETO, RTM_COMSUBACAO_OP),
	REMOVER_RTM_COMSUBACAO(REMOVER, RTM_COMSUBACAO_PRE),
	
	// Template de PGM pré operacional
	EDITAR_PGM(EDITAR, PGM_PRE),
	APROVAR_PGM(APROVAR, PGM_PRE),
	RESGATAR_PGM(RESGATAR, PGM_OB),
	OPERACIONALIZAR_PGM(OPERACIONALIZAR, PGM_PRE),
	EXECUTAR_PGM(EXECUTAR, PGM_OP, PGM_COMSUBACAO_OP),
	DESOPERACIONALIZAR_PGM(DESOPERACIONALIZAR, PGM_PRE),
	TORNAR_OBSOLETO_PGM(TORNAR_OBSOLETO, PGM_OP),
	REMOVER_PGM(REMOVER, PGM_PRE),
	
	// Template de PGM em-execução
	EDITAR_PGM_EM_EXECUCAO(EDITAR, PGM_EM_EXECUCAO),
	FINALIZAR_PGM_EM_EXECUCAO(FINALIZAR_EXECUCAO, PGM_EM_EXECUCAO),
	
	// Template de PGM com subação pré-operacional
	EDITAR_PGM_COMSUBACAO(EDITAR, PGM_COMSUBACAO_PRE),
	APROVAR_PGM_COMSUBACAO(APROVAR, PGM_COMSUBACAO_PRE),
	RESGATAR_PGM_COMSUBACAO(RESGATAR, PGM_COMSUBACAO_OB),
	OPERACIONALIZAR_PGM_COMSUBACAO(OPERACIONALIZAR, PGM_COMSUBACAO_PRE),
	DESOPERACIONALIZAR_PGM_COMSUBACAO(DESOPERACIONALIZAR, PGM_COMSUBACAO_PRE),
	TORNAR_OBSOLETO_PGM_COMSUBACAO(TORNAR_OBSOLETO, PGM_COMSUBACAO_OP),
	REMOVER_PGM_COMSUBACAO(REMOVER, PGM_COMSUBACAO_PRE),
	
	// Template rtma pré-operacional
	EDITAR_RTMA(EDITAR, RTMA_PRE), 
	APROVAR_RTMA(APROVAR, RTMA_PRE),
	RESGATAR_RTMA(RESGATAR, RTMA_OB), 
	OPERACIONALIZAR_RTMA(OPERACIONALIZAR, RTMA_PRE), 
	EXECUTAR_RTMA(EXECUTAR, RTMA_OP),
	DESOPERACIONALIZAR_RTMA(DESOPERACIONALIZAR, RTMA_PRE),
	TORNAR_OBSOLETO_RTMA(TORNAR_OBSOLETO, RTMA_OP),
	REMOVER_RTMA(REMOVER, RTMA_PRE), 
	
	// Template de RTMA em-execução
	EDITAR_RTMA_EM_EXECUCAO(EDITAR, RTMA_EM_EXECUCAO), 
	FINALIZAR_RTMA_EM_EXECUCAO(FINALIZAR_EXECUCAO, RTMA_EM_EXECUCAO), 

	// Template OM pré-operacional
	EDITAR_OM(EDITAR, OM_PRE), 
	APROVAR_OM(APROVAR, OM_PRE), 
	RESGATAR_OM(RESGATAR, OM_OB), 
	OPERACIONALIZAR_OM(OPERACIONALIZAR, OM_PRE), 
	EXECUTAR_OM(EXECUTAR, OM_OP),
	DESOPERACIONALIZAR_OM(DESOPERACIONALIZAR, OM_PRE), 
	TORNAR_OBSOLETO_OM(TORNAR_OBSOLETO, OM_OP), 
	REMOVER_OM(REMOVER, OM_PRE), 
	
	// Template OM em-execução
	EDITAR_OM_EM_EXECUCAO(EDITAR, OM_EM_EXECUCAO), 
	FINALIZAR_OM_EM_EXECUCAO(FINALIZAR_EXECUCAO, OM_EM_EXECUCAO), 
	
	// Ciclo/Agendamento
	FECHAR_CICLO_APPM, 
	EDITAR_APPM, 
	REMOVER_APPM,
	
	EDITAR_APP,

	// Documento
	EDITAR_DOC (EDITAR,DOC_PRE), 
	APROVAR_DOC(APROVAR,DOC_PRE), 
	OPERACIONALIZAR_DOC(OPERACIONALIZAR,DOC_PRE), 
	EXECUTAR_DOC(EXECUTAR,DOC_OP), 
	DESOPERACIONALIZAR_DOC(DESOPERACIONALIZAR,DOC_PRE), 
	REMOVER_DOC(REMOVER,DOC_PRE),
	
	// Documento em execução
	EDITAR_DOC_EM_EXECUCAO(EDITAR,DOC_EM_EXECUCAO), 
	FINALIZAR_DOC_EM_EXECUCAO(FINALIZAR_EXECUCAO,DOC_EM_EXECUCAO), 

	// Rotina
	EDITAR_ROTINA, 
	OPERACIONALIZAR_ROTINA, 
	DESOPERACIONALIZAR_ROTINA, 
	REMOVER_ROTINA, 
	EXECUTAR_ROTINA, 

	// Notificações
	EDITAR_LISTA_EMAILS,
	EDITAR_FILTRO,

	// Usuário
	EDITAR_USUARIO,

	// Configuração
	EDITAR_ORIGEM, 
	EDITAR_PROPRIEDADE, 
	EDITAR_PERIODICIDADE, 
	EDITAR_AGENDAMENTO;
	
	
	/**
	 * Null for constants declared without arguments.
	 */
	private OperacaoEnum operacao;
	/**
	 * Set only by the roteiro constructor; tiposDoc is set only by the document constructor, and
	 * the unused one stays null.
	 */
	private TipoRoteiroEnum[] tiposRoteiro;
	private TipoDocEnum[] tiposDoc;
	
	PoderEnum(OperacaoEnum operacao, TipoRoteiroEnum... tiposRoteiro) {
		this.operacao = operacao;
		this.tiposRoteiro = tiposRoteiro;
	}
	
	PoderEnum(OperacaoEnum operacao, TipoDocEnum... tiposDoc) {
		this.operacao = operacao;
		this.tiposDoc = tiposDoc;
	}

	/**
	 * Used by the permissions not tied to an operation; it leaves all three fields null.
	 */
	PoderEnum() {
	}
	
	public OperacaoEnum getOperacao() {
		return operacao;
	}
	
	public TipoRoteiroEnum[] getTiposRoteiro() {
		return tiposRoteiro;
	}
	
	public TipoDocEnum[] getTiposDoc () {
		return tiposDoc;
	}
	
	/**
	 * Returns the first constant, in declaration order, whose operation is the same reference as
	 * operacao and whose tiposRoteiro contains tipoRoteiro. For example, EDITAR with RTM_PRE gives
	 * EDITAR_RTM, and EXECUTAR with RTMA_OP gives EXECUTAR_RTMA. The exception message uses the
	 * type's codigo.
	 */
	public static PoderEnum getPoderEnum(OperacaoEnum operacao, TipoRoteiroEnum tipoRoteiro) throws PoderEnumNaoEncontradoException {
		for (PoderEnum poder:PoderEnum.values()) {
			if (poder.getOperacao()==operacao && poder.getTiposRoteiro()!=null) {
				for (TipoRoteiroEnum tipo:poder.getTiposRoteiro()) {
					if (tipo==tipoRoteiro) {
						return poder;
					}
				}
			}
		}
		throw new PoderEnumNaoEncontradoException("Operação "+operacao+" não se aplica a "+tipoRoteiro.getCodigo()+"!");
	}
	
	/**
	 * Does the same scan over tiposDoc: EXECUTAR with DOC_OP gives EXECUTAR_DOC, while EXECUTAR
	 * with DOC_PRE matches nothing and throws.
	 */
	public static PoderEnum getPoderEnum(OperacaoEnum operacao, TipoDocEnum tipoDoc) throws PoderEnumNaoEncontradoException {
		for (PoderEnum poder:PoderEnum.values()) {
			if (poder.getOperacao()==operacao && poder.getTiposDoc()!=null) {
				for (TipoDocEnum tipo:poder.getTiposDoc()) {
					if (tipo==tipoDoc) {
						return poder;
					}
				}
			}
		}
		throw new PoderEnumNaoEncontradoException("Operação "+operacao+" não se aplica a "+tipoDoc.name()+"!");
	}
	
	/**
	 * Matches the constant name exactly and case-sensitively; a null or unknown name falls through
	 * to PoderEnumNaoEncontradoException rather than the IllegalArgumentException that valueOf
	 * would raise.
	 */
	public static PoderEnum getPoderEnum(String tipo) throws PoderEnumNaoEncontradoException {
		for (PoderEnum poderEnum:PoderEnum.values()) {
			if (poderEnum.name().equals(tipo)) return poderEnum;
		}
		throw new PoderEnumNaoEncontradoException("Poder não está definido!");
	}
}
