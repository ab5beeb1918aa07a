/*
 * Describes where a recorded time came from: each constant pairs an origin type with three flags,
 * namely whether it came from a mobile device, whether it was entered by hand, and whether it was
 * generated automatically. In every constant exactly one of the manual and automatic flags is set.
 * Only the PALM constants are marked mobile.
 */
package rtm.auditoria;

import rtm.origem.TipoOrigemEnum;

public enum OrigemDoTempoEnum {

    MANUAL_OPS(TipoOrigemEnum.CENTRO_DE_OPERACAO, false, true, false),
    MANUAL_OPI(TipoOrigemEnum.INSTALACAO, false, true, false),
    MANUAL_PALM(TipoOrigemEnum.INSTALACAO, true, true, false),
    MANUAL_SMART_OPS(TipoOrigemEnum.CENTRO_DE_OPERACAO, false, true, false),
    MANUAL_SMART_OPI(TipoOrigemEnum.INSTALACAO, false, true, false),
    /**
     * This is the only constant with no associated origin type, so getTipoOrigemAssociada returns
     * null for it.
     */
    AUTOMATICO_SMART(null, false, false, true),
    AUTOMATICO_PALM_RFID(TipoOrigemEnum.INSTALACAO, true, false, true),
    AUTOMATICO_PALM_BC(TipoOrigemEnum.INSTALACAO, true, false, true);

    private TipoOrigemEnum tipoOrigemAssociada;
    private boolean origemMobile;
    private boolean origemManual;
    private boolean geradoAutomaticamente;

    private OrigemDoTempoEnum(TipoOrigemEnum tipoOrigemAssociada, boolean origemMobile, boolean origemManual, boolean geradoAutomaticamente) {
        this.tipoOrigemAssociada = tipoOrigemAssociada;
        this.origemMobile = origemMobile;
        this.origemManual = origemManual;
        this.geradoAutomaticamente = geradoAutomaticamente;
    }

    /**
     * Callers must handle null, which comes from AUTOMATICO_SMART.
     */
    public TipoOrigemEnum getTipoOrigemAssociada() {
        return tipoOrigemAssociada;
    }

    public boolean isGeradoAutomaticamente() {
        return geradoAutomaticamente;
    }

    public boolean isOrigemMobile() {
        return origemMobile;
    }

    public boolean isOrigemManual() {
        return origemManual;
    }

}
