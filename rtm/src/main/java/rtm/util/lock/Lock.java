/*
 * JPA entity for a TB_LOCK row recording that a user login holds an edit lock on a document id
 * since a given time. The named queries select rows by login, by document id, or all of them. The
 * lock manager uses the creation date to decide expiry and pertenceA to decide ownership.
 */
package rtm.util.lock;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import rtm.login.Usuario;

@Table( name = "TB_LOCK")
@Entity
@NamedQueries({
    @NamedQuery(name = "lockByLogin",       query = "select l from Lock l where l.loginUsuario = :loginUsuario"),
    @NamedQuery(name = "lockByDocumentoId", query = "select l from Lock l where l.idDocumento = :idDocumento"  ),
    @NamedQuery(name = "allLocks",          query = "select l from Lock l"  )
})
public class Lock implements Serializable {
    
    private static final long serialVersionUID = -7136735756536063632L;
    
    @Column(name = "ID")
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    private Integer id;
    
    @Column(name = "NM_LOGIN")
    private String loginUsuario;
    
    // The document id is stored in the ID_ROTEIRO column.
    @Column(name = "ID_ROTEIRO")
    private Integer idDocumento;
    
    // Reset whenever the lock is renewed, so it marks the last lock or renewal rather than the
    // first.
    @Column(name = "DT_DATA_CRIACAO")
    private Date dataCriacao;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getLoginUsuario() {
        return loginUsuario;
    }

    public void setLoginUsuario(String loginUsuario) {
        this.loginUsuario = loginUsuario;
    }

    public Date getDataCriacao() {
        return dataCriacao;
    }

    public void setDataCriacao(Date dataCriacao) {
        this.dataCriacao = dataCriacao;
    }
    
    public Integer getIdDocumento() {
        return idDocumento;
    }

    public void setIdDocumento(Integer idDocumento) {
        this.idDocumento = idDocumento;
    }

    // Ownership is a plain equality of the stored login with the user's login.
    public boolean pertenceA(Usuario usuario){
        return getLoginUsuario().equals(usuario.getLogin());
    }
}
