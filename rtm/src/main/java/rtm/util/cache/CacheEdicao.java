/*
 * Holds one process-wide set of edit-time maps keyed by a document's Integer id: one map holds the
 * Documento itself and thirteen others hold per-document lists of child objects queued for removal
 * at commit, plus one list of App objects queued for persisting. Callers obtain the single
 * instance through getInstancia, queue items with the add/put helpers while editing, and read them
 * back with the get helpers when the commit runs. remove(Integer) drops a document together with
 * every pending list under its id. clear() empties only the pending lists.
 */
package rtm.util.cache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rtm.app.App;
import rtm.app.ItemDeAppm;
import rtm.auditoria.ElementoExpressao;
import rtm.auditoria.TemplateDeAuditoria;
import rtm.doc.ElementoDoc;
import rtm.roteiro.Acao;
import rtm.roteiro.AssinaturaDigital;
import rtm.roteiro.Intervencao;
import rtm.roteiro.Parametro;
import rtm.roteiro.Procedimento;
import rtm.roteiro.TextoComTabela;
import rtm.rotina.ItemDeRotina;
import rtm.util.Documento;

/**
 * Essa classe é usada para guardar informações de edicao dos modelos,
 * como instâncias de parâmetros e procedimentos a serem excluídos.
 * 
 */
