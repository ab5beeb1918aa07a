/*
 * JPA entity mapped to TB_USUARIO that holds a user's login, full name, encrypted password and
 * email, plus eagerly loaded many-to-many links to origins (Origem) and roles (Papel) through join
 * tables. The validating constructor and the setters check their input, log a warning and throw
 * LoginException before any field changes, so a rejected call leaves the object as it was.
 * Identity rests on login alone: equals, hashCode, compareTo and toString all read it. Permission
 * checks delegate to each Papel, and origin checks delegate to each Origem.
 */
package rtm.login;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Logger;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import org.codehaus.jackson.annotate.JsonAnySetter;
import org.codehaus.jackson.annotate.JsonIgnore;

import rtm.login.exception.LoginException;
import rtm.login.exception.UsuarioException;
import rtm.origem.Origem;
import rtm.origem.TipoOrigemEnum;
import rtm.util.Criptografia;

@Table(name="TB_USUARIO")
@Entity
@NamedQueries({
// These queries look a user up by id or login, select users joined to a given origin or to a role
// with a given name, and list every user.
@NamedQuery(name="usuarioById", query="select u from Usuario u where u.id = :id"),
@NamedQuery(name="usuarioByLogin", query="select u from Usuario u where u.login = :login"),
@NamedQuery(name="allUsuariosByOrigem", query=
	"select u from Usuario u join u.origens o where o = :origem"),
	@NamedQuery(name="allUsuariosByPapel", query=
	"select u from Usuario u join u.papeis p where p.nome = :papel"),
	@NamedQuery(name="allUsuarios", query="select u from Usuario u")
})
public class Usuario implements Comparable, Serializable {

	public final static String LOGIN_USUARIO_SISRTM = "sisrtm";
	
	private static Logger logger = Logger.getLogger(Usuario.class.getName());
	
	// Null until the persistence provider assigns a value from a database sequence when the entity
	// is persisted.
	@Column(name="ID")
	@Id
	@GeneratedValue(strategy=GenerationType.SEQUENCE)
	private Integer id;

	@Column(name="NM_LOGIN")
	private String login;

	@Column(name="NM_NOME_COMPLETO")	
	private String nomeCompleto;
	
	@Column(name="NM_SENHA")	
	private String senha;
	
	@Column(name="NM_EMAIL")	
	private String email;
	
	// Eager fetching loads the origins together with the user, so the origin checks below can
	// iterate them once the user is loaded.
	@ManyToMany(fetch=FetchType.EAGER)
	@JoinTable(name="TB_USUARIO_ORIGEM", 
			joinColumns=
				@JoinColumn(name="ID_USUARIO", nullable=false), 
			inverseJoinColumns=
				@JoinColumn(name="ID_ORIGEM", nullable=false))
	private Set<Origem> origens;
	
	@ManyToMany(fetch=FetchType.EAGER)
	@JoinTable(name="TB_USUARIO_PAPEL", 
			joinColumns=
				@JoinColumn(name="ID_USUARIO", nullable=false), 
			inverseJoinColumns=
				@JoinColumn(name="ID_PAPEL", nullable=false))
	private Set<Papel> papeis;
	
