package rtm.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;

import rtm.properties.PropriedadeEnum;
import rtm.properties.cache.CachePropriedades;
import rtm.tempo.GerenciadorDeTempo;

/**
 * Classe utilizada para prover métodos utilitários para a classe {java.io.File}.
 */
public class FileUtil {

    private static Logger logger = Logger.getLogger(FileUtil.class.getName());

    /**
     * Tempo de setup para a remoção dos arquivos temporários já utilizados.
     * <strong>Expresso em milisegundos</strong>
     *
     * <br/>Valor atual: um dia (86.400.000 ms).
     */
    private static final int TEMPO_REMOVER_ARQUIVOS_TEMPORARIOS = 24 * 60 * 60 * 1000;

    /**
     * Prefixo utilizado nos arquivos temporários.
     */
    private static final String PREFIX = "filename";

    /**
     * Este atributo permite a geração de números pseudo-aleatórios, utilizados na criação de arquivos temporários.
     */
    private static final Random RANDOM = new Random();

    /**
     * Este atributo determina o número máximo de nomes de arquivos temporários, que podem ser gerados dentro do intervalo de 1 milésimo de segundo (1 ms).
     *
     * <br/>Valor atual: {@value}.
     */
    private static final int MAX_RANDOM_NUMBER = 10000;

    /**
     * Separador entre as partes do nome dos arquivos temporários.
     */
    private static final String FILE_SEPARATOR = "_";

    /**
     * Extensão de documentos XLS.
     */
    public static final String EXTENSAO_XLS = ".xls";

    /**
     * Extensão de documentos PDF.
     */
    public static final String EXTENSAO_PDF = ".pdf";

    /**
     * Extensão de arquivos comprimidos.
     */
    public static final String EXTENSAO_ZIP = ".zip";

    /**
     * Extensão de arquivos conhecidas (.xls, .pdf e .zip).
     */
    public static final String[] EXTENSOES = new String[]{EXTENSAO_XLS, EXTENSAO_PDF, EXTENSAO_ZIP};

    /**
     * Lê o conteúdo do arquivo informado para um {@code ByteArrayOutputStream}.
     *
     * @param file
     * @return ByteArrayOutputStream
     * @throws IOException
     */
    public static ByteArrayOutputStream getOutputStream(String file) throws IOException {

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // The whole file is held in memory, once as the array and again inside the stream.
        byte[] data = FileUtils.readFileToByteArray(new File(file));

        byteArrayOutputStream.write(data, 0, data.length);

        return byteArrayOutputStream;
    }

    /**
     * Devolve um nome de arquivo público baseado no argumento informado. Este nome será utilizado na exportação dos
     * documentos para a interface gráfica.
     *
     * @param filename Nome do arquivo.
     * @return Nome público do arquivo.
     */
    public static String getSafeFileName(String filename) {
        // Only spaces and slashes are replaced. For example "Relatorio 1/2" becomes
        // "Relatorio_1_2".
        return filename.replace(" ", "_").replace("/", "_");
    }

    /**
     * Devolve um nome de arquivo PDF público baseado no argumento informado. Este nome será utilizado na exportação dos
     * documentos PDF para a interface gráfica.
     *
     * @param filename Nome do arquivo PDF.
     * @return Nome público do arquivo PDF.
     */
    public static String getPdfFileName(String filename) {
        return filename + EXTENSAO_PDF;
    }

    /**
     * Devolve um nome de arquivo XLS público baseado no argumento informado. Este nome será utilizado na exportação
     * dos documentos XLS para a interface gráfica.
     *
     * @param filename Nome do arquivo XLS.
     * @return Nome público do arquivo XLS.
     */
    public static String getXlsFileName(String filename) {
        return filename + EXTENSAO_XLS;
    }

    /**
     * Devolve um nome de arquivo comprimido público baseado no argumento informado. Este nome será utilizado na
     * exportação dos documentos comprimidos para a interface gráfica.
     *
     * @param filename Nome do arquivo comprimido.
     * @return Nome público do arquivo comprimido.
     */
    public static String getZipFileName(String filename) {
        return filename + EXTENSAO_ZIP;
    }

    /**
     * Devolve um nome único de arquivo, para ser utilizado em arquivos temporários.
     *
     * @return Nome único de arquivo.
     */
    public static String getTempFileName() {
        return getTempFileName(getTempDir());
    }

    /**
     * Devolve um nome único de arquivo, para ser utilizado em arquivos temporários.
     *
     * @param tempDir Diretorio temporario onde o arquivo sera criado.
     * @return Nome único de arquivo.
     */
    public static String getTempFileName(String tempDir) {
        return criaNomeArquivoTemporario(tempDir);
    }

    /**
     * Devolve um nome único de arquivo para um documento PDF, para ser utilizado em arquivos temporários.
     *
     * @return Nome único de arquivo para um documento PDF.
     */
    public static String getTempPdfFileName() {
        return getPdfFileName(getTempFileName());
    }

