/*
 * Manages procedure documents (Doc) through their whole life: creation as a pre-operational draft,
 * editing, commit, approval, operationalization, execution, and finalization or interruption. It
 * also runs document searches and keeps the action filters used when procedures are imported.
 * Every edit goes through getDocParaEdicao, which locks the doc for the user and keeps a working
 * copy in the shared CacheEdicao. Edits change only that copy, and new elements get temporary ids
 * from GeradorID. Removals are queued in the cache and reach the database only in commitDoc, which
 * saves the doc and then releases the lock and the cache entry. Elements sit in ColecaoElementos
 * with contiguous integer positions that the static insert and remove helpers keep renumbered;
 * inserting a section pulls the plain elements that follow it into that section.
 */
package rtm.doc;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import org.hibernate.jpa.TypedParameterValue;
import org.hibernate.type.StringType;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.auditoria.AuditoriaManager;
import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.LogDeOperacao;
import rtm.auditoria.OrigemDoTempoEnum;
import rtm.auditoria.TemplateDeAuditoria;
import rtm.auditoria.TipoLogDeOperacaoEnum;
import rtm.auditoria.exception.TemplateDeAuditoriaException;
import rtm.doc.exception.DocException;
import rtm.doc.exception.FiltroDeAcaoException;
import rtm.doc.util.DocUtils;
import rtm.doc.web.ElementoDocResultadoDeBusca;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.OrigemException;
import rtm.origem.TipoOrigemEnum;
import rtm.rest.client.RestClientException;
import rtm.rest.client.SmartFacade;
import rtm.roteiro.Acao;
import rtm.roteiro.Procedimento;
import rtm.roteiro.Roteiro;
import rtm.roteiro.Tabela;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.AcaoDecorada;
import rtm.roteiro.web.ElementoResultadoOperacao;
import rtm.roteiro.web.ProcedimentoDecorado;
import rtm.template.TemplateDeAcao;
import rtm.tempo.GerenciadorDeTempo;
import rtm.util.Documento;
import rtm.util.FormatadorDeDatas;
import rtm.util.GeradorID;
import rtm.util.StringUtils;
import rtm.util.cache.CacheEdicao;
import rtm.util.lock.LockException;
import rtm.util.lock.LockManager;
import rtm.util.web.ElementoResultadoDeBusca;
import rtm.util.web.SintaxeWikiIncorretaException;
import rtm.util.web.TabelaWiki;

/**
 * Remote stateless bean behind DocManager. Calls from one method of this bean to another are plain
 * Java calls, so only the transaction attribute of the method the client invoked takes effect;
 * attributes on private methods govern nothing. A method with no attribute gets the EJB default,
 * REQUIRED.
 */
@Stateless(name = "rtm/StatelessDocManager")
@StatelessDeployment(transactionTimeout = 300)
@Remote(DocManager.class)
public class StatelessDocManager implements DocManager {

	private static Logger logger = Logger.getLogger(StatelessDocManager.class.getName());

	/**
	 * Holds the per-user document locks. Lifecycle operations call checkIfIsLocked so they refuse
	 * a doc that someone is editing.
	 */
	@EJB
	private LockManager lockManager;

	/**
	 * Used only when actions are turned into paragraphs, to find the audit template that matches
	 * an action.
	 */
	@EJB
	private AuditoriaManager auditoriaManager;

