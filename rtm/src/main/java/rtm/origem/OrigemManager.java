package rtm.origem;

import java.util.List;

/**
 * FacadeOrigem looks this up under the JNDI name rtm/StatelessOrigemManager and forwards every
 * call to it unchanged. Both criarOrigem overloads and both criarOrigemEm overloads return the id
 * of the new Origem. The declared OrigemException subtypes let callers tell an existing, invalid
 * or missing origin apart.
 */
public interface OrigemManager {

	/**
	 * Cria uma origem.
	 * 
	 * @param nome
	 *            Nome da Origem.
	 * @param tipo
	 *            Tipo da origem.
	 * @return Id da origem criada.
	 * @throws OrigemJahExisteException
	 *             Se a origem já existe.
	 * @throws OrigemInvalidaException
	 *             Se os dados da origem criada são inválidos.
	 */
	Integer criarOrigem(final String nome, final TipoOrigemEnum tipo)
		throws OrigemJahExisteException, OrigemInvalidaException;

	/**
	 * Cria uma origem.
	 *
	 * @param nome
	 *            Nome da Origem.
	 * @param tipo
	 *            Tipo da origem.
	 * @param subTipoOrigem
	 *            Subtipo da origem
	 * @return Id da origem criada.
	 * @throws OrigemJahExisteException
	 *             Se a origem já existe.
	 * @throws OrigemInvalidaException
	 *             Se os dados da origem criada são inválidos.
	 */
	Integer criarOrigem(final String nome, final TipoOrigemEnum tipo,
			SubTipoOrigemEnum subTipoOrigem) throws OrigemJahExisteException, OrigemInvalidaException;

	/**
	 * Cria uma origem dentro da outra.
	 * 
	 * @param idOrigem
	 *            Id da origem onde a nova será criada.
	 * @param tipoOrigem
	 *            Tipo da origem onde a nova será criada.
	 * @param nomeOrigemFilho
	 *            Nome da Origem a ser criada.
	 * @param tipoOrigemFilho
	 *            Tipo da Origem a ser criada.
	 * @return Id da origem criada.
	 * @throws OrigemException
	 *             Se a operação der errado.
	 */
	Integer criarOrigemEm(final Integer idOrigem, final TipoOrigemEnum tipoOrigem,
			final String nomeOrigemFilho, final TipoOrigemEnum tipoOrigemFilho)
			throws OrigemException;

	/**
	 * Cria uma origem dentro da outra.
	 * 
	 * @param idOrigem
	 *            Id da origem onde a nova será criada.
	 * @param tipoOrigem
	 *            Tipo da origem onde a nova será criada.
	 * @param nomeOrigemFilho
	 *            Nome da Origem a ser criada.
	 * @param tipoOrigemFilho
	 *            Tipo da Origem a ser criada.
	 * @param subTipoOrigemFilho
	 *            Subtipo da origem a ser criada
	 * @return Id da origem criada.
	 * @throws OrigemException
	 *             Se a operação der errado.
	 */
	Integer criarOrigemEm(final Integer idOrigem, final TipoOrigemEnum tipoOrigem,
                          final String nomeOrigemFilho, final TipoOrigemEnum tipoOrigemFilho,
                          final SubTipoOrigemEnum subTipoOrigemFilho)
		throws OrigemException;

	/**
	 * Busca a Origem com o Id informado.
	 * 
	 * @param id
	 *            O Id da Origem desejada.
	 * @param tipo
	 *            O tipo da Origem desejada.
	 * @return A Origem com o Id informado.
	 * @throws OrigemNaoEncontradaException
	 *             Se a Origem não for encontrada.
	 */
	Origem getOrigemById(final Integer id, final TipoOrigemEnum tipo) throws OrigemNaoEncontradaException;

	/**
	 * Busca a Origem com o Id informado.
	 * 
	 * @param id
	 *            O Id da Origem desejada.
	 * @return A Origem com o Id informado.
	 * @throws OrigemNaoEncontradaException
	 *             Se a Origem não for encontrada.
	 */
	Origem getOrigemById(final Integer id) throws OrigemNaoEncontradaException;