    /**
     * Devolve um nome único de arquivo para um documento XLS, para ser utilizado em arquivos temporários.
     *
     * @return Nome único de arquivo para um documento XLS.
     */
    public static String getTempXlsFileName() {
        return getXlsFileName(getTempFileName());
    }

    /**
     * Devolve um nome único de arquivo para um documento comprimido, para ser utilizado em arquivos temporários.
     *
     * @return Nome único de arquivo para um documento comprimido.
     */
    public static String getTempZipFileName() {
        return getZipFileName(getTempFileName());
    }

    /**
     * Devolve o diretorio temporario para armazernar os documentos que serao exibidos na tela.
     *
     * @return nome do diretorio.
     */
    public static String getTempDir() {
        // All temporary names, of every extension, go to the folder configured under DIR_TEMP_PDF.
        return CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.DIR_TEMP_PDF);
    }

    /**
     * Realiza a limpeza dos arquivos temporários, que já foram utilizados.
     */
    public static void limparArquivosTemporarios() {
        limparArquivos(getArquivosTemporarios(), new FileFilter() {
            public boolean accept(File file) {
                // Keeps files younger than TEMPO_REMOVER_ARQUIVOS_TEMPORARIOS and any name that
                // cannot be parsed.
                return deveRemoverArquivo(file);
            }
        });
    }

    /**
     * Realiza a limpeza dos arquivos temporários do JasperReports.
     */
    public static void limparArquivosTemporariosJasper() {
        limparArquivos(getTempDir(), new FileFilter() {
            public boolean accept(File file) {
                // matches() requires the whole name to fit the pattern, not just part of it.
                return file.getName().matches("[\\+~]*JF[0-9]+.tmp");
            }
        });
    }

    /**
     * Removes the files in the folder <code>caminhoPasta</code>
     * that are accepted by the <code>filtro</code>.
     *
     * @param caminhoPasta diretory path
     * @param filtro filter to accept the files to be removed
     */
    public static void limparArquivos(String caminhoPasta, FileFilter filtro) {
        File pasta = new File(caminhoPasta);
        // A path that does not exist, or that is a plain file, removes nothing.
        if (pasta.exists() && pasta.isDirectory()) {
            limparArquivos(Arrays.asList(pasta.listFiles()), filtro);
        }
    }

    /**
     * Devolve uma lista dos arquivos temporários existentes no diretório temporário.
     *
     * @return Lista de arquivos temporários.
     */
    public static List<File> getArquivosTemporarios() {
        List<File> arquivosTemporarios = new LinkedList<File>();
        File[] files = new File(getTempDir()).listFiles();
        // listFiles returns null when the directory does not exist, which yields an empty list.
        if (files != null) {
            for (File file : files) {
                if (isArquivoTemporario(file)) {
                    arquivosTemporarios.add(file);
                }
            }
        }
        return arquivosTemporarios;
    }

    /**
     * Cria um arquivo .zip em <code> enderecoDestino </code> com os arquivos existentes em <code> endereco </code>
     * (incluindo subdiretorios) que forem aceitos pelo filtro.
     *
     * @param endereco Endereço do arquivo.
     * @param enderecoDestino Endereço de destino na criação do arquivo compactado.
     * @param filtro filtro dos arquivos.
     * @throws java.io.IOException Se ocorrer um erro na criação do arquivo.
     */
    public static void compactarArquivo(String endereco, String enderecoDestino, FileFilter filtro)
            throws IOException {

        FileOutputStream fileWriter = null;
        ZipOutputStream zipOutputStream = null;

        try {
            fileWriter = new FileOutputStream(enderecoDestino);
            zipOutputStream = new ZipOutputStream(fileWriter);
            File base = new File(endereco);
            for(File arquivo : getArquivos(base, filtro)) {
                adicionaArquivoAoZip(arquivo, getNomeEntrada(base, arquivo), zipOutputStream);
            }
            // Flush happens only on success. On an exception the finally block still closes
            // whatever was opened.
            zipOutputStream.flush();

        } finally {
            if (zipOutputStream != null) {
                // Closing the zip stream finishes the archive and also closes the underlying
                // FileOutputStream.
                zipOutputStream.close();
            }
        }
    }

    private static List<File> getArquivos(File arquivo, FileFilter filtro){

        List<File> arquivos = new LinkedList<File>();

        // A hidden folder is skipped together with everything under it.
        if(arquivo != null && arquivo.exists() && !arquivo.isHidden()){
            if(arquivo.isDirectory()){
                File[] arquivosPasta = arquivo.listFiles();
                if(arquivosPasta != null){
                    for ( File arquivoPasta : arquivosPasta ) {
                        arquivos.addAll(getArquivos(arquivoPasta, filtro));
                    }
                }
            }
            else{
                // The filter is applied only to files, never to folders, and a null filter accepts
                // every file.
                if(filtro == null || filtro.accept(arquivo)) {
                    arquivos.add(arquivo);
                }
            }
        }

        return arquivos;
    }

    private static String getNomeEntrada(File base, File arquivo) {
        if (!base.isDirectory()) {
            return arquivo.getName();
        }
        return base.toURI().relativize(arquivo.toURI()).getPath();
    }

    private static void adicionaArquivoAoZip(File arquivo, String nomeEntrada, ZipOutputStream zipOutputStream)
            throws IOException {

        byte[] buf = new byte[1024];
        FileInputStream in = null;

        try {
            // Associate a file input stream for the current file
            in = new FileInputStream(arquivo);

            // Add ZIP entry to output stream.
            zipOutputStream.putNextEntry(new ZipEntry(nomeEntrada));

            // Transfer bytes from the current file to the ZIP file
            int len;
            // The entry is not closed here. The next putNextEntry, or closing the stream, closes
            // it.
            while ((len = in.read(buf)) > 0) {
                zipOutputStream.write(buf, 0, len);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }

    /**
     * Apaga uma lista de arquivos aceitos pelo filtro passado como parametro.
     *
     * @param arquivos Lista de arquivos a serem verificados pelo filtro.
     * @param filtro Filtro a ser aplicado na lista de arquivos.
     */
    private static void limparArquivos(List<File> arquivos, FileFilter filtro) {
        for (File arquivo : arquivos) {
            if(filtro.accept(arquivo)) {
                // A file that cannot be deleted is only logged. The loop goes on with the rest.
                if (!arquivo.delete()) {
                    logger.warning("Impossivel apagar arquivo: " + arquivo);
                }
            }
        }
    }

    /**
     * Verifica se o arquivo se enquadra no padrão de arquivo temporário.
     * Atributo utilizado para isso: prefixo filename
     *
     * @param arquivo Arquivo a ser verificado.
     */
    private static boolean isArquivoTemporario(File arquivo) {
        // Any file in the temp dir whose name begins with "filename" counts, whatever its
        // extension.
        return arquivo.getName().startsWith(PREFIX);
    }

    /**
     * Devolve o timestamp associado ao arquivo temporário (em milésimos de segundos).
     *
     * @param nomeArquivoTemporario: Nome do arquivo temporário.
     * @return Timestamp associado ao arquivo temporário (em milésimos de segundos).
     */
    private static long getTimestampArquivoTemporario(String nomeArquivoTemporario) {
        for (String extensao : EXTENSOES) {
            // Every known extension is stripped wherever it occurs. For example
            // "filename_42_5000.pdf" becomes "filename_42_5000", and the third token gives 5000.
            nomeArquivoTemporario = nomeArquivoTemporario.replace(extensao, "");
        }
        StringTokenizer tokenizer = new StringTokenizer(nomeArquivoTemporario, FILE_SEPARATOR);
        // Skips the prefix and the random number. The order must match criaNomeArquivoTemporario.
        tokenizer.nextToken();
        tokenizer.nextToken();
        return Long.parseLong(tokenizer.nextToken());
    }

    /**
     * Devolve um nome único de arquivo, para ser utilizado em arquivos temporários.
     *
     * @param tempDir diretório temporário onde será gravado o arquivo.
     * @return Nome único de arquivo.
     */
    private static String criaNomeArquivoTemporario(String tempDir) {
        int randomNumber = RANDOM.nextInt(MAX_RANDOM_NUMBER);
        long timestamp = System.currentTimeMillis();
        // Uniqueness rests on a random value from 0 to 9999 plus the millisecond. The name is not
        // checked against existing files, and it has no extension.
        String filename = PREFIX + FILE_SEPARATOR + randomNumber + FILE_SEPARATOR + timestamp;
        // For example tempDir "/tmp" gives "/tmp/filename_42_5000" on systems whose separator is
        // "/".
        return tempDir + File.separator + filename;
    }

    /**
     * Verifica se o arquivo deve ser removido.
     *
     * @param arquivo Nome do arquivo a ser avaliado.
     * @return true se o arquivo deve ser removido.
     */
    private static boolean deveRemoverArquivo(File arquivo) {
        if (arquivo == null) {
            return false;
        }
        if (!isArquivoTemporario(arquivo)) {
            return false;
        }
        try {
            long timestampArquivo = getTimestampArquivoTemporario(arquivo.getName());
            long timestampAtual = GerenciadorDeTempo.getInstancia().getClock().getTime();
            // Math.abs also removes names whose timestamp lies more than a day ahead of the clock.
            // The name is stamped with System.currentTimeMillis but the age is measured against
            // GerenciadorDeTempo, so both directions count.
            return (Math.abs(timestampAtual - timestampArquivo) > TEMPO_REMOVER_ARQUIVOS_TEMPORARIOS);
        } catch (Throwable e) {
            return false;
        }
    }
}
