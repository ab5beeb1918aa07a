/*
 * Declares operations on the Obsoleto editions of a Roteiro: existence checks, counting, listing,
 * fetching one edition or its textual version, and resgatarObsoleto in two overloads. Most members
 * take the acting Usuario with the Roteiro id, and every member declares an exception.
 */
package rtm.roteiro;

import java.util.List;

import rtm.facade.exception.RTMException;
import rtm.login.Usuario;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.RoteiroDecorado;
import rtm.template.exception.TemplateException;

public interface RoteiroObsoletoManager {
	
	public boolean existeRoteiroObsoleto(Usuario usuario, Integer idRoteiro, int edicao) 
			throws RoteiroException;
	
	public int getNumeroDeRoteirosObsoletos(Usuario usuario, Integer id) throws RoteiroException;
	
	/**
	 * Declares NumberFormatException and RTMException instead of RoteiroException, and compares
	 * three ids: idRoteiro, idObsoleto and idPre.
	 */
	public boolean verificaIdRoteiroObsoleto(Usuario usuario, Integer idRoteiro, 
			Integer idObsoleto, Integer idPre) throws NumberFormatException, RTMException;
	
	/**
	 * One overload names the edition through numEdicao, the other omits it; both also declare
	 * TemplateException.
	 */
	public Integer resgatarObsoleto(Usuario usuario, Integer idRoteiro, 
			Integer numEdicao) throws RoteiroException, TemplateException;
	
	public Integer resgatarObsoleto(Usuario usuario, Integer idRoteiro) 
			throws RoteiroException, TemplateException;
	
	public String getVersaoTextualDoObsoleto(Usuario usuario, Integer idRoteiro, int edicao) 
			throws RoteiroException;
	
	public List<RoteiroDecorado> getRoteirosObsoletos(Usuario usuario, Integer idRoteiro) 
			throws RoteiroException;
	
	/**
	 * The edition is picked by raiz together with an int edicao.
	 */
	public Roteiro getRoteiroObsoleto(Usuario usuario, Integer raiz, int edicao) 
			throws RoteiroException;
	
	public Integer getIdRoteiroPreByObsoleto(Integer id) throws RoteiroException;
	
	public boolean possuiRoteiroPreAgendado(Integer idRoteiro)
			throws RoteiroException;
}
