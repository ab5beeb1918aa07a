/*
 * Lists the kinds of instruction a plan can hold, and gives each a fixed text template through
 * getTemplate from InstructionType. The plan manager rejects an instruction unless its parameter
 * count matches the number of placeholders TemplateUtils counts in the template.
 * TemplateUtils.asText then fills those placeholders in order.
 */
package smart.smartswitch.plan;

/**
 * Tipos possíveis de uma instrução.
 */

public enum InstructionTypeEnum implements InstructionType {
	OPEN("Abrir ${1}."),
	OPEN_OR_CONFIRM_OPENED("Abrir / confirmar aberto ${1}."),
	OPEN_ALL_BREAKERS("Abrir todos os disjuntores de ${1}."),
	OPEN_OR_CONFIRM_OPENED_ALL_BREAKERS("Abrir / confirmar aberto todos os disjuntores de ${1}."),
	/**
	 * Two placeholders, so instructions of this type need exactly two parameters: the first
	 * replaces ${1}, the second ${2}.
	 */
	OPEN_OR_CONFIRM_OPENED_ALL_BREAKERS_EXCEPT("Abrir / confirmar aberto todos os disjuntores de ${1}, exceto ${2}."),
	CLOSE("Fechar ${1}."),
	CLOSE_OR_CONFIRM_CLOSED("Fechar / confirmar fechado ${1}."),
	CLOSE_ALL_BREAKERS("Fechar todos os disjuntores de ${1}."),
	CLOSE_OR_CONFIRM_CLOSED_ALL_BREAKERS("Fechar / confirmar fechado todos os disjuntores de ${1}."),
	CLOSE_OR_CONFIRM_CLOSED_ALL_BREAKERS_EXCEPT("Fechar / confirmar fechado todos os disjuntores de ${1}, exceto ${2}."),
	CONNECT("Conectar ${1}."),
	ENERGIZE("Energizar ${1}."),
	ENERGIZE_VIA("Energizar ${1} via ${2}."),
	ENERGIZE_PRIMARY("Energizar primário do ${1}."),
	ENERGIZE_SECONDARY("Energizar secundário do ${1}."),
	ENERGIZE_TERTIARY("Energizar terciário do ${1}."),
	ENERGIZE_LOADS("Energizar cargas de ${1}."),
	LIBERATE("Liberar ${1}."),
	NORMALIZE("Normalizar ${1}."),
	TRANSFER_BETWEEN_BUSBARS("Transferir ${1} entre barras."),
	ISOLATE("Isolar ${1}."),
	ISOLATE_BREAKERS("Isolar disjuntores de ${1}."),
	ISOLATE_BLOCKED_BREAKERS("Isolar disjuntores impedidos de ${1}.");

	/**
	 * Assigned only in the constructor, so each constant's template stays fixed.
	 */
	private String template;

	InstructionTypeEnum(String template) {
		this.template = template;
	}

	@Override
	public String getTemplate() {
		return template;
	}
}
