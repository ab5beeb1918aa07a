/*
 * Maps an APPM document to TB_APPM together with its items, signatures and modification history,
 * and derives its workflow state from the signature log. Signatures are appended by assinar with a
 * position equal to the current set size. Every state query (editor signed, liberação,
 * normalização, cycle closed) sorts them by that position, newest first, and looks back only as
 * far as the most recent INICIO_CICLO signature, which bounds the current cycle. Modifications are
 * appended the same way by adicionarModificacao, and clone produces an unsaved copy holding its
 * own copies of the three child sets.
 */
package rtm.app;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Transient;

import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.roteiro.Roteiro;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.util.Documento;
import rtm.util.lock.LockEnum;

@Table ( name = "TB_APPM" )
@Entity
@NamedQueries( {
    // The list and count queries keep an appm only when the latest date among its signatures of
    // :tipoAssinatura falls between :dataInicio and :dataFim. With no signature of that type the
    // max is null, the between test is not true under SQL rules, and the appm is left out.
    // buscarAppmsPorTipo uses left joins instead, so appms without signatures or modifications
    // still appear, with null maxima.
    @NamedQuery( name = "appmByNomeETipoEOrigem",
                 query = "select a from Appm a where a.nome = :nomeAppm and a.tipoAppm = :tipoAppm" +
                         " and a.tipoRoteiroOrigem = :tipoRoteiroOrigem and a.origem = :origem" ),
    @NamedQuery( name = "appmByApp",
                 query = "select a from Appm a join a.itensDeAppm i where i.app.id = :idApp" ),
    @NamedQuery( name = "buscarElementosAPPMPorPIETipo",
                 query = "select a.id, a.nome, a.programaDeIntervencao, a.referencia from Appm a" +
                         " where a.programaDeIntervencao like :programaDeIntervencao and a.tipoAppm = :tipoAppm" +
                         " and a.tipoRoteiroOrigem = :tipoRoteiroOrigem and a.origem = :origem" ),
    @NamedQuery( name = "buscarElementosAPPMPorNomeETipo",
                 query = "select a.id, a.nome, a.programaDeIntervencao, a.referencia from Appm a" +
                         " where a.nome like :nome and a.tipoAppm = :tipoAppm" +
                         " and a.tipoRoteiroOrigem = :tipoRoteiroOrigem and a.origem = :origem" ),
    @NamedQuery( name = "buscarAppmsQueUsamAPP",
                 query = "select distinct a.id, a.nome, a.programaDeIntervencao, a.referencia from Appm a" +
                         " join a.itensDeAppm i where i.app.id = :idApp" ),
    @NamedQuery( name = "listaAppmsPorTipoEOrigem",
                 query = "select a.id, a.nome from Appm a where a.tipoAppm = :tipo and a.origem.nome = :origem" +
                 		 " and ( (select max(ass.data) from a.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura)" +
                 		 " between :dataInicio and :dataFim )" ),
    @NamedQuery( name = "listaAppmsAcidentes",
                 query = "select a.id, a.nome from Appm a where a.tipoAppm = :tipo and a.origem.nome = :origem" +
                         " and a.houveAcidentes = :houveAcidentes and ( (select max(ass.data) from a.assinaturas ass" +
                         " where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )" ),
    @NamedQuery( name = "quantidadeDeAppmsPorTipoEOrigem",
                 query = "select count(a) from Appm a where a.tipoAppm = :tipo and a.origem.nome = :origem" +
                         " and ( (select max(ass.data) from a.assinaturas ass where ass.tipoAssinatura = :tipoAssinatura)" +
                         " between :dataInicio and :dataFim )" ),
    @NamedQuery( name = "quantidadeDeAppmsAcidentes",
                 query = "select count(a) from Appm a where a.tipoAppm = :tipo and a.origem.nome = :origem" +
                         " and a.houveAcidentes = :houveAcidentes and ( (select max(ass.data) from a.assinaturas ass" +
                         " where ass.tipoAssinatura = :tipoAssinatura) between :dataInicio and :dataFim )" ),
    @NamedQuery( name = "buscarAppmsPorTipo",
    			 query = "select distinct a.id, a.nome, a.programaDeIntervencao, a.referencia," +
    			 		 " a.tipoAppm, a.tipoRoteiroOrigem, origem.nome, max(ass.data), max(mod.data) from Appm a" +
    			 		 " join a.origem origem left join a.assinaturas ass left join a.modificacoes mod" +
                         " where a.tipoAppm = :tipoAppm group by a.id, a.nome, a.programaDeIntervencao, a.referencia," +
                         " a.tipoAppm, a.tipoRoteiroOrigem, origem.id, origem.nome, origem.origemPai," +
                         " origem.subTipo, origem.tipo" )
} )
public class Appm implements Serializable, Cloneable, Documento {

