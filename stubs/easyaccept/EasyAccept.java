/*
 * Stand-in for easyaccept.EasyAccept, the command-line runner of the EasyAccept acceptance-test
 * tool, which no package registry serves. Arguments: the facade class name (a public no-argument
 * constructor), then the script files; see EasyAcceptFacade for the script lines.
 */
package easyaccept;

import java.util.Arrays;

public class EasyAccept {

	public static void main(String[] args) throws Exception {
		Object facade = Class.forName(args[0]).getConstructor().newInstance();
		EasyAcceptFacade runner = new EasyAcceptFacade(facade, Arrays.asList(args).subList(1, args.length));
		runner.executeTests();
		System.out.print(runner.getResults());
		System.out.println("Test file(s): " + (args.length - 1) + ", passed: " + runner.getTotalNumberOfPassedTests()
				+ ", not passed: " + runner.getTotalNumberOfNotPassedTests());
	}
}
