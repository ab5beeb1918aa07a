/*
 * Persists one execution log entry in TB_LOG_EXECUCAO. It records the user name as a string, the
 * equipment read and the equipment expected, a timestamp with the source of that time, where the
 * execution took place, the log type and a free-text note. Its three enums are stored by constant
 * name. Entries sort oldest first by horario, and toString formats the timestamp through
 * FormatadorDeDatas.
 */
package rtm.auditoria;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import rtm.util.FormatadorDeDatas;

@Table(name = "TB_LOG_EXECUCAO")
@Entity
public class LogDeExecucao implements Serializable, Comparable<LogDeExecucao>
{
    private static final long serialVersionUID = -226765310797820197L;

    @Column(name = "ID")
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE)
    private Integer id;
    
    @Column(name = "VL_USUARIO")
    private String usuario;
    
    @Column(name = "VL_EQUIP_LIDO")
    private String equipamentoLido;
    
    @Column(name = "VL_EQUIP_ESPERADO")
    private String equipamentoEsperado;
    
    @Column(name = "VL_HORARIO")
    private Date horario;

    /**
     * Stored with EnumType.STRING, so renaming a constant stops existing rows from mapping, while
     * reordering the constants does not.
     */
    @Column(name = "CD_ORIGEM_TEMPO")
    @Enumerated(EnumType.STRING)
    private OrigemDoTempoEnum origemDoTempo;
    
    /**
     * Stored as the enum name, such as SALA_COMANDO, not the short codigo that LocalExecucaoEnum
     * carries.
     */
    @Column(name = "CD_LOCAL_EXECUCAO")
    @Enumerated(EnumType.STRING)
    private LocalExecucaoEnum localExecucao;
    
    @Column(name = "CD_TIPO_LOG")
    @Enumerated(EnumType.STRING)
    private TipoLogDeExecucaoEnum tipo;

    @Column(name = "VL_OBSERVACAO")
    private String observacao;

    public LogDeExecucao()
    {
    }

    /**
     * Sets horario, origemDoTempo, usuario and tipo. equipamentoLido, equipamentoEsperado,
     * localExecucao and observacao stay null until their setters are called.
     */
    public LogDeExecucao(Date horario, OrigemDoTempoEnum origemDoTempo, String usuario,
                         TipoLogDeExecucaoEnum tipo)
    {
        setHorario(horario);
        setOrigemDoTempo(origemDoTempo);
        setUsuario(usuario);
        setTipo(tipo);
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getUsuario() {
        return usuario;
    }

    public void setEquipamentoLido(String equipamentoLido) {
        this.equipamentoLido = equipamentoLido;
    }

    public String getEquipamentoLido() {
        return equipamentoLido;
    }

    public void setEquipamentoEsperado(String equipamentoEsperado) {
        this.equipamentoEsperado = equipamentoEsperado;
    }

    public String getEquipamentoEsperado() {
        return equipamentoEsperado;
    }

    public void setHorario(Date horario) {
        this.horario = horario;
    }

    public Date getHorario() {
        return horario;
    }

    public void setOrigemDoTempo(OrigemDoTempoEnum origemDoTempo) {
        this.origemDoTempo = origemDoTempo;
    }

    public OrigemDoTempoEnum getOrigemDoTempo() {
        return origemDoTempo;
    }

    public void setLocalExecucao(LocalExecucaoEnum localExecucao) {
        this.localExecucao = localExecucao;
    }

    public LocalExecucaoEnum getLocalExecucao() {
        return localExecucao;
    }

    public void setTipo(TipoLogDeExecucaoEnum tipo) {
        this.tipo = tipo;
    }

    public TipoLogDeExecucaoEnum getTipo() {
        return tipo;
    }

    public void setObservacao(String observacao)
    {
        this.observacao = observacao;
    }

    public String getObservacao()
    {
        return observacao;
    }

    /**
     * Ascending by horario, so sorting puts the oldest entry first, the opposite of LogDeOperacao.
     * Both entries need a non-null horario.
     */
    @Override
    public int compareTo(LogDeExecucao o)
    {
        return getHorario().compareTo(o.getHorario());
    }

    @Override
    public String toString()
    {
        // horario is formatted as date and time in one call, and the other parts are joined by
        // string concatenation, so a null field prints as null.
        return FormatadorDeDatas.getInstancia().getDataHoraFormatada(getHorario()) +
               " - " + getTipo() + " - " + getOrigemDoTempo() + " - " + getUsuario();
    }
}
