/*
 * Declares the operations offered on documents and their elements: lookup by id, searches,
 * structural edits, metadata changes, images, cut and copy, approval and operation status,
 * execution tracking and action filters. Nearly every mutating method takes the acting Usuario
 * plus the document id and declares LockException next to DocException, so a caller of any edit
 * must handle both. Insert, paste, vincular and criar methods return Integer ids, the same type
 * that other methods accept as idElemento, idSecao or idDocExec. Execution methods are keyed by
 * idDocExec rather than idDoc.
 */
package rtm.doc;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.doc.exception.DocException;
import rtm.doc.exception.FiltroDeAcaoException;
import rtm.doc.web.ElementoDocResultadoDeBusca;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.rest.client.RestClientException;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.util.lock.LockException;
import rtm.util.web.ElementoResultadoDeBusca;
import rtm.util.web.SintaxeWikiIncorretaException;

public interface DocManager {
	
	/**
	 * Declares only DocException, unlike getDocParaEdicao, which also takes the Usuario and
	 * declares LockException.
	 */
	Doc getDocById(Integer idDoc) throws DocException;
	/**
	 * Takes a collection of ids and returns a List; the signature does not tie the list order to
	 * the input order.
	 */
	List<Doc> getDocsById(Collection<Integer> idsDoc) throws DocException;
	Doc getDocParaEdicao(Usuario usuario, Integer idDoc) throws LockException, DocException;
	
	/**
	 * Returns the new document's Integer id, the value the other methods take as idDoc.
	 */
	Integer criarDoc(Usuario usuario, String nome, String estacao, Origem origem) throws LockException, DocException;
	/**
	 * commitDoc and cancelarEdicaoDoc share the same parameters and exceptions; only commitDoc
	 * returns an Integer.
	 */
	Integer commitDoc(Usuario usuario, Integer idDoc) throws LockException, DocException;
	void cancelarEdicaoDoc(Usuario usuario, Integer idDoc) throws LockException, DocException;
	
	/**
	 * The name, content and tag searches declare no checked exceptions, unlike buscaPorParametros
	 * below.
	 */
	List<ElementoDocResultadoDeBusca> buscaPorNome(String termoDeBusca, TipoDocEnum tipoDoc, Origem origem);
	List<ElementoDocResultadoDeBusca> buscaPorConteudo(String termoDeBusca, TipoDocEnum tipoDoc, Origem origem);
	List<ElementoDocResultadoDeBusca> buscaPorTags(Collection<String> tags, TipoDocEnum tipoDoc, Origem origem);
	/**
	 * parText maps parameter names to values; pesquisaExata is a Boolean object, so null can also
	 * be passed.
	 */
	List<ElementoDocResultadoDeBusca> buscaPorParametros(String nomeDoc, TipoDocEnum tipoDocEnum, Origem origem,
			Map<String, String> parText, Boolean pesquisaExata) throws DocException;
	
