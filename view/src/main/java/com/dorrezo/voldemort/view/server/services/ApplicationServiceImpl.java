/*
 * Serves GWT RPC calls for subclasses: processCall decodes the payload, runs the request hook,
 * then hands off to generateResponse, which invokes the service method and times it, with request
 * and response logging in between. Logging happens only when both the subclass's
 * isServletLoggingEnabled and LoggingUtils allow the method. The session User is read from and
 * written to the HTTP session through SessionUtils. Results passed to convert go through
 * ConversionManager with this instance's interceptor list. By default that list fills client
 * authorization flags from the session user via AccessControlUtil.
 */
package com.dorrezo.voldemort.view.server.services;

import com.google.gwt.user.client.rpc.IncompatibleRemoteServiceException;
import com.google.gwt.user.client.rpc.RpcTokenException;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.server.rpc.LoggableRPC;
import com.google.gwt.user.server.rpc.RPCRequest;
import com.google.gwt.user.server.rpc.RemoteServiceServlet;
import com.dorrezo.voldemort.core.authentication.HasAuthorizationRules;
import com.dorrezo.voldemort.core.authentication.User;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewException;
import com.dorrezo.voldemort.view.client.exception.ApplicationViewUnexpectedException;
import com.dorrezo.voldemort.view.client.exception.ConversionException;
import com.dorrezo.voldemort.view.client.exception.ExpiredSessionException;
import com.dorrezo.voldemort.view.client.model.authentication.HasAuthorization;
import com.dorrezo.voldemort.view.client.services.ApplicationService;
import com.dorrezo.voldemort.view.server.util.authentication.AccessControlUtil;
import com.dorrezo.voldemort.view.server.util.conversion.ConversionInterceptor;
import com.dorrezo.voldemort.view.server.util.conversion.ConversionManager;
import com.dorrezo.voldemort.view.server.util.log.LoggingUtils;
import com.dorrezo.voldemort.view.server.web.SessionUtils;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base abstract class for all server-side services. Contains useful methods for converting
 * domain objects for server layer to presentation object for client layer and logging server
 * activities.
 */
public abstract class ApplicationServiceImpl extends RemoteServiceServlet implements ApplicationService {

	private static final long serialVersionUID = -4149343983238810593L;
	
	/*
	** Fields
	*/
	
	private Logger logger;
	/**
	 * Built once per servlet instance by a field initializer, so an override of
	 * createConversionInterceptors runs before subclass fields are initialized and must not depend
	 * on them.
	 */
	private List<ConversionInterceptor> conversionInterceptors = createConversionInterceptors();
	
	/*
	** Public services
	*/
	
	/**
	 * Main converter method. Used to convert objects on service methods
	 * while returning result.
	 * 
	 * @param source
	 * @return
	 * @throws ConversionException
	 */
	@SuppressWarnings("unchecked")
	public <S, T> T convert(S source) throws ConversionException {
		// The cast to T is unchecked and erased, so a wrong target type only fails later, where
		// the caller uses the result as a concrete class.
		T target = (T) ConversionManager.getInstance().convert(source, conversionInterceptors);
		
		return target;
	}
	
	/**
	 * Sets {@link User} object into http session attribute. It can be used for proper
	 * authorization of all service calls.
	 * 
	 * @param sessionUser
	 */
	public void setSessionUser(User sessionUser) {
		// getThreadLocalRequest is only set while an RPC call is running on the current thread,
		// and the no-argument getSession creates a session if none exists.
		SessionUtils.setSessionUser(getThreadLocalRequest().getSession(), sessionUser);
	}
	
	/**
	 * Gets current session user using http session attribute. Will throw {@link ExpiredSessionException}
	 * if http session does not contains desired {@link User} object.
	 * 
	 * @return
	 * @throws ExpiredSessionException
	 */
	public User getSessionUser() throws ExpiredSessionException {
		return SessionUtils.getSessionUser(getThreadLocalRequest().getSession());
	}
	
