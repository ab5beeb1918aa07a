/*
 * Three inspection value kinds: number, text and boolean.
 */
package rtm.rotina;

public enum TipoInspecaoEnum
{
    NUMERO,
    TEXTO,
    BOOLEAN
}
