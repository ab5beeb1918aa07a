/*
 * Keeps one process-wide index of replicated documents, read from and written to an XML file whose
 * path comes from PropriedadesReplicacao, and answers searches over it. Every search first narrows
 * the index through getElementosRoteiro or getElementosAppm by state, origin name and, for APPMs,
 * type. It then filters either by a stored field or by the equipment type and substations that
 * RoteiroPatternUtil derives from each name, and returns the result sorted by ordena. The file is
 * written by salvar and when an empty index is created; carregar rereads it and pushes the stored
 * route patterns back into RoteiroPatternUtil, which setPadroesDeRoteiro also updates so both
 * copies agree.
 */
package rtm.replicacao;

import com.thoughtworks.xstream.XStreamException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import rtm.app.TipoAppmEnum;
import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.origem.Origem;
import rtm.replicacao.log.LogManager;
import rtm.replicacao.log.LogReplicacaoEnum;
import rtm.replicacao.util.XMLHandler;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;
import rtm.util.PadraoDeRoteiro;
import rtm.util.RoteiroPatternUtil;
import rtm.util.web.ElementoResultadoDeBusca;

/**
 * Singleton whose constructor reads the index file, so the first getInstance call uses whatever
 * index path PropriedadesReplicacao holds at that moment.
 */
public class IndiceManager {

	/**
	 * Created lazily under the class lock in getInstance.
	 */
	private static IndiceManager	instance;
	/**
	 * Replaced as a whole by lerIndice and criarIndiceVazio; every accessor delegates to whichever
	 * object is current.
	 */
	private Indice					indice;

	private IndiceManager() {
		lerIndice();
	}

	/**
	 * The lock makes concurrent first calls build a single instance, so the file is read once at
	 * startup.
	 */
	public static IndiceManager getInstance() {
		synchronized (IndiceManager.class) {
			if (instance == null) {
				instance = new IndiceManager();
			}
		}
		return instance;
	}

	/**
	 * Substring match with the query upper-cased while the stored name is compared as it is, so
	 * 'se' finds a stored 'SE-01'; an empty nome matches every roteiro of this type and origin.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiroByNome(String nome, TipoRoteiroEnum tipo,
			Origem origem) {

		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elemento : getElementosRoteiro(tipo, origem)) {
			if (elemento.getNome().contains(nome.toUpperCase())) {
				resultado.add(elemento);
			}
		}
		return ordena(resultado);
	}

	/**
	 * A null numeroEdicao or anoEdicao skips that test, so passing both null returns every roteiro
	 * of this type and origin.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiroByNumeroAnoEdicao(Integer numeroEdicao,
			Integer anoEdicao, TipoRoteiroEnum tipo, Origem origem) {

		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elemento : getElementosRoteiro(tipo, origem)) {
			if ((numeroEdicao != null && elemento.getNumeroEdicao() != numeroEdicao) || (anoEdicao != null && elemento.getAnoEdicao() != anoEdicao)) {
				continue;
			}
			resultado.add(elemento);
		}

		return ordena(resultado);
	}

	/**
	 * Keeps a roteiro only when its interventions lie inside the window: first intervention not
	 * before dataInicio and final intervention not after dataFim. A null bound is open, but once a
	 * bound is given an element lacking that date is dropped. Example: window day 1 to day 10 with
	 * interventions from day 3 to day 12 is rejected, because day 12 is after day 10.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiroByDatas(Date dataInicio, Date dataFim,
			TipoRoteiroEnum tipo, Origem origem) {

		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elemento : getElementosRoteiro(tipo, origem)) {

			Date dataInicioIntervencoes = elemento.getDataPrimeiraIntervencao();
			Date dataFimIntervencoes = elemento.getDataFinalIntervencoes();

			if ((dataInicio != null && (dataInicioIntervencoes == null || dataInicioIntervencoes.before(dataInicio))) || (dataFim != null && (dataFimIntervencoes == null || dataFimIntervencoes.after(dataFim)))) {
				continue;
			}
			resultado.add(elemento);
		}

		return ordena(resultado);
	}

	/**
	 * Exact, case-sensitive equality on the stored equipment field.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiroByEquipamento(String equipamento,
			TipoRoteiroEnum tipo, Origem origem) {

		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elemento : getElementosRoteiro(tipo, origem)) {
			if (elemento.getEquipamento().equals(equipamento)) {
				resultado.add(elemento);
			}
		}
		return ordena(resultado);
	}

	/**
	 * The equipment type is not stored; it is derived from each name through RoteiroPatternUtil
	 * with the patterns set by setPadroesDeRoteiro or carregar.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosByTipoEquipamento(String tipoEquipamento,
			TipoRoteiroEnum tipo, Origem origem) {

		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elemento : getElementosRoteiro(tipo, origem)) {
			if (RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(elemento.getNome(), tipo)
					.equals(tipoEquipamento)) {

				resultado.add(elemento);
			}
		}
		return ordena(resultado);
	}

	/**
	 * Matches when the substation list RoteiroPatternUtil extracts from the name contains the
	 * given value exactly.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosBySubestacao(String subestacao,
			TipoRoteiroEnum tipo, Origem origem) {

		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elemento : getElementosRoteiro(tipo, origem)) {
			if (RoteiroPatternUtil.getInstancia()
					.getSubestacoesEmpresaRoteiro(elemento.getNome(), tipo, origem).contains(subestacao)) {

				resultado.add(elemento);
			}
		}
		return ordena(resultado);
	}

	/**
	 * Both tests from the two searches above must hold for the same roteiro.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosBySubestacaoETipo(String subestacao,
			String tipoEquipamento, TipoRoteiroEnum tipo, Origem origem) {

		List<ElementoRoteiroResultadoDeBusca> resultado = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elemento : getElementosRoteiro(tipo, origem)) {
			if (RoteiroPatternUtil.getInstancia()
					.getSubestacoesEmpresaRoteiro(elemento.getNome(), tipo, origem).contains(subestacao)
					&& RoteiroPatternUtil.getInstancia()
							.getTipoEquipamentoRoteiro(elemento.getNome(),
									tipo)
							.equals(tipoEquipamento)) {
				resultado.add(elemento);
			}
		}
		return ordena(resultado);
	}

	/**
	 * Same rule as buscarRoteiroByNome: the query is upper-cased, the stored name is not.
	 */
	public List<ElementoAppmResultadoDeBusca> buscarAppmByNome(String nomeAppm,
			TipoRoteiroEnum tipoRoteiro, TipoAppmEnum tipo, Origem origemAppm) {

		List<ElementoAppmResultadoDeBusca> resultado = new ArrayList<>();

		for (ElementoAppmResultadoDeBusca elemento : getElementosAppm(tipoRoteiro, tipo, origemAppm)) {
			if (elemento.getNome().contains(nomeAppm.toUpperCase())) {
				resultado.add(elemento);
			}
		}
		return ordena(resultado);
	}