	public String getSessionUserLogin() throws ExpiredSessionException {
		return getSessionUser().getLogin();
	}
	
	public String getSessionUserPassword() throws ExpiredSessionException {
		return getSessionUser().getPassword();
	}
	
	/**
	 * This is the remote address the servlet container reports for the current request.
	 */
	public String getSessionUserIp() {
		return getThreadLocalRequest().getRemoteAddr();
	}
	
	public String getRealPath(String path) {
		return getServletContext().getRealPath(path);
	}
	
	/*
	** Overrides
	*/
	
	@Override
	public String processCall(String payload) throws SerializationException {
		// Check the strong name
		checkPermutationStrongName();

		// Decoding must come before onAfterRequestDeserialized, and both must come before
		// invocation, so the hook sees every request before its method runs.
		try {
			// Decode the request using LoggableRPC
			RPCRequest rpcRequest = LoggableRPC.decodeRequest(payload, this.getClass(), this);
			onAfterRequestDeserialized(rpcRequest);

			return generateResponse(rpcRequest);
		} catch (IncompatibleRemoteServiceException ex) {
			// Incompatible-service and token errors are logged to both the logger and the servlet
			// log, then encoded as failure responses for the client. Null is passed because no
			// service method may have been resolved.
			getLogger().log(Level.WARNING, "An IncompatibleRemoteServiceException was thrown while processing this call.", ex);
			log("An IncompatibleRemoteServiceException was thrown while processing this call.", ex);
			return LoggableRPC.encodeResponseForFailure(null, ex);
		} catch (RpcTokenException tokenException) {
			getLogger().log(Level.WARNING, "An RpcTokenException was thrown while processing this call.", tokenException);
			log("An RpcTokenException was thrown while processing this call.", tokenException);
			return LoggableRPC.encodeResponseForFailure(null, tokenException);
		} catch (SerializationException t) {
			// Serialization and runtime errors are logged and rethrown rather than encoded, so the
			// servlet's own error handling deals with them.
			getLogger().log(Level.WARNING, "A SerializationException was thrown while processing this call.", t);
			log("A SerializationException was thrown while processing this call.", t);
			throw t;
		} catch (RuntimeException t) {
			getLogger().log(Level.WARNING, "A RuntimeException was thrown while processing this call.", t);
			log("A RuntimeException was thrown while processing this call.", t);
			throw t;
		} catch (Throwable t) {
			getLogger().log(Level.WARNING, "An unexpected exception was thrown while processing this call.", t);
			log("An unexpected exception was thrown while processing this call.", t);
			// Any other throwable is checked or an Error, so it is wrapped to leave this method's
			// signature unchanged.
			throw new RuntimeException(t);
		}
	}
	
	public String generateResponse(RPCRequest rpcRequest) throws SerializationException {
		logRequestDetails(rpcRequest);
		
		// Invoke the method.		
		long before = System.currentTimeMillis();
		// The timed span covers both invocation and response encoding. If this line throws,
		// logResponseDetails is skipped.
		String response = LoggableRPC.invokeAndEncodeResponse(this, rpcRequest.getMethod(), rpcRequest.getParameters(), rpcRequest.getSerializationPolicy(), rpcRequest.getFlags());
		long after = System.currentTimeMillis();
			
		logResponseDetails(rpcRequest, after - before);

		return response;
	}
	
	/*
	** Contract
	*/

	public abstract boolean isServletLoggingEnabled();

	/**
	 * Every throwable is caught so that a logging failure, such as an expired session or a bad
	 * message, never breaks the RPC itself.
	 */
	public void logResponseDetails(RPCRequest rpcRequest, long duration) {
		try {
			// A request with no resolved method is logged with "?" as its name.
			String method = (rpcRequest.getMethod() == null) ? "?"
					: rpcRequest.getMethod().getName();
			if (isLoggable(method)) {
				getLogger().log(Level.INFO,
						LoggingUtils.buildLogResponseMessage(getSafeSessionUserLogin(),
								getSessionUserIp(), getServletName(), method, duration));
			}
		} catch (Throwable t) {
			getLogger().warning("Failed to log RPC response: " + t);
		}
	}

