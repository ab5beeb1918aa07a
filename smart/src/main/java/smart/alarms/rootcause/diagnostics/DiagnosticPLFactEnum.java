/*
 * Maps diagnostic properties to fact names for .pl output and to Portuguese display titles. Each
 * constant pairs a lowercase fact name with a title. Two static helpers pick out fixed subsets:
 * nine constants as variables and two as attributes. The other nine constants, such as ID and
 * INSTANT, belong to neither group.
 */
package smart.alarms.rootcause.diagnostics;

public enum DiagnosticPLFactEnum {

	ID("id", "UUID"),
	EQUIPMENT("equipamento", "Código Equipamento"),
	INSTANT("instante_diagnostico", "Instante do diagnóstico"),
	SOE_INSTANT("instante_soe", "Instante do primeiro evento proveniente do SOE"),
	ALR_INSTANT("instante_alr", "Instante do primeiro evento proveniente do ALR"),
	SUBSTATION("se_diag", "Substação"),
	TERMINAL("terminal", "Terminal desarmado"),
	DESARME("desarme", "Diagnóstico tipo Desarme"),
	BLACKOUT("blackout", "Diagnóstico tipo Blackout"),
	BARRA2("barra_2", "Segundo Barramento"),
	CLASSES_DE_PROTECAO("protecao", "Classes de proteção"),
	CLASSES_DE_PROTECAO_DEFEITO_SISTEMICO("defeito_sistemico", "Classes de proteção defeito sistêmico"),
	CLASSES_DE_PROTECAO_REATORES("protecao_reator", "Classes de proteção reatores"),
	CLASSES_DE_PROTECAO_TRAFOS_TERRA("protecao_trafo", "Classes de proteção trafo terra"),
	DJ_REATOR_COM_FALHA("falha_disjuntor_reator", "Disjuntor de Reator com falha"),
	DJS_COM_FALHA("falha_disjuntor", "Disjuntor de Reator com falha"), 
	REATOR_DESARMADOS("reator_desarmado", "Reator desarmado"),
	TRAFOS_TERRRA_DESARMADOS("trafo_desarmado", "Trafo terra desarmado"),
	DEFEITOEXTERNO("defeito_externo", "Defeito Externo"),
	COMABERTURATERMINAISREMOTOS("abertura_terminais_remotos", "Com abertura nos terminais remotos");;
	
	
	/**
	 * Fact names are lowercase and use underscores, so EQUIPMENT gives "equipamento".
	 */
	private String factName;
	/**
	 * The title is a human-readable label and is separate from the fact name.
	 */
	private String title;

	DiagnosticPLFactEnum(String factName, String title) {
		this.factName = factName;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}
	
	public String getFactName() {
		return this.factName;
	}

	/**
	 * Builds a fresh array on each call, so a caller may reorder or overwrite it without affecting
	 * other callers.
	 */
	public static DiagnosticPLFactEnum[] getVariables() {
		return new DiagnosticPLFactEnum[] {
				BARRA2, 
				CLASSES_DE_PROTECAO, 
				CLASSES_DE_PROTECAO_DEFEITO_SISTEMICO, 
				CLASSES_DE_PROTECAO_REATORES, 
				CLASSES_DE_PROTECAO_TRAFOS_TERRA,
				DJ_REATOR_COM_FALHA,
				DJS_COM_FALHA, 
				REATOR_DESARMADOS,
				TRAFOS_TERRRA_DESARMADOS
		};
	}

	/**
	 * Also returns a new array per call. No constant appears both here and in getVariables.
	 */
	public static DiagnosticPLFactEnum[] getAttributes() {
		return new DiagnosticPLFactEnum[] {
				DEFEITOEXTERNO, 
				COMABERTURATERMINAISREMOTOS
		};
	}
	
}
