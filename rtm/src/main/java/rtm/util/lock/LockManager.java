package rtm.util.lock;

import java.util.List;

import rtm.login.Usuario;
import rtm.util.Documento;

/**
 * lock() silently ignores a null document or id. checkIfIsLocked never returns true: a live lock
 * is reported by exception, and expired locks are deleted along the way. unlock() is a no-op when
 * no lock exists.
 */
public interface LockManager {

    /**
     * Processo utilizado para travar um documento para o usuario informado.
     * @param usuario usuario que efetua a trava
     * @param documento documento a ser travado
     * @throws LockException se o documento nao puder ser travado
     */
    void lock(Usuario usuario, Documento documento) throws LockException;
    
    /**
     * Processo utilizado para verificar se um documento esta travado.
     * @param idDocumento id do documento
     * @return false se o documento nao estiver travado
     * @throws LockException se o documento estiver travado por algum usuario
     */
    boolean checkIfIsLocked(Integer idDocumento) throws LockException;
    
    /**
     * Processo para desbloquear um documento travado pelo usuario informado.
     * @param usuario usuario que efetuou a trava
     * @param idDocumento id do documento
     */
    void unlock(Usuario usuario, Integer idDocumento) throws LockException;
    
    /**
     * Processo utilizado para desbloquear todos os objetos do sistema.
     */
    void unlockAll();
    
    /**
     * Processo que retorna os ids dos documentos travados pelo usuario especificado.  
     * @param login login do usuario que efetuou a lock.
     */
    List<Integer> getLockedIds(String login);
}
