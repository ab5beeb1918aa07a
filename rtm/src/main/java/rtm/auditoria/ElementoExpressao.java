/*
 * Persists one element of an audit expression as a row of TB_ELEMENTO_EXPRESSAO: a name, a list of
 * equipment names, a function, a value, a comparison operator and an aggregation function. The
 * equipment list is held in one string column, and setEquipamentos and getEquipamentos convert it
 * through StringUtils with a comma separator, so callers work with lists while the database holds
 * one string. clone yields an unsaved copy without an id.
 */
package rtm.auditoria;

import java.io.Serializable;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import rtm.util.StringUtils;

/**
 * Modela um elemento que forma uma expressão de auditoria, composto por:
 * nome, equipamentos, função, valor, operador e função de agregação.
 * Os equipamentos são persistidos numa única coluna, separados por vírgula.
 *
 */
@Table(name = "TB_ELEMENTO_EXPRESSAO")
@Entity
public class ElementoExpressao implements Serializable, Cloneable
{
    private static final long serialVersionUID = 3756278979007650279L;

    /**
     * Both StringUtils calls use this separator, so writing and reading the column use the same
     * delimiter.
     */
    private static final String SEPARADOR_EQUIPAMENTOS = ",";

    @Column(name = "ID")
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE)
    private Integer id;

    @Column(name = "NM_NOME", length = 100)
    private String nome;

    /**
     * Holds the equipment names as one string of at most 100 characters; it is written by
     * setEquipamentos and copied by clone.
     */
    @Column(name = "NM_EQUIP", length = 100)
    private String equipamento;

    @Column(name = "NM_FUNCAO", length = 100)
    private String funcao;

    @Column(name = "NM_VALOR", length = 50)
    private String valor;

    @Column(name = "CD_OPERADOR")
    @Enumerated(EnumType.STRING)
    private OperadorEnum operador;

    @Column(name = "CD_TIPO")
    @Enumerated(EnumType.STRING)
    private FuncaoAgregacaoEnum funcaoAgregacao;

    public ElementoExpressao()
    {
    }

    /**
     * Goes through the setters, so the equipment list is turned into the single column the same
     * way as in later edits.
     */
    public ElementoExpressao(String nome, List<String> equipamentos, String funcao, String valor,
                             OperadorEnum operador, FuncaoAgregacaoEnum funcaoAgregacao)
    {
        setNome(nome);
        setEquipamentos(equipamentos);
        setFuncao(funcao);
        setValor(valor);
        setOperador(operador);
        setFuncaoAgregacao(funcaoAgregacao);
    }

    public void setId(Integer id){
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    public void setEquipamentos(List<String> equipamentos) {
        this.equipamento = StringUtils.asString( equipamentos, SEPARADOR_EQUIPAMENTOS );
    }

    /**
     * The list is derived from the stored string, so editing it does not change the entity until
     * it is handed back to setEquipamentos.
     */
    public List<String> getEquipamentos() {
        return StringUtils.asList( equipamento, SEPARADOR_EQUIPAMENTOS );
    }

    public void setFuncao(String funcao) {
        this.funcao = funcao;
    }

    public String getFuncao() {
        return funcao;
    }

    public void setValor(String valor) {
        this.valor = valor;
    }

    public String getValor() {
        return valor;
    }

    public void setOperador(OperadorEnum operador) {
        this.operador = operador;
    }

    public OperadorEnum getOperador() {
        return operador;
    }

    public void setFuncaoAgregacao(FuncaoAgregacaoEnum funcaoAgregacao) {
        this.funcaoAgregacao = funcaoAgregacao;
    }

    public FuncaoAgregacaoEnum getFuncaoAgregacao() {
        return funcaoAgregacao;
    }

    @Override
    public String toString()
    {
        // Uses name() of the operator, so the output shows MAIOR rather than the symbol from
        // OperadorEnum.toString; operador must be set, because name() is called on it.
        return getNome() + ";" + getEquipamentos() + ";" + getFuncao() + ";" + getOperador().name()
               + ";" + getValor() + ";" + getFuncaoAgregacao();
    }

    @Override
    public ElementoExpressao clone()
    {
        ElementoExpressao clone;

        try
        {
            clone = (ElementoExpressao) super.clone();
        }
        catch (CloneNotSupportedException e)
        {
            return null;
        }

        // The id is cleared so that persisting the copy creates a new row with its own
        // sequence-generated id.
        clone.id = null;
        clone.equipamento = equipamento;
        clone.funcao = funcao;
        clone.nome = nome;
        clone.operador = operador;
        clone.valor = valor;
        clone.funcaoAgregacao = funcaoAgregacao;

        return clone;
    }
}
