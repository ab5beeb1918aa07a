package smart.unifilar.sigdraw.elements;

import java.util.ArrayList;
import java.util.List;

/**
 * Define all equipments that can be drawn.
 *
 */
public enum SigType {

    /**
     * Simple transmission line
     */
    LINHA("SigLinha", true, SigLinha.class),

    /**
     * Equipment that interrupts current flow automatically.
     */
    DISJUNTOR("SigDisjuntor", true, SigDisjuntor.class),

    /**
     * Type classes are not unique. CIRCULO and GERADOR share a class, and
     * TRANSFORMADOR_CORRENTE and TRANSFORMADOR_POTENCIAL share a class. A reverse lookup by class
     * can match more than one constant.
     */
    CHAVE("SigChaveDistrib", true, SigChaveSimples.class),

    TEXTO("SigTexto", false, SigTexto.class),

    UNIDADE_MEDIDA("SigUnidadeMedida", false, SigUnidadeMedida.class),

    BARRA("SigBarra", true, SigBarra.class),

    /**
     * Coil
     */
    ENROLAMENTO("SigEnrolamento", true, SigEnrolamento.class),

    /**
     * Transformer with 2 coils
     */
    TRAFO("SigTrafo2", true, SigTrafo.class),

    /**
     * Capacitor
     */
    CAPACITOR("SigCapacitor", true, SigCapacitor.class),

    JUNCAO_ORTOGONAL("SigJuncao", true, SigJuncaoOrtogonal.class),

    /**
     * Disconnector switch
     */
    SECCIONADORA("SigSeccionadora", true, SigSeccionadora.class),

    CONECTOR("SigConector", false, SigConector.class),

    CONTROLE("SigControle", true, SigControle.class),

    /**
     * Generator
     */
    CIRCULO("SigCirculo", true, SigGerador.class),

    /**
     * Generator
     */
    GERADOR("SigGerador", true, SigGerador.class),

    /**
     * Reactor (an electrical inductor).
     */
    REATOR("SigReator", true, SigReator.class),

    TRAFO_TERRA("SigTerra", true, SigTrafoTerra.class),

    TERMINO_DE_LINHA("SigTermLinha", true, SigTermLinha.class),

    LT_CONFIG("SigLTConfig", true, SigLTConfig.class),

    NO_ELETRICO("SigNoEletrico", true, SigNoEletrico.class),

    /** @see SigUnidadeMedida */
    MEDIDA("SigMedida", false, SigMedida.class),

    CHAVE_DUPLA("SigChaveDuplaDistrib", true, SigChaveDupla.class),

    TRANSFORMADOR_CORRENTE("SigTC", true, SigTransformadorCorrente.class),

    TRANSFORMADOR_POTENCIAL("TP", true, SigTransformadorCorrente.class),

    BOTAO("SigBotao", false, SigBotao.class);

    public Class<? extends SigElementoIF> getSigClass() {
        return sigClass;
    }

    public String getSigType() {
        return this.sigType;
    }

    /**
     * @return types that represents equipments.
     */
    public static SigType[] getEquipmentSigTypes() {
        List<SigType> equipmentSigTypes = new ArrayList<>();
        for (SigType st : SigType.values()) {
            if (st.isEquipment) {
                equipmentSigTypes.add(st);
            }
        }
        return equipmentSigTypes.toArray(new SigType[equipmentSigTypes.size()]);
    }

    private String sigType;
    /**
     * The initializer never takes effect, because the constructor always overwrites it.
     */
    private boolean isEquipment = true;
    private Class<? extends SigElementoIF> sigClass;

    private SigType(String sigType, boolean isEquipment, Class<? extends SigElementoIF> sigClass) {
        this.sigType = sigType;
        this.isEquipment = isEquipment;
        this.sigClass = sigClass;
    }
}
