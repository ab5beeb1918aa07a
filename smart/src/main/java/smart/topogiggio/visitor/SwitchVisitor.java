/*
 * Sets a switch's subtype from patterns in its id.
 */
package smart.topogiggio.visitor;

import org.apache.log4j.Logger;

import smart.topogiggio.TopogiggioException;
import smart.topogiggio.bo.Element;

public class SwitchVisitor extends AbstractVisitor {

	static Logger logger = Logger.getLogger(SwitchVisitor.class.getName());

    /**
     * Define o subtipo da chave a partir do seu id.
     * 
     * @throws TopogiggioException 
     */
    public void visitSwitch(Element element) throws TopogiggioException {
    	// The three tests run in sequence, so a later match overwrites an earlier one: "3A-6-7"
    	// first becomes a bypass switch and then a ground switch. Any id that passes the first two
    	// tests has at least three characters, so charAt(2) is in range, and "31D-6" fails the
    	// third test. Ids that match none of the tests keep their subtype.
    	if ( element.getId().startsWith("3") && element.getId().contains("-6") && element.getId().charAt(2) != 'D')
    		element.setSubType(Element.SUBTYPE_SWITCH_BYPASS);
		if ( element.getId().startsWith("3") && element.getId().contains("-7") )
			element.setSubType(Element.SUBTYPE_GROUND_SWITCH);
		if ( element.getId().startsWith("4") && element.getId().contains("-6") )
			element.setSubType(Element.SUBTYPE_FUSE_SWITCH);
    }
}