	// The checks run in order (login null, blank, containing a space, then name, password and
	// email), and the first failure is the one reported. For example, "ana silva" passes the blank
	// check but is rejected for its space. Accepted values are stored untrimmed, and origens is
	// left null here.
	public Usuario(String login, String nomeCompleto, String senha, String email) throws LoginException {
		
		if(login == null) {
			logger.warning("ERRO: O login do usuário veio null!");
			throw new LoginException("Usuário não pode ser nulo!");
		}
		else if( login.trim().equals("")) {
			logger.warning("ERRO: O login do usuário veio vazio!");
			throw new LoginException("O login do usuário não pode ser vazio!");
		}
		else if(login.contains(" ")) {
			logger.warning("ERRO: O login do usuário contém espaços em branco!");
			throw new LoginException("O login do usuário não pode conter espaços em branco!");
		}
		
		if( nomeCompleto == null || nomeCompleto.trim().equals("")) {
			logger.warning("ERRO: O nome completo do usuário veio null ou vazio!");
			throw new LoginException("O nome completo do usuário deve ser cadastrado!");
		}
		// Only null, or a value that after trimming equals the encrypted empty string, is
		// rejected.
		if( senha == null || senhaEhVazia(senha.trim())) {
			logger.warning("ERRO: A senha do usuário veio null ou vazia!");
			throw new LoginException("Senha inválida!");
		}
		if( email == null || "".equals(email.trim())) {
			logger.warning("ERRO: Email informado é nulo ou vazio!");
			throw new LoginException("Email informado é nulo ou vazio!");			
		}
		// Created here so that addPapel and addPapeis work on a new instance without a prior load.
		this.papeis = new TreeSet<Papel>();
		this.login = login;
		this.nomeCompleto = nomeCompleto;
		this.senha = senha;
		this.email = email;
	}
	
	// A senha chega criptografada; vazia equivale ao hash da string vazia
	private boolean senhaEhVazia(String senha) {
		String stringVaziaCriptografada = Criptografia.criptografar("");
		return stringVaziaCriptografada.equals(senha);
	}
	
	// JPA requires a no-argument constructor. This one skips every check and leaves login and
	// origens null.
	public Usuario(){
		this.papeis = new TreeSet<Papel>();
	}
	
	public String getLogin() {
		return login;
	}
	
	// Applies the constructor's three login rules in a single test, with one generic message.
	public void setLogin(String novoLogin) throws LoginException {
		if( novoLogin == null || novoLogin.trim().equals("") || novoLogin.contains(" ")) {
			logger.warning("ERRO: O login não foi alterado! O novo login é inválido!");
			throw new LoginException("Usuário inválido!");
		}
		this.login = novoLogin;
	}
	
	public String getSenha() {
		return senha;
	}
	
	public void setSenha(String novaSenha) throws LoginException {
		if( novaSenha == null || senhaEhVazia(novaSenha.trim())) {
			logger.warning("ERRO: A senha não foi alterada! A nova senha é inválida!");
			throw new LoginException("Senha inválida!");
		}
		this.senha = novaSenha;
	}
	
	public String getNomeCompleto() {
		return nomeCompleto;
	}
	
	public void setNomeCompleto(String novoNome) throws LoginException {
		if( novoNome == null || novoNome.trim().equals("")) {
			logger.warning("ERRO: O nome completo não foi alterado! O novo nome é inválido!");
			throw new LoginException("O nome completo do usuário deve ser cadastrado!");
		}
		this.nomeCompleto = novoNome;
	}

	// Orders users by the lexicographic order of their logins. Any non-Usuario argument gives -1.
	@Override
	public int compareTo(Object o) {
		if(o instanceof Usuario) {
			Usuario u = (Usuario) o;
			return this.getLogin().compareTo(u.getLogin());
		}
		return -1;
	}
	
	// Because papeis is a set, roles already present are not added again.
	public void addPapeis(List<Papel> papeis) {
		this.papeis.addAll(papeis);
	}
	
	@JsonIgnore
	public Set<Papel> getPapeis() {
		return papeis;
	}
	
	// Sorts a copy by Papel's natural order, so the stored set is not reordered.
	public List<Papel> getPapeisOrdenados() {
		List<Papel> papeis = new ArrayList<Papel>(this.getPapeis());
		Collections.sort(papeis);
		return papeis;
	}

	// Returns true at the first role that grants the power, and false when the user has no roles.
	public boolean possuiPoder(PoderEnum poder) {
		for( Papel papel : papeis) {
			if(papel.possuiPoder(poder)) {
				return true;
			}
		}
		return false;		
	}

