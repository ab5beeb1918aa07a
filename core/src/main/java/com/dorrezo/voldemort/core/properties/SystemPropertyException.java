package com.dorrezo.voldemort.core.properties;

/**
 * Exceção de manipulação de propriedades de sistema
 * 
 */
public class SystemPropertyException extends Exception {

    /**
     * Fixed so that serialized instances stay compatible across recompiles.
     */
    private static final long serialVersionUID = -891350554671891905L;

    public SystemPropertyException(String msg) {
        super(msg);
    }

}
