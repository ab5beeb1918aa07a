/*
 * Keeps document edit locks as TB_LOCK rows through JPA inside container transactions. Each
 * operation loads the document's rows with the lockByDocumentoId query. It then uses the
 * document's lock kind, each row's owner and each row's age to decide whether to create, refresh,
 * remove or refuse. A row counts as expired once more minutes than the
 * NUM_MINUTOS_PARA_TRAVA_EXPIRAR property have passed since its date. checkIfIsLocked removes
 * expired rows, and exclusive locking takes them over.
 */
package rtm.util.lock;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Logger;

import javax.ejb.Remote;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;

import rtm.login.Usuario;
import rtm.properties.PropriedadeEnum;
import rtm.properties.cache.CachePropriedades;
import rtm.util.Documento;

@Stateless(name = "rtm/StatelessLockManager")
@Remote(LockManager.class)
public class StatelessLockManager implements   LockManager {
    
    @PersistenceContext(unitName = "rtm")
    protected EntityManager em;
    
    private static Logger logger = Logger.getLogger(StatelessLockManager.class.getName());
    
    @Override
    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    public boolean checkIfIsLocked(Integer idDocumento) throws LockException{

        // Expired rows are deleted as they are met, and the first live row ends the scan with an
        // exception, so the method only ever returns false.
        for (Lock lock : getLocks(idDocumento)) {
            if (isExpired(lock)) {
            	unlock(lock.getId());
            } else { 
            	logger.info("Documento " + idDocumento + " está sendo editado por: " + lock.getLoginUsuario());
                throw new LockException("Documento está sendo editado no momento pelo usuário " + lock.getLoginUsuario() + "!");
            }
        }

        return false;
    }

    @Override
    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    public void lock(Usuario usuario, Documento documento) throws LockException{
        // A null document, or one without an id, is only logged: nothing is stored and no
        // exception reaches the caller.
        if(documento== null || documento.getId() == null){
            logger.info("Tentativa de travar objeto " + (documento == null ? null : documento.getIdentificador()) + " inválido!");
            return;
        }
        if (documento.getTipoLock() == LockEnum.EXCLUSIVE) {
            exclusiveLock(usuario, documento);
        }
        else if (documento.getTipoLock() == LockEnum.MULTIPLE) {
            multipleLock(usuario, documento);
        } else {
            throw new LockException("Documento não pode ser travado!");
        }
        logger.info("Locked: " + documento.getIdentificador() + " / " + documento.getId() + " / " + documento.getTipoLock() + " / " + usuario.getLogin());
    }

    @Override
    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    public void unlock(Usuario usuario, Integer idDocumento) throws LockException {
        // Every row of this user is removed, so on a MULTIPLE document other users keep their
        // rows. No rows at all is a silent no-op, but rows held only by others raise an exception.
        List<Lock> locks = getLocks(idDocumento);
        
        if (locks.isEmpty()) {
            return;
        }
        
        boolean unlock = false;
        for (Lock lock : locks) {
			if (lock.pertenceA(usuario)) {
				unlock(lock.getId());
				unlock = true;
			} 
		} 

        if (!unlock) {
            throw new LockException("Documento só poderá ser desbloqueado pelo usuário editor!");
        }
        logger.info("Unlocked: " + idDocumento + " / " + usuario.getLogin() );
    }
    
    @Override
    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    public void unlockAll() {
        Query query = em.createNamedQuery("allLocks");
        
        // merge yields a managed instance that remove accepts, and the loop walks a copy of the
        // query result.
        for (Lock l : new LinkedList<Lock>((List<Lock>)query.getResultList())) {
            l = em.merge(l);
            em.remove(l);
        }
    }
    
    @Override
    @TransactionAttribute(value = TransactionAttributeType.NOT_SUPPORTED)
    public List<Integer> getLockedIds(String login) {
        List<Integer> ids = new LinkedList<Integer>();

        Query query = em.createNamedQuery("lockByLogin").setParameter("loginUsuario", login);

        for (Lock l : new LinkedList<Lock>((List<Lock>)query.getResultList())) {
            ids.add(l.getIdDocumento());
        }

        return ids;
    }
    
    /**
     * Private methods are called directly from this bean, so the container does not apply their
     * transaction attributes; they run in the calling method's transaction.
     */
    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    private void multipleLock(Usuario usuario, Documento documento) {

        // Each user holds a separate row: the caller's own rows are refreshed, and a new row is
        // made only when none belongs to them.
        List<Lock> locks = getLocks(documento.getId());
        boolean locked = false;

        for (Lock lock : locks) {
            if (lock.pertenceA(usuario)) {
                updateLock(lock,usuario);
                locked = true;
            }
        }

        if (!locked) {
            createLock(usuario, documento);
        }
    }
    
    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    private void exclusiveLock(Usuario usuario, Documento documento) throws LockException {
        List<Lock> locks = getLocks(documento.getId());

        if (locks.isEmpty()) {
            createLock(usuario, documento);
        } else {
            // Only the first row is examined. If it is expired or already the caller's, it is
            // handed to the caller with a fresh date; otherwise its live holder blocks the lock.
            Lock lock = locks.get(0);

            if (!isExpired(lock) && !lock.pertenceA(usuario)) {
            	logger.info("Documento " + documento.getId() + " está sendo editado por: " + lock.getLoginUsuario());
                throw new LockException("Documento está sendo editado no momento pelo usuário " + lock.getLoginUsuario() + "!");                
            }

            updateLock(lock,usuario);
        }
    }

    @TransactionAttribute(value = TransactionAttributeType.SUPPORTS)
    private boolean isExpired(Lock lock) {

    	// A row with no creation date never expires.
    	if (lock.getDataCriacao()==null) {
    		return false;
    	}
    	
        long dateToCheck = lock.getDataCriacao().getTime();
        long dateNow = new Date().getTime();

        try {
            int tempoParaTravaExpirar = Integer.parseInt(CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.NUM_MINUTOS_PARA_TRAVA_EXPIRAR));
            // With the property set to 30, the limit is 30*60*1000 = 1,800,000 ms, so a row
            // created 31 minutes ago is expired and one created 29 minutes ago is not. A missing
            // or non-numeric property is logged and counts as not expired.
            return (dateNow-dateToCheck) > (tempoParaTravaExpirar * 60 * 1000);
        } catch (Exception e) {
        	logger.warning(e.getMessage());
            //ignora
        }

        return false;
    }

    @TransactionAttribute(value = TransactionAttributeType.SUPPORTS)
    private List<Lock> getLocks(Integer idDocumento) {
        Query query = em.createNamedQuery("lockByDocumentoId").setParameter("idDocumento", idDocumento);
        return (List<Lock>)query.getResultList();
    }
    
    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    private void updateLock(Lock lock,Usuario usuario) {

        // Reassigning the login and resetting the date restarts the expiry window for the holder.
        lock.setLoginUsuario(usuario.getLogin());
        lock.setDataCriacao(new Date());

        em.merge(lock);
    }

    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    private void createLock(Usuario usuario, Documento documento) {

        // The id is left unset here, because the sequence generator assigns it on persist.
        Lock lock = new Lock();
        
        lock.setDataCriacao(new Date());
        lock.setLoginUsuario(usuario.getLogin());
        lock.setIdDocumento(documento.getId());

        em.persist(lock);
    }
    
    @TransactionAttribute(value = TransactionAttributeType.REQUIRED)
    private void unlock(Integer id) {

        // Looks the row up by primary key so the instance removed is managed in this persistence
        // context.
        Lock lock = em.find(Lock.class, id);
        em.remove(lock);
    }

}
