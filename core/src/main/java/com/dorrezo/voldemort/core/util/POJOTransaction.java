/*
 * Lets a Clonable object be edited on a copy through a dynamic proxy. create clones the object and
 * returns a proxy that sends every interface call to the clone, so the original is untouched.
 * commit copies bean properties from the clone back onto the original, and validateAndCommit first
 * validates the clone. The object passed to commit must be a proxy returned by create, or the
 * handler lookup fails.
 */
package com.dorrezo.voldemort.core.util;

import com.dorrezo.voldemort.core.exception.ApplicationRuntimeException;
import com.dorrezo.voldemort.core.validator.ValidationException;
import com.dorrezo.voldemort.core.validator.ValidationManager;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Collection;

import org.apache.commons.beanutils.PropertyUtils;

public class POJOTransaction {
	static class POJOTransactionInvocationHandler implements InvocationHandler {
		protected Object object;
		protected Object clone;
		
		public POJOTransactionInvocationHandler(Clonable<? extends Object> object) {
			this.object = object;
			// The clone is taken once, at creation; later changes made directly to the original
			// are not seen through the proxy.
			clone = object.clone();
		}
		
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
			try {
				return method.invoke(clone, args);
			} catch (InvocationTargetException e) {
				// Unwrapping rethrows the target method's own exception, so callers see it as if
				// they had called the object directly.
				throw e.getCause();
			}
		}
	}
	
	private POJOTransaction() {}

	public static <T extends Clonable< ? >> T create(T object) {
		// The proxy implements only these collected interfaces, so callers can use it through an
		// interface type but never as the concrete class.
		Collection<Class<?>> classInterfaces = ReflectionUtils.getAllInterfaces(object.getClass());
		Class< ? >[] interfaces = new Class< ? >[classInterfaces.size()];
		
		@SuppressWarnings("unchecked")
		T objectProxy = (T) Proxy.newProxyInstance(
				object.getClass().getClassLoader(), 
				classInterfaces.toArray(interfaces),
				new POJOTransactionInvocationHandler(object));
		return objectProxy;
	}

	public static <T extends Clonable< ? >> void commit(T object) {
		try {
			POJOTransactionInvocationHandler handler = getValidationHandler(object);
			// copyProperties takes the destination first, so values flow from the clone to the
			// original. The clone is kept, so further calls on the proxy continue editing the same
			// copy.
			PropertyUtils.copyProperties(handler.object, handler.clone);
		} catch (IllegalAccessException e) {
			throw new ApplicationRuntimeException(e);
		} catch (NoSuchMethodException e) { 
			throw new ApplicationRuntimeException(e);
		} catch (InvocationTargetException e) {
			throw new ApplicationRuntimeException(e.getCause());
		}
	}

	public static <T extends Clonable< ? >> void validateAndCommit(T object) throws ValidationException {
		POJOTransactionInvocationHandler handler = getValidationHandler(object);
		// Validation runs on the clone before anything is copied, so a ValidationException leaves
		// the original unchanged.
		ValidationManager.getInstance().validate(handler.clone);
		commit(object);
	}
	
	protected static <T extends Clonable< ? >> POJOTransactionInvocationHandler getValidationHandler(T object) {
		return (POJOTransactionInvocationHandler) Proxy.getInvocationHandler(object);
	}
	
}
