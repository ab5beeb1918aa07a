/*
 * Declares the operations for listing, creating, checking, renaming, removing and fetching
 * application elements. Most lookups take an origin, an element kind and an origin subtype
 * together, as the entity's named queries do, and most operations can throw OrigemException. Edits
 * and single removals identify an element by id and kind and take the acting user.
 */
package rtm.app;

import java.util.List;

import rtm.app.exception.ElementoDeAppNaoEncontradoException;
import rtm.app.exception.ElementoDeAppNaoPodeSerRemovidoException;
import rtm.app.exception.ImpossivelCriarElementoDeAppException;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.SubTipoOrigemEnum;

public interface ElementoDeAppManager {
	
    public List<ElementoDeApp> getListaDeElementosDeApp(Origem origem, ElementoDeAppEnum appEnum, ElementoDeAppStatusEnum status, SubTipoOrigemEnum subTipoOrigemEnum) throws OrigemException;
    
	/**
	 * Creates an element without an explicit status and returns an Integer, presumably its new id;
	 * the overload below takes the status as well.
	 */
	public Integer criarElementoDeApp(Origem origem, String appElementoDescricao, ElementoDeAppEnum appEnum, SubTipoOrigemEnum subTipoOrigemEnum) throws ImpossivelCriarElementoDeAppException, OrigemException;
	
	public Integer criarElementoDeApp(Origem origem, String appElementoDescricao, ElementoDeAppEnum appEnum, ElementoDeAppStatusEnum status, SubTipoOrigemEnum subTipoOrigemEnum) throws ImpossivelCriarElementoDeAppException, OrigemException;

	/**
	 * Takes the same key as getElementoDeAppByDescricao, but reports absence as false and does not
	 * throw a not-found exception.
	 */
	public boolean existeElementoDeApp(Origem origem, String appElementoDescricao, ElementoDeAppEnum appEnum, SubTipoOrigemEnum subTipoOrigemEnum) throws OrigemException;
	
	/**
	 * Can fail as not found for a bad id and kind, or as impossible to create for the new
	 * description.
	 */
	public void alterarElementoDeApp(Usuario usuario, Integer appElementoId, String novoAppElementoDescricao, ElementoDeAppEnum appEnum) throws ElementoDeAppNaoEncontradoException, ImpossivelCriarElementoDeAppException, OrigemException;
	
	public void removerElementoDeApp(Usuario usuario, Integer appElementoId, ElementoDeAppEnum appEnum) throws ElementoDeAppNaoEncontradoException, ElementoDeAppNaoPodeSerRemovidoException, OrigemException;
	
	/**
	 * Takes no filter, user or kind, unlike the single-element removal above.
	 */
	public void removerElementosDeApp();
	
	public ElementoDeApp getElementoDeAppById(Integer appElementoId, ElementoDeAppEnum appEnum) throws ElementoDeAppNaoEncontradoException;
	
	public ElementoDeApp getElementoDeAppByDescricao(Origem origem, String appElementoDescricao, ElementoDeAppEnum appEnum, SubTipoOrigemEnum subTipoOrigemEnum) throws ElementoDeAppNaoEncontradoException, OrigemException; 
}
