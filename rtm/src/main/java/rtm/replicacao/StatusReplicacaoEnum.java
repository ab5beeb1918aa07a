/*
 * Outcomes that ReplicacaoManager.getStatus chooses between; see there how each is picked.
 */
package rtm.replicacao;

public enum StatusReplicacaoEnum {
	SUCESSO, INSTAVEL, FALHOU;
}
