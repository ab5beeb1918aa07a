/*
 * Three action kinds, MANOBRAVEL, NAO_MANOBRAVEL and INDEFINIDO, with no attached data.
 */
package rtm.roteiro;

public enum TipoAcaoEnum {
    MANOBRAVEL,
    NAO_MANOBRAVEL,
    INDEFINIDO
}
