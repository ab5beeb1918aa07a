/*
 * A RoteiroException subtype with only a message, so handlers of RoteiroException also catch it.
 */
package rtm.roteiro.exception;

public class EquipamentoRoteiroEnumException extends RoteiroException
{
	public EquipamentoRoteiroEnumException(String msg) {
		super(msg);
	}
}
