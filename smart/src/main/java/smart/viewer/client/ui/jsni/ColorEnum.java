/*
 * Maps each named drawing colour to the CSS colour string that the JSNI widgets pass to their draw
 * calls. SEM_COR yields "none", which the effect and selection rectangles pass as their fill
 * colour.
 */
package smart.viewer.client.ui.jsni;

public enum ColorEnum {
    COR_BLACKOUT("rgb(0,0,0)"),
    COR_MEDIDA("rgb(0,255,63)"),
    COR_DA_BORDA("rgb(255,255,255)"),
    COR_EQUIPAMENTO_FECHADO("rgb(255,0,0)"),
    COR_EQUIPAMENTO_ABERTO("rgb(0,255,63)"),
    COR_SEM_TOPOLOGIA("rgb(156,156,156)"),
    COR_EFEITO_IMPEDIDO("rgb(237,204,209)"),
    COR_EFEITO_LIBERADO("rgb(255,127,0)"),
    COR_TEMPO_DE_EDICAO("rgb(250,183,150)"),
    COR_ESTADO_INICIAL("rgb(166,166,166)"),
    COR_TEMPO_REAL("rgb(255,255,255)"),
    COR_TREINAMENTO("rgb(143,188,143)"),
    SEM_COR("none");
    
    private final String value;

    ColorEnum(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
