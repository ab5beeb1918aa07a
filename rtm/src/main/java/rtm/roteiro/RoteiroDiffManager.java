/*
 * Declares the roteiro comparison service. It builds a RoteiroDecorado diff from two roteiro ids,
 * checks whether a roteiro is synchronized, and finds which roteiro to compare against for
 * synchronization. It also prepares a diff for a user's edition. The overloads that take a
 * TipoRoteiroEnum receive the preferred or base type, and every method declares RoteiroException.
 */
package rtm.roteiro;

import rtm.login.Usuario;
import rtm.roteiro.exception.RoteiroException;
import rtm.roteiro.web.RoteiroDecorado;

public interface RoteiroDiffManager {
	
	public RoteiroDecorado getRoteiroDiff(Integer idRoteiroOrigem, Integer idRoteiroComparado) throws RoteiroException;

	public boolean estahSincronizado(Integer idRoteiro) throws RoteiroException;

	public boolean estahSincronizado(Roteiro roteiro) throws RoteiroException;

	public boolean existeVersaoPreOperacionalNovaParaSincronizar(Usuario usuarioQueSolicitou, Integer roteiroId) throws RoteiroException;

	public boolean roteiroComparadoEstaDesatualizado(Roteiro roteiro) throws RoteiroException;

	public Roteiro getRoteiroComparadoParaDiffParaSincronizacao(Roteiro roteiro) throws RoteiroException;

	public RoteiroDecorado getRoteiroDiffParaEdicao(Usuario usuario, RoteiroDecorado rdOriginal) throws RoteiroException;

	public Roteiro getRoteiroComparadoParaDiffParaSincronizacao(Roteiro roteiro, TipoRoteiroEnum tipoPreferencialOuBase) throws RoteiroException;

	public boolean roteiroComparadoEstaDesatualizado(Roteiro roteiro, TipoRoteiroEnum origemParaSincronizacao) throws RoteiroException;

	public RoteiroDecorado getRoteiroDiffParaEdicao(Usuario usuario, RoteiroDecorado rdOriginal, TipoRoteiroEnum tipoPreferencialOuBase) throws RoteiroException;
}