	/**
	 * A missing programa is treated as empty text so contains never sees null. Both sides are
	 * upper-cased, making this match case-insensitive, and an empty query matches every APPM,
	 * including those without a programa.
	 */
	public List<ElementoAppmResultadoDeBusca> buscarAppmByProgramaDeIntervencao(
			String programaDeIntervencao, TipoRoteiroEnum tipoRoteiro, TipoAppmEnum tipo, Origem origemAppm) {

		List<ElementoAppmResultadoDeBusca> resultado = new ArrayList<>();

		for (ElementoAppmResultadoDeBusca elemento : getElementosAppm(tipoRoteiro, tipo, origemAppm)) {
			String programaIntervencaoElemento = elemento.getProgramaDeIntervencao() == null ? "" : elemento
					.getProgramaDeIntervencao();
			if (programaIntervencaoElemento.toUpperCase().contains(programaDeIntervencao.toUpperCase())) {
				resultado.add(elemento);
			}
		}
		return ordena(resultado);
	}

	/**
	 * Builds a list of distinct values by checking contains before each add, then sorts it.
	 */
	public List<String> getEquipamentos(TipoRoteiroEnum tipoRoteiro, Origem origem) {

		List<String> equipamentos = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : getElementosRoteiro(tipoRoteiro, origem)) {
			String equipamento = elementoRoteiro.getEquipamento();
			if (!equipamentos.contains(equipamento)) {
				equipamentos.add(equipamento);
			}
		}
		return ordena(equipamentos);
	}

	/**
	 * Distinct derived types across all roteiros of this type and origin, sorted.
	 */
	public List<String> getTiposEquipamentoRoteiro(TipoRoteiroEnum tipoRoteiro, Origem origem) {

		List<String> tiposEquipamento = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : getElementosRoteiro(tipoRoteiro, origem)) {
			String tipoEquipamento = RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(
					elementoRoteiro.getNome(), tipoRoteiro);
			if (!tiposEquipamento.contains(tipoEquipamento)) {
				tiposEquipamento.add(tipoEquipamento);
			}
		}
		return ordena(tiposEquipamento);
	}

	/**
	 * Collects the substations of roteiros whose derived type equals tipoEquipamento; a roteiro
	 * naming several substations contributes each, and repeats across roteiros are kept once.
	 */
	public List<String> getSubestacoesComTipoEquipamento(TipoRoteiroEnum tipoRoteiro, Origem origem,
			String tipoEquipamento) {

		List<String> subestacoes = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : getElementosRoteiro(tipoRoteiro, origem)) {

			if (RoteiroPatternUtil.getInstancia()
					.getTipoEquipamentoRoteiro(elementoRoteiro.getNome(), tipoRoteiro)
					.equals(tipoEquipamento)) {

				for (String subestacao : RoteiroPatternUtil.getInstancia().getSubestacoesEmpresaRoteiro(
						elementoRoteiro.getNome(), tipoRoteiro, origem)) {
					if (!subestacoes.contains(subestacao)) {
						subestacoes.add(subestacao);
					}
				}
			}
		}
		return ordena(subestacoes);
	}

	/**
	 * Both derived values are computed for every roteiro before the combined test.
	 */
	public List<String> getEquipamentosPorSubestacaoETipo(TipoRoteiroEnum tipoRoteiro, Origem origem,
			String subestacao, String tipoEquipamento) {

		List<String> equipamentos = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : getElementosRoteiro(tipoRoteiro, origem)) {
			String tipoEquipamentoRoteiro = RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(
					elementoRoteiro.getNome(), tipoRoteiro);
			List<String> subestacoesRoteiro = RoteiroPatternUtil.getInstancia()
					.getSubestacoesEmpresaRoteiro(elementoRoteiro.getNome(), tipoRoteiro, origem);
			if (tipoEquipamentoRoteiro.equals(tipoEquipamento) && subestacoesRoteiro.contains(subestacao)) {
				String equipamento = elementoRoteiro.getEquipamento();
				if (!equipamentos.contains(equipamento)) {
					equipamentos.add(equipamento);
				}
			}
		}
		return ordena(equipamentos);
	}

	/**
	 * Distinct equipment of roteiros whose extracted substations include subestacao.
	 */
	public List<String> getEquipamentosDaSubestacao(TipoRoteiroEnum tipoRoteiro, Origem origem,
			String subestacao) {

		List<String> equipamentos = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : getElementosRoteiro(tipoRoteiro, origem)) {
			if (RoteiroPatternUtil.getInstancia()
					.getSubestacoesEmpresaRoteiro(elementoRoteiro.getNome(), tipoRoteiro, origem)
					.contains(subestacao)) {

				String equipamento = elementoRoteiro.getEquipamento();
				if (!equipamentos.contains(equipamento)) {
					equipamentos.add(equipamento);
				}
			}
		}
		return ordena(equipamentos);
	}

	/**
	 * Distinct equipment of roteiros whose derived type equals tipoEquipamento.
	 */
	public List<String> getEquipamentosPorTipo(TipoRoteiroEnum tipoRoteiro, Origem origem,
			String tipoEquipamento) {

		List<String> equipamentos = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : getElementosRoteiro(tipoRoteiro, origem)) {

			if (RoteiroPatternUtil.getInstancia()
					.getTipoEquipamentoRoteiro(elementoRoteiro.getNome(), tipoRoteiro)
					.equals(tipoEquipamento)) {

				String equipamento = elementoRoteiro.getEquipamento();
				if (!equipamentos.contains(equipamento)) {
					equipamentos.add(equipamento);
				}
			}
		}
		return ordena(equipamentos);
	}

	/**
	 * Union of all substations extracted from every roteiro name, each kept once and sorted.
	 */
	public List<String> getSubestacoes(TipoRoteiroEnum tipoRoteiro, Origem origem) {

		List<String> subestacoes = new ArrayList<>();

		for (ElementoRoteiroResultadoDeBusca elementoRoteiro : getElementosRoteiro(tipoRoteiro, origem)) {
			for (String subestacao : RoteiroPatternUtil.getInstancia().getSubestacoesEmpresaRoteiro(
					elementoRoteiro.getNome(), tipoRoteiro, origem)) {
				if (!subestacoes.contains(subestacao)) {
					subestacoes.add(subestacao);
				}
			}
		}
		return ordena(subestacoes);
	}

	public void removeElemento(Integer id) {
		this.indice.removeElemento(id);
	}

	/**
	 * The entry is keyed by the element's id and stores the element together with md5.
	 */
	public void setElemento(ElementoResultadoDeBusca elemento, String md5) {
		this.indice.setElemento(elemento.getId(), new ElementoIndice(elemento, md5));
	}

	/**
	 * Throws ReplicacaoException instead of returning null when the id is absent.
	 */
	public ElementoIndice getElemento(Integer id) throws ReplicacaoException {
		ElementoIndice elemento = this.indice.getElemento(id);
		if (elemento == null) {
			throw new ReplicacaoException("Documento não encontrado!");
		}
		return elemento;
	}

	/**
	 * Returns the index's own collection, which every search below iterates.
	 */
	public Collection<ElementoIndice> getElementos() {
		return this.indice.getElementos();
	}

	/**
	 * Scans the whole index. origem.getNome() is evaluated for each roteiro whose state matches
	 * tipo, so a null origem fails at that point.
	 */
	public Collection<ElementoRoteiroResultadoDeBusca> getElementosRoteiro(TipoRoteiroEnum tipo, Origem origem) {

		List<ElementoRoteiroResultadoDeBusca> elementos = new ArrayList<>();

		for (ElementoIndice elementoIndice : getElementos()) {
			ElementoResultadoDeBusca elemento = elementoIndice.getElemento();
			if (elemento instanceof ElementoRoteiroResultadoDeBusca) {
				ElementoRoteiroResultadoDeBusca elementoRoteiro = (ElementoRoteiroResultadoDeBusca) elemento;
				if (elementoRoteiro.getEstado().equals(tipo)
						&& elementoRoteiro.getOrigem().equals(origem.getNome())) {

					elementos.add(elementoRoteiro);
				}
			}
		}
		return elementos;
	}

	/**
	 * Same scan without the origin test, used by getElementoRoteiroByTipoNome.
	 */
	public Collection<ElementoRoteiroResultadoDeBusca> getElementosRoteiro(TipoRoteiroEnum tipo) {

		List<ElementoRoteiroResultadoDeBusca> elementos = new ArrayList<>();

		for (ElementoIndice elementoIndice : getElementos()) {
			ElementoResultadoDeBusca elemento = elementoIndice.getElemento();
			if (elemento instanceof ElementoRoteiroResultadoDeBusca) {
				ElementoRoteiroResultadoDeBusca elementoRoteiro = (ElementoRoteiroResultadoDeBusca) elemento;
				if (elementoRoteiro.getEstado().equals(tipo)) {

					elementos.add(elementoRoteiro);
				}
			}
		}
		return elementos;
	}

	/**
	 * Three equality tests: APPM type, the roteiro type it derives from, and origin name.
	 */
	public Collection<ElementoAppmResultadoDeBusca> getElementosAppm(TipoRoteiroEnum tipoRoteiroOrigem,
			TipoAppmEnum tipoAppm, Origem origem) {

		List<ElementoAppmResultadoDeBusca> elementos = new ArrayList<>();

		for (ElementoIndice elementoIndice : getElementos()) {
			ElementoResultadoDeBusca elemento = elementoIndice.getElemento();
			if (elemento instanceof ElementoAppmResultadoDeBusca) {
				ElementoAppmResultadoDeBusca elementoAppm = (ElementoAppmResultadoDeBusca) elemento;
				if (elementoAppm.getTipoAppm().equals(tipoAppm)
						&& elementoAppm.getTipoRoteiroOrigem().equals(tipoRoteiroOrigem)
						&& elementoAppm.getOrigem().equals(origem.getNome())) {

					elementos.add(elementoAppm);
				}
			}
		}
		return elementos;
	}

	/**
	 * Returns the first roteiro with exactly this name in the index's iteration order, or null
	 * when none matches.
	 */
	public ElementoRoteiroResultadoDeBusca getElementoRoteiroByTipoNome(TipoRoteiroEnum tipo, String nome) {
		for (ElementoRoteiroResultadoDeBusca elemento : getElementosRoteiro(tipo)) {
			if (elemento.getNome().equals(nome)) {
				return elemento;
			}
		}
		return null;
	}

	public List<Origem> getInstalacoes() {
		return this.indice.getInstalacoes();
	}

	public void setInstalacoes(List<Origem> instalacoes) {
		this.indice.setInstalacoes(instalacoes);
	}

	public List<Origem> getCentrosDeOperacao() {
		return this.indice.getCentrosDeOperacao();
	}

	public void setCentrosDeOperacao(List<Origem> centrosDeOperacao) {
		this.indice.setCentrosDeOperacao(centrosDeOperacao);
	}

	/**
	 * Updates both the persisted index and the RoteiroPatternUtil copy that all derived-type and
	 * substation searches read; setting only one would let them disagree until the next carregar.
	 */
	public void setPadroesDeRoteiro(Map<String, List<PadraoDeRoteiro>> padroesDeRoteiro) {
		this.indice.setPadroesDeRoteiro(padroesDeRoteiro);
		RoteiroPatternUtil.getInstancia().setPadroesDeRoteiro(padroesDeRoteiro);
	}

	/**
	 * A write failure is logged, not thrown, so the caller gets no signal of it.
	 */
	public void salvar() {
		escreverIndice();
	}

	/**
	 * Rereading discards the in-memory index, including changes not yet saved, then republishes
	 * its patterns; if the file could not be read, the patterns come from the freshly created
	 * empty index.
	 */
	public void carregar() {
		lerIndice();
		Map<String, List<PadraoDeRoteiro>> padroesDeRoteiro = this.indice.getPadroesDeRoteiro();
		RoteiroPatternUtil.getInstancia().setPadroesDeRoteiro(padroesDeRoteiro);
	}

	/**
	 * An IOException starts an empty index, which is written to the path at once. A file that
	 * reads but will not deserialize is first moved aside, so writing the empty index does not
	 * overwrite it.
	 */
	private void lerIndice() {
		try {
			LogManager.getInstance().log(Level.INFO, "Lendo índice...");
			indice = (Indice) XMLHandler.readFile(PropriedadesReplicacao.getInstance().getPathArquivoIndice());
		} catch (IOException e) {
			LogManager.getInstance().log(Level.SEVERE, "ERRO: Não foi possível ler o arquivo de índice.", e,
					LogReplicacaoEnum.LEITURA_INDICE_FALHA);
			criarIndiceVazio();
		} catch (XStreamException e) {
			LogManager.getInstance().log(Level.SEVERE,
					"ERRO: Não foi possível desserializar o arquivo de índice.", e,
					LogReplicacaoEnum.LEITURA_INDICE_FALHA);
			renomeiaIndiceCorrompidoExistente();
			criarIndiceVazio();
		}
	}

	/**
	 * On failure only a log entry is made and the in-memory index is left as it was.
	 */
	private void escreverIndice() {
		try {
			LogManager.getInstance().log(Level.INFO, "Salvando índice...");
			XMLHandler.writeFile(indice, PropriedadesReplicacao.getInstance().getPathArquivoIndice());
		} catch (IOException e) {
			LogManager.getInstance().log(Level.SEVERE, "ERRO: Não foi possível gravar o arquivo de índice.", e,
					LogReplicacaoEnum.ESCRITA_INDICE_FALHA);
		}
	}

	/**
	 * Writes immediately so the next read finds a valid file.
	 */
	private void criarIndiceVazio() {
		LogManager.getInstance().log(Level.INFO, "Criando índice vazio...", LogReplicacaoEnum.CRIOU_INDICE);
		indice = new Indice();
		escreverIndice();
	}

	/**
	 * Moves the unreadable file to path plus '.corrompido', or to the first free numbered variant.
	 */
	private void renomeiaIndiceCorrompidoExistente() {
		try {
			String path = PropriedadesReplicacao.getInstance().getPathArquivoIndice();
			File file = new File(path);
			if (file.exists()) {
				File novo = new File(path + ".corrompido");
				// um indice corrompido antes guardado nao eh substituido
				for (int i = 1; novo.exists(); i++) {
					// Example: with '.corrompido' and '.corrompido.1' already present, the loop
					// stops at '.corrompido.2'.
					novo = new File(path + ".corrompido." + i);
				}
				// renameTo reports failure by returning false rather than throwing, hence this
				// separate check.
				if (!file.renameTo(novo)) {
					LogManager.getInstance().log(Level.WARNING,
							"Arquivo de indice corrompido não pode ser renomeado!");
				}
			}
		} catch (Throwable t) {
			// Catching Throwable keeps any failure here from stopping criarIndiceVazio, which runs
			// next.
			LogManager.getInstance().log(Level.WARNING,
					"Arquivo de indice corrompido não pode ser renomeado!");
		}
	}

	/**
	 * Sorts in place by natural order and returns the same list; the raw Comparable bound lets one
	 * helper serve both the result element types and String.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private static <T extends Comparable> List<T> ordena(List<T> lista) {
		Collections.sort(lista);
		return lista;
	}
}
