/*
 * Two kinds of protection change that schemes and transfer groups are tagged with.
 */
package smart.smartswitch.action.protection;

public enum TransferTypeEnum {
	TRANSFER, REESTABLISH;
}
