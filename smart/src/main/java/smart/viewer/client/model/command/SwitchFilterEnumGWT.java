package smart.viewer.client.model.command;

/**
 * Client twin of smart.smartswitch.action.switching.filter.SwitchFilterEnum: same names.
 */
public enum SwitchFilterEnumGWT {

	BACK_TO_REGULATION,

	COMPLEMENT_BAY,

	SELECT_BYPASS_BREAKER,

	LIBERATE_BYPASS_BREAKER,

	EQUIPMENTS_TO_ENERGIZE;

}
