/*
 * Stand-in for oracle.j2ee.ejb.StatelessDeployment of Oracle OC4J (no registry serves it).
 * Only the member the SisRTM beans use: the transaction timeout in seconds.
 */
package oracle.j2ee.ejb;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StatelessDeployment {

    /** Tempo limite das transacoes da bean, em segundos (0 = padrao do container). */
    int transactionTimeout() default 0;
}
