/*
 * Resolves single-line diagram paths against the configured UNIFILAR_PATH directory and hands them
 * to a unifilar reader; a second reader supplies the company tree. Building the instance creates
 * both readers and logs the configured path and charset, so the properties singleton is loaded at
 * that point. getInstancia() builds the instance on first call and then reuses it, while
 * getInstancia(true) always replaces it with a fresh one.
 */
package smart.unifilar;

import java.io.File;
import java.util.logging.Logger;

import smart.unifilar.properties.SmartUnifilarProperties;
import smart.unifilar.sigdraw.elements.SigEmpresa;
import smart.unifilar.sigdraw.elements.SigUnifilar;
import smart.unifilar.sigdraw.reader.SigEmpresaReader;
import smart.unifilar.sigdraw.reader.SigUnifilarReader;

public class SmartUnifilarManager {

    private static Logger logger = Logger.getLogger(SmartUnifilarManager.class.getName());

    private static SmartUnifilarManager instancia;

    private SigUnifilarReader unifilarReader;

    private SigEmpresaReader sigEmpresaReader;

    private SmartUnifilarManager() throws SmartUnifilarException {
        this.unifilarReader = new SigUnifilarReader();
        this.sigEmpresaReader = new SigEmpresaReader();

        logger.info("SmartUnifilar started, path: " + this.getUnifilarPath() + "; charset: " + this.getCharSet());
    }

    public static SmartUnifilarManager getInstancia() throws SmartUnifilarException {
        if (instancia == null) {
            instancia = new SmartUnifilarManager();
        }

        return instancia;
    }

    /**
     * When force is false this never builds the instance, so it returns null if no earlier call
     * created one.
     */
    public static SmartUnifilarManager getInstancia(boolean force)
            throws SmartUnifilarException {
        if (force) {
            instancia = new SmartUnifilarManager();
        }

        return instancia;
    }

    /**
     * The argument is relative: it is joined to the configured base directory with the platform
     * separator, e.g. base "/dados" and "se/x" give "/dados/se/x" on Unix.
     */
    public boolean sigUnifilarExists(String unifilarPath)
            throws SmartUnifilarException {
        return new File(this.getUnifilarPath() + File.separator + unifilarPath).exists();
    }

    /**
     * Uses the same path joining as sigUnifilarExists, so a path that passes that check is the one
     * the reader opens.
     */
    public SigUnifilar getSigUnifilar(String unifilarPath) throws  SmartUnifilarException {
        return unifilarReader.getSigUnifilar(this.getUnifilarPath() + File.separator + unifilarPath);
    }

    public SigEmpresa getSigEmpresa() {
        return sigEmpresaReader.getSigEmpresa();
    }

    protected String getUnifilarPath() throws SmartUnifilarException {
        return SmartUnifilarProperties.getInstance().getProperty(SmartUnifilarProperties.UNIFILAR_PATH);
    }

    protected String getCharSet() throws SmartUnifilarException {
        return SmartUnifilarProperties.getInstance().getChartSet();
    }

}
