package rtm.roteiro;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ejb.EJB;
import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import oracle.j2ee.ejb.StatelessDeployment;

import rtm.app.App;
import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.TemplateDeAuditoria;
import rtm.login.Usuario;
import rtm.origem.Origem;
import rtm.origem.TipoOrigemEnum;
import rtm.roteiro.exception.ProcedimentoException;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.AcaoDecorada;
import rtm.roteiro.web.ProcedimentoDecorado;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.util.FormatadorDeDatas;
import rtm.util.RoteiroPatternUtil;
import rtm.util.RoteiroPersistenciaUtils;
import rtm.util.StringUtils;
import rtm.util.cache.CacheEdicao;

@Stateless(name = "rtm/StatelessEditorRoteiroManager")
@StatelessDeployment(transactionTimeout = 300)
@Remote(EditorRoteiroManager.class)
public class StatelessEditorRoteiroManager implements EditorRoteiroManager {

	@PersistenceContext(unitName = "rtm")
	protected EntityManager em;

	@EJB
	private RoteiroManager statelessRoteiro;

	/**
	 * Edit state is kept in this shared cache keyed by roteiro id rather than in the bean, since
	 * stateless instances are pooled and not bound to one client.
	 */
	private CacheEdicao cache = CacheEdicao.getInstancia();

