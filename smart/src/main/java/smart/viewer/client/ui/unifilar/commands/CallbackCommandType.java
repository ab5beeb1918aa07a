package smart.viewer.client.ui.unifilar.commands;

/**
 * Steps CommandsExecutor runs, in the order given, once a collect or a new snapshot and states
 * arrive.
 */
public enum CallbackCommandType {

	CREATE_INITIAL_STATES,
	RELOAD_UNIFILAR,
	RELOAD_EQUIPS,
	CREATE_SCRIPT,
	INICIAR_RELOAD_AUTOMATICO,
	FINALIZAR_RELOAD_AUTOMATICO,
	SET_EDITION_MODE,
	SET_PAST_MODE,
	SET_REALTIME_MODE,
	SET_TREINAMENT_MODE;

}
