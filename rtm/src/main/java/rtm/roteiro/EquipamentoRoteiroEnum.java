/*
 * Maps each equipment type to a display label, which may contain spaces and need not match the
 * constant name. It also gives the list of types that count as valid and looks up a type from its
 * label.
 */
package rtm.roteiro;

import rtm.roteiro.exception.EquipamentoRoteiroEnumException;

public enum EquipamentoRoteiroEnum {
    
    LINHA("LINHA"),
    GERADOR("GERADOR"),
    DISJUNTOR("DISJUNTOR"),
    REATOR("REATOR"),
    TRANSFORMADOR("TRANSFORMADOR"),
    BARRAMENTO("BARRAMENTO"),
    BANCO_DE_CAPACITOR("BANCO DE CAPACITOR"),
    COMPENSADOR_ESTATICO("COMPENSADOR ESTATICO"),
    COMPENSADOR_SINCRONO("COMPENSADOR SINCRONO"),
    TRAFO_ATERRAMENTO("TRAFO ATERRAMENTO"),
    CONFIGURACAO_NORMAL("CONFIG NORMAL"),
    MANOBRA_ESPECIAL("MANOBRA ESPECIAL"),
    REGULADOR("REGULADOR"),
    DESCONHECIDO("DESCONHECIDO");
    
    /**
     * This is the label compared in the lookup below. For example, BANCO_DE_CAPACITOR holds "BANCO
     * DE CAPACITOR".
     */
    private String tipo;
    
    private EquipamentoRoteiroEnum(String tipoEquipamento) {tipo = tipoEquipamento;}
    
    public String getEquipamentoRoteiro() {return this.tipo;}

    /**
     * DESCONHECIDO is left out of this list, so callers that check against it reject the unknown
     * type.
     */
    public static EquipamentoRoteiroEnum[] getEquipamentosRoteiroValidos() {
        return new EquipamentoRoteiroEnum[]{ LINHA, GERADOR, DISJUNTOR, REATOR, TRANSFORMADOR, BARRAMENTO, BANCO_DE_CAPACITOR, 
            COMPENSADOR_ESTATICO, COMPENSADOR_SINCRONO, TRAFO_ATERRAMENTO, CONFIGURACAO_NORMAL, MANOBRA_ESPECIAL, REGULADOR };
    }
    
    /**
     * Recupera o tipo {@link EquipamentoRoteiroEnum} de acordo com o seu tipo
     * @param tipo
     */
    public static EquipamentoRoteiroEnum getEquipamentoRoteiroEnum(String tipo) throws EquipamentoRoteiroEnumException{        
        // Searches every constant, DESCONHECIDO included, so the label "desconhecido" still
        // resolves.
        for(EquipamentoRoteiroEnum equipEnum : EquipamentoRoteiroEnum.values()){
            // The match ignores case and uses the label, not the constant name: "banco de
            // capacitor" finds BANCO_DE_CAPACITOR, but "BANCO_DE_CAPACITOR" does not. A null
            // argument never matches, so it ends in the exception below.
            if(equipEnum.tipo.equalsIgnoreCase(tipo)){
                return equipEnum;
            }            
        }
        throw new EquipamentoRoteiroEnumException("Tipo de equipamento "+ tipo +" não está definido!");
    }
}
