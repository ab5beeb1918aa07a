package smart.gateway.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import smart.util.SmartUtil;

/**
 * Representa o lado leitor de um pipe na comunicação C-Java.
 * 
 */
public class PipeLeitura {

    /**
     * Referência para o arquivo correspondente ao pipe.
     */
    private BufferedReader reader = null;

    /**
     * Nome do arquivo que representa o pipe.
     */
    private String filename = null;

    /**
     * Construtor padrão para esta implementação de pipe.
     * 
     * @param filename
     *            um <code>String</code> contendo o valor com o path completo
     *            para o pipe.
     */
    public PipeLeitura(String filename) {
        this.filename = filename;
    }

    /**
     * Abre o pipe para leitura.
     * 
     * @return <code>true</code> se o pipe pode ser usado,
     *         <code>false</code> caso contrário;
     */
    public boolean open() {
        try {
            // Same existence check as PipeEscrita.open: a missing pipe gives false.
            if (!(new File(filename).exists()))
                return false;
            reader = new BufferedReader(SmartUtil.getReader(filename));
            return true;
        } catch (IOException ioe) {
            System.err.println("Problema na abertura do pipe! Exception: " + ioe.getMessage());
            return false;
        }
    }

    /**
     * Obtém mensagem do pipe.
     * 
     * @return mensagem lida
     * @throws IOException
     */
    public String readLine() throws IOException {
        // A null here means the pipe was not opened. reader.readLine also returns null at end of
        // stream, so callers cannot tell the two cases apart.
        if (reader == null)
            return null;
        // Blocks until a whole line or the end of the stream is available.
        return reader.readLine();
    }

    /**
     * Fecha um pipe em uso.
     * 
     * @return <code>true</code> se o pipe foi fechado com sucesso
     *         <code>false</code> caso contrário;
     */
    public boolean close() {
        // Returns false both when the pipe was never opened and when closing fails.
        if (reader == null)
            return false;
        try {
            reader.close();
            return true;
        } catch (IOException ioe) {
            System.err.println("Problema durante o fechamento do pipe! Exception: " + ioe.getMessage());
            return false;
        }
    }

}
