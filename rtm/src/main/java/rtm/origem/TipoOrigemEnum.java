/*
 * Defines origin types as a tree in which each constant lists the types allowed directly beneath
 * it, and isOrigemPai checks against that list when a child origin is created. The constructor's
 * varargs give a constant with no listed children an empty array.
 */
package rtm.origem;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public enum TipoOrigemEnum {
	
	/**
	 * Children must be declared before their parents, because a constant's arguments can only name
	 * constants declared above it.
	 */
	INSTALACAO ("Instalação"),
	SERVICO_DE_OPERACAO ("Serviço de Operação", INSTALACAO),
	CENTRO_DE_OPERACAO ("Centro de Operação", SERVICO_DE_OPERACAO),
	DOMO ("DOMO"),
	EMPRESA ("Empresa", CENTRO_DE_OPERACAO, DOMO);
	
	private String descricao;
	private TipoOrigemEnum[] tiposOrigemFilhos;
	
	private TipoOrigemEnum(String descricao, TipoOrigemEnum... tiposOrigemFilhos) {
		this.descricao = descricao;
		this.tiposOrigemFilhos = tiposOrigemFilhos;
	}
	
	public String getDescricao() {
		return descricao;
	}
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
	@Override
	public String toString() {
		return descricao;
	}

	public TipoOrigemEnum[] getTiposOrigemFilhos() {
		return tiposOrigemFilhos;
	}

	/**
	 * Lists direct children first, then each child's descendants recursively, so EMPRESA gives
	 * CENTRO_DE_OPERACAO, DOMO, SERVICO_DE_OPERACAO, INSTALACAO.
	 */
	public List<TipoOrigemEnum> getTodosTiposOrigemFilhos() {
		List<TipoOrigemEnum> todosOsFilhos = new LinkedList<TipoOrigemEnum>();

		todosOsFilhos.addAll(Arrays.asList(tiposOrigemFilhos));
		
		for(TipoOrigemEnum tipoFilho : tiposOrigemFilhos){
			todosOsFilhos.addAll(tipoFilho.getTodosTiposOrigemFilhos());
		}
		return todosOsFilhos;
	}

	public boolean isOrigemPai(TipoOrigemEnum tipoOrigemFilho) {
		for(TipoOrigemEnum tipoOrigem : tiposOrigemFilhos) {
			if(tipoOrigem==tipoOrigemFilho) {
				return true;
			}
		}
		return false;
	}
	
	public boolean naoPossuiFilhos() {
		return getTiposOrigemFilhos()==null || getTiposOrigemFilhos().length==0;
	}
	 

}
