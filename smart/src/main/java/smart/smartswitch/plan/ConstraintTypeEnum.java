/*
 * Fixed catalogue of constraint types, each holding a Portuguese text template. Placeholders ${1},
 * ${2}… are numbered from 1 and mark where the constraint's parameters go when
 * TemplateUtils.asText fills the template.
 */
package smart.smartswitch.plan;

public enum ConstraintTypeEnum implements ConstraintType {

    /**
     * Conditions on the state of a single item, so each takes one parameter.
     */
    IF_AVAILABLE("Se ${1} estiver disponível."),
    IF_ENERGIZED("Se ${1} estiver energizado."),
    IF_THERE_IS_VOLTAGE("Se houver tensão em ${1}."),
    IF_THERE_IS_FLOW("Fluxo em ${1}."),
    IF_DEENERGIZED("Se ${1} estiver desenergizado."),
    IF_NOT_AVAILABLE("Se ${1} estiver indisponível."),
    IF_VOLTAGE_REGULATED("Se tensão ${1} estiver regulada."),
    
    /**
     * Conditions that wait for voltage or load to appear on the one parameter.
     */
    WHEN_THERE_IS_VOLTAGE("Quando houver tensão em ${1}."),
    WHEN_THERE_IS_LOAD("Quando houver carregamento em ${1}."),
    
    /**
     * Tap constraints. The first parameter is the transformer, and later ones hold a position, a
     * range, or another transformer whose tap is matched.
     */
    TAP_POSITION("Tape de ${1} na posição ${2}."),
    TAP_BETWEEN("Tape de ${1} na faixa de ${2} a ${3}."),
    TAP_EQUATED("Tape de ${1} equiparado ao tape de ${2}."),
    TAP_EQUATED_OPERATING_TRANSFORMER("Tape de ${1} equiparado ao tape do ATR em operação."),
    TAP_POSITION_FIXED("Tape de ${1} na posição ${2}, permanecendo fixo até que seja liberado excursionamento."),
    
    /**
     * Voltage limits in kV on the first parameter. BETWEEN needs three parameters, and
     * GREATER/LOWER variants need two.
     */
    VOLTAGE_BETWEEN("Tensão de ${1} entre ${2} e ${3} kV."),
    VOLTAGE_GREATER("Tensão de ${1} maior que ${2} kV."),
    VOLTAGE_GREATER_OR_EQUALS("Tensão de ${1} maior ou igual a ${2} kV."),
    VOLTAGE_LOWER("Tensão de ${1} menor que ${2} kV."),
    VOLTAGE_LOWER_OR_EQUALS("Tensão de ${1} menor ou igual a ${2} kV."),
    VOLTAGE_DIFFERENCE_MAXIMUM("Diferença máxima de tensão entre ${1} e ${2} de ${3} kV."),
    
    /**
     * Same limits, but applied to the busbar connected to the first parameter.
     */
    VOLTAGE_BUSBAR_BETWEEN("Tensão na barra conectada a ${1} entre ${2} e ${3} kV."),
    VOLTAGE_BUSBAR_GREATER("Tensão na barra conectada a ${1} maior que ${2} kV."),
    VOLTAGE_BUSBAR_GREATER_OR_EQUALS("Tensão na barra conectada a ${1} maior ou igual a ${2} kV."),
    VOLTAGE_BUSBAR_LOWER("Tensão na barra conectada a ${1} menor que ${2} kV."),
    VOLTAGE_BUSBAR_LOWER_OR_EQUALS("Tensão na barra conectada a ${1} menor ou igual a ${2} kV."),
    
    /**
     * Load limits in MW, using the same two- or three-parameter pattern as the voltage limits.
     */
    LOADING_BETWEEN("Carga de ${1} entre ${2} e ${3} MW."),
    LOADING_GREATER("Carga de ${1} maior que ${2} MW."),
    LOADING_GREATER_OR_EQUALS("Carga de ${1} maior ou igual a ${2} MW."),
    LOADING_LOWER("Carga de ${1} menor que ${2} MW."),
    LOADING_LOWER_OR_EQUALS("Carga de ${1} menor ou igual a ${2} MW."),
    /**
     * The second parameter is a percentage of the first parameter's capacity.
     */
    LOADING_CAPACITY("Quando a carga de ${1} atingir ${2}% de sua capacidade."),
    
    /**
     * Takes only one parameter, since the limit is the summed power of the transformers in
     * operation.
     */
    LOADING_LIMITED_TO_OPERATING_POWER_TRANSFOMERS("Carga de ${1} limitada à soma das potências dos trafos em  operação."),
    
    /**
     * Power limits in MW on the first parameter.
     */
    POWER_BETWEEN("Potência de ${1} entre ${2} e ${3} MW."),
    POWER_GREATER("Potência de ${1} maior que ${2} MW."),
    POWER_GREATER_OR_EQUALS("Potência de ${1} maior ou igual a ${2} MW."),
    POWER_LOWER("Potência de ${1} menor que ${2} MW."),
    POWER_LOWER_OR_EQUALS("Potência de ${1} menor ou igual a ${2} MW."),
    
    /**
     * Flow limits in MW on the first parameter.
     */
    FLOW_BETWEEN("Fluxo em ${1} entre ${2} e ${3} MW."),
    FLOW_GREATER("Fluxo em ${1} maior que ${2} MW."),
    FLOW_GREATER_OR_EQUALS("Fluxo em ${1} maior ou igual a ${2} MW."),
    FLOW_LOWER("Fluxo em ${1} menor que ${2} MW."),
    FLOW_LOWER_OR_EQUALS("Fluxo em ${1} menor ou igual a ${2} MW."),
    
    /**
     * Two-parameter conditions: both items must be connected.
     */
    CONNECTED_EQUIPMENTS("Se ${1} e ${2} conectados."),
    
    /**
     * Positions of voltage regulation devices. The first parameter is the equipment and the second
     * is the position.
     */
    VOLTAGE_REGULATOR_POSITION("Regulador de tensão de ${1} na posição ${2}."),
    REGULATION_SELECTOR_POSITION("Chave seletora de regulação de ${1} na posição ${2}."),

    TIED_EQUIPMENTS("Se ${1} e ${2} acoplados."),
    
    /**
     * The multi-line variant takes three parameters: a count and two more values separated by a
     * slash in the text.
     */
    POWER_FLOW_ACTIVE("Fluxo de potência ativo em ${1}."),
    POWER_FLOW_ACTIVE_TRANSMISSION_LINES("Fluxo de potência ativo em ${1} LT(s) ${2}/${3}."),
    
    /**
     * Operating transmission lines needs four parameters, with the fourth naming where they
     * operate.
     */
    OPERATING_TRANSMISSION_LINES("Se ${1} LT(s) ${2}/${3} em operação em ${4}."),
    OPERATING_POWER_TRANSFORMERS("Se ${1} ATRs em operação em ${2}."),
    
    /**
     * One parameter: the minimum number of energized capacitor banks, unless none are energized.
     */
    MINIMUM_NUMBER_OF_CAPACITOR_BANKS("Nenhum ou pelo menos ${1} Bancos de Capacitores energizados.");
    
    /**
     * Set once by the enum constructor and returned unchanged by getTemplate.
     */
    private String template;
    
    private ConstraintTypeEnum(final String template) {
        this.template = template;
    }

    @Override
    public String getTemplate() {
        return template;
    }

}
