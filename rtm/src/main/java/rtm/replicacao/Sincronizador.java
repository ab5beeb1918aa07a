/*
 * Keeps a local copy of the documents published by the remote service in step with that service.
 * On a timer it first checks each indexed PDF against its stored MD5, then pulls the server's
 * document lists, works out which PDFs to download or delete, applies those operations and saves
 * the index. IndiceManager holds the shared index that the integrity check and the operations read
 * and change. Each outcome is logged through LogManager so ReplicacaoManager can judge health.
 */
package rtm.replicacao;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;

import org.jboss.resteasy.client.ProxyFactory;
import org.jboss.resteasy.plugins.providers.RegisterBuiltin;
import org.jboss.resteasy.spi.ResteasyProviderFactory;

import rtm.replicacao.log.LogManager;
import rtm.replicacao.log.LogReplicacaoEnum;
import rtm.replicacao.util.MD5Checksum;
import rtm.replicacao.util.PDFHandler;
import rtm.rest.server.SisRTMRestService;
import rtm.rest.util.RestException;
import rtm.rest.util.RestUtils;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.util.web.ElementoResultadoDeBusca;

public class Sincronizador {

	private static Sincronizador instance;
	private SisRTMRestService service;
	private Timer timer;

	/**
	 * Registers RESTEasy's built-in providers with the global factory, then builds a client proxy
	 * for the configured address with "/rest" appended.
	 */
	private Sincronizador() {
		RegisterBuiltin.register(ResteasyProviderFactory.getInstance());
		service = ProxyFactory.create(SisRTMRestService.class, 
				RestUtils.getEnderecoCompleto(PropriedadesReplicacao.getInstance().getEnderecoSisRTM(), "/rest"));
		timer = new Timer("Sincronizador");
	}

	public static Sincronizador getInstance() {
		if(instance == null) {
			instance = new Sincronizador();
		}
		return instance;
	}

