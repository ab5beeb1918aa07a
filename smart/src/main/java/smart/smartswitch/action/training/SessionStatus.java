/*
 * Lifecycle states of a training session, stored by constant name in SessionTreinament.
 */
package smart.smartswitch.action.training;

public enum SessionStatus {
	FINALIZADA,
	CANCELADA, 
	EM_EXECUCAO;
}
