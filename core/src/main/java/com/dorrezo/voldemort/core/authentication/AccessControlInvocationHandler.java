/*
 * Serves as a dynamic proxy handler that guards every call on an AccessControlFacade. Each
 * invocation first checks the stored login and password, then checks any permissions named by an
 * Auth annotation on the called method, and only then calls the method on the delegate. Exceptions
 * are unwrapped from reflection and rethrown as they are only if the called method may throw them;
 * otherwise a subclass wraps them.
 */
package com.dorrezo.voldemort.core.authentication;

import com.dorrezo.voldemort.core.authentication.annotations.Auth;
import com.dorrezo.voldemort.core.exception.ApplicationException;
import com.dorrezo.voldemort.core.exception.ApplicationRuntimeException;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class AccessControlInvocationHandler<T extends AccessControlFacade> implements InvocationHandler
{
	protected T delegate;

	protected String login;

	protected String password;

	public AccessControlInvocationHandler(T delegate, String login, String password) {
		this.delegate = delegate;
		this.login = login;
		this.password = password;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
	{
		try {
			// Credentials are checked again on every call, not once per handler.
			User user = checkCredentials();

			checkMethodPermissions(user, method);

			return method.invoke(this.delegate, args);
		} catch (InvocationTargetException e) {
			throw getDeclaredException(method, e.getCause());
		} catch (IllegalArgumentException e) {
			// Reflection failures from method.invoke itself are rethrown unchanged instead of
			// going through getDeclaredException.
			throw e;
		} catch (IllegalAccessException e) {
			throw e;
		} catch (Throwable t) {
			throw getDeclaredException(method, t);
		}
	}

	protected User checkCredentials() throws ApplicationException {
		return this.delegate.checkCredentials(this.login, this.password);
	}

	protected void checkMethodPermissions(User user, Method method) throws ApplicationException {
		if (method.isAnnotationPresent(Auth.class)) {
			String[] permissionAcronyms = method.getAnnotation(Auth.class).acronyms();

			for (String acronym : permissionAcronyms) {
				if (!this.delegate.isValidPermission(acronym)) {
					throw new ApplicationRuntimeException("Erro: permissão " + acronym + " desconhecida declarada no método " + method.getDeclaringClass() + "#" + method + ".");
				}
			}

			this.delegate.checkPermissions(user, permissionAcronyms);
		}
	}

	protected Throwable getDeclaredException(Method method, Throwable cause) throws Throwable
	{
		if (cause instanceof RuntimeException) {
			return cause;
		}

		// Example: if a method declares ApplicationException, a cause of that class or any
		// subclass comes back unchanged; an unrelated checked exception falls through to
		// wrapUndeclaredException.
		for (Class<?> validException : method.getExceptionTypes())
		{
			if (validException.isAssignableFrom(cause.getClass())) {
				return cause;
			}

		}
		return wrapUndeclaredException(cause);
	}

	public abstract Throwable wrapUndeclaredException(Throwable cause);

}
