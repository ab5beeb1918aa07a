/*
 * Turns a packed regression archive into a sorted list of regression files on disk plus a states
 * file. The archive is bz2-decompressed to a tar in a per-run temporary directory. An old-format
 * tar is replaced by the decompressed content of its first inner bz2 file. Only then are the files
 * whose names match the regression pattern extracted. The first of those files feeds
 * StatesFileGenerator, and the path it returns is stored as the STATE_FILENAME property.
 */
package smart.model.scada.gateway.regression;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import smart.model.util.SmartModelProperties;

public class RegressionUnpacker {

    /**
     * The name is fixed when the class loads and is shared by StatesFileGenerator and
     * TopologyFileGenerator; a nanoTime of 123456789 and a random value of 0.42 give
     * /tmp/regression-123456789420/.
     */
    public static final String TEMP_PATH = "/tmp/regression-" + getRandomName() + "/";

    private String packedFileName;

    private FileUnpacker fileUnpacker = new FileUnpacker();

    static {
        // This runs after TEMP_PATH is assigned, because static initializers run in textual order.
        new File(TEMP_PATH).mkdirs();
    }

    public RegressionUnpacker(String packedFileName) {
        this.packedFileName = packedFileName;
    }

    public List<String> extract() throws IOException {
        print("Unpacking started!");

        String tempFileName = TEMP_PATH + "regression-data.tar";
        this.fileUnpacker.unpackBz2(this.packedFileName, tempFileName);

        Collection<String> fileNames = this.fileUnpacker.getTarFiles(tempFileName);
        if (isOldFormat(fileNames)) {
            print("Extracting old regression format!");
            extractOldFormat(tempFileName);
        } else {
            print("Extracting new regression format!");
        }

        List<String> regressionFileNames = extractRegression(tempFileName);
        // After the sort, index 0 is the lexicographically first regression file; an empty list
        // makes get(0) throw IndexOutOfBoundsException.
        String statesFilaname = new StatesFileGenerator(regressionFileNames.get(0)).generate();

        SmartModelProperties.setProperty(SmartModelProperties.Key.STATE_FILENAME, statesFilaname);

        print("Unpacking done!");
        return regressionFileNames;
    }


    private List<String> extractRegression(String tempFileName) throws FileNotFoundException, IOException {
        List<String> unpackedRegressionsFiles = this.fileUnpacker.unpackTar(tempFileName, TEMP_PATH, ".*regressao");
        // The intermediate tar is removed once its regression files are on disk, and the extracted
        // files stay.
        deleteFile(tempFileName);
        Collections.sort(unpackedRegressionsFiles);
        return unpackedRegressionsFiles;
    }

    private void extractOldFormat(String tempFileName) throws FileNotFoundException, IOException {
        List<String> unpackedRegressionBz2Files = this.fileUnpacker.unpackTar(tempFileName, TEMP_PATH, ".*regressao.*bz2");

        // apenas o primeiro arquivo .bz2 de dentro do tar e utilizado
        this.fileUnpacker.unpackBz2(unpackedRegressionBz2Files.get(0), tempFileName);
        // The inner bz2 files are deleted only after the first one has overwritten the temporary
        // tar.
        deleteAllFiles(unpackedRegressionBz2Files);
    }


    private boolean isOldFormat(Collection<String> fileNames) {
        for (String fileName : fileNames) {
            if (fileName.startsWith("home")) {
                return true;
            }
        }
        return false;
    }

    private void deleteAllFiles(List<String> files) {
        for (String file : files) {
            deleteFile(file);
        }

    }

    private  void deleteFile(String file) {
        new File(file).delete();
    }

    private void print(String string) {
        System.out.println(string);
    }

    private static String getRandomName() {
        return System.nanoTime() + "" + (int) (1000 * Math.random());
    }
}
