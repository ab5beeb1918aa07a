package smart.unifilar.properties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import smart.unifilar.SmartUnifilarException;

/**
 * Shared key/value store holding the unifilar.properties entries and the palette colours from
 * SigPaleta.dat, keyed by colour code.
 */
public class SmartUnifilarProperties {

    private static final String PROPERTIES_FILENAME_PATH = "src/main/resources";

    public static final String DEBUG = "MODO_DEBUG";

    public static final String UNIFILAR_PATH = "UNIFILAR_PATH";

    public static final String CHARSET = "CHARSET";

    public static final String INDICE_FILENAME = "INDICE_FILENAME";

    private static final int LIMITE_RGB = 255;

    private static final int PORCENTAGEM = 100;

    private static SmartUnifilarProperties instancia = null;

    private Properties properties = new Properties();

    /**
     * The palette is loaded after the properties file, so a palette code equal to a property key
     * overwrites that property.
     */
    private SmartUnifilarProperties() throws SmartUnifilarException {

        try {

            loadPropertiesFile("unifilar.properties");

            loadSigPaletaFile("SigPaleta.dat");

        } catch (IOException ex) {
            throw new SmartUnifilarException(ex);
        }

    }

    public static SmartUnifilarProperties getInstance()
            throws SmartUnifilarException {
        if (instancia == null) {
            instancia = new SmartUnifilarProperties();
        }

        return instancia;
    }

    /**
     * Each line is split on whitespace. Colour lines store "rgb(r,g,b)" and reference lines copy
     * an earlier code's value. Lines starting with ";" and lines of any other shape are ignored.
     */
    private void loadSigPaletaFile(String filename) throws SmartUnifilarException {

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getResourceAsStream(filename)))) {
            while (reader.ready()) {

                String[] tokens = reader.readLine().split("\\s+");

                if (isColor(tokens)) {

                    properties.put(tokens[0], getRGB(tokens[1], tokens[2], tokens[3]));

                } else if (isRefColor(tokens)) {

                    // The referenced code must already be loaded, so it has to be defined on an
                    // earlier line of the file; an undefined one gives the empty colour.
                    properties.put(tokens[0], getProperty(tokens[1]));

                }
            }
            reader.close();

        } catch (FileNotFoundException e) {
            throw new SmartUnifilarException(e);
        } catch (IOException e) {
            throw new SmartUnifilarException(e);
        }
    }

    public boolean hasProperty(String prop) {
        return properties.containsKey(prop);
    }

    public String getProperty(String prop) {
        // A missing key yields "" instead of null.
        return properties.getProperty(prop) == null ? "" : properties.getProperty(prop);
    }

    public void setProperty(String name, String value) {
        properties.setProperty(name, value);
    }

    public void loadPropertiesFile(String filename) throws IOException {
        try (InputStream in = getResourceAsStream(filename)) {
            properties.load(in);
        }
    }

    /**
     * Lookup order is the path as given, then under src/main/resources, then the classpath root.
     * The classpath lookup returns null when nothing is found.
     */
    public static InputStream getResourceAsStream(String filename) throws FileNotFoundException {

        if (new File(filename).exists()) {
            return new FileInputStream(new File(filename));
        } else if (new File(PROPERTIES_FILENAME_PATH + File.separator + filename).exists()) {
            return new FileInputStream(new File(PROPERTIES_FILENAME_PATH + File.separator + filename));
        } else {
            return SmartUnifilarProperties.class.getResourceAsStream("/" + filename);
        }
    }

    public String getChartSet() {
        // Falls back to UTF-8 only when CHARSET is absent. A CHARSET key with an empty value is
        // returned as "".
        return hasProperty(CHARSET) ? getProperty(CHARSET) : "UTF-8";
    }

    /**
     * Testa se a linha pode ser uma linha de referencia de cor Ela deve
     * possuir 2 campos, o primerio é o codigo de referencia, o segundo é o
     * codigo da cor
     */
    private boolean isRefColor(String[] tokens) {
        return tokens.length >= 2 && !tokens[0].startsWith(";") && !isNumber(tokens[1]);
    }

    private String getRGB(String n1, String n2, String n3) {

        return "rgb(" + getRGB(n1) + "," + getRGB(n2) + "," + getRGB(n3) + ")";
    }

    private long getRGB(String n) {
        // Converts a percentage to a 0-255 channel with rounding: 50 gives 0.5 * 255 = 127.5,
        // which rounds to 128; 100 gives 255. Nothing clamps input above 100.
        return Math.round((Double.parseDouble(n) / PORCENTAGEM) * LIMITE_RGB);
    }

    /**
     * Testa se a linha pode ser uma linha de cor Ela deve possuir 4 campos, o
     * primerio é o codigo da cor, os 3 ultimos são numeros que indicam a
     * intensidade em porcentagem
     */
    private boolean isColor(String[] tokens) {
        return tokens.length >= 4 && !tokens[0].startsWith(";") && isNumber(tokens[1]) && isNumber(tokens[2])
                && isNumber(tokens[3]);
    }

    private boolean isNumber(String text) {
        // Unsigned numbers count, with or without decimals, so "X 12.5 0 0" is a colour line.
        return text != null && text.trim().matches("[0-9]+(\\.[0-9]+)?");
    }

}
