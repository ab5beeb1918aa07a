package smart.identifier;

/**
 * Equipment types told apart by their operational code. Each name is a key of the pattern file
 * (chesf.pattern.properties); when patterns of two types overlap, the type declared first wins.
 */
public enum EquipmentType {
	SUBESTACAO,
	BARRAMENTO,
	TRANSFORMADOR,
	ENROLAMENTO,
	TRAFO_TERRA,
	LT,
	REATOR,
	COMPENSADOR_SINCRONO,
	COMPENSADOR_ESTATICO,
	BANCO_DE_CAPACITOR,
	DISJUNTOR,
	RELIGADOR,
	CHAVE,
	CHAVE_FUSIVEL,
	LINK,
	GERADOR,
	TERMINAL
}
