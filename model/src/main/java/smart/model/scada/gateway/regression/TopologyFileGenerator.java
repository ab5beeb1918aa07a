/*
 * Builds topology.xml in the temporary directory from a gzip-compressed tar dump. The dump is
 * decompressed to a temporary tar and extracted under dumpsage/. The facade is then pointed at the
 * extracted data, told to build the topology and told to write it. The tar and the extracted
 * directory are removed afterwards whether generation succeeds or not.
 */
package smart.model.scada.gateway.regression;

import java.io.File;

import org.apache.commons.io.FileUtils;

import smart.topogiggio.TopogiggioFacade;

public class TopologyFileGenerator {

    private String sageDump;

    private FileUnpacker fileUnpacker = new FileUnpacker();

    public TopologyFileGenerator(String sageDump) {
        this.sageDump = sageDump;
    }

    public String generate() throws Exception {

        String extractDumpPath = RegressionUnpacker.TEMP_PATH + "dumpsage/";
        String tempFileName = RegressionUnpacker.TEMP_PATH + "tmp-topology.tar";
        String topologyFileName = RegressionUnpacker.TEMP_PATH + "topology.xml";

        this.fileUnpacker.unpackGZip(this.sageDump, tempFileName);
        try {

            new File(extractDumpPath).mkdirs();
            this.fileUnpacker.unpackTar(tempFileName, extractDumpPath, ".*");

            TopogiggioFacade facade = new TopogiggioFacade();
            facade.especificaDiretorioDeEntrada(getPathWithFiles(extractDumpPath));
            facade.construirTopologiaDeTabelaSAGEEmArquivo();

            facade.gerarTopologia(topologyFileName);
        } finally {
            new File(tempFileName).delete();
            FileUtils.deleteDirectory(new File(extractDumpPath));
        }

        return topologyFileName;
    }

    /**
     * Descends through directories that hold a single entry until it reaches one that holds
     * several; if dumpsage/ holds only sage/, which holds many files, the path of sage/ is
     * returned. An empty directory raises IllegalArgumentException.
     */
    private String getPathWithFiles(String extractDumpPath) {
        File path = new File(extractDumpPath);
        if (path.listFiles().length > 1) {
            return extractDumpPath;
        }
        if (path.listFiles().length == 1) {
            return getPathWithFiles(extractDumpPath + File.separator + path.listFiles()[0].getName());
        }
        throw new IllegalArgumentException("Path inválido: " + extractDumpPath);
    }

}
