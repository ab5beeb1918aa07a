package smart.model.filter;

import java.util.List;

import smart.model.scada.Event;

/**
 * Este filtro tenta descobrir erros nos eventos e tenta corrigi-los
 */
public interface Filter {

	/**
	 * Método utilizado para filtrar os eventos
	 * 
	 * @param events Eventos a serem filtrados
	 * @return Uma lista de eventos filtrada
	 */
	public List<Event> process(List<Event> events);
}
