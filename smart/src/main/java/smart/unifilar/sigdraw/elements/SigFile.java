/*
 * Describes one diagram file in a regional and, on construction, reads that file to find which
 * substations it refers to. The type is derived from the name and path before init runs, because
 * init stores the dominant substation code only for SE files. init counts, for each line that
 * queries a pds or pas id, the substation derived from that id. The most frequent substation
 * becomes the code, and every substation seen goes into the substations list.
 */
package smart.unifilar.sigdraw.elements;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import smart.unifilar.SmartUnifilarException;
import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.util.StringManipulation;

public class SigFile {
    private String name;

    private String code;

    private String path;

    private List<String> substations;

    private String regional;

    private SigFileType type;

    private static final String WHERE_PATTERN = " WHERE id = ";

    private static final String PDS_PATTERN = "FROM pds WHERE id = ";

    private static final String PAS_PATTERN = "FROM pas WHERE id = ";

    public SigFile(String regional, String name, String path) throws IOException, SmartUnifilarException {
        setName(name);
        setRegional(regional);
        setPath(path);
        setType(SigFileType.getSigFileType(this));

        init();
    }

    /**
     * Opens the file below the UNIFILAR_PATH directory and decodes it with the configured charset,
     * which falls back to UTF-8.
     */
    private void init() throws IOException, SmartUnifilarException {
        Map<String, Integer> statistic = new HashMap<String, Integer>();
        String path = SmartUnifilarProperties.getInstance().getProperty(SmartUnifilarProperties.UNIFILAR_PATH);
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(path + File.separator + this.getUnifilarPath()),
                        SmartUnifilarProperties.getInstance().getChartSet()));

        try {
        while (reader.ready()) {
            String readLine = reader.readLine();

            if (readLine.contains(PDS_PATTERN) || readLine.contains(PAS_PATTERN)) {
                // Takes the first space-separated token after " WHERE id = ", e.g. "... FROM pds
                // WHERE id = 12345 AND ..." yields "12345", and maps it to a substation. Ids that
                // map to no substation are not counted.
                int pos = readLine.indexOf(WHERE_PATTERN);
                String pds = readLine.substring(pos + WHERE_PATTERN.length()).split(" ")[0];
                String substation = StringManipulation.getSubstation(pds);

                if (substation != null) {
                    statistic.put(substation, statistic.containsKey(substation) ? statistic.get(substation) + 1 : 1);
                }
            }
        }

        } finally {
            reader.close();
        }

        int max = 0;
        String code = null;
        // Only a strictly larger count replaces the current best, so on a tie the entry met first
        // in HashMap order wins. With no matching lines the code stays null.
        for (Map.Entry<String, Integer> entry : statistic.entrySet()) {
            if (entry.getValue() > max) {
                max = entry.getValue();
                code = entry.getKey();
            }
        }

        // Other types keep the code they already had, which is null after construction.
        if (this.getType() == SigFileType.SE) {
            this.setCode(code);
        }

        // The list follows HashMap key order, so substations come in no defined order.
        this.setSubstations(new ArrayList<String>(statistic.keySet()));
    }

    public String getName() {
        return this.name;
    }

    public String getUnifilarPath() {
        return this.path;
    }

    public String getCode() {
        return this.code;
    }

    public String getRegional() {
        return this.regional;
    }

    public List<String> getSubstations() {
        return substations;
    }

    public void setSubstations(List<String> substations) {
        this.substations = substations;
    }

    public void setRegional(String regional) {
        this.regional = regional;
    }

    public SigFileType getType() {
        return type;
    }

    public void setType(SigFileType type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return "[Name:" + this.getName() + ", Unifilar path:" + this.getUnifilarPath() + "]";
    }
}
