/*
 * Marker kept at runtime so reflection can find fields that carry it, such as the text fields in
 * Tabela and TextoComTabela.
 */
package rtm.roteiro;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD}) @Retention(RetentionPolicy.RUNTIME)
public @interface Substituivel {
}
