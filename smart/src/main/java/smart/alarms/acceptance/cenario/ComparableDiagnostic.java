package smart.alarms.acceptance.cenario;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

import smart.alarms.diagnostic.Diagnostic;

/**
 * Classe relativa a um diagnostico. Eh utilizado para comparar os diagnosticos esperados com os diagnosticos obtidos.
 */
public class ComparableDiagnostic implements Comparable<ComparableDiagnostic> {
    /**
     * Codigo da regra que gerou o diagnostico.
     */
    private String ruleCode;

    /**
     * Nome do equipamento relativo ao diagnostico.
     */
    private String equipName;

    /**
     * Conjunto de ids de atributos que compoem o diagnostico.
     */
    private List<String> atts;

    /**
     * Mapa de variaveis.
     */
    private Map<String, String> variables;

    /**
     * Construtor.
     */
    public ComparableDiagnostic(String ruleCode, String equipName, List<String> atts) {
        this.ruleCode = ruleCode;
        this.equipName = equipName;
        // The list is stored as given and must not be null, since toString calls isEmpty on it.
        // toString sorts this same list in place.
        this.atts = atts;
        this.variables = null;
    }

    /**
     * Construtor.
     */
    public ComparableDiagnostic(String ruleCode, String equipName, List<String> atts, Map<String, String> variables) {
        this(ruleCode, equipName, atts);
        this.variables = variables;
    }

    public ComparableDiagnostic(Diagnostic diag) {
        this(diag.getRule().getCode(), diag.getEquipmentName(), diag.getAttributes(), diag.getVariables());
    }

    /**
     * Retorna o codigo da regra que gerou o diagnostico.
     * 
     * @return O codigo da regra que gerou o diagnostico.
     */
    public String getRuleCode() {
        return ruleCode;
    }

    /**
     * Configura o codigo da regra que gerou o diagnostico.
     * 
     * @param ruleCode O codigo da regra que gerou o diagnostico.
     */
    public void setType(String ruleCode) {
        this.ruleCode = ruleCode;
    }

    /**
     * Retorna o nome do equipamento relativo ao diagnostico.
     * 
     * @return Nome do equipamento relativo ao diagnostico.
     */
    public String getEquipName() {
        return equipName;
    }

    /**
     * Configura o nome do equipamento relativo ao diagnostico.
     * 
     * @param equipName O nome do equipamento relativo ao diagnostico.
     */
    public void setEquipName(String equipName) {
        this.equipName = equipName;
    }

    /**
     * Retorna o conjunto de IDs de atributos que compoem o diagnostico.
     * 
     * @return O conjunto de IDs de atributos que compoem o diagnostico.
     */
    public List<String> getAttributes() {
        return atts;
    }

    /**
     * Retorna o mapa de variaveis.
     * 
     * @return O mapa de variaveis.
     */
    public Map<String, String> getVariables() {
        return variables;
    }

    /**
     * Configura o mapa de variaveis.
     * 
     * @param variables O mapa de variaveis.
     */
    public void setVariables(SortedMap<String, String> variables) {
        // Takes a SortedMap, but the field holds any Map. The other constructors may store
        // unsorted maps.
        this.variables = variables;
    }

    /**
     * Retorna uma string representando todos os dados deste diagnostico.
     * 
     * @return String a ser exibida.
     */
    @Override
    public String toString() {
        // This text is the sort key here and the equality key in ScenarioTestResult, so changing
        // the format changes which diagnostics match. Example:
        // "04M8-MSI/AGL;LINHA.DesligamentoParcialLTLadoPARA;Variaveis:LADO_DE=MSI|LADO_PARA=AGL|".
        StringBuilder buf = new StringBuilder();

        // equipamento
        buf.append(equipName + ";");

        // tipo
        buf.append(ruleCode + ";");

        // atributos
        if (!atts.isEmpty()) {
            buf.append("Atributos:");
            Collections.sort(atts);

            for (String id : atts) {
                buf.append(id + "|");
            }
        }

        // variaveis (default)
        if (variables != null) {
            Collection<String> values = variables.values();
            // The variables section is left out when the map is empty or every value is "".
            // Variable values must be non-null, since equals is called on each.
            if (!values.isEmpty() && !allValuesAreEmpty(values)) {
                buf.append("Variaveis:");
                List<String> variablesList = new ArrayList<String>(variables.keySet());

                // Sorted keys make the text independent of the map's iteration order, so maps of
                // different kinds with equal content print alike.
                Collections.sort(variablesList);

                for (String key : variablesList) {
                    String value = variables.get(key);
                    if (!value.equals("")) {
                        buf.append(key + "=" + value + "|");
                    }
                }
            }
        }

        return buf.toString();
    }

    /**
     * Indica se todos os valores encontrados nas variaveis do diagnostico estao vazias.
     * 
     * @param values Conjunto de variaveis do diagnostico.
     * @return Se os valores encontrados nas variaveis do diagnostico estao vazias.
     */
    private boolean allValuesAreEmpty(Collection<String> values) {
        for (String value : values) {
            if (!value.equals("")) {
                return false;
            }
        }

        return true;
    }

    /**
     * Compara os diagnosticos pela sua representacao em string.
     */
    @Override
    public int compareTo(ComparableDiagnostic otherDiag) {
        // Ordering follows the string form, so diagnostics with identical text sort as equal.
        return toString().compareTo(otherDiag.toString());
    }

}