	public void addPapel(Papel papel) {
		this.papeis.add(papel);		
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public String toString() {
		return this.getLogin();
	}

	// Scans with equals and keeps the last matching element. If nothing matches it throws, so
	// removing a role the user lacks is an error, not a no-op.
	public void removerPapel(Papel papel)  throws LoginException {
		Papel aRemover = null;
		for(Papel umPapel : papeis) {
			if( umPapel.equals(papel)){
				aRemover = umPapel;
			}
		}
		
		if( aRemover == null) {
			throw new LoginException("Usuário <" + this.getLogin() + "> não possui o papel <" +
					papel.getNome() + ">.");
		}
		// The logged boolean is the result of Set.remove, which shows whether the element actually
		// left the set.
		logger.info("Removendo " + aRemover.getNome() + ": " + this.papeis.remove(aRemover));
	}
	
	public Set<Origem> getOrigens() {
		return origens;
	}
	
	// Copies the argument into a TreeSet, so later changes to the caller's set have no effect here
	// and the origins iterate in Origem's ordering.
	public void setOrigens(Set<Origem> origens) {
		this.origens = new TreeSet<Origem>(origens);
	}

	public String getEmail() {
		return email;
	}
	
	public void setEmail(String email) throws LoginException {
		if( email == null || "".equals(email.trim())) {
			logger.warning("ERRO: Email informado é nulo ou vazio!");
			throw new LoginException("Email informado é nulo ou vazio!");			
		}
		this.email = email;
	}
	
	@JsonIgnore
	public String getLogInfo() {
		return "<" + getLogin() + ">";
	}

	// False when origens is null or when no origin is related to the given one.
	public boolean possuiOrigemRelacionada(Origem origemEntidade) {
		
		if( this.getOrigens() != null) {
			
			for( Origem origemUsuario : this.getOrigens() ) {
	    		if( origemUsuario.estahRelacionadoCom(origemEntidade)) {
	    			return true;
	    		}
	    	}
		}
		
		return false;
	}
	
	// Takes the type of the first origin in iteration order, which is the lowest in Origem's
	// ordering after setOrigens. Returns null when there are no origins.
	public TipoOrigemEnum getTipoOrigem() {
		if( this.getOrigens() != null 
				&& !this.getOrigens().isEmpty()) {
			return this.getOrigens().iterator().next().getTipo();
		}
		else {
			return null;
		}
	}
	
	public boolean possuiOrigem(Origem origem) {
		return possuiOrigem(origem, false);
	}
	
	// Checks direct membership first. Only when the flag is true does it also search each origin's
	// full sub-origin set, so possuiOrigem(o) matches direct origins only.
	public boolean possuiOrigem(Origem origem, boolean verificarSubOrigens) {
		Set<Origem> origensUsuario = getOrigens();
		if( origensUsuario != null) {
			if( origensUsuario.contains(origem)) {
				return true;
			}
			else if (verificarSubOrigens) {
				for(Origem origemUsuario : origensUsuario) {
					if(origemUsuario.getTodasAsSubOrigens().contains(origem)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// Needs an exact, case-sensitive name match. A null origens also ends in UsuarioException.
	public Origem getOrigemByNome(String nomeOrigem) throws UsuarioException {
		if( getOrigens() != null) {
			for( Origem origem : getOrigens()) {
				if(origem.getNome().equals(nomeOrigem)) {
					return origem;
				}
			}
		}
		throw new UsuarioException("Usuário não pertence à origem " + nomeOrigem + "!");
	}

	// Uses login only, consistent with equals. A null login gives 31 * 1 + 0 = 31.
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((login == null) ? 0 : login.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if( !( obj instanceof Usuario) ) {
			return false;
		}
		else {
			Usuario outro = (Usuario) obj;
			return this.getLogin().equals(outro.getLogin());
		}
	}
	
	// Ignora atributos desconhecidos vindos do JSON
	@JsonAnySetter
	public void add(String key, String value) {
	}
}