	/**
	 * posicao is an Integer position, the same field ElementoDoc uses to order elements in
	 * compareTo.
	 */
	Integer inserirParagrafoNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String texto) throws LockException, DocException;
	Integer inserirSecaoNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String titulo) throws LockException, DocException;
	/**
	 * The table arrives as wiki-markup text, which is why this method also declares
	 * SintaxeWikiIncorretaException.
	 */
	Integer inserirTabelaNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String tabelaEmWiki) throws LockException, DocException, SintaxeWikiIncorretaException;
	/**
	 * vincular returns a single Integer, while importar below returns a List<Integer>; both take a
	 * protocol type, an origin address and a collection of subroutine ids.
	 */
	Integer vincularProcedimentoNoDoc(Usuario usuario, Integer idDoc, Integer idProcedimento, String tipoProtocolo, String endServentiaOrigem, Collection<Integer> subRotinasImportadas) throws LockException, DocException, FiltroDeAcaoException;
	List<Integer> importarProcedimentoNoDoc(Usuario usuario, Integer idDoc, Integer idProcedimento, String tipoProtocolo, String endServentiaOrigem, Collection<Integer> subRotinasValidas) throws LockException, DocException, FiltroDeAcaoException;

	/**
	 * The section variants mirror the document-level ones with an extra idSecao for the target
	 * section.
	 */
	Integer inserirParagrafoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String texto) throws LockException, DocException;
	Integer inserirSubsecaoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String titulo) throws LockException, DocException;
	Integer inserirTabelaNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String tabelaEmWiki) throws LockException, DocException, SintaxeWikiIncorretaException;
	Integer vincularProcedimentoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idProcedimento, String tipoProtocolo, String endServentiaOrigem, Collection<Integer> subRotinasImportadas) throws LockException, DocException, FiltroDeAcaoException;
	List<Integer> importarProcedimentoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idProcedimento, String tipoProtocolo, String endServentiaOrigem, Collection<Integer> subRotinasValidas) throws LockException, DocException, FiltroDeAcaoException;
	
	/**
	 * Removal at document level takes only the element id; the section variant also needs idSecao.
	 */
	void removerElementoDoDoc(Usuario usuario, Integer idDoc, Integer idElemento) throws LockException, DocException;
	void removerElementoDaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idElemento) throws LockException, DocException;
	
	void alterarNomeDoc(Usuario usuario, Integer idDoc, String novoNome) throws LockException, DocException;
	void alterarCodigoDoc(Usuario usuario, Integer idDoc, String novoCodigo) throws LockException, DocException;
	void alterarMotivoRevisaoDoc(Usuario usuario, Integer idDoc, String novoMotivoRevisao) throws LockException, DocException;
	void alterarDataVigenciaDoc(Usuario usuario, Integer idDoc, Date novaDataVigencia) throws LockException, DocException;
	void alterarTagsElemento(Usuario usuario, Integer idDoc, Integer idElemento, String novoTags) throws LockException, DocException;
	/**
	 * Takes the expression text, its parsed structure as a set of ElementoExpressao and a
	 * variables string; ElementoDoc keeps the result as a TemplateDeAuditoria.
	 */
	void alterarAuditoriaElemento(Usuario usuario, Integer idDoc, Integer idElemento, String expressao, Set<ElementoExpressao> estruturaExpressao, String variaveis) throws LockException, DocException, TemplateDeAuditoriaException;
	/**
	 * Same parameters as alterarAuditoriaElemento, but the result ends up in ElementoDoc's
	 * condicaoExistencia.
	 */
	void alterarCondicaoExistenciaElemento(Usuario usuario, Integer idDoc, Integer idElemento, String expressao, Set<ElementoExpressao> estruturaExpressao, String variaveis) throws LockException, DocException, TemplateDeAuditoriaException;
	void alterarTextoParagrafo(Usuario usuario, Integer idDoc, Integer idParagrafo, String novoTexto) throws LockException, DocException;
	void alterarParagrafoNumerado(Usuario usuario, Integer idDoc, Integer idParagrafo, boolean isNumerado) throws LockException, DocException;
	void alterarTituloSecao(Usuario usuario, Integer idDoc, Integer idSecao, String novoTitulo) throws LockException, DocException;
	void alterarSecaoNumerada(Usuario usuario, Integer idDoc, Integer idSecao, boolean isNumerado) throws LockException, DocException;
	void alterarTabelaDoc(Usuario usuario, Integer idDoc, Integer idTabela, String novoTexto) throws LockException, DocException, SintaxeWikiIncorretaException;
	
	/**
	 * The image is passed as raw bytes; the returned Integer is the new element's id.
	 */
	Integer inserirImagemNoDoc(Usuario usuario, Integer idDoc, Integer posicao, byte[] imagem) throws LockException, DocException;
	Integer inserirImagemNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, byte[] imagem) throws LockException, DocException;
	/**
	 * Takes both idSecao and idImagem plus a line count and an AlinhamentoEnum alignment.
	 */
	void alterarImagem(Usuario usuario, Integer idDoc, Integer idSecao, Integer idImagem, Integer linhas, AlinhamentoEnum alinhamento) throws LockException, DocException;
	/**
	 * Reading an image declares only DocException, not LockException.
	 */
	Imagem getImagem(Usuario usuario, Integer idDoc, Integer idImagem) throws DocException;
	
	/**
	 * Each cut-or-copy-and-paste method returns an Integer for the pasted element; the section
	 * variants add idSecao.
	 */
	Integer recortarElementoEColarNoDoc(Usuario usuario, Integer idDoc, Integer idElementoOrigem, Integer posicaoDestino) throws LockException, DocException;
	Integer copiarElementoEColarNoDoc(Usuario usuario, Integer idDoc, Integer idElementoOrigem, Integer posicaoDestino) throws LockException, DocException;
	Integer recortarElementoEColarNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idElementoOrigem, Integer posicaoDestino) throws LockException, DocException;
	Integer copiarElementoEColarNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idElementoOrigem, Integer posicaoDestino) throws LockException, DocException;

	void aprovarDoc(Usuario usuario, Integer idDoc) throws LockException, DocException;
	Integer operacionalizarDoc(Usuario usuario, Integer idDoc) throws LockException, DocException;
	/**
	 * The batch versions take search results instead of ids, return a list of
	 * ElementoResultadoOperacao and declare no LockException, unlike the single-document methods.
	 */
	List<ElementoResultadoOperacao> operacionalizarDocs(Usuario usuario, List<ElementoResultadoDeBusca> docsSelecionadas) throws DocException;
	List<ElementoResultadoOperacao> aprovarDocs(Usuario usuario, List<ElementoResultadoDeBusca> docsSelecionadas) throws DocException;
	void retirarDeOperacaoDoc(Usuario usuario, Integer idDoc) throws LockException, DocException;
	void removerDoc(Usuario usuario, Integer idDoc) throws LockException, DocException;
	
	/**
	 * Returns the Integer that the execution methods below take as idDocExec.
	 */
	Integer criarDocExec(Usuario usuario, Integer idDoc) throws LockException, DocException;
	void finalizarExecucaoDoc(Usuario usuario, Integer idDocExec) throws LockException, DocException;
	void interromperExecucaoDoc(Usuario usuario, Integer idDocExec) throws LockException, DocException;
	/**
	 * Two overloads share this name: this one takes idDocExec, idElemento and an explicit Date,
	 * the next takes idElementoDocExec with an Integer status and also declares
	 * RestClientException.
	 */
	void alterarDataDeExecucaoElemento(Usuario usuario, Integer idDocExec, Integer idElemento, Date novaData) throws LockException, DocException;
	void alterarDataDeExecucaoElemento(Usuario usuario, Integer idElementoDocExec, Integer status) throws LockException, DocException, RestClientException;
	void alterarObservacaoElemento(Usuario usuario, Integer idDocExec, Integer idElemento, String observacao) throws LockException, DocException;
	void removerExpressaoAuditoriaElemento(Usuario usuario, Integer idDocExec, Integer idElemento) throws LockException, DocException;
	void removerCondicaoExistenciaElemento(Usuario usuario, Integer idDocExec, Integer idElemento) throws LockException, DocException;
	/**
	 * Both evaluations return a boolean and declare RestClientException and OrigemException in
	 * addition to the template, document and lock exceptions.
	 */
	boolean avaliaCondicaoExistenciaElementoDoc(Usuario usuario, Integer idDocExec, Integer idElemento) throws DocException, RestClientException, OrigemException, TemplateDeAuditoriaException, LockException;
	boolean auditarElementoDoc(Usuario usuario, Integer idDocExec, Integer idElemento) throws DocException, RestClientException, OrigemException, TemplateDeAuditoriaException, LockException;
	/**
	 * Reads by idDocExec, not idDoc.
	 */
	Doc getDocEmExecucao(Integer idDocExec) throws DocException;
	
	/**
	 * Action filters are listed per Origem and handled by id, with a name and a list of tags.
	 */
	List<FiltroDeAcao> getFiltrosDeAcao(Origem origem);
	Integer criarFiltroDeAcao(Usuario usuario, String nome, List<String> tags, Origem origem) throws FiltroDeAcaoException;
	void removeFiltroDeAcao(Usuario usuario, Integer idFiltroDeAcao) throws FiltroDeAcaoException;
	void editarFiltroDeAcao(Usuario usuario, Integer idFiltroDeAcao, String nome, List<String> tags) throws FiltroDeAcaoException;
	
	TipoDocEnum getTipoDoc(Integer idDoc) throws DocException;
	/**
	 * Both queries run over a ColecaoElementos and return element ids; they declare no checked
	 * exceptions.
	 */
	Collection<Integer> getIdsElementosDocQuePossuemAlgumaTag(ColecaoElementos colecaoElementos, Collection<String> tags);
	Collection<Integer> getIdsElementosDocQuePossuemConteudo(ColecaoElementos colecaoElementos, String termo);
}
