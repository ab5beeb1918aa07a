package smart.model.topology;

/**
 * Equipment represents the entities contained in a substation or bay, 
 * such as transformers, lines, breakers, protection relays, etc.
 */
public interface PowerSystemResource extends IdentifiedObject {

	
}
