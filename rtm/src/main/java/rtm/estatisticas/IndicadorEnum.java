/*
 * Defines the statistics indicators, each pairing a display label with an indicator kind from
 * TipoIndicadorEnum and an array of associated route types (TipoRoteiroEnum) or APPM types
 * (TipoAppmEnum). The three private constructors decide which association array is filled. In
 * every declared constant the other array is empty, never null. Three static lookups scan values()
 * in declaration order: by kind plus route type, by kind plus APPM type, or by constant name. Each
 * returns the first match, or null when nothing matches. The index accessors return null instead
 * of throwing when the index is past the end of the array.
 */
package rtm.estatisticas;

import rtm.app.TipoAppmEnum;
import rtm.roteiro.TipoRoteiroEnum;

public enum IndicadorEnum {

	/**
	 * Each route type appears only once within this QUANTIDADE_ROTEIROS_POR_TIPO block. Because of
	 * that, getIndicadorByTipoERoteiro with this kind finds exactly one constant per type. Adding
	 * a duplicate pair would make the later constant unreachable by that lookup.
	 */
	QUANTIDADE_RTM_PRE("RTM_PRE (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_PRE),
	QUANTIDADE_RTM_OP("RTM_OP (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_OP),
	QUANTIDADE_RTM_OB("RTM_OBSOLETO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_OB),
	QUANTIDADE_PGM_PRE("PGM_PRE (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_PRE),
	QUANTIDADE_PGM_OP("PGM_OP (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_OP),
	QUANTIDADE_PGM_OB("PGM_OBSOLETO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_OB),
	QUANTIDADE_RTMA_PRE("RTMA_PRE (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTMA_PRE),
	QUANTIDADE_RTMA_OP("RTMA_OP (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTMA_OP),
	QUANTIDADE_RTMA_OB("RTMA_OBSOLETO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTMA_OB),
	QUANTIDADE_OM_PRE("OM_PRE (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.OM_PRE),
	QUANTIDADE_OM_OP("OM_OP (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.OM_OP),
	QUANTIDADE_OM_OB("OM_OBSOLETO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.OM_OB),
	QUANTIDADE_RTM_INTERROMPIDO("RTM_INTERROMPIDO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_INTERROMPIDO),
	QUANTIDADE_RTM_CANCELADO("RTM_CANCELADO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_CANCELADO),
	QUANTIDADE_RTM_EXECUTADO("RTM_EXECUTADO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_EXECUTADO),
	QUANTIDADE_RTM_EXECUTADO_COM_ALTERACAO("RTM_EXECUTADO_COM_ALTERACAO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_EXECUTADO_COM_ALTERACAO),
	QUANTIDADE_RTM_EM_EXECUCAO("RTM_EM_EXECUÇÃO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_EM_EXECUCAO),
	QUANTIDADE_PGM_INTERROMPIDO("PGM_INTERROMPIDO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_INTERROMPIDO),
	QUANTIDADE_PGM_CANCELADO("PGM_CANCELADO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_CANCELADO),
	QUANTIDADE_PGM_EXECUTADO("PGM_EXECUTADO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_EXECUTADO),
	QUANTIDADE_PGM_EXECUTADO_COM_ALTERACAO("PGM_EXECUTADO_COM_ALTERACAO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_EXECUTADO_COM_ALTERACAO),
	QUANTIDADE_PGM_EM_EXECUCAO("PGM_EM_EXECUÇÃO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_EM_EXECUCAO),
	QUANTIDADE_RTM_COMSUBACAO_PRE("RTM_INST_PRE (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_COMSUBACAO_PRE),
	QUANTIDADE_RTM_COMSUBACAO_OP("RTM_INST_OP (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_COMSUBACAO_OP),
	QUANTIDADE_RTM_COMSUBACAO_OB("RTM_INST_OBSOLETO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTM_COMSUBACAO_OB),
	QUANTIDADE_PGM_COMSUBACAO_PRE("PGM_INST_PRE (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_COMSUBACAO_PRE),
	QUANTIDADE_PGM_COMSUBACAO_OP("PGM_INST_OP (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_COMSUBACAO_OP),
	QUANTIDADE_PGM_COMSUBACAO_OB("PGM_INST_OBSOLETO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.PGM_COMSUBACAO_OB),
	QUANTIDADE_OM_INTERROMPIDO("OM_INTERROMPIDO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.OM_INTERROMPIDO),
	QUANTIDADE_OM_CANCELADO("OM_CANCELADO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.OM_CANCELADO),
	QUANTIDADE_OM_EXECUTADO("OM_EXECUTADO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.OM_EXECUTADO),
	QUANTIDADE_OM_EXECUTADO_COM_ALTERACAO("OM_EXECUTADO_COM_ALTERACAO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.OM_EXECUTADO_COM_ALTERACAO),
	QUANTIDADE_OM_EM_EXECUCAO("OM_EM_EXECUÇÃO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.OM_EM_EXECUCAO),
	QUANTIDADE_RTMA_INTERROMPIDO("RTMA_INTERROMPIDO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTMA_INTERROMPIDO),
	QUANTIDADE_RTMA_CANCELADO("RTMA_CANCELADO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTMA_CANCELADO),
	QUANTIDADE_RTMA_EXECUTADO("RTMA_EXECUTADO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTMA_EXECUTADO),
	QUANTIDADE_RTMA_EXECUTADO_COM_ALTERACAO("RTMA_EXECUTADO_COM_ALTERACAO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTMA_EXECUTADO_COM_ALTERACAO),
	QUANTIDADE_RTMA_EM_EXECUCAO("RTMA_EM_EXECUÇÃO (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_POR_TIPO, TipoRoteiroEnum.RTMA_EM_EXECUCAO),
	
	/**
	 * These entries use the TipoAppmEnum varargs constructor, so their route array is empty.
	 * QUANTIDADE_APPM and QUANTIDADE_APPM_COM_ACIDENTE share TipoAppmEnum.APPM and differ only in
	 * kind. getIndicadorByTipoEAppm therefore needs the kind to tell them apart.
	 */
	QUANTIDADE_APPM("APPM (Quantidade)", TipoIndicadorEnum.QUANTIDADE_APPMS_POR_TIPO, TipoAppmEnum.APPM),
	QUANTIDADE_APPM_EXEC("APPM_OBSOLETA (Quantidade)", TipoIndicadorEnum.QUANTIDADE_APPMS_POR_TIPO, TipoAppmEnum.APPM_EXEC),
	QUANTIDADE_APPM_COM_ACIDENTE("APPM com Acidente (Quantidade)", TipoIndicadorEnum.QUANTIDADE_APPMS_ACIDENTES, TipoAppmEnum.APPM),
	
	/**
	 * These constants reuse route types already listed above, such as RTM_PRE, under other kinds.
	 * A lookup by route type alone would be ambiguous, which is why both lookups also filter on
	 * getTipo().
	 */
	QUANTIDADE_RTM_EM_EDICAO("RTM em Edição (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_EM_EDICAO, TipoRoteiroEnum.RTM_PRE),
	QUANTIDADE_RTM_INST_EM_EDICAO("RTM_INST em Edição (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_EM_EDICAO, TipoRoteiroEnum.RTM_COMSUBACAO_PRE),
	QUANTIDADE_RTM_INST_DESSINCRONIZADOS("Roteiros dessincronizados (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_DESSINCRONIZADOS, TipoRoteiroEnum.RTM_COMSUBACAO_OP),
	QUANTIDADE_RTM_MAIS_DE_UM_OP("RTM_PRE com vários OP (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_MAIS_DE_UM_OP, TipoRoteiroEnum.RTM_PRE),
	QUANTIDADE_RTM_INST_MAIS_DE_UM_OP("RTM_INST_PRE com vários OP (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_MAIS_DE_UM_OP, TipoRoteiroEnum.RTM_COMSUBACAO_PRE),
	/**
	 * The OP-without-PRE indicators are keyed by the PRE route type, not the OP one. For example,
	 * getIndicadorByTipoERoteiro(QUANTIDADE_ROTEIROS_OP_SEM_PRE, RTM_OP) returns null, while
	 * passing RTM_PRE returns this constant.
	 */
	QUANTIDADE_RTM_OP_SEM_PRE("RTM_OP sem PRÉ (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_OP_SEM_PRE, TipoRoteiroEnum.RTM_PRE),
	QUANTIDADE_PGM_OP_SEM_PRE("PGM_OP sem PRÉ (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_OP_SEM_PRE, TipoRoteiroEnum.PGM_PRE),
	QUANTIDADE_RTM_INST_OP_SEM_PRE("RTM_INST_OP sem PRÉ (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_OP_SEM_PRE, TipoRoteiroEnum.RTM_COMSUBACAO_PRE),
	QUANTIDADE_PGM_INST_OP_SEM_PRE("PGM_INST_OP sem PRÉ (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ROTEIROS_OP_SEM_PRE, TipoRoteiroEnum.PGM_COMSUBACAO_PRE),

	/**
	 * The two route types are stored in label order. getTipoRoteiroAssociado(0) gives RTM_PRE, (1)
	 * gives RTM_OP and (2) gives null. A lookup with either type under DIFERENCA_ROTEIROS finds
	 * this constant.
	 */
	DIFERENCA_RTM_PRE_OP("RTM_PRE - RTM_OP (Diferença)", TipoIndicadorEnum.DIFERENCA_ROTEIROS, TipoRoteiroEnum.RTM_PRE, TipoRoteiroEnum.RTM_OP),
	DIFERENCA_RTM_INST_PRE_OP("RTM_INST_PRE - RTM_INST_OP (Diferença)", TipoIndicadorEnum.DIFERENCA_ROTEIROS, TipoRoteiroEnum.RTM_COMSUBACAO_PRE, TipoRoteiroEnum.RTM_COMSUBACAO_OP),
	
	QUANTIDADE_EQUIPAMENTOS_SEM_RTM("Equipamentos sem RTM (Quantidade)", TipoIndicadorEnum.QUANTIDADE_EQUIPS_SEM_RTM, TipoRoteiroEnum.RTM_PRE),
	
	/**
	 * With only two arguments, Java picks the non-varargs two-argument constructor, so both
	 * association arrays stay empty. Neither type-based lookup can return this constant; it is
	 * reachable only through getIndicadorByNome or values().
	 */
	QUANTIDADE_ERROS_OPERACIONAIS("Incidentes Operacionais (Quantidade)", TipoIndicadorEnum.QUANTIDADE_ERROS_OPERACIONAIS),
	
	/**
	 * Each executed route type appears twice, once under TEMPO_MEDIO_EXECUCAO_ROTEIRO and once
	 * under TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO. The kind passed to the lookup selects per-route
	 * versus per-procedure average.
	 */
	TEMPO_MEDIO_ROTEIRO_OM_EXECUTADO("OM_EXECUTADO (Tempo Médio de Execução por OM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_ROTEIRO, TipoRoteiroEnum.OM_EXECUTADO),
	TEMPO_MEDIO_ROTEIRO_RTM_EXECUTADO("RTM_EXECUTADO (Tempo Médio de Execução por RTM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_ROTEIRO, TipoRoteiroEnum.RTM_EXECUTADO),
	TEMPO_MEDIO_ROTEIRO_RTMA_EXECUTADO("RTMA_EXECUTADO (Tempo Médio de Execução por RTMA em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_ROTEIRO, TipoRoteiroEnum.RTMA_EXECUTADO),
	TEMPO_MEDIO_ROTEIRO_PGM_EXECUTADO("PGM_EXECUTADO (Tempo Médio de Execução por PGM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_ROTEIRO, TipoRoteiroEnum.PGM_EXECUTADO),
	TEMPO_MEDIO_PROCEDIMENTO_OM_EXECUTADO("OM_EXECUTADO (Tempo Médio de Execução por procedimento de OM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO, TipoRoteiroEnum.OM_EXECUTADO),
	TEMPO_MEDIO_PROCEDIMENTO_RTM_EXECUTADO("RTM_EXECUTADO (Tempo Médio de Execução por procedimento de RTM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO, TipoRoteiroEnum.RTM_EXECUTADO),
	TEMPO_MEDIO_PROCEDIMENTO_RTMA_EXECUTADO("RTMA_EXECUTADO (Tempo Médio de Execução por procedimento de RTMA em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO, TipoRoteiroEnum.RTMA_EXECUTADO),
	TEMPO_MEDIO_PROCEDIMENTO_PGM_EXECUTADO("PGM_EXECUTADO (Tempo Médio de Execução por procedimento de PGM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO, TipoRoteiroEnum.PGM_EXECUTADO),
	TEMPO_MEDIO_ROTEIRO_OM_EXECUTADO_COM_ALTERACAO("OM_EXECUTADO_COM_ALTERACAO (Tempo Médio de Execução por OM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_ROTEIRO, TipoRoteiroEnum.OM_EXECUTADO_COM_ALTERACAO),
	TEMPO_MEDIO_ROTEIRO_RTM_EXECUTADO_COM_ALTERACAO("RTM_EXECUTADO_COM_ALTERACAO (Tempo Médio de Execução por RTM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_ROTEIRO, TipoRoteiroEnum.RTM_EXECUTADO_COM_ALTERACAO),
	TEMPO_MEDIO_ROTEIRO_RTMA_EXECUTADO_COM_ALTERACAO("RTMA_EXECUTADO_COM_ALTERACAO (Tempo Médio de Execução por RTMA em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_ROTEIRO, TipoRoteiroEnum.RTMA_EXECUTADO_COM_ALTERACAO),
	TEMPO_MEDIO_ROTEIRO_PGM_EXECUTADO_COM_ALTERACAO("PGM_EXECUTADO_COM_ALTERACAO (Tempo Médio de Execução por PGM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_ROTEIRO, TipoRoteiroEnum.PGM_EXECUTADO_COM_ALTERACAO),
	TEMPO_MEDIO_PROCEDIMENTO_OM_EXECUTADO_COM_ALTERACAO("OM_EXECUTADO_COM_ALTERACAO (Tempo Médio de Execução por procedimento de OM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO, TipoRoteiroEnum.OM_EXECUTADO_COM_ALTERACAO),
	TEMPO_MEDIO_PROCEDIMENTO_RTM_EXECUTADO_COM_ALTERACAO("RTM_EXECUTADO_COM_ALTERACAO (Tempo Médio de Execução por procedimento de RTM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO, TipoRoteiroEnum.RTM_EXECUTADO_COM_ALTERACAO),
	TEMPO_MEDIO_PROCEDIMENTO_RTMA_EXECUTADO_COM_ALTERACAO("RTMA_EXECUTADO_COM_ALTERACAO (Tempo Médio de Execução por procedimento de RTMA em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO, TipoRoteiroEnum.RTMA_EXECUTADO_COM_ALTERACAO),
	TEMPO_MEDIO_PROCEDIMENTO_PGM_EXECUTADO_COM_ALTERACAO("PGM_EXECUTADO_COM_ALTERACAO (Tempo Médio de Execução por procedimento de PGM em minutos)", TipoIndicadorEnum.TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO, TipoRoteiroEnum.PGM_EXECUTADO_COM_ALTERACAO);
	
	
	/**
	 * Holds the route types associated with this indicator; it is empty when the constant was
	 * built with APPM types or with no types. The getter hands out this array itself, so callers
	 * must treat it as read-only. A write would change the shared enum constant for every user.
	 */
	private TipoRoteiroEnum[] tiposRoteirosAssociados;
	/**
	 * Holds the APPM types associated with this indicator. It is non-empty only for constants
	 * built through the TipoAppmEnum constructor, and it is shared by reference just like the
	 * route array.
	 */
	private TipoAppmEnum[] tiposAppmAssociados;
	private TipoIndicadorEnum tipo;
	private String descricao;
	
	/**
	 * Base constructor that the other two delegate to. It sets both arrays to empty ones so the
	 * getters and lookup loops can iterate without null checks.
	 */
	private IndicadorEnum(String descricao, TipoIndicadorEnum tipo) {
		this.descricao = descricao;
		this.tipo = tipo;
		
		tiposRoteirosAssociados = new TipoRoteiroEnum[0];
		tiposAppmAssociados = new TipoAppmEnum[0];
	}
	
	/**
	 * Delegates to the base constructor, then replaces the route array with the varargs array. A
	 * constant listing one or two route types gets an array of that length. The APPM array ends up
	 * empty.
	 */
	private IndicadorEnum(String descricao, TipoIndicadorEnum tipo, TipoRoteiroEnum...tipoRoteirosAssociados) {
		this(descricao, tipo);
		this.tiposRoteirosAssociados = tipoRoteirosAssociados;
		
		tiposAppmAssociados = new TipoAppmEnum[0];
	}
	
	/**
	 * Mirror of the route constructor: the route array is empty and the APPM array receives the
	 * varargs. The distinct varargs element types let Java choose between the two overloads at
	 * each constant.
	 */
	private IndicadorEnum(String descricao, TipoIndicadorEnum tipo, TipoAppmEnum...tipoAppmAssociadas) {
		this(descricao, tipo);
		this.tiposRoteirosAssociados = new TipoRoteiroEnum[0];
		this.tiposAppmAssociados = tipoAppmAssociadas;
	}
	
	public String getDescricao() {
		return descricao;
	}
	
	public TipoAppmEnum[] getTiposAppmAssociadas() {
		return tiposAppmAssociados;
	}
	
	public TipoRoteiroEnum[] getTiposRoteirosAssociados() {
		return tiposRoteirosAssociados;
	}
	
	/**
	 * Only the upper bound is checked, so an index at or past the length yields null. For example,
	 * index 0 on QUANTIDADE_APPM gives null because its route array is empty. A negative index
	 * still throws ArrayIndexOutOfBoundsException.
	 */
	public TipoRoteiroEnum getTipoRoteiroAssociado(int index) {
		if(index < tiposRoteirosAssociados.length) return tiposRoteirosAssociados[index];
		else return null;
	}
	
	/**
	 * Same bounds rule as the route accessor. Index 0 on QUANTIDADE_APPM_EXEC gives APPM_EXEC,
	 * while index 0 on any route-based constant gives null.
	 */
	public TipoAppmEnum getTipoAppmAssociada(int index) {
		if(index < tiposAppmAssociados.length) return tiposAppmAssociados[index];
		else return null;
	}
	
	public TipoIndicadorEnum getTipo() {
		return tipo;
	}

	/**
	 * Scans the constants linearly and skips any whose kind differs. It then checks whether
	 * tipoRoteiro is in that constant's route array and returns the first hit. For example,
	 * (TEMPO_MEDIO_EXECUCAO_PROCEDIMENTO, RTM_EXECUTADO) resolves to
	 * TEMPO_MEDIO_PROCEDIMENTO_RTM_EXECUTADO. Comparison uses ==, so a null route type matches
	 * nothing.
	 */
	public static IndicadorEnum getIndicadorByTipoERoteiro(TipoIndicadorEnum tipoIndicador, TipoRoteiroEnum tipoRoteiro) {
		for(IndicadorEnum indicador : IndicadorEnum.values()) {
			if(indicador.getTipo() == tipoIndicador) {
				for(TipoRoteiroEnum tipo : indicador.getTiposRoteirosAssociados())
					if(tipo == tipoRoteiro)
						return indicador;
			}
		}
		// Reached when no constant has both the requested kind and the route type, for instance
		// any kind paired with a type it was never declared with. Callers must handle null.
		return null;
	}
	
	/**
	 * Works the same way as the route lookup, but over the APPM arrays. For example,
	 * (QUANTIDADE_APPMS_ACIDENTES, APPM) yields QUANTIDADE_APPM_COM_ACIDENTE, while
	 * (QUANTIDADE_APPMS_POR_TIPO, APPM) yields QUANTIDADE_APPM.
	 */
	public static IndicadorEnum getIndicadorByTipoEAppm(TipoIndicadorEnum tipoIndicador, TipoAppmEnum tipoAppm) {
		for(IndicadorEnum indicador : IndicadorEnum.values()) {
			if(indicador.getTipo() == tipoIndicador) {
				for(TipoAppmEnum tipo : indicador.getTiposAppmAssociadas())
					if(tipo == tipoAppm)
						return indicador;
			}
		}
		return null;
	}
	
	/**
	 * Matches the constant's name() exactly and case-sensitively, not its descricao label.
	 * "QUANTIDADE_APPM" finds a constant; "APPM (Quantidade)" does not. Unlike valueOf, an unknown
	 * name returns null instead of throwing. A null argument throws NullPointerException on the
	 * first comparison.
	 */
	public static IndicadorEnum getIndicadorByNome(String nomeIndicador) {
		for(IndicadorEnum indicador : IndicadorEnum.values()) {
			if(nomeIndicador.equals(indicador.name()))
				return indicador;
		}
		return null;
	}
}