	/**
	 * The first run starts 5 seconds after the call and then repeats at the configured sync
	 * interval. Integrity runs before sync, so entries dropped for a bad or missing PDF are
	 * already gone from the index when operations are computed.
	 */
	public void iniciaSincronizacao() {
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				checarIntegridade();
				sincronizar();
			}
		}, 5000, PropriedadesReplicacao.getInstance().getTempoSincronizacao());
	}

	/**
	 * A cancelled java.util.Timer accepts no new tasks, so iniciaSincronizacao cannot be started
	 * again on this instance afterwards.
	 */
	public void pararSincronizacao() {
		timer.cancel();
		timer.purge();
	}

	/**
	 * Index lookups are refreshed before operations are computed. Any Throwable, including one
	 * from the service calls, skips the save and logs SINCRONIZACAO_FALHA instead of the
	 * SINCRONIZACAO_SUCESSO record that ReplicacaoManager reads as the last good sync.
	 */
	public void sincronizar() {
		try {
			LogManager.getInstance().log(Level.INFO, "Iniciando sincronização...");

			IndiceManager.getInstance().setPadroesDeRoteiro(service.getPadroesDeRoteiro());
			IndiceManager.getInstance().setCentrosDeOperacao(service.getCentros());
			IndiceManager.getInstance().setInstalacoes(service.getInstalacoes());

			List<OperacaoSincronizacao> opsToSync = getOpsToSync();
			for (OperacaoSincronizacao operacao : opsToSync) {
				sincronizar(operacao);
			}

			IndiceManager.getInstance().salvar();

			LogManager.getInstance().log(Level.INFO, "Sincronização concluída com sucesso.", LogReplicacaoEnum.SINCRONIZACAO_SUCESSO);
		}
		catch(Throwable e) {
			LogManager.getInstance().log(Level.SEVERE, "ERRO: Não foi possível concluir sincronização.", e, LogReplicacaoEnum.SINCRONIZACAO_FALHA);
		}
	}

	public void sincronizar(OperacaoSincronizacao operacao) {
		if(operacao.getTipo() == OperacaoSincronizacaoEnum.ADICIONAR) {
			adicionar(operacao.getElemento());
		}
		else if(operacao.getTipo() == OperacaoSincronizacaoEnum.REMOVER) {
			remover(operacao.getElemento());
		}
	}

	/**
	 * Example: the server lists A and B, and the index holds an outdated B and also C. The result
	 * holds ADICIONAR A, ADICIONAR B and REMOVER C, plus any dependent removals, sorted by
	 * OperacaoSincronizacao's own ordering.
	 */
	public List<OperacaoSincronizacao> getOpsToSync() throws RestException {
		IndiceManager indice = IndiceManager.getInstance();

		List<OperacaoSincronizacao> opsToSync = new ArrayList<>();
		List<ElementoResultadoDeBusca> documentos = new ArrayList<>();

		documentos.addAll(service.getRoteirosSincronizadosReplicacao());
		documentos.addAll(service.getAppmsSincronizadasReplicacao());

		for (ElementoResultadoDeBusca novo : documentos) {
			try {
				ElementoResultadoDeBusca atual = indice.getElemento(novo.getId()).getElemento();
				if(!atual.estaAtualizado(novo)) {
					opsToSync.add(new OperacaoSincronizacao(novo, OperacaoSincronizacaoEnum.ADICIONAR));
				}
			} catch(ReplicacaoException e) {
				//elemento não existe no indice
				opsToSync.add(new OperacaoSincronizacao(novo, OperacaoSincronizacaoEnum.ADICIONAR));
			}
		}

		for (ElementoIndice atual : indice.getElementos()) {
			if(!documentos.contains(atual.getElemento())) {
				opsToSync.add(new OperacaoSincronizacao(atual.getElemento(), OperacaoSincronizacaoEnum.REMOVER));
			}
		}

		opsToSync.addAll(getOperacoesDependentes(opsToSync));
		Collections.sort(opsToSync);

		return opsToSync;
	}

	/**
	 * The index entry is removed before the file, so it stays removed even when deleting the PDF
	 * fails or is refused.
	 */
	private void remover(ElementoResultadoDeBusca elemento) {
		try {
			IndiceManager.getInstance().removeElemento(elemento.getId());
			if(PDFHandler.removerPdf(elemento.getId())) {
				LogManager.getInstance().log(Level.INFO, "PDF removido: " + elemento.getId() + " / " + elemento.getNome());
			}
			else {
				LogManager.getInstance()
					.log(Level.WARNING, "ERRO: Não foi possível remover o PDF: " + elemento.getId() + " / " + elemento.getNome(), LogReplicacaoEnum.REMOCAO_FALHA);
			}
		} catch(SecurityException e) {
			LogManager.getInstance().log(Level.WARNING,
					"ERRO: Não foi possível remover o PDF: " + elemento.getId() + " / " + elemento.getNome(), e, LogReplicacaoEnum.REMOCAO_FALHA);
		}
	}

	/**
	 * The MD5 is computed from the downloaded file and stored with the element, which gives
	 * checarIntegridade its reference value. On IOException the index is left unchanged.
	 */
	private void adicionar(ElementoResultadoDeBusca elemento) {

		try {
			File arquivo = PDFHandler.downloadPdf(elemento);
			String md5 = MD5Checksum.getMD5Checksum(arquivo);
			IndiceManager.getInstance().setElemento(elemento, md5);
			LogManager.getInstance().log(Level.INFO, "PDF adicionado: " + elemento.getId() + " / " + elemento.getNome());
		} 
		catch(IOException e) {
			LogManager.getInstance().log(Level.WARNING,
					"ERRO: Não foi possível realizar download do PDF: " + elemento.getId() + " / " + elemento.getNome(), e, LogReplicacaoEnum.ADICIONAR_PDF_FALHA);
		}
	}

	public void checarIntegridade() {
		LogManager.getInstance().log(Level.INFO, "Checando integridade...");
		// Iterates over a copy because remover changes the index inside the loop.
		List<ElementoIndice> elementos = new ArrayList<>(IndiceManager.getInstance().getElementos());
		for (ElementoIndice elementoIndice : elementos) {
			ElementoResultadoDeBusca elementoBusca = elementoIndice.getElemento();
			try {
				String md5 = MD5Checksum.getMD5Checksum(PDFHandler.getPdf(elementoBusca.getId()));
				// A mismatched checksum and an unreadable file both drop the entry and its PDF.
				// getOpsToSync then treats the element as absent from the index.
				if(!md5.equals(elementoIndice.getMd5())) {
					LogManager.getInstance().log(Level.WARNING, 
							"ERRO: PDF corrompido: " + elementoBusca.getId() + " / " + elementoBusca.getNome(), LogReplicacaoEnum.PDF_CORROMPIDO);
					remover(elementoBusca);
				}
			} catch (IOException e) {
				LogManager.getInstance().log(Level.WARNING, 
						"ERRO: Falha no acesso ao PDF: " + elementoBusca.getId() + " / " + elementoBusca.getNome(), e, LogReplicacaoEnum.PDF_NAO_ENCONTRADO);
				remover(elementoBusca);
			}
		}
		LogManager.getInstance().log(Level.INFO, "Checagem de integridade concluída.");
	}

	/**
	 * Only the original operations are examined, so the dependents of a dependent operation are
	 * not followed. Duplicates are filtered by equals against both lists.
	 */
	private List<OperacaoSincronizacao> getOperacoesDependentes(List<OperacaoSincronizacao> operacoesOriginais) {
		List<OperacaoSincronizacao> operacoesDependentes = new ArrayList<>();
		for (OperacaoSincronizacao operacao : operacoesOriginais) {
			OperacaoSincronizacao operacaoDependente = getOperacaoDependente(operacao);
			if(operacaoDependente != null && !operacoesOriginais.contains(operacaoDependente) && !operacoesDependentes.contains(operacaoDependente)) {
				operacoesDependentes.add(operacaoDependente);
			}
		}
		return operacoesDependentes;
	}

	/**
	 * Applies to a roteiro whose state names a dependent roteiro type. It looks up an indexed
	 * roteiro of that type with the same name and yields its removal, whether the original
	 * operation adds or removes. Any other element gives null.
	 */
	private OperacaoSincronizacao getOperacaoDependente(OperacaoSincronizacao operacao) {
		ElementoResultadoDeBusca elementoBusca = operacao.getElemento();
		if(elementoBusca instanceof ElementoRoteiroResultadoDeBusca) {
			ElementoRoteiroResultadoDeBusca elementoRoteiro = (ElementoRoteiroResultadoDeBusca) elementoBusca;
			TipoRoteiroEnum tipoRoteiroDependente = elementoRoteiro.getEstado().getTipoRoteiroDependente();
			if(tipoRoteiroDependente != null) {
				ElementoRoteiroResultadoDeBusca elementoDependente = IndiceManager.getInstance().getElementoRoteiroByTipoNome(tipoRoteiroDependente, elementoRoteiro.getNome()); 
				if(elementoDependente != null) {
					return new OperacaoSincronizacao(elementoDependente, OperacaoSincronizacaoEnum.REMOVER);
				}
			}
		}
		return null;
	}

}
