package smart.smartswitch.util.persistence;

import java.util.HashMap;
import java.util.Map;

import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;

/**
 * Dono da fábrica de EntityManagers da unidade de persistência "smartswitch" (usuários, ações de
 * usuário, snapshots e treinamentos), criada na primeira chamada e compartilhada pelos DAOs. A
 * propriedade de sistema smartswitch.jdbc.url substitui o banco da unidade (os testes usam um banco
 * em memória).
 */
public class JPAManager {

	public static final String PERSISTENCE_UNIT = "smartswitch";

	public static final String JDBC_URL_PROPERTY = "smartswitch.jdbc.url";

	private static JPAManager instance;

	private EntityManagerFactory entityManagerFactory;

	private JPAManager() {
		Map<String, String> properties = new HashMap<String, String>();
		if (System.getProperty(JDBC_URL_PROPERTY) != null) {
			properties.put("javax.persistence.jdbc.url", System.getProperty(JDBC_URL_PROPERTY));
		}
		entityManagerFactory = Persistence.createEntityManagerFactory(PERSISTENCE_UNIT, properties);
	}

	public static synchronized JPAManager getInstance() {
		if (instance == null) {
			instance = new JPAManager();
		}
		return instance;
	}

	public EntityManagerFactory getEntityManagerFactory() {
		return entityManagerFactory;
	}

	/**
	 * Fecha a fábrica; a próxima chamada de getInstance abre outra.
	 */
	public void close() {
		synchronized (JPAManager.class) {
			entityManagerFactory.close();
			instance = null;
		}
	}
}