    private static final long serialVersionUID = -5230904528320195956L;

    @Column(name = "ID")
    @Id
    @GeneratedValue(strategy = GenerationType.SEQUENCE)
    private Integer id;

    @Column(name = "VL_NOME")
    private String nome;

    // Defaults to an empty string rather than null, as observacao does.
    @Column(name = "VL_PI")
    private String programaDeIntervencao = "";

    @Column(name = "VL_OBSERVACAO", length = 2000)
    private String observacao = "";

    @Column(name = "VL_REFERENCIA")
    private String referencia;

    // Filtered by listaAppmsAcidentes and quantidadeDeAppmsAcidentes. The constructor does not set
    // it, so it stays false until setHouveAcidentes is called; clone carries it over through
    // super.clone.
    @Column(name = "CD_ACIDENTES")
    private boolean houveAcidentes = false;

    @Enumerated(EnumType.STRING)
    @Column(name = "CD_ESTADO")
    private TipoAppmEnum tipoAppm;

    @Enumerated(EnumType.STRING)
    @Column( name = "CD_TIPO_ORIGEM")
    private TipoRoteiroEnum tipoRoteiroOrigem;

    // Required by the join column. The constructor copies it from the base route, and clone shares
    // the same Origem instance rather than copying it.
    @ManyToOne
    @JoinColumn(name = "ID_ORIGEM", nullable = false)
    private Origem origem;

    // Items, signatures and modifications are unidirectional one-to-many sets keyed by ID_APPM in
    // the child tables. They are loaded eagerly and cascaded in every operation, so saving or
    // removing the appm does the same to its children.
    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_APPM", nullable = true)
    private Set<ItemDeAppm> itensDeAppm = new HashSet<ItemDeAppm>();

    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_APPM", nullable = true)
    private Set<AssinaturaAppm> assinaturas = new HashSet<AssinaturaAppm>();

    @OneToMany(cascade = CascadeType.ALL, fetch = FetchType.EAGER)
    @JoinColumn(name = "ID_APPM", nullable = true)
    private Set<ModificacaoAppm> modificacoes = new HashSet<ModificacaoAppm>();

    // Transient override for getId: when non-null it is returned instead of the generated id. It
    // is never persisted, and clone clears it.
    @Transient
    private Integer idTemp;

    public Appm() {
    }

    // Builds a new APPM from a route. The name is the route name with its type prefix swapped for
    // the APPM prefix, while the reference keeps the route name unchanged. Route type and origin
    // are copied, and the first editor's INICIO_CICLO signature at dataCriacao opens the first
    // cycle at position 0.
    public Appm( Usuario primeiroEditor, Roteiro roteiroBase, Date dataCriacao) {
        setTipoAppm( TipoAppmEnum.APPM );
        setNome( getNomeDaAppm(roteiroBase, TipoAppmEnum.APPM) );
        setReferencia( roteiroBase.getNome() );
        setTipoRoteiroOrigem( roteiroBase.getTipo() );
        setOrigem( roteiroBase.getOrigem() );
        assinar( TipoAssinaturaAppm.INICIO_CICLO, primeiroEditor, dataCriacao );
    }

    @Override
    public Integer getId() {
        // idTemp wins when set; for an unsaved appm without idTemp both are null, so this returns
        // null.
        return idTemp != null ? idTemp : id;
    }

    public void setItensDeAppm( Set<ItemDeAppm> itensDeAppm ) {
        this.itensDeAppm = itensDeAppm;
    }

    public Set<ItemDeAppm> getItensDeAppm() {
        return itensDeAppm;
    }

    public void setNome( String nome ) {
        this.nome = nome;
    }

    public String getNome() {
        return nome;
    }

    public void setTipoAppm( TipoAppmEnum tipoAppm ) {
        this.tipoAppm = tipoAppm;
    }

    public TipoAppmEnum getTipoAppm() {
        return tipoAppm;
    }

    public void setIdTemp( Integer idTemp ) {
        this.idTemp = idTemp;
    }

