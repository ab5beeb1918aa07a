/*
 * Holds one row of a document search result: edition number and year, dates, state, origin,
 * equipment, first procedure and three permission flags. The static getElementos turns each query
 * row, an Object[], into an element, picking the column layout from the search type, and returns
 * the list sorted by last-modification date, newest first. getNumEdicao pads the edition number to
 * four digits when the state asks for it. Equality rests on the id alone, while estaAtualizado
 * compares last-modification dates.
 */
package rtm.roteiro.web;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.codehaus.jackson.annotate.JsonAnySetter;

import rtm.roteiro.TipoRoteiroEnum;
import rtm.roteiro.exception.RoteiroException;
import rtm.util.web.ElementoResultadoDeBusca;

/**
 * The raw Comparable is what lets Collections.sort in getElementos order these elements with
 * compareTo.
 */
public class ElementoRoteiroResultadoDeBusca extends ElementoResultadoDeBusca implements Comparable, Serializable{

	/**
	 * Stays 0 when a constructor without an edition number is used.
	 */
	private int numeroEdicao = 0;
	/**
	 * Stays 0 for every constructor that takes no year.
	 */
	private int anoEdicao = 0;
	private Date dataUltimaModificacao;
	private Date dataPrimeiraIntervencao;
	private Date dataFinalIntervencoes;
	private TipoRoteiroEnum estado;
	private String origem;
	private String equipamento;
	private String primeiroProcedimento;
	private Date dataCriacao;
	
	/**
	 * The three flags are set only by the RTMComData and PGM branches of
	 * getElementoResultadoDeBusca, so rows from other search types keep all three false.
	 */
	private boolean podeAprovar = false;
	private boolean podeOperacionalizar = false;
	private boolean podeRemoverAgendamento = false;
	
	public ElementoRoteiroResultadoDeBusca(){
		
	}
	
	public ElementoRoteiroResultadoDeBusca(Integer id, String nome){
		super(id,nome);
	}
	
	/**
	 * Used by the PGM branch; equipamento, primeiroProcedimento and dataFinalIntervencoes stay
	 * null.
	 */
	public ElementoRoteiroResultadoDeBusca(Integer id, String nome, int numeroEdicao,int anoEdicao, Date dataUltimaModificacao, Date dataPrimeiraIntervencao, TipoRoteiroEnum tipo, String origem){
		super(id,nome);
		this.numeroEdicao = numeroEdicao;
		this.anoEdicao = anoEdicao;
		this.estado = tipo;
		this.origem = origem;
		this.dataUltimaModificacao = dataUltimaModificacao;
		this.dataPrimeiraIntervencao = dataPrimeiraIntervencao;
	}
	
	/**
	 * Delegates to the PGM constructor and then adds the end-of-interventions date, for the PGM
	 * replication rows.
	 */
	public ElementoRoteiroResultadoDeBusca(Integer id, String nome, int numeroEdicao,int anoEdicao, Date dataUltimaModificacao, Date dataPrimeiraIntervencao, Date dataFinalIntervencoes, TipoRoteiroEnum tipo, String origem){
		this(id, nome, numeroEdicao, anoEdicao, dataUltimaModificacao, dataPrimeiraIntervencao, tipo, origem);
		this.dataFinalIntervencoes = dataFinalIntervencoes;
	}
	
	/**
	 * Delegates with an empty first procedure, so primeiroProcedimento is "" rather than null, and
	 * anoEdicao stays 0.
	 */
	public ElementoRoteiroResultadoDeBusca(Integer id, String nome, int numeroEdicao, Date dataUltMod, TipoRoteiroEnum tipo, String origem, String equipamento){
		this(id,nome,numeroEdicao,dataUltMod,tipo,origem,equipamento,"");
	}

	/**
	 * The delegated call matches the constructor below, which takes no year, so the year has to be
	 * assigned after the call returns.
	 */
	public ElementoRoteiroResultadoDeBusca(Integer id, String nome, int numeroEdicao,int anoEdicao, Date dataUltMod, TipoRoteiroEnum tipo, String origem, String equipamento){
		this(id,nome,numeroEdicao,dataUltMod,tipo,origem,equipamento,"");
		this.anoEdicao =anoEdicao; 
	}
	
	/**
	 * Target of the delegating constructors that have no year; it sets no intervention dates.
	 */
	public ElementoRoteiroResultadoDeBusca(Integer id, String nome, int numeroEdicao, Date dataUltimaModificacao, TipoRoteiroEnum tipo, String origem, String equipamento, String primeiroProcedimento){
		super(id,nome);
		this.numeroEdicao = numeroEdicao;
		this.dataUltimaModificacao = dataUltimaModificacao;
		this.estado = tipo;
		this.origem = origem;
		this.equipamento = equipamento;
		this.primeiroProcedimento = primeiroProcedimento;
	}
	
	
	/**
	 * @return the podeAprovar
	 */
	public boolean isPodeAprovar() {
		return podeAprovar;
	}
	/**
	 * @param podeAprovar the podeAprovar to set
	 */
	public void setPodeAprovar(boolean podeAprovar) {
		this.podeAprovar = podeAprovar;
	}

