/*
 * Gives callers one object for creating, renaming, re-typing, listing, looking up and removing
 * Origem records. Every method forwards its arguments unchanged to an OrigemManager that the
 * constructor fetches from JNDI. The manager's exceptions pass straight through. The field starts
 * null and is set only by that lookup, so a FacadeOrigem is usable only once construction has
 * succeeded.
 */
package rtm.origem;

import java.util.List;

import javax.naming.InitialContext;
import javax.naming.NamingException;

public class FacadeOrigem {
	private OrigemManager gerenciadorOrigem = null;

	public FacadeOrigem(InitialContext ctx) throws NamingException {
		// A name that is not bound makes the constructor throw NamingException; a bound object of
		// another type fails the cast with ClassCastException.
		gerenciadorOrigem = (OrigemManager) ctx.lookup("rtm/StatelessOrigemManager");
	}

	public Integer criarOrigem(final String nome, final TipoOrigemEnum tipo) throws OrigemException {
		return gerenciadorOrigem.criarOrigem(nome, tipo);
	}

	public Integer criarOrigem(final String nome, final TipoOrigemEnum tipo, final SubTipoOrigemEnum subtipo) throws OrigemException {
		return gerenciadorOrigem.criarOrigem(nome, tipo, subtipo);
	}

	/**
	 * Creates the child named nomeOrigemFilho under the origin picked by idOrigem and tipoOrigem,
	 * and returns the new child's id as given by the manager.
	 */
	public Integer criarOrigemEm(final Integer idOrigem, final TipoOrigemEnum tipoOrigem, final String nomeOrigemFilho,
							  final TipoOrigemEnum tipoOrigemFilho) throws OrigemException {
		return gerenciadorOrigem.criarOrigemEm(idOrigem, tipoOrigem, nomeOrigemFilho, tipoOrigemFilho);
	}

	public Integer criarOrigemEm(final Integer idOrigem, final TipoOrigemEnum tipoOrigem, final String nomeOrigemFilho,
							  final TipoOrigemEnum tipoOrigemFilho, final SubTipoOrigemEnum subTipoOrigemFilho) throws OrigemException {
		return gerenciadorOrigem.criarOrigemEm(idOrigem, tipoOrigem, nomeOrigemFilho, tipoOrigemFilho, subTipoOrigemFilho);
	}

	public void removerOrigem(final Integer id, final TipoOrigemEnum tipo)
			throws OrigemException {
		gerenciadorOrigem.removerOrigem(id, tipo);
	}

	public void removerSubOrigemEm(final Integer idOrigem, final TipoOrigemEnum tipoOrigem, final Integer idSubOrigem,
			final TipoOrigemEnum tipoSubOrigem) throws OrigemException {
		gerenciadorOrigem.removerSubOrigemEm(idOrigem, tipoOrigem, idSubOrigem, tipoSubOrigem);
	}

	/**
	 * Declares no checked exception, matching OrigemManager.getOrigens; an unknown type is left to
	 * the manager to handle.
	 */
	public List<Origem> getListaDeOrigens(final TipoOrigemEnum tipo) {
		return gerenciadorOrigem.getOrigens(tipo);
	}

	public List<Origem> getListaSubOrigens(final Integer idOrigem, final TipoOrigemEnum tipoOrigem,
			final TipoOrigemEnum tipoSubOrigem) throws OrigemException {
		return gerenciadorOrigem.getSubOrigens(idOrigem, tipoOrigem, tipoSubOrigem);
	}

	public void alterarNomeOrigem(final Integer id, final TipoOrigemEnum tipo, final String novoNome)
			throws OrigemException {
		gerenciadorOrigem.alterarNomeOrigem(id, tipo, novoNome);
	}

	/**
	 * Deletes all origins through the manager in a single call, with no argument and no checked
	 * exception.
	 */
	public void removerOrigens() {
		gerenciadorOrigem.removerOrigens();
	}

	public Origem getOrigemByNome(final String nome) throws OrigemNaoEncontradaException {
		return gerenciadorOrigem.getOrigemByNome(nome);
	}

	/**
	 * Uses the manager's overload that takes no type, so the lookup is by id alone.
	 */
	public Origem getOrigemById(final Integer id) throws OrigemNaoEncontradaException {
		return gerenciadorOrigem.getOrigemById(id);
	}

	public void alterarSubTipoOrigem(Integer id, TipoOrigemEnum tipo, SubTipoOrigemEnum subTipo) throws OrigemException {
		gerenciadorOrigem.alterarSubTipoOrigem(id, tipo, subTipo);
	}

	public List<String> getListaDeNomesOrigens(TipoOrigemEnum tipoOrigem) {
		return gerenciadorOrigem.getListaDeNomesOrigens(tipoOrigem);
	}
}
