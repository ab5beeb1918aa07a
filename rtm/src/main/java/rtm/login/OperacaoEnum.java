/*
 * Operations that FacadeLogin pairs with an item type to find the power required.
 */
package rtm.login;

public enum OperacaoEnum {

	EDITAR,
	APROVAR,
	OPERACIONALIZAR,
	REMOVER,
	RETIRAR_DE_EDICAO,
	RESGATAR,
	EXECUTAR,
	FINALIZAR_EXECUCAO,
	DESOPERACIONALIZAR,
	TORNAR_OBSOLETO,
	DESATUALIZAR
}
