package com.google.gwt.user.server.rpc;

import com.google.gwt.user.client.rpc.SerializationException;
import com.dorrezo.voldemort.view.server.services.ApplicationServiceImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * GWT's RPC, except that an exception thrown by the service method of an ApplicationServiceImpl
 * is logged through its logExceptionDetails before it is encoded for the client.
 */
public final class LoggableRPC {

	private LoggableRPC() {
	}

	public static RPCRequest decodeRequest(String encodedRequest, Class<?> type,
			SerializationPolicyProvider serializationPolicyProvider) {
		return RPC.decodeRequest(encodedRequest, type, serializationPolicyProvider);
	}

	public static String encodeResponseForFailure(Method serviceMethod, Throwable cause) throws SerializationException {
		return RPC.encodeResponseForFailure(serviceMethod, cause);
	}

	/**
	 * As RPC.invokeAndEncodeResponse: an exception the method does not declare reaches the caller
	 * as UnexpectedException, after it has been logged.
	 */
	public static String invokeAndEncodeResponse(Object target, Method serviceMethod, Object[] args,
			SerializationPolicy serializationPolicy, int flags) throws SerializationException {
		Object result;
		try {
			result = serviceMethod.invoke(target, args);
		} catch (IllegalAccessException e) {
			throw new SecurityException("Blocked attempt to access inaccessible method '" + serviceMethod + "'", e);
		} catch (IllegalArgumentException e) {
			throw new SecurityException("Blocked attempt to invoke method '" + serviceMethod + "' with invalid arguments", e);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (target instanceof ApplicationServiceImpl) {
				((ApplicationServiceImpl) target).logExceptionDetails(serviceMethod, cause);
			}
			return RPC.encodeResponseForFailure(serviceMethod, cause, serializationPolicy, flags);
		}
		return RPC.encodeResponseForSuccess(serviceMethod, result, serializationPolicy, flags);
	}
}