    // Linear scan returning the first item whose app id equals idApp by value, or null when none
    // does; possuiApp relies on that null.
    public ItemDeAppm getItemDeAppmByIdApp( Integer idApp ) {
        for( ItemDeAppm itemDeAppm : getItensDeAppm() ) {
            if( itemDeAppm.getApp().getId().equals(idApp) ) {
                return itemDeAppm;
            }
        }
        return null;
    }

    public ItemDeAppm getItemDeAppmById( Integer idItemDeApp ) {
        for( ItemDeAppm itemDeAppm : getItensDeAppm() ) {
            if( itemDeAppm.getId().equals( idItemDeApp ) ) {
                return itemDeAppm;
            }
        }
        return null;
    }

    public void setProgramaDeIntervencao( String programaDeIntervencao ) {
        this.programaDeIntervencao = programaDeIntervencao;
    }

    public String getProgramaDeIntervencao() {
        return programaDeIntervencao;
    }

    public void setObservacao( String observacao ) {
        this.observacao = observacao;
    }

    public String getObservacao() {
        return observacao;
    }

    public void setReferencia( String referencia ) {
        this.referencia = referencia;
    }

    public String getReferencia() {
        return referencia;
    }

    public void setAssinaturas( Set<AssinaturaAppm> assinaturas ) {
        this.assinaturas = assinaturas;
    }

    public Set<AssinaturaAppm> getAssinaturas() {
        return assinaturas;
    }

    public String getEditor() {
        // The editor reported here is the login stored on the newest INICIO_CICLO signature, not
        // on an EDITOR_APPM one. It is null only when no INICIO_CICLO signature exists, because
        // the cycle search matches the requested type before checking the boundary.
        AssinaturaAppm assinaturaInicioCiclo = getAssinaturaNoCicloAtual( TipoAssinaturaAppm.INICIO_CICLO );
        if( assinaturaInicioCiclo == null ) {
            return null;
        }
        return assinaturaInicioCiclo.getUsuario();
    }

    public void setModificacoes( Set<ModificacaoAppm> modificacoes ) {
        this.modificacoes = modificacoes;
    }

    public Set<ModificacaoAppm> getModificacoes() {
        return modificacoes;
    }

    public void setTipoRoteiroOrigem( TipoRoteiroEnum tipoRoteiroOrigem ) {
        this.tipoRoteiroOrigem = tipoRoteiroOrigem;
    }

    public TipoRoteiroEnum getTipoRoteiroOrigem() {
        return tipoRoteiroOrigem;
    }

    public void setOrigem( Origem origem ) {
        this.origem = origem;
    }

    @Override
    public Origem getOrigem() {
        return origem;
    }

    public void setHouveAcidentes( boolean houveAcidentes ) {
        this.houveAcidentes = houveAcidentes;
    }

    public boolean isHouveAcidentes() {
        return houveAcidentes;
    }

    @Transient
    @Override
    public Object clone() {
        // super.clone copies every field shallowly, including houveAcidentes and
        // tipoRoteiroOrigem, which are not reassigned below. On CloneNotSupportedException the
        // method returns null.
        Appm appmClone = null;
        try {
            appmClone = (Appm) super.clone();
        } catch( CloneNotSupportedException e ) {
            return null;
        }
        // Clearing both ids makes the copy a new entity: getId returns null, and persisting it
        // draws a fresh sequence value.
        appmClone.id = null;
        appmClone.idTemp = null;
        appmClone.tipoAppm = tipoAppm;
        appmClone.nome = nome;
        appmClone.observacao = observacao;
        appmClone.programaDeIntervencao = programaDeIntervencao;
        appmClone.referencia = referencia;
        appmClone.origem = origem;
        // The copy gets new sets filled with element clones instead of the original's sets;
        // AssinaturaAppm clones also drop their id.
        appmClone.itensDeAppm = getItensDeAppmClonados();
        appmClone.assinaturas = getAssinaturasClonadas();
        appmClone.modificacoes = getModificacoesClonadas();
        return appmClone;
    }

    @Override
    public String toString() {
        // Items are copied into a list and sorted by ItemDeAppm's natural order, so the text does
        // not depend on HashSet iteration order. The local list hides the field of the same name.
        String resultado = "PI: " + getProgramaDeIntervencao() + ", REFERENCIA: " + getReferencia();
        if( itensDeAppm != null ) {
            List<ItemDeAppm> itensDeAppm = new ArrayList<ItemDeAppm>( getItensDeAppm() );
            Collections.sort( itensDeAppm );
            for( ItemDeAppm item : itensDeAppm ) {
                resultado += ", " + item.toString();
            }
        }
        return resultado;
    }

