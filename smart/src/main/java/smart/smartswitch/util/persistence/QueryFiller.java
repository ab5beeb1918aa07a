package smart.smartswitch.util.persistence;

import javax.persistence.Query;

/**
 * Define um objeto que preenche uma Query original com novas informações retornando a Query preenchida.
 */
public interface QueryFiller {

	Query getFilledQuery(Query query);

}
