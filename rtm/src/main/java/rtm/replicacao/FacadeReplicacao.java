package rtm.replicacao;

import java.util.Date;
import java.util.List;

import rtm.app.TipoAppmEnum;
import rtm.app.web.ElementoAppmResultadoDeBusca;
import rtm.origem.Origem;
import rtm.replicacao.log.LogManager;
import rtm.replicacao.log.LogReplicacao;
import rtm.replicacao.util.PDFHandler;
import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.web.ElementoRoteiroResultadoDeBusca;

/**
 * Thin entry point for replication queries. Each method hands its arguments unchanged to the
 * IndiceManager, LogManager or ReplicacaoManager singleton, and this class keeps no state of its
 * own.
 */
public class FacadeReplicacao {

	private static FacadeReplicacao instance;

	private FacadeReplicacao() {

	}

	public static FacadeReplicacao getInstance() {

		// The single instance is created on the first call and reused after that.
		if (instance == null) {

			instance = new FacadeReplicacao();
		}

		return instance;
	}

	public String downloadPdf(Integer id) throws ReplicacaoException {

		// The index lookup runs first and its result is discarded, so its only effect comes before
		// the PDF file is resolved.
		IndiceManager.getInstance().getElemento(id);

		// Returns the absolute path of the PDF file, not its contents.
		return PDFHandler.getPdf(id).getAbsolutePath();
	}

	public List<Origem> getInstalacoes() {

		return IndiceManager.getInstance().getInstalacoes();
	}

	public List<Origem> getCentrosDeOperacao() {

		return IndiceManager.getInstance().getCentrosDeOperacao();
	}

	/**
	 * In every search, tipo and origem narrow the results alongside the specific filter. The
	 * manager decides how each filter is matched.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorNome(String nome, TipoRoteiroEnum tipo,
			Origem origem) {

		return IndiceManager.getInstance().buscarRoteiroByNome(nome, tipo, origem);
	}

	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorNumeroAnoEdicao(Integer numeroEdicao,
			Integer anoEdicao, TipoRoteiroEnum tipo, Origem origem) {

		return IndiceManager.getInstance().buscarRoteiroByNumeroAnoEdicao(numeroEdicao, anoEdicao, tipo, origem);
	}

	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorData(Date dataInicio, Date dataFim,
			TipoRoteiroEnum tipo, Origem origem) {
		// Both dates go through unchanged, so whether the range ends are inclusive is decided by
		// IndiceManager.
		return IndiceManager.getInstance().buscarRoteiroByDatas(dataInicio, dataFim, tipo, origem);
	}

	public List<ElementoRoteiroResultadoDeBusca> buscarRoteiroPorEquipamento(String equipamento, TipoRoteiroEnum tipo,
			Origem origem) {
		return IndiceManager.getInstance().buscarRoteiroByEquipamento(equipamento, tipo, origem);
	}

	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorTipoEquipamento(String tipoEquipamento,
			TipoRoteiroEnum tipo, Origem origem) {
		return IndiceManager.getInstance().buscarRoteirosByTipoEquipamento(tipoEquipamento, tipo, origem);
	}

	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacao(String subestacao, TipoRoteiroEnum tipo,
			Origem origem) {
		return IndiceManager.getInstance().buscarRoteirosBySubestacao(subestacao, tipo, origem);
	}

	/**
	 * Filters by substation and equipment type together, unlike the two single-filter searches
	 * above.
	 */
	public List<ElementoRoteiroResultadoDeBusca> buscarRoteirosPorSubestacaoETipo(String subestacao,
			String tipoEquipamento, TipoRoteiroEnum tipo, Origem origem) {
		return IndiceManager.getInstance().buscarRoteirosBySubestacaoETipo(subestacao, tipoEquipamento, tipo, origem);
	}

	/**
	 * Busca de appm por nome
	 * 
	 * @param nomeAppm
	 *            nome textual para filtrar a busca
	 * @param tipoRoteiro
	 *            tipo de roteiro para filtrar a busca
	 * @param tipo
	 *            APPM ou Procedimento
	 * @param origemAppm
	 *            instalação ou centro de operação
	 * @return lista de resultados da busca por Opções de Manutenção
	 *         programada
	 */
	public List<ElementoAppmResultadoDeBusca> buscarAppmPorNome(String nomeAppm, TipoRoteiroEnum tipoRoteiro,
			TipoAppmEnum tipo, Origem origemAppm) {
		return IndiceManager.getInstance().buscarAppmByNome(nomeAppm, tipoRoteiro, tipo, origemAppm);
	}