	public void logRequestDetails(RPCRequest rpcRequest) {
		try {
			String method = (rpcRequest.getMethod() == null) ? "?"
					: rpcRequest.getMethod().getName();
			if (isLoggable(method)) {
				// Arrays.toString uses each parameter's toString, e.g. a call with 42 and "abc"
				// logs [42, abc].
				String parameters = (rpcRequest.getParameters() == null) ? "?"
						: Arrays.toString(rpcRequest.getParameters());

				getLogger().log(Level.INFO,
						LoggingUtils.buildLogRequestMessage(getSafeSessionUserLogin(),
								getSessionUserIp(), getServletName(), method, parameters));
			}
		} catch (Throwable t) {
			getLogger().warning("Failed to log RPC request: " + t);
		}
	}

	/**
	 * Unlike request and response logging, this always logs at WARNING and ignores isLoggable.
	 */
	public void logExceptionDetails(Method serviceMethod, Throwable throwable) {
		try {
			String method = (serviceMethod == null) ? "?" : serviceMethod.getName();
			getLogger().log(Level.WARNING,
					LoggingUtils.buildLogExceptionMessage(getSafeSessionUserLogin(),
							getSessionUserIp(), getServletName(), method), throwable);
		} catch (Throwable t) {
			getLogger().warning("Failed to log RPC exception: " + t);
		}
	}
	
	public void dummy() throws ApplicationViewUnexpectedException, ApplicationViewException {
		// Intentionally empty
	}
	
	/*
	** Protected methods
	*/
	
	protected boolean isLoggable(String method) {
		// Both switches must be on: the subclass flag and the per-class, per-method rule in
		// LoggingUtils.
		return isServletLoggingEnabled() && LoggingUtils.loggable(this.getClass(), method);
	}
	
	protected Logger getLogger() {
		// Created lazily because getServletName needs the servlet config, which is not available
		// during field initialization.
		if (logger == null) {
			logger = Logger.getLogger(getServletName());
		}
		
		return logger;
	}
	
	protected User getSafeSessionUser() {
		try {
			// Turns an expired session into null, so logging and authorization can go on without a
			// user.
			return getSessionUser();
		} catch (ExpiredSessionException e) {
			return null;
		}
	}
	
	protected String getSafeSessionUserLogin() {
		User user = getSafeSessionUser();
		// The placeholder keeps log lines readable when no user is stored in the session.
		return user == null ? "{no session}" : user.getLogin();
	}
	
	protected List<ConversionInterceptor> createConversionInterceptors() {
		// Subclasses can override this, call super, and append more interceptors to the mutable
		// list.
		List<ConversionInterceptor> interceptors = new LinkedList<ConversionInterceptor>();
		
		interceptors.add(createAuthConversionInterceptor());
		
		return interceptors;
	}
	
	protected ConversionInterceptor createAuthConversionInterceptor() {
		return new ConversionInterceptor() {
			// Left as a no-op because authorization flags can only be set once the target object
			// exists.
			public void beforeConvert(Object source) {
			}
			
			public void afterConvert(Object source, Object target) {
				// Only pairs where the server object carries rules and the client object takes
				// flags are touched. With a null user, AccessControlUtil sets edit, delete and
				// view to false. With no rules for an access type, that flag is true.
				if (source instanceof HasAuthorizationRules<?> && target instanceof HasAuthorization) {
					User user = getSafeSessionUser();
					
					@SuppressWarnings("unchecked")
					HasAuthorizationRules<User> serverAuthObject = (HasAuthorizationRules<User>) source;
					HasAuthorization clientAuthObject = (HasAuthorization) target;
					
					AccessControlUtil.setAuthorizationInformation(user, clientAuthObject, serverAuthObject);
				}
			}
		};
	}
	
}