    public AssinaturaAppm getAssinaturaInicioCiclo() {
        return getAssinaturaNoCicloAtual( TipoAssinaturaAppm.INICIO_CICLO );
    }

    public AssinaturaAppm getAssinaturaEditor() {
        return getAssinaturaNoCicloAtual( TipoAssinaturaAppm.EDITOR_APPM );
    }

    public List<AssinaturaAppm> getAssinaturasLiberacao() {
        return getTodasAsAssinaturasNoCicloAtual( TipoAssinaturaAppm.LIBERACAO_APPM );
    }

    public List<AssinaturaAppm> getAssinaturasNormalizacao() {
        return getTodasAsAssinaturasNoCicloAtual( TipoAssinaturaAppm.NORMALIZACAO_APPM );
    }

    public boolean isAssinadaPeloEditor() {
        return possuiAssinaturaNoCicloAtual( TipoAssinaturaAppm.EDITOR_APPM );
    }

    public boolean isNormalizacaoAssinado() {
        return possuiAssinaturaNoCicloAtual( TipoAssinaturaAppm.NORMALIZACAO_APPM );
    }

    public boolean isLiberacaoAssinado() {
        return possuiAssinaturaNoCicloAtual( TipoAssinaturaAppm.LIBERACAO_APPM );
    }

    // Liberação and normalização can be signed only after the editor has signed in the current
    // cycle and before that cycle has a FECHAMENTO_CICLO_APPM signature. Neither rule rejects a
    // second signature of the same type, which is why those signatures are returned as lists.
    public boolean isPodeAssinarLiberacao() {
        return isAssinadaPeloEditor() && !isCicloFechado();
    }

    public boolean isPodeAssinarNormalizacao() {
        return isAssinadaPeloEditor() && !isCicloFechado();
    }

    public boolean isPodeAssinarEditor() {
        return !isCicloFechado() && !isAssinadaPeloEditor();
    }

    // Closing needs a normalização signature in the current cycle; liberação is not checked here.
    public boolean isPodeFecharCiclo() {
        return !isCicloFechado() && isNormalizacaoAssinado();
    }

    public boolean isCicloIniciado() {
        return possuiAssinaturaNoCicloAtual( TipoAssinaturaAppm.INICIO_CICLO );
    }

    public boolean isCicloFechado() {
        return possuiAssinaturaNoCicloAtual( TipoAssinaturaAppm.FECHAMENTO_CICLO_APPM );
    }

    // The position is the set size before adding, so positions run 0, 1, 2 while nothing is
    // removed. Because AssinaturaAppm equality is by position, this value must be unique, or
    // HashSet.add discards the new signature. Both the login and the full name are copied from
    // usuario at signing time.
    public void assinar( TipoAssinaturaAppm tipo, Usuario usuario, Date data ) {
        AssinaturaAppm assinatura = new AssinaturaAppm();
        assinatura.setPosicao( assinaturas.size() );
        assinatura.setTipoAssinatura( tipo );
        assinatura.setUsuario( usuario.getLogin() );
        assinatura.setData( data );
        assinatura.setNomeUsuario( usuario.getNomeCompleto() );
        assinaturas.add( assinatura );
    }

    // Same append scheme as assinar: the position equals the current number of modifications, and
    // the before and after states are stored as given.
    public void adicionarModificacao( TipoModificacaoEnum tipo, String estadoAnterior, String estadoNovo,
                                      Usuario usuario, Date data ) {
        ModificacaoAppm modificacao = new ModificacaoAppm();
        modificacao.setTipo( tipo );
        modificacao.setEstadoAntigo( estadoAnterior );
        modificacao.setEstadoNovo( estadoNovo );
        modificacao.setPosicao( modificacoes.size() );
        modificacao.setUsuario( usuario.getLogin() );
        modificacao.setData( data );
        modificacao.setNomeUsuario( usuario.getNomeCompleto() );
        modificacoes.add( modificacao );
    }

    public boolean possuiApp( Integer idApp ) {
        return getItemDeAppmByIdApp( idApp ) != null;
    }

    @Override
    public LockEnum getTipoLock( ) {
        // The lock type is delegated to the appm's TipoAppmEnum, so tipoAppm must be set before
        // this is called.
        return getTipoAppm().getTipoLock();
    }

