/*
 * Copies the block of a regression file that lies between a line starting with ESTADO and the
 * first line starting with @ESTADO into states.ini in the temporary directory. While copying, " F"
 * becomes "=CLOSED" and " A" becomes "=OPEN", so the line "SW1 F" is written as "SW1=CLOSED".
 */
package smart.model.scada.gateway.regression;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;

import smart.util.SmartUtil;

public class StatesFileGenerator {

    private String regressionFileName;

    public StatesFileGenerator(String regressionFileName) {
        this.regressionFileName = regressionFileName;
    }

    public String generate() throws IOException {
        String statesFileName = RegressionUnpacker.TEMP_PATH + "states.ini";
        boolean canWrite = false;
        BufferedReader reader = new BufferedReader(SmartUtil.getReader(this.regressionFileName));
        BufferedWriter writer = new BufferedWriter(SmartUtil.getWriter(statesFileName));
        String line = null;
        try {
            while (((line = reader.readLine()) != null) && !line.startsWith("@ESTADO")) {
                if (line.startsWith("ESTADO")) {
                    canWrite = true;
                    // The marker line itself is never written.
                    continue;
                }
                if (canWrite) {
                    writer.append(line.replace(" F", "=CLOSED").replace(" A", "=OPEN"));
                    writer.newLine();
                }
            }
        } finally {
            // Both streams are closed even when reading or writing fails.
            reader.close();
            writer.close();
        }
        return statesFileName;
    }

}
