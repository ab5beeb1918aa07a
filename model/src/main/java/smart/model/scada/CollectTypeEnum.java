/*
 * Names the four collect kinds: PDS, PAS, SDE and ALR.
 */
package smart.model.scada;

public enum CollectTypeEnum {
	PDS_COLLECT, PAS_COLLECT, SDE_COLLECT, ALR_COLLECT;
}