	/**
	 * Persistence context of unit "rtm", shared by every query and save in this bean.
	 */
	@PersistenceContext(unitName = "rtm")
	private EntityManager em;

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Doc getDocById(Integer id) throws DocException {
		Doc doc = em.find(Doc.class, id);
		if (doc == null) {
			throw new DocException("Documento não encontrado!");
		}
		return doc;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<Doc> getDocsById(Collection<Integer> ids) throws DocException {
		List<Doc> docs = new ArrayList<Doc>();
		for (Integer id : ids) {
			docs.add(getDocById(id));
		}
		return docs;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Doc getDocParaEdicao(Usuario usuario, Integer idDoc) throws LockException, DocException {
		Doc doc = null;
		if (CacheEdicao.getInstancia().containsKey(idDoc)) {
			doc = recuperarDaCacheETravar(usuario, idDoc);
		} else {
			if (idDoc == null) {
				throw new DocException("Documento não encontrado!");
			}
			doc = getDocById(idDoc);
			colocarEmCacheETravar(usuario, doc);
		}
		return doc;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer criarDoc(Usuario criador, String codigo, String nome, Origem origem) throws LockException, DocException {
		Date dataAtual = GerenciadorDeTempo.getInstancia().getClock();

		TipoDocEnum tipo = TipoDocEnum.DOC_PRE;
		nome = nome == null ? "" : nome.trim().toUpperCase();
		codigo = codigo == null ? "" : codigo.trim().toUpperCase();

		checkCodigoDocValido(codigo, tipo, origem);
		checkNomeDocValido(nome);

		Doc doc = new Doc(codigo, nome, origem);
		doc.setIdTemp(getNextIdTemp());
		doc.setTipo(tipo);
		doc.assinar(TipoAssinaturaDoc.CRIACAO_DOC, criador.getNomeCompleto(), dataAtual);

		logger.info("DOC <" + doc.getCodigo() + "," + doc.getNome() + "> criado com sucesso!");

		colocarEmCacheETravar(criador, doc);
		return doc.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criarDocExec(Usuario usuario, Integer idDocOrigem) throws LockException, DocException {
		Date dataAtual = GerenciadorDeTempo.getInstancia().getClock();
		Doc docAExecutar = getDocById(idDocOrigem);

		if (docAExecutar.getTipo() != TipoDocEnum.DOC_OP) {
			throw new DocException("Apenas documentos operacionais podem ser executados!");
		}
		if (existeDoc(docAExecutar.getCodigo(), TipoDocEnum.DOC_EM_EXECUCAO, docAExecutar.getOrigem())) {
			throw new DocException("Documento " + docAExecutar.getCodigo() + " já está em execução!");
		}
		lockManager.checkIfIsLocked(idDocOrigem);

		Doc docEmExecucao = docAExecutar.clone();
		docEmExecucao.setTipo(TipoDocEnum.DOC_EM_EXECUCAO);
		docEmExecucao.assinar(TipoAssinaturaDoc.CRIACAO_DOC_EXEC, usuario.getNomeCompleto(), dataAtual);

		importarProcedimentosVinculados(docEmExecucao);

		logger.info(usuario.getLogInfo() + " criou DOC em execução <" + docEmExecucao.getCodigo() + ">");
		return salvarDoc(docEmExecucao);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Doc getDocEmExecucao(Integer idDocOperacional) throws DocException {
		Doc docOperacional = getDocById(idDocOperacional);
		Doc docEmExecucao = getDocByCodigoTipoEOrigem(docOperacional.getCodigo(), TipoDocEnum.DOC_EM_EXECUCAO, docOperacional.getOrigem());
		if (docEmExecucao == null) {
			throw new DocException("Documento não está em execução!");
		}
		return docEmExecucao;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer commitDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
		Date dataAtual = GerenciadorDeTempo.getInstancia().getClock();
		Doc doc = getDocParaEdicao(usuario, idDoc);

		doc.assinar(TipoAssinaturaDoc.MODIFICACAO_DOC, usuario.getNomeCompleto(), dataAtual);

		if (doc.getTipo().isPreOperacional()) {
			for (AssinaturaDoc assinatura : doc.removerAssinatura(TipoAssinaturaDoc.APROVACAO_DOC)) {
				em.remove(em.merge(assinatura));
			}
		}
		// Bumped before salvarDoc so the new edition number is part of the saved state.
		incrementaEdicao(doc);
		// Deletes the expression elements, templates and doc elements that edits queued for
		// removal under this id.
		removerElementosNaoUtilizados(idDoc);
		Integer id = salvarDoc(doc);
		// Um doc nunca salvo foi travado e posto na cache com o seu id temporario.
		if (idDoc < 0) {
			// Puts the temporary id back so the unlock and cache removal below address the id
			// under which the entries were created. It is cleared again right after.
			doc.setIdTemp(idDoc);
		}
		removerDaCacheEDestravar(usuario, doc);
		doc.setIdTemp(null);
		logger.info(usuario.getLogInfo() + " commitou DOC <" + doc.getCodigo() + ">");

		// Only a doc that had never been saved gets a CRIAR operation log, written after the save
		// so the log can refer to the saved doc.
		if (idDoc < 0) {
			em.persist(new LogDeOperacao(usuario, doc, doc.getTipo().name(), GerenciadorDeTempo.getInstancia().getClock(), TipoLogDeOperacaoEnum.CRIAR));
		}
		return id;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void cancelarEdicaoDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		removerDaCacheEDestravar(usuario, doc);
		logger.info(usuario.getLogInfo() + " cancelou edicao do DOC <" + doc.getCodigo() + ">");
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<ElementoDocResultadoDeBusca> buscaPorNome(String nome, TipoDocEnum tipoDoc, Origem origem) {
		List<Object[]> resultados = em.createNamedQuery("buscarElementosDocPorNomeTipoEOrigem")
				.setParameter("nome", "%" + nome.toUpperCase() + "%")
				.setParameter("tipo", tipoDoc)
				.setParameter("tipoAssinatura", tipoDoc.getTipoAssinaturaBusca())
				.setParameter("origem", origem)
				.getResultList();
		return constroiResultadosDeBusca(resultados, tipoDoc, origem);
	}

	@Override
	public List<ElementoDocResultadoDeBusca> buscaPorConteudo(String conteudo, TipoDocEnum tipoDoc, Origem origem) {
		Query query = em.createNamedQuery("buscarElemementosDocPorConteudoTipoEOrigem")
				.setParameter("conteudo", "%" + conteudo + "%")
				.setParameter("tipo", tipoDoc.name())
				.setParameter("tipoAssinatura", tipoDoc.getTipoAssinaturaBusca().name())
				.setParameter("idOrigem", origem.getId());
		return constroiResultadosDeBusca(query.getResultList(), tipoDoc, origem);
	}

	@Override
	public List<ElementoDocResultadoDeBusca> buscaPorTags(Collection<String> tags, TipoDocEnum tipoDoc, Origem origem) {
		Set<ElementoDocResultadoDeBusca> resultados = new HashSet<ElementoDocResultadoDeBusca>();
		for (String tag : tags) {
			Query query = em.createNamedQuery("buscarElemementosDocPorTagTipoEOrigem")
					.setParameter("tag", "%" + tag + "%")
					.setParameter("tipo", tipoDoc.name())
					.setParameter("tipoAssinatura", tipoDoc.getTipoAssinaturaBusca().name())
					.setParameter("idOrigem", origem.getId());
			resultados.addAll(constroiResultadosDeBusca(query.getResultList(), tipoDoc, origem));
		}
		List<ElementoDocResultadoDeBusca> lista = new ArrayList<ElementoDocResultadoDeBusca>(resultados);
		Collections.sort(lista);
		return lista;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarNomeDoc(Usuario usuario, Integer idDoc, String novoNome) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		novoNome = novoNome == null ? "" : novoNome.trim().toUpperCase();
		if (!novoNome.equals(doc.getNome())) {
			checkNomeDocValido(novoNome);
		}
		doc.setNome(novoNome);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarMotivoRevisaoDoc(Usuario usuario, Integer idDoc, String novoMotivoRevisao) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		checkMotivoRevisaoValido(novoMotivoRevisao);
		doc.setMotivoRevisao(StringUtils.formata(novoMotivoRevisao));
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarDataVigenciaDoc(Usuario usuario, Integer idDoc, Date dataVigencia) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		doc.setDataVigencia(FormatadorDeDatas.getInstancia().removeHora(dataVigencia));
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarCodigoDoc(Usuario usuario, Integer idDoc, String novoCodigo) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		novoCodigo = novoCodigo == null ? "" : novoCodigo.trim().toUpperCase();
		if (!novoCodigo.equals(doc.getCodigo())) {
			checkCodigoDocValido(novoCodigo, doc.getTipo(), doc.getOrigem());
		}
		doc.setCodigo(novoCodigo);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarTagsElemento(Usuario usuario, Integer idDoc, Integer idElemento, String tags) throws LockException, DocException {
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		ElementoDoc.checkTagsValidas(tags);
		elemento.setTags(tags.trim());
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarAuditoriaElemento(Usuario usuario, Integer idDoc, Integer idElemento, String expressaoLogica, Set<ElementoExpressao> elementosExpressao,
			String equipamentoParaBuscarTempo) throws LockException, DocException, TemplateDeAuditoriaException {

		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		TemplateDeAuditoria expressao = elemento.getExpressaoAuditoria();

		if (expressao == null) {
			expressao = new TemplateDeAuditoria(expressaoLogica, equipamentoParaBuscarTempo, elementosExpressao);
			expressao.setIdTemp(getNextIdTemp());
			elemento.setExpressaoAuditoria(expressao);
		} else {
			alterarTemplateDeAuditoria(idDoc, expressao, expressaoLogica, equipamentoParaBuscarTempo, elementosExpressao);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarCondicaoExistenciaElemento(Usuario usuario, Integer idDoc, Integer idElemento, String expressaoLogica, Set<ElementoExpressao> elementosExpressao,
			String equipamentoParaBuscarTempo) throws LockException, DocException, TemplateDeAuditoriaException {

		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		TemplateDeAuditoria condicao = elemento.getCondicaoExistencia();

		if (condicao == null) {
			condicao = new TemplateDeAuditoria(expressaoLogica, equipamentoParaBuscarTempo, elementosExpressao);
			condicao.setIdTemp(getNextIdTemp());
			elemento.setCondicaoExistencia(condicao);
		} else {
			alterarTemplateDeAuditoria(idDoc, condicao, expressaoLogica, equipamentoParaBuscarTempo, elementosExpressao);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerExpressaoAuditoriaElemento(Usuario usuario, Integer idDoc, Integer idElemento) throws LockException, DocException {
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		TemplateDeAuditoria expressao = elemento.getExpressaoAuditoria();
		if (expressao != null) {
			CacheEdicao.getInstancia().putTemplateDeAuditoriaASerRemovidoNoCommit(idDoc, expressao);
			elemento.setExpressaoAuditoria(null);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerCondicaoExistenciaElemento(Usuario usuario, Integer idDoc, Integer idElemento) throws LockException, DocException {
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		TemplateDeAuditoria condicao = elemento.getCondicaoExistencia();
		if (condicao != null) {
			CacheEdicao.getInstancia().putTemplateDeAuditoriaASerRemovidoNoCommit(idDoc, condicao);
			elemento.setCondicaoExistencia(null);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarTextoParagrafo(Usuario usuario, Integer idDoc, Integer idParagrafo, String texto) throws LockException, DocException {
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idParagrafo);
		Paragrafo.checkTextoParagrafoValido(texto);
		Paragrafo paragrafo = getParagrafo(elemento);
		paragrafo.setTexto(StringUtils.formata(texto));
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarParagrafoNumerado(Usuario usuario, Integer idDoc, Integer idParagrafo, boolean numerado) throws LockException, DocException {
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idParagrafo);
		Paragrafo paragrafo = getParagrafo(elemento);
		paragrafo.setNumerado(numerado);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarTituloSecao(Usuario usuario, Integer idDoc, Integer idSecao, String titulo) throws LockException, DocException {
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idSecao);
		Secao.checkTituloValido(titulo);
		Secao secao = getSecao(elemento);
		secao.setTitulo(titulo);
	}

	@Override
	public void alterarSecaoNumerada(Usuario usuario, Integer idDoc, Integer idSecao, boolean numerada) throws LockException, DocException {
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idSecao);
		Secao secao = getSecao(elemento);
		secao.setNumerada(numerada);
		definirNumeracaoParagrafos(secao, numerada);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarTabelaDoc(Usuario usuario, Integer idDoc, Integer idTabela, String textoWiki) throws LockException, DocException,
			SintaxeWikiIncorretaException {
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idTabela);
		TabelaWiki.checkSintaxe(textoWiki);
		TabelaDoc tabela = getTabela(elemento);
		tabela.setConteudo(textoWiki);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarImagem(Usuario usuario, Integer idDoc, Integer idImagem, Integer largura, Integer altura, AlinhamentoEnum alinhamento) throws LockException, DocException {
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idImagem);
		Imagem.checkConfiguracoesImagemValidas(largura, altura, alinhamento);
		Imagem imagem = getImagem(elemento);
		imagem.setAltura(altura);
		imagem.setLargura(largura);
		imagem.setAlinhamento(alinhamento);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirParagrafoNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String texto) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		Paragrafo.checkTextoParagrafoValido(texto);
		Paragrafo paragrafo = new Paragrafo(StringUtils.formata(texto));
		paragrafo.setIdTemp(getNextIdTemp());
		inserirElementoNaColecao(doc, paragrafo, posicao);
		return paragrafo.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirSecaoNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String titulo) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		Secao.checkTituloValido(titulo);
		Secao secao = new Secao(titulo);
		setIdTemp(secao);
		inserirElementoNaColecao(doc, secao, posicao);
		return secao.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirTabelaNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String textoWiki) throws LockException,
			DocException, SintaxeWikiIncorretaException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		TabelaWiki.checkSintaxe(textoWiki);
		Tabela tabela = new Tabela();
		tabela.setConteudo(textoWiki);
		TabelaDoc tabelaDoc = new TabelaDoc(textoWiki);
		tabelaDoc.setIdTemp(getNextIdTemp());
		inserirElementoNaColecao(doc, tabelaDoc, posicao);
		return tabelaDoc.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer vincularProcedimentoNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String nomeRoteiro, String nomeProcedimento, Collection<Integer> idsFiltros)
			throws LockException, DocException, FiltroDeAcaoException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		ProcedimentoVinculado.checkProcedimentoImportadoValido(nomeRoteiro, nomeProcedimento);
		ProcedimentoVinculado procedimento = new ProcedimentoVinculado(nomeRoteiro, nomeProcedimento);
		procedimento.setFiltros(getFiltrosById(idsFiltros));
		procedimento.setIdTemp(getNextIdTemp());
		inserirElementoNaColecao(doc, procedimento, posicao);
		return procedimento.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Integer> importarProcedimentoNoDoc(Usuario usuario, Integer idDoc, Integer posicao, String nomeRoteiro, String nomeProcedimento,
			Collection<Integer> idsFiltros) throws LockException, DocException, FiltroDeAcaoException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		Roteiro roteiro = getRoteiro(nomeRoteiro);
		checkRoteiroExistente(roteiro, nomeRoteiro);
		Procedimento procedimento = roteiro.getProcedimentoByNome(nomeProcedimento);
		checkProcedimentoExistente(procedimento, nomeRoteiro, nomeProcedimento);
		List<ElementoDoc> elementos = transformaEmElementos(procedimento, roteiro.getOrigem(), getFiltrosById(idsFiltros));
		inserirElementosNaColecao(doc, elementos, posicao);
		return getIds(elementos);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirImagemNoDoc(Usuario usuario, Integer idDoc, Integer posicao, byte[] bytes) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		Imagem imagem = new Imagem(bytes);
		defineDimensoes(imagem, bytes);
		imagem.setIdTemp(getNextIdTemp());
		inserirElementoNaColecao(doc, imagem, posicao);
		return imagem.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer recortarElementoEColarNoDoc(Usuario usuario, Integer idDoc, Integer idElementoARecortar, Integer posicao) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		ElementoDoc elementoARecortar = getElementoDocParaEdicao(usuario, idDoc, idElementoARecortar);
		ElementoDoc elementoRecortado = elementoARecortar.clone();
		setIdTemp(elementoRecortado);
		inserirElementoNaColecao(doc, elementoRecortado, posicao);

		ColecaoElementos colecaoPaiElementoRecortado = DocUtils.getColecaoPai(doc, elementoARecortar);
		removerElementoDaColecao(colecaoPaiElementoRecortado, elementoARecortar);
		CacheEdicao.getInstancia().putElementoDocARemover(idDoc, elementoARecortar);

		return elementoRecortado.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer copiarElementoEColarNoDoc(Usuario usuario, Integer idDoc, Integer idElementoACopiar, Integer posicao) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		ElementoDoc elementoCopiado = getElementoDocParaEdicao(usuario, idDoc, idElementoACopiar).clone();
		setIdTemp(elementoCopiado);
		inserirElementoNaColecao(doc, elementoCopiado, posicao);
		return elementoCopiado.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer recortarElementoEColarNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idElementoARecortar, Integer posicao) throws LockException,
			DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		Secao secao = getSecao(getElementoDocParaEdicao(usuario, idDoc, idSecao));
		ElementoDoc elementoARecortar = getElementoDocParaEdicao(usuario, idDoc, idElementoARecortar);

		checkPodeColarNaSecao(secao, elementoARecortar);
		ElementoDoc elementoRecortado = elementoARecortar.clone();
		setIdTemp(elementoRecortado);
		inserirElementoNaColecao(secao, elementoRecortado, posicao);

		ColecaoElementos colecaoPaiElementoRecortado = DocUtils.getColecaoPai(doc, elementoARecortar);
		removerElementoDaColecao(colecaoPaiElementoRecortado, elementoARecortar);
		CacheEdicao.getInstancia().putElementoDocARemover(idDoc, elementoARecortar);

		return elementoRecortado.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer copiarElementoEColarNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idElementoACopiar, Integer posicao) throws LockException,
			DocException {
		Secao secao = getSecao(getElementoDocParaEdicao(usuario, idDoc, idSecao));
		ElementoDoc elementoCopiado = getElementoDocParaEdicao(usuario, idDoc, idElementoACopiar).clone();
		setIdTemp(elementoCopiado);
		inserirElementoNaColecao(secao, elementoCopiado, posicao);
		return elementoCopiado.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerElementoDoDoc(Usuario usuario, Integer idDoc, Integer idElemento) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		removerElementoDaColecao(doc, elemento);
		CacheEdicao.getInstancia().putElementoDocARemover(idDoc, elemento);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirParagrafoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String texto) throws LockException, DocException {
		Secao secao = getSecao(getElementoDocParaEdicao(usuario, idDoc, idSecao));
		Paragrafo.checkTextoParagrafoValido(texto);
		Paragrafo paragrafo = new Paragrafo(StringUtils.formata(texto));
		paragrafo.setIdTemp(getNextIdTemp());
		paragrafo.setNumerado(secao.isNumerada());
		inserirElementoNaColecao(secao, paragrafo, posicao);
		return paragrafo.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirImagemNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, byte[] bytes) throws LockException, DocException {
		Secao secao = getSecao(getElementoDocParaEdicao(usuario, idDoc, idSecao));
		Imagem imagem = new Imagem(bytes);
		defineDimensoes(imagem, bytes);
		imagem.setIdTemp(getNextIdTemp());
		inserirElementoNaColecao(secao, imagem, posicao);
		return imagem.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirTabelaNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String textoWiki) throws LockException, DocException,
			SintaxeWikiIncorretaException {
		Secao secao = getSecao(getElementoDocParaEdicao(usuario, idDoc, idSecao));
		TabelaWiki.checkSintaxe(textoWiki);
		Tabela tabela = new Tabela();
		tabela.setConteudo(textoWiki);
		TabelaDoc tabelaDoc = new TabelaDoc(textoWiki);
		tabelaDoc.setIdTemp(getNextIdTemp());
		inserirElementoNaColecao(secao, tabelaDoc, posicao);
		return tabelaDoc.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer vincularProcedimentoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String nomeRoteiro, String nomeProcedimento,
			Collection<Integer> idsFiltros) throws LockException, DocException, FiltroDeAcaoException {
		Secao secao = getSecao(getElementoDocParaEdicao(usuario, idDoc, idSecao));
		ProcedimentoVinculado.checkProcedimentoImportadoValido(nomeRoteiro, nomeProcedimento);
		ProcedimentoVinculado procedimento = new ProcedimentoVinculado(nomeRoteiro, nomeProcedimento);
		procedimento.setFiltros(getFiltrosById(idsFiltros));
		procedimento.setIdTemp(getNextIdTemp());
		inserirElementoNaColecao(secao, procedimento, posicao);
		return procedimento.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Integer> importarProcedimentoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String nomeRoteiro, String nomeProcedimento,
			Collection<Integer> idsFiltros) throws LockException, DocException, FiltroDeAcaoException {
		Secao secao = getSecao(getElementoDocParaEdicao(usuario, idDoc, idSecao));
		Roteiro roteiro = getRoteiro(nomeRoteiro);
		checkRoteiroExistente(roteiro, nomeRoteiro);
		Procedimento procedimento = roteiro.getProcedimentoByNome(nomeProcedimento);
		checkProcedimentoExistente(procedimento, nomeRoteiro, nomeProcedimento);
		List<ElementoDoc> elementos = transformaEmElementos(procedimento, roteiro.getOrigem(), getFiltrosById(idsFiltros));
		inserirElementosNaColecao(secao, elementos, posicao);
		return getIds(elementos);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public Integer inserirSubsecaoNaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer posicao, String titulo) throws LockException, DocException {
		Secao secao = getSecao(getElementoDocParaEdicao(usuario, idDoc, idSecao));
		Secao.checkTituloValido(titulo);
		Secao subSecao = new Secao(titulo);
		setIdTemp(subSecao);
		inserirElementoNaColecao(secao, subSecao, posicao);
		return subSecao.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void removerElementoDaSecao(Usuario usuario, Integer idDoc, Integer idSecao, Integer idElemento) throws LockException, DocException {
		Secao secao = getSecao(getElementoDocParaEdicao(usuario, idDoc, idSecao));
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		removerElementoDaColecao(secao, elemento);
		CacheEdicao.getInstancia().putElementoDocARemover(idDoc, elemento);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public Imagem getImagem(Usuario usuario, Integer idDoc, Integer idImagem) throws DocException {
		if (CacheEdicao.getInstancia().containsKey(idDoc)) {
			try {
				return getImagem(getElementoDocParaEdicao(usuario, idDoc, idImagem));
			} catch (LockException e) {
			}
		}
		return getImagem(getElementoDoc(idDoc, idImagem));
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void aprovarDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
		lockManager.checkIfIsLocked(idDoc);
		Doc doc = getDocById(idDoc);
		if (!doc.getTipo().isAprovavel()) {
			throw new DocException("Apenas documentos pré-operacionais podem ser aprovados!");
		}
		if (doc.isAprovado()) {
			throw new DocException("Documento já está aprovado!");
		}
		doc.assinar(TipoAssinaturaDoc.APROVACAO_DOC, usuario.getNomeCompleto(), GerenciadorDeTempo.getInstancia().getClock());
		salvarDoc(doc);
		logger.info(usuario.getLogInfo() + " aprovou DOC <" + doc.getCodigo() + ">");
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer operacionalizarDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
		lockManager.checkIfIsLocked(idDoc);
		Doc doc = getDocById(idDoc);
		if (!doc.getTipo().isOperacionalizavel()) {
			throw new DocException("Apenas documentos pré-operacionais podem ser operacionalizados!");
		}
		if (!doc.isAprovado()) {
			throw new DocException("Documento precisa ser aprovado antes de ser operacionalizado!");
		}
		tornarVersaoOperacionalObsoleta(doc);
		Doc operacional = criarOperacional(usuario, doc);
		doc.setDocOperacional(operacional);
		salvarDoc(operacional);
		salvarDoc(doc);
		logger.info(usuario.getLogInfo() + " operacionalizou DOC <" + doc.getCodigo() + ">");
		return operacional.getId();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void retirarDeOperacaoDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
		lockManager.checkIfIsLocked(idDoc);
		Doc doc = getDocById(idDoc);
		if (!doc.possuiOperacional()) {
			throw new DocException("Documento não possui versão operacional!");
		}
		logger.info(usuario.getLogInfo() + " retirou de operação DOC <" + doc.getCodigo() + ">");
		tornarVersaoOperacionalObsoleta(doc);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removerDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
		lockManager.checkIfIsLocked(idDoc);
		Doc doc = getDocById(idDoc);
		if (doc.possuiOperacional()) {
			throw new DocException("Documento não pode ser removido pois encontra-se no estado operacional!");
		}
		doc = em.merge(doc);
		em.remove(doc);

		em.persist(new LogDeOperacao(usuario
				, doc
				, doc.getTipo().name()
				, GerenciadorDeTempo.getInstancia().getClock()
				, TipoLogDeOperacaoEnum.REMOVER));

		logger.info(usuario.getLogInfo() + " removeu DOC <" + doc.getCodigo() + ">");
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void finalizarExecucaoDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
		Date dataAtual = GerenciadorDeTempo.getInstancia().getClock();
		Doc doc = getDocById(idDoc);
		lockManager.checkIfIsLocked(idDoc);
		checkEmExecucao(doc);
		checkElementosFinalizados(doc);

		doc.assinar(TipoAssinaturaDoc.DOC_EXECUTADO, usuario.getNomeCompleto(), dataAtual);
		doc.setTipo(TipoDocEnum.DOC_EXECUTADO);

		salvarDoc(doc);
		logger.info(usuario.getLogInfo() + " finalizou execução do DOC <" + doc.getCodigo() + ">");
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void interromperExecucaoDoc(Usuario usuario, Integer idDoc) throws LockException, DocException {
		Date dataAtual = GerenciadorDeTempo.getInstancia().getClock();
		Doc doc = getDocById(idDoc);
		lockManager.checkIfIsLocked(idDoc);
		checkEmExecucao(doc);
		doc.assinar(TipoAssinaturaDoc.DOC_INTERROMPIDO, usuario.getNomeCompleto(), dataAtual);
		doc.setTipo(TipoDocEnum.DOC_INTERROMPIDO);
		salvarDoc(doc);
		logger.info(usuario.getLogInfo() + " interrompeu execução do DOC <" + doc.getCodigo() + ">");
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarDataDeExecucaoElemento(Usuario usuario, Integer idDoc, Integer idElemento) throws LockException, DocException, RestClientException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		checkEmExecucao(doc);
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		checkExecutavel(elemento);
		elemento.executar(getHorarioSAGEParaExecutarElementos(), usuario.getLogin(), OrigemDoTempoEnum.MANUAL_SMART_OPS);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarDataDeExecucaoElemento(Usuario usuario, Integer idDoc, Integer idElemento, Date dataExecucao) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		checkEmExecucao(doc);
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		checkExecutavel(elemento);
		elemento.executar(dataExecucao, usuario.getLogin(), OrigemDoTempoEnum.MANUAL_OPS);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void alterarObservacaoElemento(Usuario usuario, Integer idDoc, Integer idElemento, String observacao) throws LockException, DocException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		checkEmExecucao(doc);
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		checkExecutavel(elemento);
		elemento.setObservacao(observacao == null ? "" : observacao.trim());
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public boolean avaliaCondicaoExistenciaElementoDoc(Usuario usuario, Integer idDoc, Integer idElemento) throws DocException, RestClientException, OrigemException,
			TemplateDeAuditoriaException, LockException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		TemplateDeAuditoria condicao = elemento.getCondicaoExistencia();
		// Se ainda não foi definido se o elemento será exibido ou não, a avaliação é feita apenas uma vez
		if (elemento.getAvaliacaoCondicaoExistencia() == null) {
			if (condicao != null) {
				elemento.setAvaliacaoCondicaoExistencia(SmartFacade.getInstance().avaliaExpressaoAuditoria(doc.getOrigem(), condicao.montaExpressaoAuditoriaSmart()));
			} else {
				elemento.setAvaliacaoCondicaoExistencia(true);
			}
		}
		return elemento.getAvaliacaoCondicaoExistencia();
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public boolean auditarElementoDoc(Usuario usuario, Integer idDoc, Integer idElemento) throws DocException, RestClientException, OrigemException,
			TemplateDeAuditoriaException, LockException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		ElementoDoc elemento = getElementoDocParaEdicao(usuario, idDoc, idElemento);
		checkExecutavel(elemento);

		TemplateDeAuditoria expressao = elemento.getExpressaoAuditoria();
		if (expressao == null) {
			throw new DocException("Elemento não pode ser auditado pois não possui expressão de auditoria!");
		}

		Boolean auditoriaOk = SmartFacade.getInstance().avaliaExpressaoAuditoria(doc.getOrigem(), expressao.montaExpressaoAuditoriaSmart());
		if (auditoriaOk) {
			Date dataExecucao = null;
			if (expressao.getEquipamentoParaBuscarTempo() != null) {
				dataExecucao = SmartFacade.getInstance().avaliaExpressaoTempo(doc.getOrigem(), expressao.getEquipamentoParaBuscarTempo());
			}
			if (dataExecucao == null) {
				dataExecucao = getHorarioSAGEParaExecutarElementos();
			}
			elemento.executar(dataExecucao, null, OrigemDoTempoEnum.AUTOMATICO_SMART);
			return true;
		}
		return false;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public List<FiltroDeAcao> getFiltrosDeAcao(Origem origem) {
		List<FiltroDeAcao> filtros = em.createNamedQuery("allFiltrosByOrigem").setParameter("origem", origem).getResultList();
		Collections.sort(filtros);
		return filtros;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public Integer criarFiltroDeAcao(Usuario usuario, String nome, List<String> verbos, Origem origem) throws FiltroDeAcaoException {
		nome = nome == null ? "" : nome.trim();
		checkNomeFiltroValido(nome, origem);
		checkVerbosFiltroValidos(verbos);

		FiltroDeAcao filtro = new FiltroDeAcao();
		filtro.setNome(nome);
		filtro.setVerbos(StringUtils.toUpperCase(verbos));
		filtro.setOrigem(origem);
		Integer id = salvarFiltro(filtro);
		logger.info("Filtro de ação " + filtro.getNome() + " criado pelo usuário " + usuario.getLogInfo() + "!");
		return id;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void removeFiltroDeAcao(Usuario usuario, Integer id) throws FiltroDeAcaoException {
		FiltroDeAcao filtro = getFiltroById(id);
		checkPodeRemover(filtro);
		em.remove(filtro);
		logger.info("Filtro de ação " + filtro.getNome() + " removido pelo usuário " + usuario.getLogInfo() + "!");
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void editarFiltroDeAcao(Usuario usuario, Integer id, String nome, List<String> verbos) throws FiltroDeAcaoException {
		nome = nome == null ? "" : nome.trim();
		FiltroDeAcao filtro = getFiltroById(id);

		if (!nome.equals(filtro.getNome())) {
			checkNomeFiltroValido(nome, filtro.getOrigem());
		}
		checkVerbosFiltroValidos(verbos);
		filtro.setNome(nome);
		filtro.setVerbos(StringUtils.toUpperCase(verbos));
		salvarFiltro(filtro);
		logger.info("Filtro de ação " + filtro.getNome() + " editado pelo usuário " + usuario.getLogInfo() + "!");
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	public TipoDocEnum getTipoDoc(Integer idDoc) throws DocException {
		if (idDoc != null && idDoc < 0) {
			Documento documento = CacheEdicao.getInstancia().get(idDoc);
			if (documento instanceof Doc) {
				Doc doc = (Doc) documento;
				return doc.getTipo();
			}
		} else {
			List<TipoDocEnum> tiposDoc = em.createNamedQuery("tipoDocById").setParameter("id", idDoc).getResultList();
			if (!tiposDoc.isEmpty()) {
				return tiposDoc.get(0);
			}
		}
		throw new DocException("Documento não encontrado!");
	}

	@Override
	public Collection<Integer> getIdsElementosDocQuePossuemAlgumaTag(ColecaoElementos colecao, Collection<String> tags) {
		List<Integer> idsElementos = new ArrayList<Integer>();
		for (ElementoDoc elemento : getElementosDocQuePossuemAlgumaTag(colecao, tags)) {
			idsElementos.add(elemento.getId());
		}
		return idsElementos;
	}

	@Override
	public Collection<Integer> getIdsElementosDocQuePossuemConteudo(ColecaoElementos colecao, String conteudo) {
		List<Integer> idsElementos = new ArrayList<Integer>();
		for (ElementoDoc elemento : getElementosDocQuePossuemConteudo(colecao, conteudo)) {
			idsElementos.add(elemento.getId());
		}
		return idsElementos;
	}

	@Override
	public List<ElementoResultadoOperacao> operacionalizarDocs(Usuario usuario, List<ElementoResultadoDeBusca> elementos) throws DocException {
		List<ElementoResultadoOperacao> resultado = new LinkedList<ElementoResultadoOperacao>();
		for (ElementoResultadoDeBusca elemento : elementos) {
			try {
				Doc docPre = getDocById(elemento.getId());
				operacionalizarDoc(usuario, elemento.getId());
				resultado.add(new ElementoResultadoOperacao(elemento.getId(), docPre.getCodigo(), "Operacionalizado com sucesso!", true));
			} catch (LockException e) {
				resultado.add(new ElementoResultadoOperacao(null, elemento.getNome(), e.getMessage(), false));
			} catch (DocException e) {
				resultado.add(new ElementoResultadoOperacao(null, elemento.getNome(), e.getMessage(), false));
			}
		}
		return resultado;
	}

	@Override
	public List<ElementoResultadoOperacao> aprovarDocs(Usuario usuario, List<ElementoResultadoDeBusca> elementos) throws DocException {
		List<ElementoResultadoOperacao> resultado = new LinkedList<ElementoResultadoOperacao>();
		for (ElementoResultadoDeBusca elemento : elementos) {
			try {
				Doc docPre = getDocById(elemento.getId());
				aprovarDoc(usuario, elemento.getId());
				resultado.add(new ElementoResultadoOperacao(elemento.getId(), docPre.getCodigo(), "Aprovado com sucesso!", true));
			} catch (LockException e) {
				resultado.add(new ElementoResultadoOperacao(null, elemento.getNome(), e.getMessage(), false));
			} catch (DocException e) {
				resultado.add(new ElementoResultadoOperacao(null, elemento.getNome(), e.getMessage(), false));
			}
		}
		return resultado;
	}

	/**
	 * Walks the tree depth-first: each element is tested, then its children are searched when it
	 * is a collection.
	 */
	private Collection<ElementoDoc> getElementosDocQuePossuemConteudo(ColecaoElementos colecao, String conteudo) {
		List<ElementoDoc> elementos = new LinkedList<ElementoDoc>();
		for (ElementoDoc elemento : colecao.getElementos()) {
			if (elemento.possuiConteudo(conteudo)) {
				elementos.add(elemento);
			}
			if (elemento instanceof ColecaoElementos) {
				elementos.addAll(getElementosDocQuePossuemConteudo((ColecaoElementos) elemento, conteudo));
			}
		}
		return elementos;
	}

	/**
	 * The break adds an element once even when it matches several tags.
	 */
	private Collection<ElementoDoc> getElementosDocQuePossuemAlgumaTag(ColecaoElementos colecao, Collection<String> tags) {
		List<ElementoDoc> elementos = new LinkedList<ElementoDoc>();
		for (ElementoDoc elemento : colecao.getElementos()) {
			for (String tag : tags) {
				if (elemento.possuiTag(tag)) {
					elementos.add(elemento);
					break;
				}
			}
			if (elemento instanceof ColecaoElementos) {
				elementos.addAll(getElementosDocQuePossuemAlgumaTag((ColecaoElementos) elemento, tags));
			}
		}
		return elementos;
	}

	/**
	 * A missing key and an unparsable value both end in the same DocException. Its message shows
	 * the expected dd/mm/aaaa form.
	 */
	private Date getData(Map<String, String> params, String key, String descricao) throws DocException {
		Date date = FormatadorDeDatas.getInstancia().getData(params.get(key));

		if (date == null) {
			throw new DocException("Formato incorreto para " + descricao + "! Deve ser uma data no formato dd/mm/aaaa (ex.: 25/12/2003!)");
		}
		return date;
	}

	/**
	 * Returns true only when every key is absent. Example: with only dataInicio present it returns
	 * false, so the search goes ahead and then fails in getData for dataFim.
	 */
	private boolean naoExistemParams(Map<String, String> params, String... keys) {
		for (String key : keys) {
			if (params.get(key) != null) {
				return false;
			}
		}
		return true;
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private ElementoDoc getElementoDocParaEdicao(Usuario usuario, Integer idDoc, Integer idElemento) throws DocException, LockException {
		Doc doc = getDocParaEdicao(usuario, idDoc);
		ElementoDoc elemento = DocUtils.getElementoById(doc, idElemento);

		if (elemento == null) {
			throw new DocException("Elemento não encontrado no documento '" + doc.getNome() + "'!");
		}
		return elemento;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private ElementoDoc getElementoDoc(Integer idDoc, Integer idElemento) throws DocException {
		Doc doc = getDocById(idDoc);
		ElementoDoc elemento = DocUtils.getElementoById(doc, idElemento);

		if (elemento == null) {
			throw new DocException("Elemento não encontrado no documento '" + doc.getNome() + "'!");
		}
		return elemento;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Secao getSecao(ElementoDoc elemento) throws DocException {
		if (!(elemento instanceof Secao)) {
			throw new DocException("Elemento não é uma seção!");
		}
		return (Secao) elemento;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Paragrafo getParagrafo(ElementoDoc elemento) throws DocException {
		if (!(elemento instanceof Paragrafo)) {
			throw new DocException("Elemento não é um parágrafo!");
		}
		return (Paragrafo) elemento;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private TabelaDoc getTabela(ElementoDoc elemento) throws DocException {
		if (!(elemento instanceof TabelaDoc)) {
			throw new DocException("Elemento não é uma tabela!");
		}
		return (TabelaDoc) elemento;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Imagem getImagem(ElementoDoc elemento) throws DocException {
		if (!(elemento instanceof Imagem)) {
			throw new DocException("Elemento não é uma imagem!");
		}
		return (Imagem) elemento;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Doc getDocByCodigoTipoEOrigem(String nome, TipoDocEnum tipoDoc, Origem origem) {
		List<Doc> docs = em.createNamedQuery("docByCodigoTipoEOrigem").setParameter("codigo", nome).setParameter("tipo", tipoDoc)
				.setParameter("origem", origem).getResultList();
		return docs.isEmpty() ? null : docs.get(0);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private boolean existeDoc(String codigo, TipoDocEnum tipo, Origem origem) {
		return getDocByCodigoTipoEOrigem(codigo, tipo, origem) != null;
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void colocarEmCacheETravar(Usuario usuario, Doc doc) throws LockException {
		lockManager.lock(usuario, doc);
		CacheEdicao.getInstancia().put(doc);
		logger.info("Travando e colocando DOC <" + doc.getCodigo() + "> na cache!");
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private Doc recuperarDaCacheETravar(Usuario usuario, Integer idDoc) throws LockException {
		Doc doc = (Doc) CacheEdicao.getInstancia().get(idDoc);
		lockManager.lock(usuario, doc);
		logger.info("Recuperando DOC <" + doc.getCodigo() + "> da cache e travando!");
		return doc;
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void removerDaCacheEDestravar(Usuario usuario, Doc doc) throws LockException {
		lockManager.unlock(usuario, doc.getId());
		CacheEdicao.getInstancia().remove(doc);
		logger.info("Destravando e removendo DOC <" + doc.getCodigo() + "> da cache!");
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void incrementaEdicao(Doc doc) {
		if (doc.possuiOperacional() && doc.getDocOperacional().getNumeroEdicao().equals(doc.getNumeroEdicao())) {
			doc.setNumeroEdicao(doc.getNumeroEdicao() + 1);
		}
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void importarProcedimentosVinculados(ColecaoElementos colecao) throws DocException {
		List<ProcedimentoVinculado> referencias = new ArrayList<ProcedimentoVinculado>();
		for (ElementoDoc elemento : colecao.getElementos()) {
			if (elemento instanceof ProcedimentoVinculado) {
				ProcedimentoVinculado referencia = (ProcedimentoVinculado) elemento;
				referencias.add(referencia);
			} else if (elemento instanceof Secao) {
				Secao secao = (Secao) elemento;
				importarProcedimentosVinculados(secao);
			}
		}
		for (ProcedimentoVinculado referencia : referencias) {
			inserirElementosNaColecao(colecao, transformaEmElementos(referencia), referencia.getPosicao());
			removerElementoDaColecao(colecao, referencia);
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private List<ElementoDoc> transformaEmElementos(ProcedimentoVinculado referencia) throws DocException {
		Roteiro roteiro = getRoteiro(referencia.getNomeRoteiro());
		checkRoteiroExistente(roteiro, referencia.getNomeRoteiro());
		Procedimento procedimento = roteiro.getProcedimentoByNome(referencia.getNomeProcedimento());
		checkProcedimentoExistente(procedimento, referencia.getNomeRoteiro(), referencia.getNomeProcedimento());
		List<ElementoDoc> elementos = transformaEmElementos(procedimento, roteiro.getOrigem(), referencia.getFiltros());

		if (referencia.getCondicaoExistencia() != null) {
			for (ElementoDoc elemento : elementos) {
				elemento.setCondicaoExistencia(referencia.getCondicaoExistencia().clone());
			}
		}
		return elementos;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private List<ElementoDoc> transformaEmElementos(Procedimento procedimento, Origem origem, Collection<FiltroDeAcao> filtros) throws DocException {
		List<ElementoDoc> elementos = new ArrayList<ElementoDoc>();
		ProcedimentoDecorado procedimentoDecorado = new ProcedimentoDecorado(procedimento);
		for (AcaoDecorada acao : filtraAcoes(procedimentoDecorado.getAcoesDecoradas(), filtros)) {
			elementos.add(transformaEmParagrafo(acao.getAcao(), origem));
			if (acao.possuiTabela()) {
				elementos.add(transformaEmTabelaDoc(acao.getAcao().getTabela()));
			}
		}
		return elementos;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Paragrafo transformaEmParagrafo(Acao acao, Origem origem) {
		String texto = acao.getResponsavel() + " - " + acao.getTexto();
		if (acao.getAnotacao() != null && acao.getAnotacao().length() > 0) {
			texto += "\n\n" + acao.getAnotacao();
		}
		Paragrafo paragrafo = new Paragrafo(StringUtils.formata(texto));
		paragrafo.setIdTemp(getNextIdTemp());

		TemplateDeAuditoria template = auditoriaManager.getTemplateDeAuditoriaQueCasaComAcao(acao, origem);
		if (template != null) {
			TemplateDeAuditoria expressao = TemplateDeAuditoria.converteEmTemplateEspecifico(template, acao.getResponsavel(), acao.getTexto(), getInstalacoesValidas());
			expressao.setIdTemp(getNextIdTemp());
			paragrafo.setExpressaoAuditoria(expressao);
		}

		return paragrafo;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private TabelaDoc transformaEmTabelaDoc(Tabela tabela) {
		TabelaDoc tabelaDoc = new TabelaDoc(tabela.getConteudo());
		tabelaDoc.setIdTemp(getNextIdTemp());
		if (tabela.getExpressaoAuditoria() != null) {
			TemplateDeAuditoria template = tabela.getExpressaoAuditoria().clone();
			template.setIdTemp(getNextIdTemp());
			tabelaDoc.setExpressaoAuditoria(template);
		}
		return tabelaDoc;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Roteiro getRoteiro(String nomeRoteiro) {
		Query query = em.createNamedQuery("roteiroByNomeEEstado").setParameter("nome", nomeRoteiro).setParameter("estado", TipoRoteiroEnum.RTM_OP);
		List<Roteiro> roteiros = query.getResultList();
		if (roteiros.isEmpty()) {
			return null;
		} else {
			return roteiros.get(0);
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void tornarVersaoOperacionalObsoleta(Doc doc) {
		if (doc.possuiOperacional()) {
			Doc obsoleto = doc.getDocOperacional();
			obsoleto.setTipo(TipoDocEnum.DOC_OB);
			doc.getDocsObsoletos().add(obsoleto);
			doc.setDocOperacional(null);
			salvarDoc(obsoleto);
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Doc criarOperacional(Usuario usuario, Doc doc) {
		Doc operacional = doc.clone();
		operacional.setTipo(TipoDocEnum.DOC_OP);
		operacional.assinar(TipoAssinaturaDoc.OPERACIONALIZACAO_DOC, usuario.getNomeCompleto(), GerenciadorDeTempo.getInstancia().getClock());
		return operacional;
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private Integer salvarDoc(Doc doc) {
		DocUtils.salvar(em, doc);
		logger.info("DOC salvo com sucesso: <" + doc.getCodigo() + "> / ID:" + doc.getId());
		return doc.getId();
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private Integer salvarFiltro(FiltroDeAcao filtro) {
		if (filtro.getId() == null) {
			em.persist(filtro);
		} else {
			em.merge(filtro);
		}
		return filtro.getId();
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void removerElementosNaoUtilizados(Integer idDoc) {
		List<ElementoExpressao> elementosExpressao = CacheEdicao.getInstancia().getElementosExpressaoASeremRemovidosNoCommit(idDoc);
		removerElementosExpressaoNaoUtilizados(elementosExpressao);

		List<TemplateDeAuditoria> templates = CacheEdicao.getInstancia().getTemplatesDeAuditoriaASeremRemovidosNoCommit(idDoc);
		removerTemplatesDeAuditoriaNaoUtilizados(templates);

		List<ElementoDoc> elementos = CacheEdicao.getInstancia().getElementosDocASeremRemovidosNoCommit(idDoc);
		removerElementosNaoUtilizados(elementos);
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void removerElementosNaoUtilizados(Collection<ElementoDoc> elementos) {
		if (elementos != null) {
			for (ElementoDoc elemento : elementos) {
				if (elemento != null) {
					if (elemento.getId() > 0) {
						elemento = em.merge(elemento);
						em.remove(elemento);
					} else if (elemento instanceof ColecaoElementos) {
						ColecaoElementos colecao = (ColecaoElementos) elemento;
						removerElementosNaoUtilizados(colecao.getElementos());
					}
				}
			}
		}
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void removerElementosExpressaoNaoUtilizados(List<ElementoExpressao> elementos) {
		if (elementos != null) {
			for (ElementoExpressao elemento : elementos) {
				if (elemento.getId() != null) {
					elemento = em.merge(elemento);
					em.remove(elemento);
				}
			}
		}
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void removerTemplatesDeAuditoriaNaoUtilizados(List<TemplateDeAuditoria> templates) {
		if (templates != null) {
			for (TemplateDeAuditoria template : templates) {
				if (template.getId() != null && template.getId() > 0) {
					template = em.merge(template);
					em.remove(template);
				}
			}
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void defineDimensoes(Imagem imagem, byte[] bytes) throws DocException {
		try {
			InputStream stream = new ByteArrayInputStream(bytes);
			BufferedImage imagemBuffer = ImageIO.read(stream);
			if (imagemBuffer == null) {
				throw new DocException("Imagem invalida!");
			}
			imagem.setLargura(imagemBuffer.getWidth());
			imagem.setAltura(imagemBuffer.getHeight());
		} catch (IOException e) {
			throw new DocException("Problemas na conversão da imagem!");
		}
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void alterarTemplateDeAuditoria(Integer idDoc, TemplateDeAuditoria template, String expressaoLogica, String equipamentoParaBuscarTempo,
			Set<ElementoExpressao> elementosExpressao) throws TemplateDeAuditoriaException {

		TemplateDeAuditoria.checaTemplateDeAuditoriaEspecificoValido(expressaoLogica, elementosExpressao, equipamentoParaBuscarTempo);

		template.setExpressaoLogica(expressaoLogica);
		template.setEquipamentoParaBuscarTempo(equipamentoParaBuscarTempo);

		for (ElementoExpressao elemento : template.getElementosExpressao()) {
			CacheEdicao.getInstancia().putElementoExpressaoASerRemovidoNoCommit(idDoc, elemento);
		}
		template.getElementosExpressao().clear();
		template.getElementosExpressao().addAll(elementosExpressao);
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private FiltroDeAcao getFiltroById(Integer id) throws FiltroDeAcaoException {
		FiltroDeAcao filtro = em.find(FiltroDeAcao.class, id);
		if (filtro == null) {
			throw new FiltroDeAcaoException("Filtro de ação não encontrado!");
		}
		return filtro;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private Set<FiltroDeAcao> getFiltrosById(Collection<Integer> ids) throws FiltroDeAcaoException {
		Set<FiltroDeAcao> filtros = new HashSet<FiltroDeAcao>();
		for (Integer id : ids) {
			filtros.add(getFiltroById(id));
		}
		return filtros;
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private List<AcaoDecorada> filtraAcoes(List<AcaoDecorada> acoesDecoradas, Collection<FiltroDeAcao> filtros) {
		if (acoesDecoradas == null || filtros == null || filtros.isEmpty()) {
			return acoesDecoradas;
		} else {
			List<AcaoDecorada> filtradas = new ArrayList<AcaoDecorada>();
			for (AcaoDecorada acao : acoesDecoradas) {
				for (FiltroDeAcao filtro : filtros) {
					String verboAcao = TemplateDeAcao.getVerbo(acao.getTexto());
					if (filtro.getVerbos().contains(verboAcao)) {
						filtradas.add(acao);
						break;
					}
				}
			}
			return filtradas;
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private List<String> getInstalacoesValidas() {
		return em.createNamedQuery("nomesOrigens").setParameter("tipo", TipoOrigemEnum.INSTALACAO).getResultList();
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private List<String> getCentrosDeOperacaoValidos() {
		return em.createNamedQuery("nomesOrigens").setParameter("tipo", TipoOrigemEnum.CENTRO_DE_OPERACAO).getResultList();
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkPodeColarNaSecao(Secao secao, ElementoDoc elementoAColar) throws DocException {
		if (elementoAColar instanceof ColecaoElementos) {
			ColecaoElementos colecao = (ColecaoElementos) elementoAColar;
			if (elementoAColar.getId().equals(secao.getId()) || DocUtils.getElementoById(colecao, secao.getId()) != null) {
				throw new DocException("Seção não pode ser recortada e colada dentro dela!");
			}
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkNomeDocValido(String nome) throws DocException {
		if (StringUtils.emBranco(nome)) {
			throw new DocException("Nome do documento não pode estar em branco!");
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkMotivoRevisaoValido(String motivoRevisao) throws DocException {
		if (motivoRevisao == null) {
			throw new DocException("Campo 'Motivo da Revisão' não pode ser nulo!");
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkCodigoDocValido(String codigo, TipoDocEnum tipo, Origem origem) throws DocException {
		if (StringUtils.emBranco(codigo)) {
			throw new DocException("Código do documento não pode estar em branco!");
		}
		if (existeDoc(codigo, tipo, origem)) {
			throw new DocException("Documento com o código '" + codigo + "' já existe!");
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkProcedimentoExistente(Procedimento procedimento, String nomeRoteiro, String nomeProcedimento) throws DocException {
		if (procedimento == null) {
			throw new DocException("Procedimento " + nomeProcedimento + " do roteiro " + nomeRoteiro + " não foi encontrado!");
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkRoteiroExistente(Roteiro roteiro, String nomeRoteiro) throws DocException {
		if (roteiro == null) {
			throw new DocException("Roteiro " + nomeRoteiro + " não foi encontrado!");
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkEmExecucao(Doc doc) throws DocException {
		if (doc.getTipo() != TipoDocEnum.DOC_EM_EXECUCAO) {
			throw new DocException("Documento não está em execução!");
		}
	}

	/**
	 * The checks run in order: collections are never executable, and a leaf needs an existence
	 * condition already evaluated to true by avaliaCondicaoExistenciaElementoDoc.
	 */
	private void checkExecutavel(ElementoDoc elemento) throws DocException {
		if (elemento instanceof ColecaoElementos) {
			throw new DocException("Coleção de elementos não é executável!");
		}
		if (elemento.getAvaliacaoCondicaoExistencia() == null) {
			throw new DocException("Elemento não pode ser executado pois sua condição de existência ainda não foi avaliada!");
		}
		if (!elemento.getAvaliacaoCondicaoExistencia()) {
			throw new DocException("Elemento não pode ser executado pois sua condição de existência foi avaliada como falsa!");
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkElementosFinalizados(ColecaoElementos colecao) throws DocException {
		for (ElementoDoc elemento : colecao.getElementos()) {
			if (elemento.isDeveSerExibido()) {
				if (elemento instanceof ColecaoElementos) {
					ColecaoElementos colecaoFilha = (ColecaoElementos) elemento;
					checkElementosFinalizados(colecaoFilha);
				} else if (!elemento.isExecutado() && !elemento.possuiObservacao()) {
					throw new DocException("Documento não pode ser finalizado pois possui elementos que não foram executados e não possuem observação!");
				}
			}
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkVerbosFiltroValidos(List<String> verbos) throws FiltroDeAcaoException {
		if (verbos == null || verbos.isEmpty()) {
			throw new FiltroDeAcaoException("Verbos não foram definidos!");
		}
		for (String verbo : verbos) {
			if (verbo == null || verbo.trim().length() == 0) {
				throw new FiltroDeAcaoException("Lista de verbos contém um verbo nulo ou vazio!");
			}
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkNomeFiltroValido(String nome, Origem origem) throws FiltroDeAcaoException {
		if (nome == null || nome.length() == 0) {
			throw new FiltroDeAcaoException("Nome do filtro não pode ser nulo ou vazio!");
		} else {
			Query query = em.createNamedQuery("filtroByNomeOrigem").setParameter("nome", nome).setParameter("origem", origem);
			if (!query.getResultList().isEmpty()) {
				throw new FiltroDeAcaoException("Já existe filtro com nome '" + nome + "' na origem " + origem.getNome() + "!");
			}
		}
	}

	@TransactionAttribute(TransactionAttributeType.SUPPORTS)
	private void checkPodeRemover(FiltroDeAcao filtro) throws FiltroDeAcaoException {
		Query query = em.createNamedQuery("procedimentoVinculadoByIdFiltro").setParameter("idFiltro", filtro.getId());
		if (!query.getResultList().isEmpty()) {
			throw new FiltroDeAcaoException("Filtro '" + filtro.getNome() + "' não pode ser removido pois está sendo utilizado por um procedimento vinculado!");
		}
	}

	/**
	 * Valid positions are 0 to size inclusive, where size appends. A non-section cannot be placed
	 * after any section. Example: in [P0, S1], a paragraph at 2 is rejected because S1 is before
	 * it, while at 1 it is accepted and S moves to 2. Sections therefore always follow the plain
	 * elements of a collection.
	 */
	private static void checkPodeInserir(ColecaoElementos colecaoElementos, ElementoDoc elemento, Integer posicao) throws DocException {
		if (posicao < 0 || posicao > colecaoElementos.getElementos().size()) {
			throw new DocException("Posição inválida!");
		}
		if (!(elemento instanceof Secao)) {
			for (ElementoDoc outro : colecaoElementos.getElementos()) {
				if (outro.getPosicao() < posicao && outro instanceof Secao) {
					throw new DocException("Este elemento não pode ser inserido após uma seção!");
				}
			}
		}
	}

	/**
	 * Each call takes the next id from the shared GeradorID instance.
	 */
	private static int getNextIdTemp() {
		return GeradorID.getInstancia().getId();
	}

	/**
	 * Numbers the element and, recursively, all its descendants, so a cloned subtree gets no ids
	 * from its source.
	 */
	private static void setIdTemp(ElementoDoc elemento) {
		if (elemento != null) {
			elemento.setIdTemp(getNextIdTemp());
			if (elemento instanceof ColecaoElementos) {
				ColecaoElementos colecao = (ColecaoElementos) elemento;
				for (ElementoDoc elementoFilho : colecao.getElementos()) {
					setIdTemp(elementoFilho);
				}
			}
		}
	}

	/**
	 * Positions in a collection stay contiguous from 0. Inserting shifts existing elements at or
	 * after posicao up by one. A collection being inserted then takes the plain elements that
	 * follow it. Example: inserting section S at 1 into [P0, P1, P2] gives P0, S1, P2, P3, and
	 * then P1 and P2 move into S's last nested collection.
	 */
	private static void inserirElementoNaColecao(ColecaoElementos colecaoElementos, ElementoDoc elemento, Integer posicao) throws DocException {
		checkPodeInserir(colecaoElementos, elemento, posicao);
		if (posicao == colecaoElementos.getElementos().size()) {
			elemento.setPosicao(posicao);
		} else {
			elemento.setPosicao(posicao);
			for (ElementoDoc outro : colecaoElementos.getElementos()) {
				if (outro.getPosicao() >= posicao) {
					outro.setPosicao(outro.getPosicao() + 1);
				}
			}
		}
		colecaoElementos.getElementos().add(elemento);

		if (elemento instanceof ColecaoElementos) {
			ColecaoElementos colecaoInserida = (ColecaoElementos) elemento;
			ColecaoElementos colecaoAReceberElementos = DocUtils.getUltimaColecao(colecaoInserida);
			transfereElementosDoc(colecaoElementos, colecaoAReceberElementos, elemento.getPosicao());
		}
	}

	/**
	 * Each insertion sees the previous ones, so three elements from posicao 2 land at 2, 3 and 4
	 * in their given order.
	 */
	private static void inserirElementosNaColecao(ColecaoElementos colecaoElementos, Collection<ElementoDoc> elementos, Integer posicao) throws DocException {
		for (ElementoDoc elemento : elementos) {
			inserirElementoNaColecao(colecaoElementos, elemento, posicao++);
		}
	}

	/**
	 * Moves the plain elements after the inserted collection into it, stopping at the next
	 * collection. They are appended in their existing order, and the source collection is
	 * renumbered as each one leaves.
	 */
	private static void transfereElementosDoc(ColecaoElementos colecaoOriginal, ColecaoElementos colecaoInserida, int posicaoInserida) throws DocException {
		List<ElementoDoc> elementosATransferir = new ArrayList<ElementoDoc>();

		List<ElementoDoc> elementosOrdenados = colecaoOriginal.getElementosOrdenados();

		// A list index stands for a position here, which holds because positions are contiguous
		// from 0.
		for (int posicao = posicaoInserida + 1; posicao < elementosOrdenados.size(); posicao++) {
			ElementoDoc elemento = elementosOrdenados.get(posicao);
			if (elemento instanceof ColecaoElementos) {
				break;
			}
			elementosATransferir.add(elemento);
		}
		for (ElementoDoc aTransferir : elementosATransferir) {
			removerElementoDaColecao(colecaoOriginal, aTransferir);
			inserirElementoNaColecao(colecaoInserida, aTransferir, colecaoInserida.getElementos().size());
		}
	}

	/**
	 * Elements above the removed one move down by one, so positions stay contiguous.
	 */
	private static void removerElementoDaColecao(ColecaoElementos colecaoElementos, ElementoDoc elementoARemover) {
		int posicao = elementoARemover.getPosicao();
		for (ElementoDoc e : colecaoElementos.getElementos()) {
			if (e.getPosicao() > posicao) {
				e.setPosicao(e.getPosicao() - 1);
			}
		}
		colecaoElementos.getElementos().remove(elementoARemover);
	}

	/**
	 * Returns ids in list order, which for the import methods is document order.
	 */
	private static List<Integer> getIds(List<ElementoDoc> elementos) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ElementoDoc elemento : elementos) {
			ids.add(elemento.getId());
		}
		return ids;
	}

	/**
	 * Sets the flag only on direct paragraph children; subsections are left alone.
	 */
	private static void definirNumeracaoParagrafos(ColecaoElementos colecao, boolean numerar) {
		for (ElementoDoc elementoSecao : colecao.getElementos()) {
			if (elementoSecao instanceof Paragrafo) {
				Paragrafo paragrafo = (Paragrafo) elementoSecao;
				paragrafo.setNumerado(numerar);
			}
		}
	}

	/**
	 * Each row holds id, name, code, edition, date and, for some queries, the type of the last
	 * signature. Numbers are read through Number so any numeric column type works, and the
	 * signature may come as text or as the enum. For pre-operational searches, a last creation or
	 * modification signature allows approval, and an approval signature allows operationalization.
	 */
	private static List<ElementoDocResultadoDeBusca> constroiResultadosDeBusca(List<Object[]> queryResult, TipoDocEnum tipoBuscado, Origem origem) {
		List<ElementoDocResultadoDeBusca> elementos = new ArrayList<ElementoDocResultadoDeBusca>();
		for (Object[] registro : queryResult) {
			Integer id = registro[0] == null ? null : ((Number) registro[0]).intValue();
			String nome = registro[1] == null ? null : (String) registro[1];
			String codigo = registro[2] == null ? null : (String) registro[2];
			Integer numeroEdicao = registro[3] == null ? null : ((Number) registro[3]).intValue();
			Date data = registro[4] == null ? null : (Date) registro[4];
			ElementoDocResultadoDeBusca elemento = new ElementoDocResultadoDeBusca(id, nome, codigo, numeroEdicao, data);
			if (tipoBuscado.isPreOperacional() && registro.length > 5) {
				TipoAssinaturaDoc tipoUltimaAssinatura = registro[5] instanceof String ? TipoAssinaturaDoc.valueOf(registro[5].toString()) : (TipoAssinaturaDoc) registro[5];
				elemento.setPodeAprovar(tipoUltimaAssinatura.isAssinaturaCriacao() || tipoUltimaAssinatura.isAssinaturaModificacao());
				elemento.setPodeOperacionalizar(tipoUltimaAssinatura.isAssinaturaAprovacao());
			}
			elemento.setTipoDoc(tipoBuscado);
			elemento.setOrigem(origem.getNome());
			elementos.add(elemento);
		}
		return elementos;
	}

	/**
	 * Requires at least one of the dataInicio or dataFim keys. Both are then parsed, so a request
	 * missing either one fails in getData.
	 */
	@Override
	public List<ElementoDocResultadoDeBusca> buscaPorParametros(String nomeDoc, TipoDocEnum tipo, Origem origem, Map<String, String> params, Boolean ordenados)
			throws DocException {
		if (naoExistemParams(params, "dataInicio", "dataFim")) {
			logger.warning("Busca invalida para:" + params.keySet());
			throw new DocException("Busca inválida!");
		}

		// Unlike the other searches, tipoAssinatura here is a LIKE pattern built from the doc type
		// name.
		// O padrao eh texto, embora o atributo seja um enum: vai ligado como string.
		Query query = em.createNamedQuery("buscarElementosDocPorDataTipoEOrigem").setParameter("nome", "%" + nomeDoc.toUpperCase() + "%").setParameter("tipo", tipo)
				.setParameter("origem", origem).setParameter("tipoAssinatura", new TypedParameterValue(StringType.INSTANCE, "%" + tipo.name() + "%"))
				.setParameter("dataInicio", getData(params, "dataInicio", "data início")).setParameter("dataFim", getData(params, "dataFim", "data fim"));
		// The raw result rows are passed to constroiResultadosDeBusca, which maps them by column
		// index.
		List resultado = query.getResultList();
		return constroiResultadosDeBusca(resultado, tipo, origem);
	}

	/**
	 * Asks SmartFacade for the SAGE clock, giving the valid operation-centre names. A
	 * RestClientException reaches the caller before any element changes.
	 */
	private Date getHorarioSAGEParaExecutarElementos() throws RestClientException {
		return SmartFacade.getInstance().getHoraSAGE(getCentrosDeOperacaoValidos());
	}
}
