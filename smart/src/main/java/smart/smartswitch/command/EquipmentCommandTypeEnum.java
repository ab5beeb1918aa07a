/*
 * Kinds of equipment command, each with a display label for a single equipment and one for a
 * multi-equipment selection. A type built with one text uses it for both cases; terminal liberate
 * and normalize types use different wording once several equipments are selected.
 */
package smart.smartswitch.command;

public enum EquipmentCommandTypeEnum {
	OPEN("Abrir"), 
	CLOSE("Fechar"),
	BLOCK("Impedir"), 
	UNBLOCK("Remover Impedimento"),
	RELEASED("Definir como Liberado"),
	NOT_RELEASED("Definir como NÃO Liberado"),
	LIBERATE("Liberar"), 
	LIBERATE_TERMINAL("Liberar terminal","Liberar terminais"), //unico equip, nom do terminal
	LIBERATE_OTHER_TERMINAL("Liberar terminal","Liberar terminais do outro lado"), //unico equip, nom decorado do terminal
	NORMALIZE("Normalizar"), 
	NORMALIZE_TERMINAL("Normalizar terminal","Normalizar terminais"),
	NORMALIZE_OTHER_TERMINAL("Normalizar terminal","Normalizar terminais do outro lado"),
	ENERGIZE("Energizar"),
	ISOLATE("Isolar"),
	TRANSFER("Transferir");

	private String textOneEquip;
	/**
	 * Label used when the command applies to several equipments; it equals textOneEquip unless the
	 * two-argument constructor was used.
	 */
	private String textMultiEquips;

	private EquipmentCommandTypeEnum(String text) {
		this.textOneEquip = text;
		this.textMultiEquips = text;
	}

	private EquipmentCommandTypeEnum(String textOneEquip, String textMultiEquips) {
		this.textOneEquip = textOneEquip;
		this.textMultiEquips = textMultiEquips;
	}

	public String getTextOneEquip() {
		return textOneEquip;
	}

	public String getTextMultiEquips() {
		return textMultiEquips;
	}
}
