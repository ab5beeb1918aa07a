package com.dorrezo.voldemort.example.view.client;

import com.dorrezo.voldemort.view.client.model.AbstractData;

/**
 * The client model of the example's user (ExampleUser of the core example), filled by the form.
 */
public class ExampleUserGWT extends AbstractData {

	private static final long serialVersionUID = 1L;

	public static final String FIELD_NAME = "name";
	public static final String FIELD_EMAIL = "email";
	public static final String FIELD_LOGIN = "login";
	public static final String FIELD_PASSWORD = "password";

	@Override
	public String[] getConvertibleProperties() {
		return new String[] { "id", FIELD_NAME, FIELD_EMAIL, FIELD_LOGIN, FIELD_PASSWORD };
	}
}
