package com.dorrezo.voldemort.core.authentication;

/**
 * Enum que define tipos de acesso em uma regra de autorização.
 *
 */
public enum AccessTypeEnum implements AccessType
{
	VIEW, EDIT, DELETE;
}
