package smart.model.rest;

/**
 * Names of the properties a topology dump gives for an equipment.
 */
public enum TopologyDumpElementPropertyNameEnum {
	OPEN_STATE, IMPEDIDO_STATE, PAS_VALUE;
}
