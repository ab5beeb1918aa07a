/*
 * Persists an operation log entry in TB_LOG_OPERACAO: which user did which kind of operation on
 * which document, the document's type, when it happened and for which origem. The constructor
 * copies the user's login and the document's identifier and origem into the entity's own fields.
 * The named query selects one origem's entries within a time range, and compareTo orders entries
 * newest first.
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
import javax.persistence.JoinColumn;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.util.Documento;
import rtm.util.FormatadorDeDatas;

/**
 * logsOperacaoByDatasEOrigem takes :origem, :dataInicio and :dataFim. JPQL between includes both
 * ends, so an entry stamped exactly at dataFim is returned.
 */
@Table(name = "TB_LOG_OPERACAO")
@Entity
@NamedQueries(value = {
    @NamedQuery(name = "logsOperacaoByDatasEOrigem", 
                query = "select l from LogDeOperacao l where l.origem = :origem and " +
                        "l.horario between :dataInicio and :dataFim")
    }
)

public class LogDeOperacao implements Serializable, Comparable<LogDeOperacao>
{
    private static final long serialVersionUID = -8509122433171395986L;

    @Column(name = "ID")
    @Id
    @GeneratedValue(strategy=GenerationType.SEQUENCE)
    private Integer id;
    
    @Column(name = "VL_USUARIO")
    private String usuario;
    
    @Column(name = "VL_NOME_DOCUMENTO")
    private String nomeDocumento;

    @Column(name = "VL_TIPO_DOCUMENTO")
    private String tipoDocumento;
    
    @Column(name = "VL_HORARIO")
    private Date horario;

    @OneToOne
    @JoinColumn(name = "ID_ORIGEM")
    private Origem origem;
    
    @Column(name = "CD_TIPO_LOG")
    @Enumerated(EnumType.STRING)
    private TipoLogDeOperacaoEnum tipo;

    public LogDeOperacao()
    {
    }

    // Stores the login and the document identifier as strings, which keep their values from
    // creation time. usuario and documento must be non-null, because methods are called on them.
    public LogDeOperacao(Usuario usuario, Documento documento, String tipoDocumento,
                         Date horario, TipoLogDeOperacaoEnum tipo)
    {
        setUsuario(usuario.getLogin());
        setNomeDocumento(documento.getIdentificador());
        setOrigem(documento.getOrigem());
        setTipoDocumento(tipoDocumento);
        setHorario(horario);
        setTipo(tipo);
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getId() {
        return id;
    }

    public void setUsuario(String usuario)
    {
        this.usuario = usuario;
    }

    public String getUsuario()
    {
        return usuario;
    }

    public void setNomeDocumento(String nomeDocumento) {
        this.nomeDocumento = nomeDocumento;
    }

    public String getNomeDocumento() {
        return nomeDocumento;
    }
    
    public void setTipoDocumento(String tipoDocumento) {
        this.tipoDocumento = tipoDocumento;
    }

    public String getTipoDocumento() {
        return tipoDocumento;
    }

    public void setHorario(Date horario) {
        this.horario = horario;
    }

    public Date getHorario() {
        return horario;
    }
    
    public void setOrigem(Origem origem) {
        this.origem = origem;
    }

    public Origem getOrigem() {
        return origem;
    }
    
    public void setTipo(TipoLogDeOperacaoEnum tipo) {
        this.tipo = tipo;
    }

    public TipoLogDeOperacaoEnum getTipo() {
        return tipo;
    }

    /**
     * Ordena do mais recente para o mais antigo.
     */
    @Override
    public int compareTo(LogDeOperacao o)
    {
        // The arguments are reversed. For a at 10:00 and b at 11:00, a.compareTo(b) compares b's
        // horario with a's and is positive, so b sorts before a.
        return o.getHorario().compareTo(getHorario());
    }

    @Override
    public String toString()
    {
        // Date and hour are formatted separately and joined with " - ". tipo must be set, because
        // name() is called on it.
        String data = FormatadorDeDatas.getInstancia().getDataFormatada(getHorario()) + " - " + 
                      FormatadorDeDatas.getInstancia().getHoraFormatada(getHorario());
        return getNomeDocumento() +
               " | " + getTipoDocumento() +
               " | " + getUsuario() +
               " | " + getTipo().name() +
               " | " + data;
    }
}
