package smart.model.facade;

/**
 * Status codes sent to the model's listeners.
 */
public enum SmartModelEventEnum {
	STARTED, STOPPED, RUNNING, SMARTMODEL_PROBLEM, SMARTGATEWAY_PROBLEM, RELOADING_TOPOLOGY;
}
