package com.dorrezo.voldemort.core.authentication;

/**
 * Tipos de acesso em uma regra de autorização.
 *
 */
public abstract interface AccessType
{

}
