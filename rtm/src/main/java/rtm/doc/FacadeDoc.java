/*
 * Gives callers one object for document work: the constructor looks up two managers by JNDI name,
 * and nearly every method passes its arguments straight to one of them and returns that result
 * unchanged, so checks, locking and persistence happen inside those managers. The document manager
 * receives reading, searching, element editing, approval, execution and action-filter calls. The
 * report manager only receives Doc objects that this class first loads through getDocById or
 * getDocsById. gerarAnexosRelatoriosPDF is the one method with its own loop: it writes one PDF per
 * id to a temporary file and wraps each as an e-mail attachment.
 */
package rtm.doc;

import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.InitialContext;
import javax.naming.NamingException;

import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.doc.exception.DocException;
import rtm.doc.exception.FiltroDeAcaoException;
import rtm.doc.reports.RelatoriosDocManager;
import rtm.doc.web.ElementoDocResultadoDeBusca;
import rtm.email.Anexo;
import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.rest.client.RestClientException;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.util.Documento;
import rtm.util.FileUtil;
import rtm.util.lock.LockException;
import rtm.util.web.ElementoResultadoDeBusca;
import rtm.util.web.SintaxeWikiIncorretaException;

public class FacadeDoc {

	/**
	 * Assigned once in the constructor and never reassigned; every method that is not a report
	 * method forwards to it.
	 */
	private DocManager docManager;
	/**
	 * Used only by the PDF and RTF report methods.
	 */
	private RelatoriosDocManager relatoriosDocManager;

	/**
	 * Both lookups run here, so a facade exists only if both names resolve, and a NamingException
	 * from either leaves no partly built object. The casts require the bound objects to implement
	 * the manager types; a different binding fails with ClassCastException at construction rather
	 * than on first use.
	 */
	public FacadeDoc(InitialContext ctx) throws NamingException {
		docManager = (DocManager)ctx.lookup("rtm/StatelessDocManager");
		relatoriosDocManager = (RelatoriosDocManager)ctx.lookup("rtm/StatelessRelatoriosDocManager");
	}

	public Doc getDocById(Integer id) throws DocException {
        return docManager.getDocById(id);
	}

	public List<Doc> getDocsById(Collection<Integer> ids) throws DocException {
        return docManager.getDocsById(ids);
	}

	/**
	 * The user is passed through together with the document id; the declared LockException is
	 * raised by the manager call, not by this class.
	 */
	public Doc getDocParaEdicao(Usuario usuario, Integer idDoc) throws LockException, DocException {
		return docManager.getDocParaEdicao(usuario, idDoc);
	}

	public Integer criarDoc(Usuario criador, String codigo, String nome, Origem origem) throws LockException, DocException {
		return docManager.criarDoc(criador, codigo, nome, origem);
	}