	/**
	 * Private methods are called directly on the instance, so they run in the caller's transaction
	 * context whatever this annotation says.
	 */
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addAcaoASerRemovida(Roteiro roteiro, Acao acao) {
		cache.addAcaoASerRemovida(roteiro.getId(), acao);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addAssinaturaASerRemovida(Roteiro roteiro, AssinaturaDigital assinatura) {
		cache.addAssinaturaASerRemovida(roteiro.getId(), assinatura);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addParametroASerRemovido(Roteiro roteiro, Set<Parametro> params) {
		cache.addParametroASerRemovido(roteiro.getId(), params);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addProcedimentoASerRemovido(Roteiro roteiro, Procedimento proc) {
		cache.addProcedimentoASerRemovido(roteiro.getId(), proc);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addIntervencaoASerRemovida(Roteiro roteiro, Intervencao intervencao) {
		cache.addIntervencaoASerRemovida(roteiro.getId(), intervencao);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addTabelaASerRemovida(Roteiro roteiro, TextoComTabela tabela) {
		cache.addTabelaASerRemovida(roteiro.getId(), tabela);
	}

	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	private void addTabelaASerRemovida(Roteiro roteiro, Acao acao) {
		cache.addTabelaASerRemovida(roteiro.getId(), acao);
	}

	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void persistirEntitiesUtilizados(Roteiro roteiro) {
		List<App> apps = cache.getAppsASeremPersistidasNoCommit(roteiro.getId());
		if (apps != null) {
			for (App appASerPersistida : apps) {
				// The temporary id is cleared before each pending app is saved, and the pending
				// list for this roteiro is then dropped.
				appASerPersistida.setIdTemp(null);
				RoteiroPersistenciaUtils.salvar(em, appASerPersistida);
			}
		}
		cache.removeAppsASeremPersistidasNoCommit(roteiro.getId());
	}

	/**
	 * Remove do banco as entidades do roteiro que o cache de edicao marcou
	 * para remocao no commit.
	 */
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	private void removerEntitiesNaoUtilizados(Roteiro roteiro) {

		List<AssinaturaDigital> assinaturas = cache.getAssinaturasASeremRemovidasNoCommit(roteiro.getId());
		if (assinaturas != null) {
			for (AssinaturaDigital assinaturaASerRemovida : assinaturas) {
				if (assinaturaASerRemovida != null) {
					// em.remove only accepts managed instances; the cached entities are merged
					// first so remove acts on the managed copy.
					assinaturaASerRemovida = em.merge(assinaturaASerRemovida);
					em.remove(assinaturaASerRemovida);
				}
			}
		}
		// The pending list for this roteiro is cleared whether or not it had entries, so a later
		// commit does not repeat the removals.
		cache.removeAssinaturasASeremRemovidasNoCommit(roteiro.getId());

		List<ElementoExpressao> elementos = cache.getElementosExpressaoASeremRemovidosNoCommit(roteiro.getId());
		if (elementos != null) {
			for (ElementoExpressao elemento : elementos) {
				// Elements without an id were never persisted, so there is no row to delete and
				// they are skipped.
				if (elemento.getId() != null) {
					elemento = em.merge(elemento);
					em.remove(elemento);
				}
			}
		}
		List<TemplateDeAuditoria> templates = cache.getTemplatesDeAuditoriaASeremRemovidosNoCommit(roteiro.getId());
		if (templates != null) {
			for (TemplateDeAuditoria template : templates) {
				// Templates are deleted only when they have a positive id; null or non-positive
				// ids are skipped.
				if (template.getId() != null && template.getId() > 0) {
					template = em.merge(template);
					em.remove(template);
				}
			}
		}
		List<Acao> acoes = cache.getAcoesASeremRemovidasNoCommit(roteiro.getId());
		if (acoes != null) {
			for (Acao acaoASerRemovida : acoes) {
				if (acaoASerRemovida != null) {
					acaoASerRemovida = em.merge(acaoASerRemovida);
					em.remove(acaoASerRemovida);
				}
			}
		}
		cache.removeAcoesASeremRemovidasNoCommit(roteiro.getId());

		// --- PARAMETROS

		List<Parametro> params = cache.getParametrosASeremRemovidosNoCommit(roteiro.getId());
		if (params != null) {
			for (Parametro paramASerRemovido : params) {
				if (paramASerRemovido != null) {
					paramASerRemovido = em.merge(paramASerRemovido);
					em.remove(paramASerRemovido);
				}
			}
		}
		cache.removeParametrosASeremRemovidosNoCommit(roteiro.getId());

		// --- PROCEDIMENTOS

		List<Procedimento> procedimentos = cache.getProcedimentosASeremRemovidosNoCommit(roteiro.getId());
		if (procedimentos != null) {
			for (Procedimento procASerRemovido : procedimentos) {
				if (procASerRemovido != null) {
					procASerRemovido = em.merge(procASerRemovido);
					em.remove(procASerRemovido);
				}
			}
		}

		cache.removeProcedimentosASeremRemovidosNoCommit(roteiro.getId());

		// --- TABELAS

		List<TextoComTabela> textoComTabelas = cache.getTabelasASeremRemovidasNoCommit(roteiro.getId());
		if (textoComTabelas != null) {
			for (TextoComTabela textoComTabela : textoComTabelas) {
				Tabela tabelaASerRemovida = textoComTabela.getTabela();

				if (tabelaASerRemovida != null) {

					// Only tables flagged for removal are deleted; the text then drops its
					// reference and is merged so it no longer points at the deleted row.
					if (tabelaASerRemovida.isSerahRemovida()) {
						tabelaASerRemovida = em.merge(tabelaASerRemovida);
						em.remove(tabelaASerRemovida);
						textoComTabela.setTabela(null);
						em.merge(textoComTabela);
					}
				}
			}
		}
		cache.removeTabelasASeremRemovidasNoCommit(roteiro.getId());

		List<Acao> acoesComTabela = cache.getAcoesComTabelasASeremRemovidasNoCommit(roteiro.getId());
		if (acoesComTabela != null) {
			for (Acao acaoComTabela : acoesComTabela) {
				if (acaoComTabela.getTabela() != null) {

					// Same rule as for text tables: delete only flagged tables and clear the
					// action's reference before merging it.
					if (acaoComTabela.getTabela().isSerahRemovida()) {
						Tabela tabelaASerRemovida = acaoComTabela.getTabela();
						tabelaASerRemovida = em.merge(tabelaASerRemovida);
						em.remove(tabelaASerRemovida);
						acaoComTabela.setTabela(null);
						em.merge(acaoComTabela);
					}
				}
			}
		}
		cache.removeAcoesComTabelasASeremRemovidasNoCommit(roteiro.getId());

		List<Intervencao> intervencoes = cache.getIntervencoesASeremRemovidasNoCommit(roteiro.getId());
		if (intervencoes != null) {
			for (Intervencao intervencaoASerRemovida : intervencoes) {
				if (intervencaoASerRemovida != null) {
					intervencaoASerRemovida = em.merge(intervencaoASerRemovida);
					em.remove(intervencaoASerRemovida);
				}
			}
		}
		cache.removeIntervencoesASeremRemovidasNoCommit(roteiro.getId());
	}

	public boolean nomeProcedimentoValido(String nomeProcedimento) {
		// A name is valid when it is non-null and holds at least one non-whitespace character.
		if (nomeProcedimento != null && !nomeProcedimento.trim().equals("")) {
			return true;
		}
		return false;

	}

	private Procedimento getProcedimentoSubstituidoEmRoteiroTextualizado(Map<String, String> mapa,
			Procedimento procedimento) throws RoteiroException {
		Procedimento substituido = (Procedimento) procedimento.clone();
		// Keys are applied one after another to the already substituted text, so a value inserted
		// for one key can be rewritten again by a later key; the result depends on the map's
		// iteration order.
		for (String chave : mapa.keySet()) {
			try {
				for (Acao acao : substituido.getAcoes()) {

					// Only fields declared on the action's runtime class are visited; inherited
					// fields are not, and only non-null String fields annotated Substituivel are
					// rewritten.
					for (Field campo : acao.getClass().getDeclaredFields()) {

						Object object = campo.get(acao);

						if (campo.getAnnotation(Substituivel.class) != null && object != null
								&& object instanceof String) {
							// String.replaceAll treats the key as a regular expression and the
							// mapped value as a replacement pattern, so regex metacharacters in a
							// key, or '$' and '\' in a value, are interpreted rather than copied
							// literally.
							campo.set(acao, ((String) object).replaceAll(chave, mapa.get(chave)));
						}
					}

					// Only one level of sub-actions is processed; deeper nesting is left
					// untouched.
					for (Acao subacao : acao.getSubAcoes()) {
						for (Field campo : subacao.getClass().getDeclaredFields()) {

							Object object = campo.get(subacao);

							if (campo.getAnnotation(Substituivel.class) != null && object != null
									&& object instanceof String) {
								campo.set(subacao, ((String) object).replaceAll(chave, mapa.get(chave)));
							}
						}
					}
				}
			} catch (Exception e) {
				throw new RoteiroException(e.getMessage());
			}
		}
		return substituido;
	}

	private Procedimento getProcedimentoSubstituidoEmRoteiroNaoTextualizado(Map<String, String> mapa,
			Procedimento procedimento) {

		Procedimento substituido = (Procedimento) procedimento.clone();

		for (String chave : mapa.keySet()) {

			for (Acao acao : substituido.getAcoes()) {

				for (int j = 0; j < acao.getParametros().size(); j++) {

					Parametro paramAtual = acao.getParametroAt(j);
					if (paramAtual != null) {
						String valorParametroAtual = paramAtual.getValor();

						if (valorParametroAtual.contains(chave)) {
							// The contains check is a literal match, but the rewrite below uses
							// the same key as a regular expression.
							acao.getParametroAt(j).setValor(valorParametroAtual.replaceAll(chave, mapa.get(chave)));
						}
					}
				}

				for (Acao subacao : acao.getSubAcoes()) {

					for (int j = 0; j < subacao.getParametros().size(); j++) {

						Parametro paramAtual = subacao.getParametroAt(j);
						if (paramAtual != null) {
							String parametroAtual = paramAtual.getValor();

							if (parametroAtual.contains(chave)) {
								subacao.getParametroAt(j).setValor(parametroAtual.replaceAll(chave, mapa.get(chave)));
							}
						}
					}
				}
			}
		}
		return substituido;
	}

	@Override
	public List<String> getCodigosOperacionaisDoNomeDoRoteiro(Integer idRoteiro) throws RoteiroException {

		Roteiro roteiro = statelessRoteiro.getRoteiroById(idRoteiro);
		// The operational codes are extracted from the roteiro name using its type's prefix.
		return RoteiroPatternUtil.getInstancia().getParametrosRoteiro(roteiro.getNome(),
				roteiro.getTipo().getPrefixo());
	}

	/**
	 * As condicoes para substituir sao: 1) os roteiros possuirem o mesmo tipo
	 * de equipamento, ou um deles ser de manobra especial. 2) os roteiros
	 * possuirem o mesmo numero de parametros operacionais.
	 */
	private boolean satisfazCondicaoDeSubstituicao(Roteiro roteiroOriginal, Roteiro roteiroComAcoesAImportar)
			throws RoteiroException {

		boolean possuemEquipamentosIguais = RoteiroPatternUtil.getInstancia().getTipoEquipamentoRoteiro(
				roteiroComAcoesAImportar.getNome(), roteiroComAcoesAImportar.getTipo()).equals(RoteiroPatternUtil
				.getInstancia().getTipoEquipamentoRoteiro(roteiroOriginal.getNome(), roteiroOriginal.getTipo()));

		boolean umDosRoteiroEhManobraEspecial = RoteiroPatternUtil.getInstancia()
				.getTipoEquipamentoRoteiro(roteiroComAcoesAImportar.getNome(), roteiroComAcoesAImportar.getTipo())
				.equals("MANOBRA_ESPECIAL")
				|| RoteiroPatternUtil.getInstancia()
						.getTipoEquipamentoRoteiro(roteiroOriginal.getNome(), roteiroOriginal.getTipo())
						.equals("MANOBRA_ESPECIAL");

		boolean mesmoNumeroParametros = RoteiroPatternUtil.getInstancia()
				.getParametrosRoteiro(roteiroOriginal.getNome(), roteiroOriginal.getTipo().getPrefixo()).size() == RoteiroPatternUtil
				.getInstancia()
				.getParametrosRoteiro(roteiroComAcoesAImportar.getNome(),
						roteiroComAcoesAImportar.getTipo().getPrefixo()).size();

		// Example: equipment types A and MANOBRA_ESPECIAL with two parameters each qualify; two
		// roteiros of type A with two and three parameters do not.
		return (possuemEquipamentosIguais || umDosRoteiroEhManobraEspecial) && mesmoNumeroParametros;
	}

	private Procedimento getProcedimentoSubstituido(Usuario usuario, Roteiro roteiroComAcoesAImportar, Roteiro roteiro,
			Procedimento proc, Integer idRoteiroComAcoesAImportar) throws RoteiroException, ProcedimentoException {

		List<String> parametrosRoteiroOriginal = RoteiroPatternUtil.getInstancia().getParametrosRoteiro(
				roteiro.getNome(), roteiro.getTipo().getPrefixo());

		List<String> parametrosRoteiroBase = RoteiroPatternUtil.getInstancia().getParametrosRoteiro(
				roteiroComAcoesAImportar.getNome(), roteiroComAcoesAImportar.getTipo().getPrefixo());

		Map<String, String> mapa = montaMapa(parametrosRoteiroBase, parametrosRoteiroOriginal);

		// Substitution here always uses the parameter-based variant, not the annotated-field
		// variant.
		return getProcedimentoSubstituidoEmRoteiroNaoTextualizado(mapa, proc);
	}

	/**
	 * Marca, em cada acao e subacao, se a origem da acao possui modulo de
	 * execucao.
	 */
	private void defineSeOrigensAcoesPossuemModuloExecucao(RoteiroDecorado roteiroDecorado) {
		// The valid origin names are loaded once and reused for every action and sub-action,
		// rather than queried per action.
		List<String> origens = getCentrosEInstalacoesValidas();

		for (ProcedimentoDecorado procedimento : roteiroDecorado.getProcedimentosDecorados()) {
			for (AcaoDecorada acao : procedimento.getAcoesDecoradas()) {
				acao.setOrigemAcaoPossuiModuloExecucao(RoteiroPatternUtil.getInstancia()
						.origemDaAcaoPossuiModuloExecucao(acao.getAcao(), origens));
				for (AcaoDecorada subacao : acao.getSubAcoesDecoradas()) {
					subacao.setOrigemAcaoPossuiModuloExecucao(RoteiroPatternUtil.getInstancia()
							.origemDaAcaoPossuiModuloExecucao(subacao.getAcao(), origens));
				}
			}
		}

	}

	/**
	 * Retorna os nomes de todas as instalacoes validas no banco.
	 */
	private List<String> getInstalacoesValidas() {
		// The origin type is passed to the named query as the enum constant's name.
		return em.createNamedQuery("nomesOrigens").setParameter("tipo", TipoOrigemEnum.INSTALACAO.name())
				.getResultList();
	}

	/**
	 * Retorna os nomes de todas os centro de operacao validos no banco.
	 */
	private List<String> getCentrosDeOperacaoValidos() {
		return em.createNamedQuery("nomesOrigens").setParameter("tipo", TipoOrigemEnum.CENTRO_DE_OPERACAO.name())
				.getResultList();
	}

	/**
	 * Retorna os nomes de todas as origens validas no banco: instalacoes e
	 * centros de operacao.
	 */
	private List<String> getCentrosEInstalacoesValidas() {

		List<String> origens = new ArrayList<String>();

		origens.addAll(getInstalacoesValidas());
		origens.addAll(getCentrosDeOperacaoValidos());

		return origens;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public void ajustarAcoesManobraveis(Usuario usuario, Integer idRoteiro) throws RoteiroException {

		Roteiro roteiro = getRoteiroById(usuario, idRoteiro);

		// Only the roteiro's own origin is consulted for verbs and action typing.
		List<Origem> origens = Arrays.asList(new Origem[] { roteiro.getOrigem() });

		// Fails before any action is retyped if the origin defines no auditable-action verbs.
		if (RoteiroPatternUtil.getInstancia().getVerbosAcoesManobraveis(origens).isEmpty()) {
			throw new RoteiroException("N\u00e3o h\u00e1 verbos de a\u00e7\u00f5es audit\u00e1veis definidos na origem "
					+ roteiro.getOrigem().getNome() + "!");
		}

		RoteiroPatternUtil.getInstancia().definirTipoDasAcoes(roteiro, origens, getInstalacoesValidas());
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.NOT_SUPPORTED)
	public List<Integer> substituirTextoDentroDoRoteiroEmEdicao(Usuario usuario, Integer id, String textoAntigo,
			String textoNovo) throws RoteiroException {
		try {
			if (!getRoteiroById(usuario, id).containsTexto(textoAntigo)) {
				throw new RoteiroException("Documento n\u00e3o possui o texto referido!");
			}

			if (textoAntigo == null || textoNovo == null) {
				throw new RoteiroException("Par\u00e2metros n\u00e3o podem ser nulos!");
			}
			return getRoteiroById(usuario, id).replaceTextos(textoAntigo, textoNovo);
		} catch (IllegalArgumentException e) {
			throw new RoteiroException(e.getMessage());
		} catch (IllegalAccessException e) {
			throw new RoteiroException(e.getMessage());
		} catch (SecurityException e) {
			throw new RoteiroException(e.getMessage());
		} catch (NoSuchFieldException e) {
			throw new RoteiroException(e.getMessage());
		}

	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void alterarPeriodoRoteiroExecucao(Usuario usuario, Integer idRoteiro, String dataInicial, String dataFinal)
			throws RoteiroException {
		Date dataInicialPeriodo = FormatadorDeDatas.getInstancia().getData(dataInicial);
		Date dataFinalPeriodo = FormatadorDeDatas.getInstancia().getData(dataFinal);

		this.checkPeriodoValido(dataInicialPeriodo, dataFinalPeriodo);

		Roteiro roteiro = this.getRoteiroById(usuario, idRoteiro);

		String valorNovo = StringUtils.formataPeriodo(dataInicial, dataFinal);

		// The change description must be built before the setters below, while the roteiro still
		// holds the old period.
		String alteracao = this.getAlteracao("Per\u00edodo", roteiro.getPeriodoFormatado(), valorNovo);

		roteiro.setDataInicialPeriodo(dataInicialPeriodo);
		roteiro.setDataFinalPeriodo(dataFinalPeriodo);
		roteiro.setAlteracao(alteracao);

		// The edited roteiro goes only to the edit cache; nothing is written through em here.
		cache.put(roteiro);

	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void alterarReferenciaRoteiroExecucao(Usuario usuario, Integer idRoteiro, String valorNovo)
			throws RoteiroException {
		this.checkReferenciaValida(valorNovo);

		Roteiro roteiro = this.getRoteiroById(usuario, idRoteiro);

		String alteracao = this.getAlteracao("Refer\u00eancia", roteiro.getReferencia(), valorNovo);

		roteiro.setReferencia(valorNovo);
		roteiro.setAlteracao(alteracao);

		cache.put(roteiro);
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRED)
	public void alterarResponsaveisRoteiroExecucao(Usuario usuario, Integer idRoteiro, String valorNovo)
			throws RoteiroException {
		this.checkResponsaveisValido(valorNovo);

		Roteiro roteiro = this.getRoteiroById(usuario, idRoteiro);

		String alteracao = this.getAlteracao("Respons\u00e1veis", roteiro.getResponsaveis(), valorNovo);

		roteiro.setResponsaveis(valorNovo);
		roteiro.setAlteracao(alteracao);

		cache.put(roteiro);
	}

	private void checkResponsaveisValido(String responsaveis) throws RoteiroException {
		// Null or whitespace-only input is rejected.
		if (responsaveis == null || responsaveis.trim().equals("")) {
			throw new RoteiroException("Respons\u00e1veis n\u00e3o pode estar em branco!");
		}
	}

	private void checkReferenciaValida(String referencia) throws RoteiroException {
		if (referencia == null || referencia.trim().equals("")) {
			throw new RoteiroException("Refer\u00eancia n\u00e3o pode estar em branco!");
		}
	}

	private void checkPeriodoValido(Date dataInicialPeriodo, Date dataFinalPeriodo) throws RoteiroException {
		if (dataInicialPeriodo == null) {
			throw new RoteiroException("Data inicial n\u00e3o pode estar em branco!");
		}
		if (dataFinalPeriodo == null) {
			throw new RoteiroException("Data final n\u00e3o pode estar em branco!");
		}
		// The check is strict, so a period whose start equals its end is accepted.
		if (dataInicialPeriodo.after(dataFinalPeriodo)) {
			throw new RoteiroException("Data inicial posterior \u00e0 data final!");
		}
	}

	private String getAlteracao(String campo, String valorAntigo, String valorNovo) {
		StringBuilder modificacao = new StringBuilder();

		modificacao.append("Campo modificado: " + campo);
		modificacao.append(" -- ");
		modificacao.append("Antigo valor: " + (valorAntigo == null ? "" : valorAntigo));
		modificacao.append(" -- ");
		modificacao.append("Novo valor: " + valorNovo);

		return modificacao.toString();
	}
}