	/**
	 * Busca de appm por programa de intervenção
	 * 
	 * @param programaDeIntervencao
	 *            programa de intervenção para filtrar a busca
	 * @param tipoRoteiro
	 *            tipo de roteiro para filtrar a busca
	 * @param tipo
	 *            APPM ou Procedimento
	 * @param origemAppm
	 *            instalação ou centro de operação
	 * @return lista de resultados da busca por Opções de Manutenção
	 *         programada
	 */
	public List<ElementoAppmResultadoDeBusca> buscarAppmPorProgramaDeIntervencao(String programaDeIntervencao,
			TipoRoteiroEnum tipoRoteiro, TipoAppmEnum tipo, Origem origemAppm) {
		return IndiceManager.getInstance().buscarAppmByProgramaDeIntervencao(programaDeIntervencao, tipoRoteiro,
				tipo, origemAppm);
	}

	public List<String> getTiposEquipamentoRoteiro(TipoRoteiroEnum tipo, Origem origem) {
		return IndiceManager.getInstance().getTiposEquipamentoRoteiro(tipo, origem);
	}

	/**
	 * The parameter order differs from buscarRoteirosPorSubestacaoETipo: tipoRoteiro and origem
	 * come first and tipoEquipamento comes last. Callers must keep this order.
	 */
	public List<String> getSubestacoesComTipoEquipamento(TipoRoteiroEnum tipoRoteiro, Origem origem,
			String tipoEquipamento) {
		return IndiceManager.getInstance().getSubestacoesComTipoEquipamento(tipoRoteiro, origem, tipoEquipamento);
	}

	/**
	 * Obtém todos os equipamentos de uma dada subestação e de um dado tipo.
	 * 
	 * @return Lista de equipamentos que atendem ao tipo e subestação
	 *         informados.
	 */
	public List<String> getEquipamentosPorSubestacaoETipo(TipoRoteiroEnum tipoRoteiro, Origem origem,
			String subestacao, String tipoEquipamento) {
		return IndiceManager.getInstance().getEquipamentosPorSubestacaoETipo(tipoRoteiro, origem, subestacao,
				tipoEquipamento);
	}

	/**
	 * Obtém todos os equipamentos de uma dada subestação.
	 * 
	 * @return Lista de equipamentos presentes na subestação informada.
	 */
	public List<String> getEquipamentosDaSubestacao(TipoRoteiroEnum tipoRoteiro, Origem origem, String subestacao) {
		return IndiceManager.getInstance().getEquipamentosDaSubestacao(tipoRoteiro, origem, subestacao);
	}

	/**
	 * Obtém todos os equipamentos de um dado tipo.
	 * 
	 * @return Lista de equipamentos que atendem ao tipo de equipamento
	 *         informado.
	 */
	public List<String> getEquipamentosPorTipo(TipoRoteiroEnum tipoRoteiro, Origem origem, String tipoEquipamento) {
		return IndiceManager.getInstance().getEquipamentosPorTipo(tipoRoteiro, origem, tipoEquipamento);
	}

	/**
	 * Obtém todos os equipamentos.
	 * 
	 * @return Lista de equipamentos disponíveis.
	 */
	public List<String> getEquipamentos(TipoRoteiroEnum tipoRoteiro, Origem origem) {
		return IndiceManager.getInstance().getEquipamentos(tipoRoteiro, origem);
	}

	/**
	 * Obtém todos as subestações de uma origem (instalação ou COT).
	 * 
	 * @return Lista de subestações disponíveis.
	 */
	public List<String> getSubestacoes(TipoRoteiroEnum tipoRoteiro, Origem origem) {
		return IndiceManager.getInstance().getSubestacoes(tipoRoteiro, origem);
	}

	/**
	 * Logs, status and last sync time come from the replication and log managers, not from the
	 * index.
	 */
	public List<LogReplicacao> getLogs() {
		return LogManager.getInstance().getLogs();
	}

	public StatusReplicacaoEnum getStatus() {
		return ReplicacaoManager.getInstance().getStatus();
	}

	public Date getHoraUltimaSincronizacao() {
		return ReplicacaoManager.getInstance().getHoraUltimaSincronizacao();
	}

}
