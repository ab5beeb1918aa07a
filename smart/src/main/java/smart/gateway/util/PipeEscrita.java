package smart.gateway.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Representa o lado escritora de um pipe na comunicação C-Java.
 *
 */
public class PipeEscrita {
    
    /**
     * Referência para o arquivo correspondente ao pipe.
     */
    private FileOutputStream writer = null;
    
    /**
     * Log deste objeto.
     */
    private static Logger logger = Logger.getLogger(PipeEscrita.class);
    
    /**
     * Nome do arquivo que representa o pipe.
     */
    private String filename;
    
    /**
     * Construtor padrão para esta implementação de pipe.
     * @param filename um <code>String</code> contendo o
     * valor com o path completo do pipe.
     */
    public PipeEscrita(String filename) {
    	this.filename = filename;	
    }

    /**
     * Abre o pipe com permissões de escrita.
     * 
     * @return <code>true</code> se o pipe pode ser usado, 
     * 			<code>false</code> caso contrário;
     */
    public boolean open() {
        try {
        	// Only an existing file is opened, so a missing pipe gives false instead of
        	// FileOutputStream creating a regular file with that name. On a named pipe, opening
        	// for writing blocks until the other side opens it for reading.
        	if (!(new File(filename).exists())) return false;
			writer = new FileOutputStream(filename);
            return true;
        }  
        catch (IOException ioe) {
            logger.warn("Problema na abertura do pipe! Exception: " + ioe.getMessage());
            return false;
        }
    }
    
    /**
     * Escreve um comando no pipe
     * @param cmd comando a ser escrito
     * @return <code>true</code> se o comando foi escrito no pipe, 
     * 			<code>false</code> caso contrário;
     */
    public boolean escrever(int cmd) throws CanalDeComunicacaoException {
    	// Calling this before a successful open returns false rather than throwing.
    	if (writer == null) return false;
        try {
        	// Only the low 8 bits of cmd are sent. For example, 258 arrives as 2.
        	writer.write((byte) cmd);
        	writer.flush();
        	return true;
        }
        catch (IOException ioe) {
        	logger.warn("Nao foi possivel escrever comando " + cmd + " no pipe! " + ioe.getMessage());
    		// A write failure throws, unlike failures in open and close, so the caller learns the
    		// channel is lost.
    		throw new CanalDeComunicacaoException("Nao foi possivel escrever comando " + cmd + " no pipe!");
        }
    }
    
    /**
     * Fecha um pipe em uso.
     * @return <code>true</code> se o pipe foi fechado com sucesso 
     * 		<code>false</code> caso contrário;
     */
    public boolean close() {
    	// Returns false both when the pipe was never opened and when closing fails.
    	if (writer == null) return false;
    	try {
    		writer.close();
            return true;
        }  
        catch (IOException ioe) {
            logger.warn("Problema durante o fechamento do pipe! Exception: " + ioe.getMessage());
            return false;
        }
    }
    
}
