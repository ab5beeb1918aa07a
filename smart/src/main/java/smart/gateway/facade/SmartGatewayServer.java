/*
 * A lazily created singleton that owns one REST facade, built from the properties in the private
 * constructor. main gets the instance and starts it. Because the facade's start() blocks in
 * join(), the running message is logged only once start() returns, after the server has stopped.
 */
package smart.gateway.facade;

import org.apache.log4j.Logger;

import smart.gateway.core.SmartGatewayException;

public class SmartGatewayServer {

	private static SmartGatewayServer instance = null;

	private static Logger logger = Logger.getLogger(SmartGatewayServer.class);

	private SmartGatewayRestFacade restFacade = null;

	/** Constructor. Creates the REST facade. */
	private SmartGatewayServer() {
		this.restFacade = new SmartGatewayRestFacade();

	}

	public static SmartGatewayServer getInstance() {
		if (instance == null) {
			instance = new SmartGatewayServer();
		}

		return instance;
	}

	/**
	 * Starts the REST facade.
	 * 
	 * @throws SmartGatewayException
	 */
	public void start() throws SmartGatewayException {
		this.restFacade.start();

		logger.info("SmartGateway running ...");
	}

	public static void main(String[] args) throws SmartGatewayException {
		getInstance().start();
	}

}