    public boolean isPodeRemoverAgendamento() {
        return podeRemoverAgendamento;
    }

    public void setPodeRemoverAgendamento(boolean podeRemoverAgendamento) {
        this.podeRemoverAgendamento = podeRemoverAgendamento;
    }

	public boolean isPodeOperacionalizar() {
        // Reports false whenever podeAprovar is true, so an element is never offered both approval
        // and operationalisation.
        return podeOperacionalizar && !isPodeAprovar();
    }

    public void setPodeOperacionalizar(boolean podeOperacionalizar) {
        this.podeOperacionalizar = podeOperacionalizar;
    }

    public String getNumEdicao(){
		String numEdicao = String.valueOf(numeroEdicao);

		// Reads estado without a null check, so a state must be set before this is called.
		if(estado.deveExibirZeroAEsquerdaDaNumeracao()){
			numEdicao = adicioneZeroAEsquerda(numEdicao);
		}
		return numEdicao;
	}
	 
	
	private String adicioneZeroAEsquerda(String numEdicao) {
		// For example, 7 becomes "7", which needs 3 zeros to give "0007"; a five-digit number
		// gives a negative count, the loop does not run and the text is returned unchanged.
		int numeroDeZeros = (4 - numEdicao.length());
		for (int i = 0; i < numeroDeZeros; i++) {
			numEdicao = "0" + numEdicao;
		}
		return numEdicao;
	}

	public void setNumeroEdicao(int numeroEdicao) {
		this.numeroEdicao = numeroEdicao;
	}
	
	public int getNumeroEdicao(){
		return numeroEdicao;
	}
	
	public int getAnoEdicao(){
		return anoEdicao;
	}

	public void setAnoEdicao(int anoEdicao) {
		this.anoEdicao = anoEdicao;
	}

	/**
	 * Orders by last-modification date, newest first. When only the argument has no date this element
	 * comes first, and an element without a date comes after one that has one.
	 */
	public int compareTo(Object o) {
		if(o instanceof ElementoRoteiroResultadoDeBusca){
			ElementoRoteiroResultadoDeBusca elem = (ElementoRoteiroResultadoDeBusca)o;
			if(elem.getDataUltimaModificacao() == null){
				return getDataUltimaModificacao() == null ? 0 : -1;
			}
			if(getDataUltimaModificacao() == null){
				return 1;
			}
			// The argument's date is compared to this one, which reverses the natural order: if
			// this is dated the 2nd and the argument the 1st, the result is positive, so the
			// argument sorts after this element.
			return elem.getDataUltimaModificacao().compareTo(getDataUltimaModificacao());
		}
		else{
			// Against any other type, this element always reports itself as first.
			return -1;
		}
	}
	
	public TipoRoteiroEnum getEstado() {
		return estado;
	}
	
	public void setEstado(TipoRoteiroEnum estado){
		this.estado = estado;
	}

	public Date getDataUltimaModificacao() {
		return dataUltimaModificacao;
	}

	public void setDataUltimaModificacao(Date dataUltimaModificacao) {
		this.dataUltimaModificacao = dataUltimaModificacao;
	}

	public String getOrigem() {
		return origem;
	}

	public void setOrigem(String origem) {
		this.origem = origem;
	}
	
	public void setEquipamento(String equipamento) {
		this.equipamento = equipamento;
	}
	
	public String getEquipamento(){
		return equipamento;
	}
	
	public void setDataPrimeiraIntervencao(Date dataPrimeiraIntervencao) {
		this.dataPrimeiraIntervencao = dataPrimeiraIntervencao;
	}

	public Date getDataPrimeiraIntervencao() {
		return dataPrimeiraIntervencao;
	}

	public void setDataFinalIntervencoes(Date dataFinalIntervencoes) {
		this.dataFinalIntervencoes = dataFinalIntervencoes;
	}

	public Date getDataFinalIntervencoes() {
		return dataFinalIntervencoes;
	}

	public void setDataCriacao(Date dataCriacao) {
		this.dataCriacao = dataCriacao;
	}

	public Date getDataCriacao() {
		return dataCriacao;
	}

	public void setPrimeiroProcedimento(String primeiroProcedimento) {
		this.primeiroProcedimento = primeiroProcedimento;
	}

	public String getPrimeiroProcedimento() {
		return primeiroProcedimento;
	}

