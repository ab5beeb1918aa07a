/*
 * Lifecycle states that GatewayJavaImpl reports through fireState.
 */
package smart.gateway.core;

public enum State {
    RUNNING,
    SAGE_DOWN,
    SAGE_UP,
    GATEWAY_C_DOWN,
    GATEWAY_C_UP,
    DOWN;
}
