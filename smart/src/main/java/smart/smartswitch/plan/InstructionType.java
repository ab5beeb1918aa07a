/*
 * Anything that can supply an instruction text template.
 */
package smart.smartswitch.plan;

public interface InstructionType {

    String getTemplate();

}
