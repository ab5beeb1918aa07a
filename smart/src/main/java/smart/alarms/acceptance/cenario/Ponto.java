package smart.alarms.acceptance.cenario;

/**
 * Plain holder for a scenario point: an equipment and the mnemonic of its state or event, both
 * kept as strings as the scenario file gives them.
 */
public class Ponto {

    private String equipName;
    private String mnemonic;

    public Ponto(String equipName, String mnemonic) {
        super();
        this.equipName = equipName;
        this.mnemonic = mnemonic;
    }

    public String getEquipName() {
        return equipName;
    }

    public String getMnemonic() {
        return mnemonic;
    }

}
