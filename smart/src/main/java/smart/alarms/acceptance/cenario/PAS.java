/*
 * A plain mutable holder for four string readings tied to an equipment: equipment, voltage, mvar
 * and mw. The constructor and setters store values as given, with no parsing or checks, so null or
 * non-numeric text passes through unchanged.
 */
package smart.alarms.acceptance.cenario;

public class PAS {

    private String equipment;
    private String voltage;
    private String mvar;
    private String mw;

    /**
     * Argument order is equipment, voltage, mvar, mw; swapping the last two compiles silently
     * because all are strings.
     */
    public PAS(String equipment, String voltage, String mvar, String mw) {
        super();
        this.equipment = equipment;
        this.voltage = voltage;
        this.mvar = mvar;
        this.mw = mw;
    }

    public String getEquipment() {
        return equipment;
    }

    public void setEquipment(String equipamento) {
        this.equipment = equipamento;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String tensao) {
        this.voltage = tensao;
    }

    public String getMvar() {
        return mvar;
    }

    public void setMvar(String mvar) {
        this.mvar = mvar;
    }

    public String getMw() {
        return mw;
    }

    public void setMw(String mw) {
        this.mw = mw;
    }

}
