/*
 * Acceptance test that runs six script files through EasyAccept against a fresh TopogiggioFacade.
 * The scripts call the facade's public methods by name, and the test passes only when no script
 * command failed.
 */
package smart.topogiggio;

import easyaccept.EasyAcceptFacade;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class TopogiggioFacadeTest extends TestCase {
    public void test() throws Exception {
    	List<String> files = new ArrayList<String>();
    	files.add("src/test/resources/tests/script1.txt");
    	files.add("src/test/resources/tests/script2.txt");
    	files.add("src/test/resources/tests/script3.txt");
    	files.add("src/test/resources/tests/script4.txt");
    	files.add("src/test/resources/tests/script5.txt");
    	files.add("src/test/resources/tests/script6.txt");

    	TopogiggioFacade facade = new TopogiggioFacade();
    	EasyAcceptFacade eaFacade = new EasyAcceptFacade(facade, files);
		eaFacade.executeTests();
		assertEquals(0, eaFacade.getTotalNumberOfNotPassedTests());
    }
    
}