	public Integer commitDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
		return docManager.commitDoc(usuario, idDoc);
	}

	public void cancelarEdicaoDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
        docManager.cancelarEdicaoDoc(usuario, idDoc);
	}

	public List<ElementoDocResultadoDeBusca> buscaDocPorNome(String nome, TipoDocEnum tipoDoc, Origem origem) {
		return docManager.buscaPorNome(nome, tipoDoc, origem);
	}

	public List<ElementoDocResultadoDeBusca> buscaDocPorTags(Collection<String> tags, TipoDocEnum tipoDoc, Origem origem) {
		return docManager.buscaPorTags(tags, tipoDoc, origem);
	}

	public List<ElementoDocResultadoDeBusca> buscaDocPorConteudo(String conteudo, TipoDocEnum tipoDoc, Origem origem) {
		return docManager.buscaPorConteudo(conteudo, tipoDoc, origem);
	}

	/**
	 * ordenados is a boxed Boolean, so null can reach the manager, and how null is treated is
	 * decided there.
	 */
	public List<ElementoDocResultadoDeBusca> buscaDocPorParametros(String nomeDoc, TipoDocEnum tipo, Origem origem, Map<String,String> params, Boolean ordenados) throws DocException {
		return docManager.buscaPorParametros(nomeDoc, tipo, origem, params, ordenados);
	}

	/**
	 * posicao is forwarded as given; this class checks no bounds, so an out-of-range position is
	 * handled or rejected by the manager.
	 */
	public Integer inserirParagrafoNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String texto) throws LockException, DocException {
        return docManager.inserirParagrafoNoDoc(usuario, idDoc, posicao, texto);
	}

	public Integer inserirSecaoNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String titulo) throws LockException, DocException {
        return docManager.inserirSecaoNoDoc(usuario, idDoc, posicao, titulo);
	}

	/**
	 * Tables arrive as wiki text, and the declared SintaxeWikiIncorretaException reaches the
	 * caller unchanged from the manager.
	 */
	public Integer inserirTabelaNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String textoWiki) throws LockException, DocException, SintaxeWikiIncorretaException {
        return docManager.inserirTabelaNoDoc(usuario, idDoc, posicao, textoWiki);
	}

	/**
	 * Returns a single id, unlike importarProcedimentoNoDoc, which takes the same arguments but
	 * returns a list of ids.
	 */
	public Integer vincularProcedimentoNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String nomeRoteiro, String nomeProcedimento, Collection<Integer> idsFiltros) throws LockException, DocException, FiltroDeAcaoException {
        return docManager.vincularProcedimentoNoDoc(usuario, idDoc, posicao, nomeRoteiro, nomeProcedimento, idsFiltros);
	}

	public List<Integer> importarProcedimentoNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String nomeRoteiro, String nomeProcedimento, Collection<Integer> idsFiltros) throws LockException, DocException, FiltroDeAcaoException {
        return docManager.importarProcedimentoNoDoc(usuario, idDoc, posicao, nomeRoteiro, nomeProcedimento, idsFiltros);
	}

	public void removerElementoDoDoc(Usuario usuario, Integer idDoc, Integer idElemento) throws LockException, DocException {
        docManager.removerElementoDoDoc(usuario, idDoc, idElemento);
	}

	public void alterarNomeDoc(Usuario usuario, Integer idDoc, String novoNome) throws LockException, DocException {
        docManager.alterarNomeDoc(usuario, idDoc, novoNome);
	}

    public void alterarMotivoRevisaoDoc(Usuario usuario, Integer idDoc, String novoMotivoRevisao) throws LockException, DocException {
        docManager.alterarMotivoRevisaoDoc(usuario, idDoc, novoMotivoRevisao);
    }

	public void alterarDataVigenciaDoc(Usuario usuario, Integer idDoc, Date dataVigencia) throws LockException, DocException {
        docManager.alterarDataVigenciaDoc(usuario, idDoc, dataVigencia);
	}

	public void alterarCodigoDoc(Usuario usuario, Integer idDoc, String novoCodigo) throws LockException, DocException {
        docManager.alterarCodigoDoc(usuario, idDoc, novoCodigo);
	}

	public void alterarTagsElemento(Usuario usuario, Integer idDoc, Integer idElemento, String tags) throws LockException, DocException {
        docManager.alterarTagsElemento(usuario, idDoc, idElemento, tags);
	}

	/**
	 * Takes exactly the same arguments as alterarCondicaoExistenciaElemento; the two differ only
	 * in which manager method receives them.
	 */
	public void alterarAuditoriaElemento(Usuario usuario, Integer idDoc, Integer idElemento, String expressaoLogica, Set<ElementoExpressao> elementosExpressao, String equipamentoParaBuscarTempo) throws LockException, DocException, TemplateDeAuditoriaException {
        docManager.alterarAuditoriaElemento(usuario, idDoc, idElemento, expressaoLogica, elementosExpressao, equipamentoParaBuscarTempo);
	}

	public void alterarCondicaoExistenciaElemento(Usuario usuario, Integer idDoc, Integer idElemento, String expressaoLogica, Set<ElementoExpressao> elementosExpressao, String equipamentoParaBuscarTempo) throws LockException, DocException, TemplateDeAuditoriaException {
        docManager.alterarCondicaoExistenciaElemento(usuario, idDoc, idElemento, expressaoLogica, elementosExpressao, equipamentoParaBuscarTempo);
	}

	public void alterarTextoParagrafo(Usuario usuario, Integer idDoc, Integer idParagrafo, String texto) throws LockException, DocException {
        docManager.alterarTextoParagrafo(usuario, idDoc, idParagrafo, texto);
	}

	public void alterarParagrafoNumerado(Usuario usuario, Integer idDoc, Integer idParagrafo, boolean numerado) throws LockException, DocException {
        docManager.alterarParagrafoNumerado(usuario, idDoc, idParagrafo, numerado);
	}

	public void alterarTituloSecao(Usuario usuario, Integer idDoc, Integer idSecao, String titulo) throws LockException, DocException {
        docManager.alterarTituloSecao(usuario, idDoc, idSecao, titulo);
	}

	public void alterarSecaoNumerada(Usuario usuario, Integer idDoc, Integer idSecao, boolean numerada) throws LockException, DocException {
        docManager.alterarSecaoNumerada(usuario, idDoc, idSecao, numerada);
	}

    public void alterarTabelaDoc(Usuario usuario, Integer idDoc, Integer idTabelaDoc, String textoWiki) throws LockException, DocException, SintaxeWikiIncorretaException {
        docManager.alterarTabelaDoc(usuario, idDoc, idTabelaDoc, textoWiki);
    }

	/**
	 * Section variants add idSecao before posicao and otherwise mirror the document-level insert,
	 * link, import and remove methods.
	 */
	public Integer inserirParagrafoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String texto) throws LockException, DocException {
        return docManager.inserirParagrafoNaSecao(usuario, idDoc, idSecao, posicao, texto);
	}

	public Integer inserirSubsecaoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String titulo) throws LockException, DocException {
        return docManager.inserirSubsecaoNaSecao(usuario, idDoc, idSecao, posicao, titulo);
	}

    public Integer inserirTabelaNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String textoWiki) throws LockException, DocException, SintaxeWikiIncorretaException {
        return docManager.inserirTabelaNaSecao(usuario, idDoc, idSecao, posicao, textoWiki);
    }

	public Integer vincularProcedimentoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String nomeRoteiro, String nomeProcedimento, Collection<Integer> idsFiltros) throws LockException, DocException, FiltroDeAcaoException {
		return docManager.vincularProcedimentoNaSecao(usuario, idDoc, idSecao, posicao, nomeRoteiro, nomeProcedimento, idsFiltros);
	}

	public List<Integer> importarProcedimentoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String nomeRoteiro, String nomeProcedimento, Collection<Integer> idsFiltros) throws LockException, DocException, FiltroDeAcaoException {
        return docManager.importarProcedimentoNaSecao(usuario, idDoc, idSecao, posicao, nomeRoteiro, nomeProcedimento, idsFiltros);
	}

	public void removerElementoDaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idElemento)throws LockException, DocException {
        docManager.removerElementoDaSecao(usuario, idDoc, idSecao, idElemento);
	}

	/**
	 * Width, height and alignment go to the manager unchecked here;
	 * Imagem.checkConfiguracoesImagemValidas states the valid values: both sizes non-null and
	 * positive, and alignment non-null.
	 */
	public void alterarImagem(Usuario usuario, Integer idDoc, Integer idImagem, Integer largura, Integer altura, AlinhamentoEnum alinhamento) throws LockException, DocException {
        docManager.alterarImagem(usuario, idDoc, idImagem, largura, altura, alinhamento);
	}

	/**
	 * The image arrives as a raw byte array; no size or format check happens in this class.
	 */
	public Integer inserirImagemNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, byte[] imagem) throws LockException, DocException {
        return docManager.inserirImagemNaSecao(usuario, idDoc, idSecao, posicao, imagem);
	}

	public Integer inserirImagemNoDoc(Usuario usuario, Integer idDoc, Integer posicao, byte[] imagem) throws LockException, DocException {
        return docManager.inserirImagemNoDoc(usuario, idDoc, posicao, imagem);
	}

	/**
	 * Unlike getDocById, this takes the user and the document id as well as the image id.
	 */
	public Imagem getImagem(Usuario usuario, Integer idDoc, Integer idImagem) throws DocException {
        return docManager.getImagem(usuario, idDoc, idImagem);
	}

	public void aprovarDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
        docManager.aprovarDoc(usuario, idDoc);
	}

	public Integer operacionalizarDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
		return docManager.operacionalizarDoc(usuario, idDoc);
	}

	/**
	 * Batch counterpart of aprovarDoc that takes search-result elements rather than ids; the
	 * returned list of ElementoResultadoOperacao is built by the manager.
	 */
	public List<ElementoResultadoOperacao> aprovarDocs(Usuario usuario, List<ElementoResultadoDeBusca> elementos) throws LockException, DocException {
		return docManager.aprovarDocs(usuario, elementos);
	}

	public List<ElementoResultadoOperacao> operacionalizarDocs(Usuario usuario, List<ElementoResultadoDeBusca> elementos) throws LockException, DocException {
		return docManager.operacionalizarDocs(usuario, elementos);
	}

	public void retirarDeOperacaoDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
        docManager.retirarDeOperacaoDoc(usuario, idDoc);
	}

	public void removerDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
        docManager.removerDoc(usuario, idDoc);
	}

	/**
	 * Takes the id of the source document and returns the Integer that the manager gives back for
	 * the new one.
	 */
	public Integer criarDocExec(Usuario usuario, Integer idDocOrigem) throws LockException, DocException {
		return docManager.criarDocExec(usuario, idDocOrigem);
	}

	public void interromperExecucaoDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
        docManager.interromperExecucaoDoc(usuario, idDoc);
	}

	public void finalizarExecucaoDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
        docManager.finalizarExecucaoDoc(usuario, idDoc);
	}

	/**
	 * This overload passes a date supplied by the caller; the overload below takes no date and is
	 * the only one of the pair that declares RestClientException.
	 */
	public void alterarDataDeExecucaoElemento(Usuario usuario, Integer idDoc, Integer idElemento, Date dataExecucao) throws LockException, DocException {
        docManager.alterarDataDeExecucaoElemento(usuario, idDoc, idElemento, dataExecucao);
	}

	public void alterarDataDeExecucaoElemento(Usuario usuario, Integer idDoc, Integer idElemento) throws LockException, DocException, RestClientException {
        docManager.alterarDataDeExecucaoElemento(usuario, idDoc, idElemento);
	}

	public void alterarObservacaoElemento(Usuario usuario, Integer idDoc, Integer idElemento, String observacao) throws LockException, DocException {
        docManager.alterarObservacaoElemento(usuario, idDoc, idElemento, observacao);
	}

    public void removerExpressaoAuditoriaElemento(Usuario usuario, Integer idDoc, Integer idElemento) throws LockException, DocException {
        docManager.removerExpressaoAuditoriaElemento(usuario, idDoc, idElemento);
    }

    public void removerCondicaoExistenciaElemento(Usuario usuario, Integer idDoc, Integer idElemento) throws LockException, DocException {
        docManager.removerCondicaoExistenciaElemento(usuario, idDoc, idElemento);
    }

	/**
	 * Returns the manager's boolean unchanged. OrigemException is declared only here and in
	 * avaliaCondicaoExistenciaElementoDoc.
	 */
	public boolean auditarElementoDoc(Usuario usuario, Integer idDoc, Integer idElemento) throws DocException, RestClientException, OrigemException, TemplateDeAuditoriaException, LockException {
		return docManager.auditarElementoDoc(usuario, idDoc, idElemento);
	}

	public boolean avaliaCondicaoExistenciaElementoDoc(Usuario usuario, Integer idDoc, Integer idElemento) throws DocException, RestClientException, OrigemException, TemplateDeAuditoriaException, LockException {
		return docManager.avaliaCondicaoExistenciaElementoDoc(usuario, idDoc, idElemento);
	}

	public Doc getDocEmExecucao(Integer idDocOperacional) throws DocException {
		return docManager.getDocEmExecucao(idDocOperacional);
	}

	public List<FiltroDeAcao> getFiltrosDeAcao(Origem origem) {
		return docManager.getFiltrosDeAcao(origem);
	}

	/**
	 * Action-filter create, remove and edit declare only FiltroDeAcaoException, never
	 * LockException or DocException.
	 */
	public Integer criarFiltroDeAcao(Usuario usuario, String nome, List<String> verbos, Origem origem) throws FiltroDeAcaoException {
		return docManager.criarFiltroDeAcao(usuario, nome, verbos, origem);
	}

	public void removeFiltroDeAcao(Usuario usuario, Integer id) throws FiltroDeAcaoException {
        docManager.removeFiltroDeAcao(usuario, id);
	}

	public void editarFiltroDeAcao(Usuario usuario, Integer id, String nome, List<String> verbos) throws FiltroDeAcaoException {
        docManager.editarFiltroDeAcao(usuario, id, nome, verbos);
	}

	/**
	 * The Doc is loaded through getDocById first, so a DocException raised while loading
	 * propagates before any report work starts; nomeArquivo names the output file.
	 */
	public void gerarRelatorioPDF(Integer idDoc, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {
        relatoriosDocManager.gerarRelatorioDocPDF(getDocById(idDoc), nomeArquivo, jasperDir, imageDir);
	}

	/**
	 * All documents are loaded with one getDocsById call, and the whole list goes to the report
	 * manager with a single file name.
	 */
	public void gerarRelatorioPDF(Collection<Integer> idsDocs, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {
        relatoriosDocManager.gerarRelatorioDocPDF(getDocsById(idsDocs), nomeArquivo, jasperDir, imageDir);
	}

	/**
	 * For each id, in the iteration order of idsDocs: the doc is loaded to build the attachment
	 * name, a temporary path is taken, gerarRelatorioPDF writes the PDF there (loading the doc a
	 * second time), and the path and name are recorded. An empty collection yields an empty list.
	 * An exception on any id propagates, and no list is returned.
	 */
	public List<Anexo> gerarAnexosRelatoriosPDF(Collection<Integer> idsDocs, String jasperDir, String imageDir) throws RTMException {
        List<Anexo> anexos = new LinkedList<Anexo>();
        for (Integer id : idsDocs) {
            // Typed as Documento, because only its identificador is read here.
            Documento doc = getDocById(id);
            // A new temporary name is requested for each id; the PDF is written to this path and
            // the Anexo points at it.
            String path = FileUtil.getTempPdfFileName();
            // The display name of the attachment comes from the document's identificador, not from
            // the temporary path.
            String nome = FileUtil.getPdfFileName(doc.getIdentificador());
            gerarRelatorioPDF(id, path, jasperDir, imageDir);
            anexos.add(new Anexo(path, nome));
        }
        return anexos;
	}

	/**
	 * RTF counterpart of the single-id PDF report; no collection form exists for RTF.
	 */
	public void gerarRelatorioRTF(Integer idDoc, String nomeArquivo, String jasperDir, String imageDir) throws RTMException {
        relatoriosDocManager.gerarRelatorioDocRTF(getDocById(idDoc), nomeArquivo, jasperDir, imageDir);
	}

	/**
	 * Takes a ColecaoElementos instead of a document id, with no user; the manager returns the ids
	 * of the matching elements.
	 */
	public Collection<Integer> getIdsElementosDocQuePossuemAlgumaTag(ColecaoElementos colecao, Collection<String> tags) {
		return docManager.getIdsElementosDocQuePossuemAlgumaTag(colecao, tags);
	}

    public Collection<Integer> getIdsElementosDocQuePossuemConteudo(ColecaoElementos colecao, String conteudo) {
        return docManager.getIdsElementosDocQuePossuemConteudo(colecao, conteudo);
    }

    /**
     * Only one document id is passed, and it serves both for the element to cut and for the place
     * to paste.
     */
    public Integer recortarElementoEColarNoDoc(Usuario usuario, Integer idDoc, Integer idElementoARecortar, Integer posicao) throws LockException, DocException {
        return docManager.recortarElementoEColarNoDoc(usuario, idDoc, idElementoARecortar, posicao);
    }

    public Integer copiarElementoEColarNoDoc(Usuario usuario, Integer idDoc, Integer idElementoACopiar, Integer posicao) throws LockException, DocException {
        return docManager.copiarElementoEColarNoDoc(usuario, idDoc, idElementoACopiar, posicao);
    }

	/**
	 * The section form adds idSecao as the paste target; the element to cut is still identified by
	 * its id alone.
	 */
	public Integer recortarElementoEColarNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idElementoARecortar, Integer posicao) throws LockException, DocException {
        return docManager.recortarElementoEColarNaSecao(usuario, idDoc, idSecao, idElementoARecortar, posicao);
	}

	public Integer copiarElementoEColarNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idElementoACopiar, Integer posicao) throws LockException, DocException {
        return docManager.copiarElementoEColarNaSecao(usuario, idDoc, idSecao, idElementoACopiar, posicao);
	}
}