    @Override
    public boolean equals(Object object) {
        if(!(object instanceof ElementoRoteiroResultadoDeBusca)){
            return false;
        }

        ElementoRoteiroResultadoDeBusca elemento = (ElementoRoteiroResultadoDeBusca)object;
        // Only the ids are compared; getId on this element must not return null.
        return this.getId().equals(elemento.getId());
    }

    @Override
    public boolean estaAtualizado(ElementoResultadoDeBusca novo) {
        if(!(novo instanceof ElementoRoteiroResultadoDeBusca)){
            return false;
        }
        else{
            ElementoRoteiroResultadoDeBusca elemento = (ElementoRoteiroResultadoDeBusca)novo;
            // True means the stored row still has the same last-modification date as the new one.
            // This element's date must be non-null, so rows built without a date cannot be checked
            // this way.
            return this.getDataUltimaModificacao().equals(elemento.getDataUltimaModificacao());
        }
    }

	/**
	 * Every entry must be an Object[] or the cast throws ClassCastException. An empty list gives
	 * an empty result, and one row of an unknown search type aborts the whole call with
	 * RoteiroException.
	 */
	public static List<ElementoRoteiroResultadoDeBusca> getElementos(List<Object> list, TipoResultadoDeBuscaEnum tipoBusca) throws RoteiroException {
		Iterator<Object> it = list.iterator();
		List<ElementoRoteiroResultadoDeBusca> elems = new ArrayList<ElementoRoteiroResultadoDeBusca>();
		while(it.hasNext()){
			Object [] elementos = (Object[])it.next();
			elems.add(getElementoResultadoDeBusca(elementos, tipoBusca));
		}
		Collections.sort(elems);
		return elems;
	}