    @Override
    public String getIdentificador() {
        return getNome();
    }

    // Sorts a copy by AssinaturaAppm.compareTo reversed, highest position first, leaving the
    // persistent set untouched.
    private List<AssinaturaAppm> getAssinaturasEmOrdemReversa() {
        List<AssinaturaAppm> assinaturasOrdenadas = new ArrayList<AssinaturaAppm>( assinaturas );
        Collections.sort( assinaturasOrdenadas, Collections.reverseOrder() );
        return assinaturasOrdenadas;
    }

    private boolean possuiAssinaturaNoCicloAtual( TipoAssinaturaAppm tipo ) {
        return getAssinaturaNoCicloAtual( tipo ) != null;
    }

    // Walks signatures newest first and returns the first of the requested type. Meeting an
    // INICIO_CICLO of another type ends the search, since older entries belong to a previous
    // cycle; because the type test comes first, asking for INICIO_CICLO returns that boundary
    // itself. Example: with 0 INICIO_CICLO, 1 EDITOR_APPM, 2 FECHAMENTO_CICLO_APPM and 3
    // INICIO_CICLO, asking for EDITOR_APPM meets position 3 first and returns null, so the new
    // cycle still needs an editor signature.
    private AssinaturaAppm getAssinaturaNoCicloAtual( TipoAssinaturaAppm tipo ) {
        for( AssinaturaAppm assinatura : getAssinaturasEmOrdemReversa() ) {
            if( assinatura.getTipoAssinatura() == tipo ) {
                return assinatura;
            }
            if( assinatura.getTipoAssinatura() == TipoAssinaturaAppm.INICIO_CICLO ) {
                return null;
            }
        }
        return null;
    }

    // Collects every signature of the type back to the newest INICIO_CICLO, inserting each at
    // index 0 so the list comes out in ascending position order. Example: with 4 INICIO_CICLO, 5
    // LIBERACAO_APPM, 6 EDITOR_APPM and 7 LIBERACAO_APPM, asking for LIBERACAO_APPM gives
    // positions [5, 7].
    private List<AssinaturaAppm> getTodasAsAssinaturasNoCicloAtual( TipoAssinaturaAppm tipo ) {
        List<AssinaturaAppm> assinaturas = new ArrayList<AssinaturaAppm>();
        for( AssinaturaAppm assinatura : getAssinaturasEmOrdemReversa() ) {
            if( assinatura.getTipoAssinatura() == tipo ) {
                assinaturas.add( 0, assinatura );
            } else if( assinatura.getTipoAssinatura() == TipoAssinaturaAppm.INICIO_CICLO ) {
                return assinaturas;
            }
        }
        return assinaturas;
    }

    private Set<ItemDeAppm> getItensDeAppmClonados() {
        Set<ItemDeAppm> itensClonados = new HashSet<ItemDeAppm>();
        for (ItemDeAppm item : itensDeAppm) {
            itensClonados.add( (ItemDeAppm) item.clone() );
        }
        return itensClonados;
    }

    private Set<ModificacaoAppm> getModificacoesClonadas() {
        Set<ModificacaoAppm> modificacoesClonadas = new HashSet<ModificacaoAppm>();
        for (ModificacaoAppm modificacao : modificacoes) {
            modificacoesClonadas.add( (ModificacaoAppm) modificacao.clone() );
        }
        return modificacoesClonadas;
    }

    private Set<AssinaturaAppm> getAssinaturasClonadas() {
        Set<AssinaturaAppm> assinaturasClonadas = new HashSet<AssinaturaAppm>();
        for (AssinaturaAppm assinatura : assinaturas) {
            assinaturasClonadas.add( (AssinaturaAppm) assinatura.clone() );
        }
        return assinaturasClonadas;
    }

    // String.replaceFirst treats the route prefix as a regular expression and replaces only its
    // first match, wherever it occurs in the name; when nothing matches, the name comes back
    // unchanged. For instance, with a hypothetical route prefix "RT" and APPM prefix "AP", "RT-10"
    // becomes "AP-10".
    public static String getNomeDaAppm( Roteiro roteiroBase, TipoAppmEnum tipoAppm ) {
        String nomeRoteiroBase = roteiroBase.getNome();
        String prefixoRoteiroBase = roteiroBase.getTipo().getPrefixo();
        return nomeRoteiroBase.replaceFirst( prefixoRoteiroBase, tipoAppm.getPrefixo() );
    }

}