	/**
	 * Obtém a lista de todas as origens de um certo tipo.
	 * 
	 * @param tipo
	 *            Tipo da origens a serem listadas.
	 * @return A lista de todas as origens de um certo tipo.
	 */
	List<Origem> getOrigens(final TipoOrigemEnum tipo);

	/**
	 * Remove todas as Origens da base da persistência.
	 */
	void removerOrigens();

	/**
	 * Remove uma Origem da base da persistência.
	 *
	 * @param id
	 *            O Id da Origem a ser removida.
	 * @param tipo
	 * 			  O tipo da Origem a ser removida.
	 * @throws OrigemException
	 *             Se a operação der errado.
	 */
	void removerOrigem(final Integer id, final TipoOrigemEnum tipo) throws OrigemException;

	/**
	 * Altera o nome de uma Origem na persistência.
	 *
	 * @param id
	 *            O Id da Origem.
	 * @param tipo
	 *            O Tipo da Origem.
	 * @param novoNome
	 *            O novo nome da Origem.
	 * @throws OrigemException
	 *             Se a operação der errado.
	 */
	void alterarNomeOrigem(final Integer id, final TipoOrigemEnum tipo, final String novoNome)
			throws OrigemException;

	/**
	 * Obtém todas as SubOrigens de certo tipo de uma Origem informada.
	 * 
	 * @param idOrigem
	 *            Id da Origem que tem ou pode ter a SubOrigem.
	 * @param tipoOrigem
	 *            Tipo da Origem que tem a SubOrigem.
	 * @param tipoSubOrigem
	 *            Tipo da SubOrigem a ser obtida.
	 * @return Lista de SubOrigens do tipo informado contidas na origem informada.
	 * @throws OrigemException
	 *             Se a operação der errado.
	 */
	List<Origem> getSubOrigens(final Integer idOrigem, final TipoOrigemEnum tipoOrigem,
			final TipoOrigemEnum tipoSubOrigem) throws OrigemException;

	/**
	 * Remove uma SubOrigem de uma Origem na persistência.
	 *
	 * @param idOrigem
	 *            O id da Origem que contém a SubOrigem.
	 * @param tipoOrigem
	 *            O tipo da Origem que contém a SubOrigem.
	 * @param idSubOrigem
	 *            O Id da SubOrigem a ser removida.
	 * @param tipoSubOrigem
	 *            O tipo da SubOrigem a ser removida.
	 * @throws OrigemException
	 *             Se a operação der errado.
	 */
	void removerSubOrigemEm(final Integer idOrigem, final TipoOrigemEnum tipoOrigem,
		final Integer idSubOrigem, final TipoOrigemEnum tipoSubOrigem) throws OrigemException;

	/**
	 * Busca pela origem com o nome informado.
	 * 
	 * @param nome
	 *            Nome da Origem desejada.
	 * @return A Origem com o nome informado.
	 * @throws OrigemNaoEncontradaException
	 *             Se a Origem não for encontrada.
	 */
	Origem getOrigemByNome(final String nome) throws OrigemNaoEncontradaException;

	/**
	 * Obtém a lista de todos os nomes das origens de um certo tipo.
	 *
	 * @param tipo
	 *            Tipo da origens a serem listadas.
	 * @return A lista dos nomes de todas as origens de um certo tipo.
	 */
	List<String> getListaDeNomesOrigens(TipoOrigemEnum tipo);

	/**
	 * Muda o sub-tipo da origem informada.
	 *
	 * @param id
	 *            Id da origem a ser alterada.
	 * @param tipo
	 * 			  Tipo da origem a ser alterada.
	 * @param subTipo
	 *            O subtipo desejado.
	 * @throws OrigemException
	 *             Se a operação der errado.
	 */
	void alterarSubTipoOrigem(Integer id, TipoOrigemEnum tipo, SubTipoOrigemEnum subTipo) throws OrigemException;

}
