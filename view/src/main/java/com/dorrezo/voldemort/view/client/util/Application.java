/*
 * Holds the client's single shared context: the page panel used as body, one event bus, the
 * logged-in user, name, version, language, test flag and field descriptor manager. get() creates
 * the only instance on first use. The constructor binds the body to the root panel, builds the
 * bus, sets the language to pt-br and injects the application CSS. Handlers added through
 * addHandler or addExpiredSessionHandler and events sent through fireEvent all meet on that one
 * bus, which is how ApplicationCallback reaches expired-session listeners.
 */
package com.dorrezo.voldemort.view.client.util;

import com.google.gwt.core.shared.GWT;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.event.shared.SimpleEventBus;
import com.google.gwt.user.client.ui.AbsolutePanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.dorrezo.voldemort.view.client.model.authentication.Authenticable;
import com.dorrezo.voldemort.view.client.ui.authentication.event.ExpiredSessionEvent;
import com.dorrezo.voldemort.view.client.ui.field.FieldDescriptorManager;
import com.dorrezo.voldemort.view.client.ui.util.resources.ApplicationCssStyles;

public class Application implements ExpiredSessionEvent.HasExpiredSessionEvents {
	/**
	 * Set by get() on its first call; every later call returns this same object.
	 */
	private static Application instance;
	
	protected AbsolutePanel body;
	protected EventBus eventBus;
	protected Authenticable user;
	protected String version;
	protected String name;
	protected FieldDescriptorManager fieldDescriptorManager;
	protected String language;
	protected boolean testVersion;
	
	private Application() {
		body = RootPanel.get();
		// Deferred binding picks the bus implementation, and whatever it returns is the one bus
		// that both addHandler and fireEvent use.
		eventBus = GWT.create(SimpleEventBus.class);
		fieldDescriptorManager = new FieldDescriptorManager();
		language = "pt-br";
		ensureCssStylesInjected();
	}

	public static Application get() {
		if (instance == null) {
			instance = new Application();
		}
		return instance;
	}

	@Override
	public HandlerRegistration addExpiredSessionHandler(ExpiredSessionEvent.ExpiredSessionHandler handler) {
		return addHandler(ExpiredSessionEvent.getType(), handler);
	}

	public <H extends EventHandler> HandlerRegistration addHandler(GwtEvent.Type<H> type, H handler) {
		return eventBus.addHandler(type, handler);
	}
	
	public void fireEvent(GwtEvent<?> event) {
		eventBus.fireEvent(event);
	}

	public void setBody(AbsolutePanel body) {
		this.body = body;
	}

	public AbsolutePanel getBody() {
		return body;
	}
	
	public void setUser(Authenticable user) {
		this.user = user;
	}

	public Authenticable getUser() {
		return user;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public FieldDescriptorManager getFieldDescriptorManager() {
		return fieldDescriptorManager;
	}

	public void setFieldDescriptorManager(FieldDescriptorManager fieldDescriptorManager) {
		this.fieldDescriptorManager = fieldDescriptorManager;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
	
	public boolean isTestVersion() {
		return testVersion;
	}

	public void setTestVersion(boolean testVersion) {
		this.testVersion = testVersion;
	}

	/**
	 * True only when running as client code that has not been compiled to JavaScript; false in
	 * compiled script and on a plain JVM.
	 */
	public static boolean isDevelopmentMode() {
		return !GWT.isScript() && GWT.isClient();
	}

	/**
	 * True outside any GWT client environment.
	 */
	public static boolean isPlainJVM() {
		return !GWT.isClient();
	}
	
	protected void ensureCssStylesInjected() {
		ApplicationCssStyles.INSTANCE.applicationCss().ensureInjected();
	}
}