	private static ElementoRoteiroResultadoDeBusca getElementoResultadoDeBusca(Object[] elementos, TipoResultadoDeBuscaEnum tipoBusca) throws RoteiroException {
		ElementoRoteiroResultadoDeBusca e;
		
		// The checks run in a fixed order and the first true one decides the column layout, so a
		// type answering true to more than one check uses the earlier layout.
		if(tipoBusca.isRTMComData()){
	    	// Parsing through String.valueOf accepts any numeric or text column, for example Long
	    	// 12 becomes "12" and then 12; a null column becomes "null" and throws
	    	// NumberFormatException.
	    	int id = Integer.parseInt(String.valueOf(elementos[0]));
	    	String nome = String.valueOf(elementos[1]);
	    	int numEdicao = Integer.parseInt(String.valueOf(elementos[2]));
	    	Date dataUltMod = ((Date) elementos[3]);
	    	TipoRoteiroEnum estado = (TipoRoteiroEnum)elementos[4];
	    	String origem = (String)elementos[5];
	    	String equipamento = (String)elementos[6];
			e = new ElementoRoteiroResultadoDeBusca(Integer.valueOf(id), nome, numEdicao, dataUltMod, estado, origem, equipamento);
			e.setPodeAprovar(tipoBusca.isPodeAprovar());
            // Operationalisation is allowed when the search grants it or the state is neither
            // incrementable nor sub-edition incrementable, but never when the search grants
            // removing the schedule. For example, a non-incrementable state with no removal right
            // gives true; the same row with removal gives false.
            e.setPodeOperacionalizar((tipoBusca.isPodeOperacionalizar() || (!estado.isIncrementavel() && !estado.isIncrementavelSubEdicao())) && !tipoBusca.isPodeRemoverAgendamento());
            e.setPodeRemoverAgendamento(tipoBusca.isPodeRemoverAgendamento());
		    return e;			
		} else if(tipoBusca.isRTMComProcedimento()){
        	int id = Integer.parseInt(String.valueOf(elementos[0]));
        	String nome = String.valueOf(elementos[1]);
        	int numEdicao = Integer.parseInt(String.valueOf(elementos[2]));
        	Date dataUltMod = ((Date) elementos[3]);
        	TipoRoteiroEnum estado = (TipoRoteiroEnum)elementos[4];
        	String origem = (String)elementos[5];
        	String equipamento = (String)elementos[6];
        	String primeiroProcedimento = (String)elementos[7];
            return new ElementoRoteiroResultadoDeBusca(Integer.valueOf(id), nome, numEdicao, dataUltMod, estado, origem, equipamento, primeiroProcedimento);
        } else if (tipoBusca.isRTMSemData()){
        	int id = Integer.parseInt(String.valueOf(elementos[0]));
        	String nome = String.valueOf(elementos[1]);
        	int numEdicao = Integer.parseInt(String.valueOf(elementos[2]));
        	TipoRoteiroEnum estado = (TipoRoteiroEnum)elementos[3];
        	String origem = (String)elementos[4];
        	String equipamento = (String)elementos[5];
        	// The null date fills the last-modification slot, so estaAtualizado cannot be used on
        	// these elements.
        	return new ElementoRoteiroResultadoDeBusca(Integer.valueOf(id), nome, numEdicao, null, estado, origem, equipamento);

		}else if(tipoBusca.isPGM()){
	    	int id = Integer.parseInt(String.valueOf(elementos[0]));
	    	String nome = String.valueOf(elementos[1]);
	    	int numEdicao = Integer.parseInt(String.valueOf(elementos[2]));
	    	int anoEdicao = Integer.parseInt(String.valueOf(elementos[3]));
	    	Date dataUltMod = ((Date) elementos[4]);
	    	// The columns are read out of order: year is at 3, last modification at 4, state at 5,
	    	// origin at 6 and the first intervention date at 7.
	    	Date dataInterv = ((Date) elementos[7]);
	    	TipoRoteiroEnum estado = (TipoRoteiroEnum)elementos[5];
	    	String origem = (String)elementos[6];
	    	
			e = new ElementoRoteiroResultadoDeBusca(Integer.valueOf(id), nome, numEdicao, anoEdicao, dataUltMod, dataInterv, estado, origem);
			e.setPodeAprovar(tipoBusca.isPodeAprovar());
            e.setPodeOperacionalizar((tipoBusca.isPodeOperacionalizar() || (!estado.isIncrementavel() && !estado.isIncrementavelSubEdicao()))&& !tipoBusca.isPodeRemoverAgendamento());
            e.setPodeRemoverAgendamento(tipoBusca.isPodeRemoverAgendamento());
		    return e;			
		} else if(tipoBusca.isReplicacaoPGM()){
        	int id = Integer.parseInt(String.valueOf(elementos[0]));
        	String nome = String.valueOf(elementos[1]);
        	int numEdicao = Integer.parseInt(String.valueOf(elementos[2]));
        	int anoEdicao = Integer.parseInt(String.valueOf(elementos[3]));
        	Date dataUltimaModificacao = ((Date) elementos[4]);
        	TipoRoteiroEnum estado = (TipoRoteiroEnum)elementos[5];
        	String origem = (String)elementos[6];
        	Date dataInicioIntervencoes = ((Date) elementos[7]);
        	Date dataFinalIntervencoes = ((Date) elementos[8]);
        	// Nine columns, with the start and end intervention dates at 7 and 8.
        	return new ElementoRoteiroResultadoDeBusca(Integer.valueOf(id), nome, numEdicao, anoEdicao, dataUltimaModificacao, dataInicioIntervencoes, dataFinalIntervencoes, estado, origem);
		}else if(tipoBusca.isReplicacao()){
			int id = Integer.parseInt(String.valueOf(elementos[0]));
			String nome = String.valueOf(elementos[1]);
			int numEdicao = Integer.parseInt(String.valueOf(elementos[2]));
			int anoEdicao = Integer.parseInt(String.valueOf(elementos[3]));
			Date dataUltimaModificacao = ((Date) elementos[4]);
			TipoRoteiroEnum estado = (TipoRoteiroEnum) elementos[5];
			String origem = (String) elementos[6];
			String equipamento = (String)elementos[7];

			// Uses the year-taking constructor, so primeiroProcedimento ends up as "".
			return new ElementoRoteiroResultadoDeBusca(Integer.valueOf(id), nome, numEdicao,anoEdicao, dataUltimaModificacao, estado, origem,equipamento);
		}else if(tipoBusca.isBuscaDataExecucao()){
			int id = Integer.parseInt(String.valueOf(elementos[0]));
			String nome = String.valueOf(elementos[1]);
			int numEdicao = Integer.parseInt(String.valueOf(elementos[2]));
			int anoEdicao = Integer.parseInt(String.valueOf(elementos[3]));
			TipoRoteiroEnum estado = (TipoRoteiroEnum) elementos[4];
			String origem = (String) elementos[5];
			String equipamento = (String)elementos[6];
			// The signature date is stored as the last-modification date, so sorting and
			// estaAtualizado work on the signature date for these rows.
			Date dataAssinatura = ((Date) elementos[7]);
			return new ElementoRoteiroResultadoDeBusca(Integer.valueOf(id), nome, numEdicao,anoEdicao, dataAssinatura, estado, origem, equipamento);
		}else{
			// Any search type matched by none of the checks above ends up here.
			throw new RoteiroException("Problemas durante busca de documentos!");
		}
	}

	/**
	 * Jackson calls this for each JSON property with no matching setter; discarding it lets
	 * deserialization go on instead of failing on the extra property.
	 */
	@JsonAnySetter
	public void add(String key, String value) {
		// ignores unknown properties during deserialization
	}

	 
}