public class CacheEdicao implements Serializable
{
	private static final long serialVersionUID = -8398468115949287698L;
	/**
	 * Created eagerly when the class loads, so every caller shares this one object.
	 */
	private static final CacheEdicao instance = new CacheEdicao();
	/**
	 * TIMEOUT and OWNERSHIP_TIMEOUT are compile-time constants, so the constructor sees their
	 * values even though instance is initialised above them; turning either into a non-constant
	 * expression would make the constructor read 0. Both are passed unchanged to every map, and
	 * 3600 * 4 evaluates to 14400.
	 */
	private static final int OWNERSHIP_TIMEOUT = 5000;
	private static final int TIMEOUT = 3600 * 4;
	/**
	 * Document map keyed by Documento.getId(); each map in this class gets its own name string, so
	 * two maps of the same element type (such as the two Acao maps) stay separate.
	 */
	private Map<Integer,Documento> cache = new MapaDistribuido<Integer,Documento>("Identificavel", Documento.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
	/**
	 * Fields without an initialiser here are assigned in the constructor; field initialisers run
	 * before the constructor body, so all fourteen maps exist before any method can run.
	 */
	private Map<Integer,List<ItemDeRotina>> cacheDeItensDeRotinaASeremRemovidosNoCommit;
	private Map<Integer,List<ElementoDoc>> cacheDeElementosDocASeremRemovidosNoCommit;
	private Map<Integer,List<Acao>> cacheDeAcoesASeremRemovidasNoCommit = new MapaDistribuido<Integer,List<Acao>>("Acoes", Acao.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
	private Map<Integer,List<AssinaturaDigital>> cacheDeAssinaturasASeremRemovidasNoCommit = new MapaDistribuido<Integer,List<AssinaturaDigital>>("AssinaturasDigitais", AssinaturaDigital.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
	private Map<Integer,List<ItemDeAppm>> cacheDeItensDeAppmASeremRemovidosNoCommit;
	private Map<Integer,List<Parametro>> cacheDeParametrosASeremRemovidosNoCommit = new MapaDistribuido<Integer,List<Parametro>>("Parametros", Parametro.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
	private Map<Integer,List<Procedimento>> cacheDeProcedimentosASeremRemovidosNoCommit = new MapaDistribuido<Integer,List<Procedimento>>("Procedimentos", Procedimento.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
	private Map<Integer,List<Intervencao>> cacheDeIntervencoesASeremRemovidasNoCommit = new MapaDistribuido<Integer,List<Intervencao>>("Intervencoes", Intervencao.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
	private Map<Integer,List<TextoComTabela>> cacheDeTabelasASeremRemovidasNoCommit;
	private Map<Integer,List<Acao>> cacheDeAcoesComTabelasASeremRemovidasNoCommit;
	private Map<Integer,List<ElementoExpressao>> cacheDeElementosExpressaoASeremRemovidosNoCommit;
	private Map<Integer,List<TemplateDeAuditoria>> cacheDeTemplatesAuditoriaASeremRemovidosNoCommit;
	/**
	 * Unlike the other lists, this one holds apps to be persisted rather than removed, and it is
	 * only filled through putAppsASeremPersistidasNoCommit.
	 */
	private Map<Integer,List<App>> cacheDeAppsASeremPersistidasNoCommit;
	
	/**
	 * Retorna a instancia da cache deste tipo de objeto.
	 * 
	 * @return instancia em cache desta mesma classe.
	 */
	public static final CacheEdicao getInstancia()
	{
		// Always the same eagerly built object; there is no lazy creation or locking.
		return instance;
	}
	
	/**
	 * Private so that the static instance is the only one.
	 */
	private CacheEdicao() 
	{
		// Creates the eight maps that have no field initialiser, each with its own name and the
		// class loader of its element type.
		this.cacheDeItensDeAppmASeremRemovidosNoCommit = new MapaDistribuido<Integer,List<ItemDeAppm>>("AppsDeRoteiros", ItemDeAppm.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
		this.cacheDeTabelasASeremRemovidasNoCommit = new MapaDistribuido<Integer,List<TextoComTabela>>("TextosComTabela", TextoComTabela.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
		this.cacheDeAcoesComTabelasASeremRemovidasNoCommit = new MapaDistribuido<Integer,List<Acao>>("AcoesComTabelas", Acao.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
		this.cacheDeElementosExpressaoASeremRemovidosNoCommit = new MapaDistribuido<Integer,List<ElementoExpressao>>("ElementosExpressao", ElementoExpressao.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
		this.cacheDeTemplatesAuditoriaASeremRemovidosNoCommit = new MapaDistribuido<Integer,List<TemplateDeAuditoria>>("TemplatesDeAuditoria", TemplateDeAuditoria.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
		this.cacheDeAppsASeremPersistidasNoCommit = new MapaDistribuido<Integer,List<App>>("Apps", App.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
		this.cacheDeElementosDocASeremRemovidosNoCommit = new MapaDistribuido<Integer,List<ElementoDoc>>("ElementosDoc", ElementoDoc.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
		this.cacheDeItensDeRotinaASeremRemovidosNoCommit = new MapaDistribuido<Integer,List<ItemDeRotina>>("ItensDeRotina", ItemDeRotina.class.getClassLoader(), TIMEOUT, OWNERSHIP_TIMEOUT);
	}
	
	
	/**
	 * Busca a identificavel na cache. Se não existir na cache, ela retorna null.
	 * 
	 * @param id identificador da identificavel.
	 * @return identificavel encontrada na cache ou null.
	 */
	public Documento get(Integer id)
	{
		// Returns null both when the id was never stored and when it has been removed.
		return cache.get(id);
	}
	
	/**
	 * Informa se a identificavel está na cache.
	 * 
	 * @return true caso a identificavel conste na cache ou false caso contrário.
	 */
	public boolean containsKey(Integer id)
	{
		return cache.containsKey(id);
	}
	/**
	 * Adiciona uma identificavel na cache. Caso esta já exista na cache ela será sobrescrita.
	 * 
	 * @param identificavel identificavel a ser guardada na cache.
	 */
	public void put(Documento identificavel)
	{
		// The key comes from identificavel.getId(), so a null identificavel throws, and storing
		// again under the same id replaces the earlier entry.
		this.cache.put(identificavel.getId(),identificavel);
	}
	
	/**
	 * Remove a identificavel que já existe na cache
	 * 
	 * @param identificavel identificavel a ser removida da cache.
	 */
	public void remove(Documento identificavel)
	{
		// Null arguments and documents without an id are ignored rather than passed on.
		if (identificavel != null && identificavel.getId() != null)
		{
			this.remove(identificavel.getId());
		}
	}
	
	/**
	 * Remove a identificavel que já existe na cache
	 * 
	 * @param id identificador da identificavel a ser removida da cache.
	 */
	public void remove(Integer id)
	{
		if (id != null)
		{
			// Drops the document and then every pending list under the same id, so no queued
			// removals or apps outlive their document here; a new map added to this class must
			// also be removed here.
			this.cache.remove(id);
			this.cacheDeAcoesASeremRemovidasNoCommit.remove(id);
			this.cacheDeAssinaturasASeremRemovidasNoCommit.remove(id);
			this.cacheDeItensDeAppmASeremRemovidosNoCommit.remove(id);
			this.cacheDeParametrosASeremRemovidosNoCommit.remove(id);
			this.cacheDeProcedimentosASeremRemovidosNoCommit.remove(id);
			this.cacheDeIntervencoesASeremRemovidasNoCommit.remove(id);
			this.cacheDeTabelasASeremRemovidasNoCommit.remove(id);
			this.cacheDeAcoesComTabelasASeremRemovidasNoCommit.remove(id);
			this.cacheDeElementosExpressaoASeremRemovidosNoCommit.remove(id);
			this.cacheDeTemplatesAuditoriaASeremRemovidosNoCommit.remove(id);
			this.cacheDeAppsASeremPersistidasNoCommit.remove(id);
			this.cacheDeElementosDocASeremRemovidosNoCommit.remove(id);
			this.cacheDeItensDeRotinaASeremRemovidosNoCommit.remove(id);
		}
	}
	
	/**
	 * Returns null when nothing is queued for the id, so callers must check for null before
	 * iterating.
	 */
	public List<Acao> getAcoesASeremRemovidasNoCommit(Integer id)
	{
		return cacheDeAcoesASeremRemovidasNoCommit.get(id);
	}	
	
	/**
	 * Forgets the queued actions for one id without touching the document or the other lists.
	 */
	public void removeAcoesASeremRemovidasNoCommit(Integer id)
	{
		this.cacheDeAcoesASeremRemovidasNoCommit.remove(id);
	}
	
	/**
	 * Replaces any list already stored for the id instead of merging with it.
	 */
	public void putAcoesASeremRemovidasNoCommit(Integer id, List<Acao> lista)
	{
		this.cacheDeAcoesASeremRemovidasNoCommit.put(id, lista);
	}	
	
	public List<AssinaturaDigital> getAssinaturasASeremRemovidasNoCommit(Integer id)
	{
		return cacheDeAssinaturasASeremRemovidasNoCommit.get(id);
	}

	public void removeAssinaturasASeremRemovidasNoCommit(Integer id)
	{
		this.cacheDeAssinaturasASeremRemovidasNoCommit.remove(id);
	}
	
	public void putAssinaturasASeremRemovidasNoCommit(Integer id, List<AssinaturaDigital> lista)
	{
		this.cacheDeAssinaturasASeremRemovidasNoCommit.put(id, lista);
	}
	
	public List<ElementoDoc> getElementosDocASeremRemovidosNoCommit(Integer id)
	{
		return cacheDeElementosDocASeremRemovidosNoCommit.get(id);
	}

	public List<ItemDeRotina> getItensDeRotinaASeremRemovidosNoCommit(Integer id)
	{
		return cacheDeItensDeRotinaASeremRemovidosNoCommit.get(id);
	}

	public List<ItemDeAppm> getItensDeAppmASeremRemovidosNoCommit(Integer id)
	{
		return cacheDeItensDeAppmASeremRemovidosNoCommit.get(id);
	}
	
	public void removeItensDeAppmASeremRemovidasNoCommit(Integer id)
	{
		this.cacheDeItensDeAppmASeremRemovidosNoCommit.remove(id);
	}
	
	/**
	 * Get-or-create: on the first call for an id an empty ArrayList is stored under it, and each
	 * call then appends, so elementos queued for id 5 twice give a list of two.
	 */
	public void putElementoDocARemover(Integer id, ElementoDoc elemento)
	{
		List<ElementoDoc> elementos = this.cacheDeElementosDocASeremRemovidosNoCommit.get(id);
		
		// No id or duplicate check is made here, unlike the add*ASerRemovido methods below; the
		// same element added twice appears twice.
		if (elementos == null)
		{
			elementos = new ArrayList<ElementoDoc>();
			
			// The new list is stored before the element is appended, following the same order as
			// the other get-or-create helpers.
			this.cacheDeElementosDocASeremRemovidosNoCommit.put(id, elementos);
		}
		
		elementos.add(elemento);
	}
	
	public void putItemDeRotinaARemover(Integer id, ItemDeRotina item)
	{
		List<ItemDeRotina> itens = this.cacheDeItensDeRotinaASeremRemovidosNoCommit.get(id);
		
		if (itens == null)
		{
			itens = new ArrayList<ItemDeRotina>();
			
			this.cacheDeItensDeRotinaASeremRemovidosNoCommit.put(id, itens);
		}
		
		itens.add(item);
	}
	
	public void putItemDeAppmARemover(Integer id, ItemDeAppm itemDeAppm)
	{
		List<ItemDeAppm> elementos = this.cacheDeItensDeAppmASeremRemovidosNoCommit.get(id);
		
		if (elementos == null)
		{
			elementos = new ArrayList<ItemDeAppm>();
			
			this.cacheDeItensDeAppmASeremRemovidosNoCommit.put(id, elementos);
		}
		
		elementos.add(itemDeAppm);
	}
	
	/**
	 * Overwrites whatever putItemDeAppmARemover accumulated for this id.
	 */
	public void putItensDeAppmASeremRemovidosNoCommit(Integer id, List<ItemDeAppm> lista)
	{
		this.cacheDeItensDeAppmASeremRemovidosNoCommit.put(id, lista);
	}

	public List<Parametro> getParametrosASeremRemovidosNoCommit(Integer id)
	{
		return cacheDeParametrosASeremRemovidosNoCommit.get(id);
	}

	public void removeParametrosASeremRemovidosNoCommit(Integer id)
	{
		this.cacheDeParametrosASeremRemovidosNoCommit.remove(id);
	}
	
	public void putParametrosASeremRemovidosNoCommit(Integer id, List<Parametro> lista)
	{
		this.cacheDeParametrosASeremRemovidosNoCommit.put(id, lista);
	}
	
	public List<Procedimento> getProcedimentosASeremRemovidosNoCommit(Integer id)
	{
		return cacheDeProcedimentosASeremRemovidosNoCommit.get(id);
	}	
	
	public void removeProcedimentosASeremRemovidosNoCommit(Integer id)
	{
		this.cacheDeProcedimentosASeremRemovidosNoCommit.remove(id);
	}
	
	public void putProcedimentosASeremRemovidosNoCommit(Integer id, List<Procedimento> lista)
	{
		this.cacheDeProcedimentosASeremRemovidosNoCommit.put(id, lista);
	}
	
	
	public List<Intervencao> getIntervencoesASeremRemovidasNoCommit(Integer id)
	{
		return cacheDeIntervencoesASeremRemovidasNoCommit.get(id);
	}	
	
	public void removeIntervencoesASeremRemovidasNoCommit(Integer id)
	{
		this.cacheDeIntervencoesASeremRemovidasNoCommit.remove(id);
	}	
	
	public void putIntervencoesASeremRemovidasNoCommit(Integer id, List<Intervencao> lista)
	{
		this.cacheDeIntervencoesASeremRemovidasNoCommit.put(id, lista);
	}	
	
	public List<TextoComTabela> getTabelasASeremRemovidasNoCommit(Integer id)
	{
		return cacheDeTabelasASeremRemovidasNoCommit.get(id);
	}
	
	public void removeTabelasASeremRemovidasNoCommit(Integer id)
	{
		this.cacheDeTabelasASeremRemovidasNoCommit.remove(id);
	}
	
	public void putTabelasASeremRemovidasNoCommit(Integer id, List<TextoComTabela> lista)
	{
		this.cacheDeTabelasASeremRemovidasNoCommit.put(id, lista);
	}
	
	public List<ElementoExpressao> getElementosExpressaoASeremRemovidosNoCommit(Integer id)
	{
		return cacheDeElementosExpressaoASeremRemovidosNoCommit.get(id);
	}
	
	public List<TemplateDeAuditoria> getTemplatesDeAuditoriaASeremRemovidosNoCommit(Integer id)
	{
		return cacheDeTemplatesAuditoriaASeremRemovidosNoCommit.get(id);
	}

	public List<Acao> getAcoesComTabelasASeremRemovidasNoCommit(Integer id)
	{
		return cacheDeAcoesComTabelasASeremRemovidasNoCommit.get(id);
	}

	public void removeAcoesComTabelasASeremRemovidasNoCommit(Integer id)
	{
		this.cacheDeAcoesComTabelasASeremRemovidasNoCommit.remove(id);
	}

	public void removeElementosExpressaoASeremRemovidosNoCommit(Integer id)
	{
		this.cacheDeElementosExpressaoASeremRemovidosNoCommit.remove(id);
	}
		
	public void removeTemplatesDeAuditoriaASeremRemovidosNoCommit(Integer id)
	{
		this.cacheDeTemplatesAuditoriaASeremRemovidosNoCommit.remove(id);
	}
	
	public void putAcoesComTabelasASeremRemovidasNoCommit(Integer id, List<Acao> lista)
	{
		this.cacheDeAcoesComTabelasASeremRemovidasNoCommit.put(id, lista);
	}

	public void putElementoExpressaoASerRemovidoNoCommit(Integer id, ElementoExpressao elemento)
	{
		List<ElementoExpressao> elementos = this.cacheDeElementosExpressaoASeremRemovidosNoCommit.get(id);
		
		if (elementos == null)
		{
			elementos = new ArrayList<ElementoExpressao>();
			
			this.cacheDeElementosExpressaoASeremRemovidosNoCommit.put(id, elementos);
		}
		
		elementos.add(elemento);
	}

	public void putTemplateDeAuditoriaASerRemovidoNoCommit(Integer id, TemplateDeAuditoria template)
	{
		List<TemplateDeAuditoria> templates = this.cacheDeTemplatesAuditoriaASeremRemovidosNoCommit.get(id);
		
		if (templates == null)
		{
			templates = new ArrayList<TemplateDeAuditoria>();
			
			this.cacheDeTemplatesAuditoriaASeremRemovidosNoCommit.put(id, templates);
		}
		
		templates.add(template);
	}
	
	/**
	 * Returns null when no apps were queued for the id.
	 */
	public List<App> getAppsASeremPersistidasNoCommit(Integer id)
	{
		return this.cacheDeAppsASeremPersistidasNoCommit.get(id);
	}
	
	public void putAppsASeremPersistidasNoCommit(Integer id, List<App> lista)
	{
		this.cacheDeAppsASeremPersistidasNoCommit.put(id, lista);
	}
	
	public void removeAppsASeremPersistidasNoCommit(Integer id)
	{
		this.cacheDeAppsASeremPersistidasNoCommit.remove(id);
	}
	
	/**
	 * Remove todos os dados das caches.
	 */
	public void clear()
	{
		// Empties the thirteen pending maps only; the document map is left as is, so documents
		// stay retrievable by get until remove is called for their id.
		this.cacheDeAcoesASeremRemovidasNoCommit.clear();
		this.cacheDeAssinaturasASeremRemovidasNoCommit.clear();
		this.cacheDeItensDeAppmASeremRemovidosNoCommit.clear();
		this.cacheDeParametrosASeremRemovidosNoCommit.clear();
		this.cacheDeProcedimentosASeremRemovidosNoCommit.clear();
		this.cacheDeIntervencoesASeremRemovidasNoCommit.clear();
		this.cacheDeTabelasASeremRemovidasNoCommit.clear();
		this.cacheDeAcoesComTabelasASeremRemovidasNoCommit.clear();
		this.cacheDeElementosExpressaoASeremRemovidosNoCommit.clear();
		this.cacheDeTemplatesAuditoriaASeremRemovidosNoCommit.clear();
		this.cacheDeElementosDocASeremRemovidosNoCommit.clear();
		this.cacheDeAppsASeremPersistidasNoCommit.clear();
		this.cacheDeItensDeRotinaASeremRemovidosNoCommit.clear();
	}
	
	/**
	 * An empty LinkedList is stored for the id even when no parameter qualifies, so a later get
	 * returns an empty list rather than null.
	 */
	public void addParametroASerRemovido(Integer id, Set<Parametro> params)
	{
		List<Parametro> listaDeParametros = this.getParametrosASeremRemovidosNoCommit(id); 
		
		if (listaDeParametros == null)
		{
			// LinkedList here and in the other add* helpers, while the put*ARemover helpers use
			// ArrayList.
			listaDeParametros = new LinkedList<Parametro>();
			
			this.putParametrosASeremRemovidosNoCommit(id, listaDeParametros);
		}
		
		// A null params set throws here, after the list has already been stored.
		for(Parametro p: params)
		{
			// Only parameters with an id above zero are queued; for ids {null, 0, 7} just the one
			// with id 7 is added, since objects with no positive id are skipped rather than
			// queued.
			if (p.getId() != null && p.getId() > 0)
			{
				listaDeParametros.add(p);
			}
		}
	}
	
	/**
	 * Same pattern as addParametroASerRemovido for a single procedure: the list is created if
	 * absent, and proc is queued only when its id is positive.
	 */
	public void addProcedimentoASerRemovido(Integer id, Procedimento proc)
	{
		List<Procedimento> listaDeProcedimentos = this.getProcedimentosASeremRemovidosNoCommit(id); 
		
		if (listaDeProcedimentos == null)
		{
			listaDeProcedimentos = new LinkedList<Procedimento>();
			
			this.putProcedimentosASeremRemovidosNoCommit(id, listaDeProcedimentos);
		}
		
		// A null proc throws here because getId is called without a null check.
		if (proc.getId() != null && proc.getId() > 0)
		{
			listaDeProcedimentos.add(proc);
		}
	}	
	
	public void addIntervencaoASerRemovida(Integer id, Intervencao intervencao)
	{
		List<Intervencao> listaDeIntervencoes = this.getIntervencoesASeremRemovidasNoCommit(id);
		
		if (listaDeIntervencoes == null)
		{
			listaDeIntervencoes = new LinkedList<Intervencao>();
			
			this.putIntervencoesASeremRemovidasNoCommit(id, listaDeIntervencoes);
		}
		
		if (intervencao.getId() != null && intervencao.getId() > 0)
		{
			listaDeIntervencoes.add(intervencao);
		}
	}
	
	/**
	 * Queues a TextoComTabela in the tables map; the Acao overload below writes to the separate
	 * actions-with-tables map.
	 */
	public void addTabelaASerRemovida(Integer id, TextoComTabela tabela)
	{
		List<TextoComTabela> listaDeTabelas = this.getTabelasASeremRemovidasNoCommit(id);
		
		if (listaDeTabelas == null)
		{
			listaDeTabelas = new LinkedList<TextoComTabela>();
			
			this.putTabelasASeremRemovidasNoCommit(id, listaDeTabelas);
		}
		
		if (tabela.getId() != null && tabela.getId() > 0)
		{
			listaDeTabelas.add(tabela);	
		}
		
		// The table is flagged as to be removed whether or not the text was queued, so a text with
		// no positive id is still marked; getTabela() must not return null or this line throws.
		tabela.getTabela().setSerahRemovida(true);
	}

	/**
	 * Same steps as the TextoComTabela overload, but the action goes into the actions-with-tables
	 * map, not the plain actions map used by addAcaoASerRemovida.
	 */
	public void addTabelaASerRemovida(Integer id, Acao acao)
	{
		List<Acao> listaDeAcoes = this.getAcoesComTabelasASeremRemovidasNoCommit(id);
		
		if (listaDeAcoes == null)
		{
			listaDeAcoes = new LinkedList<Acao>();
			
			this.putAcoesComTabelasASeremRemovidasNoCommit(id, listaDeAcoes);
		}
		
		if (acao.getId() != null && acao.getId() > 0)
		{
			listaDeAcoes.add(acao);	
		}
		
		// As above, the flag is set even when the action's id is null or not positive.
		acao.getTabela().setSerahRemovida(true);
	}
	
	/**
	 * Queues into the plain actions map; an action with a table goes through addTabelaASerRemovida
	 * instead.
	 */
	public void addAcaoASerRemovida(Integer id, Acao acao)
	{
		List<Acao> listaDeAcoes = this.getAcoesASeremRemovidasNoCommit(id);
		
		if (listaDeAcoes == null)
		{
			listaDeAcoes = new LinkedList<Acao>();
			
			this.putAcoesASeremRemovidasNoCommit(id, listaDeAcoes);
		}
		
		if (acao.getId() != null && acao.getId() > 0)
		{
			listaDeAcoes.add(acao);
		}
	}
	
	/**
	 * Like the other add* helpers, an empty list is stored on first use and a signature is queued
	 * only when its id is positive.
	 */
	public void addAssinaturaASerRemovida(Integer id, AssinaturaDigital assinatura)
	{
		List<AssinaturaDigital> listaDeAssinaturas = this.getAssinaturasASeremRemovidasNoCommit(id);
		
		if (listaDeAssinaturas == null)
		{
			listaDeAssinaturas = new LinkedList<AssinaturaDigital>();
			
			this.putAssinaturasASeremRemovidasNoCommit(id, listaDeAssinaturas);
		}
		
		if (assinatura.getId() != null && assinatura.getId() > 0)
		{
			listaDeAssinaturas.add(assinatura);
		}
	}
}
