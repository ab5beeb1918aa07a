/*
 * Builds bracketed log lines for servlet requests, responses, exceptions and timed trace points,
 * each ending with the JVM's used and maximum heap in megabytes, and writes them through
 * java.util.logging. Every write goes through the five-argument logDetalhado, which logs only when
 * force is set or the cached LOG_DETALHADO_HABILITADO property is exactly "true". Overloads
 * without force default to false for INFO messages but to true for logException, so exceptions are
 * logged even with detailed logging off. TraceData holds a start time that trace reads and then
 * resets, so consecutive trace calls report the time between them.
 */
package rtm.util;

import java.util.Arrays;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import rtm.properties.PropriedadeEnum;
import rtm.properties.cache.CachePropriedades;

public class LoggingUtils {
    private static final long MEGABYTE = 1048576L;

    /**
     * Stopwatch: the constructor stamps the current time, and getEllapsedTime measures from that
     * stamp or from the latest updateTime.
     */
    public static class TraceData {
        private long time;
        private String name;

        public TraceData(String name) {
            this.setName(name);
            updateTime();
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getTime() {
            return time;
        }

        /**
         * Milliseconds since the stamp, e.g. a stamp of 1000 and a clock of 1250 give 250.
         */
        public long getEllapsedTime() {
            return getCurrentTime() - getTime();
        }

        public void setTime(long time) {
            this.time = time;
        }

        public void updateTime() {
            this.setTime(getCurrentTime());
        }

        /**
         * Protected so a subclass can supply another clock; both updateTime and getEllapsedTime
         * read through it.
         */
        protected long getCurrentTime() {
            return System.currentTimeMillis();
        }
    }

    /**
     * Reads the property on every call, so the current cached value always applies; the match is
     * case-sensitive, so "TRUE" or " true" leave it off, and a missing value also counts as off.
     */
    public static boolean isLogDetalhadoHabilitado() {
        String propriedade = CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.LOG_DETALHADO_HABILITADO);
        if (propriedade == null) {
            return false;
        }
        return propriedade.equals("true");
    }

    /**
     * Example with titulo "T", mensagemTrace "m" and 311 MB in use of 1024: "Memory Trace: [T] <m
     * - 311 mb - 1024 mb>".
     */
    public static String createLogTraceMessage(String titulo, String mensagemTrace) {
        return new StringBuilder("Memory Trace: [").append(titulo).append("] <").append(mensagemTrace).append(" -").
                append(" ").append(createLogMemoryMessage()).append(">").toString();
    }

    /**
     * Same layout as the two-argument form, with user and IP in their own brackets before the
     * title.
     */
    public static String createLogTraceMessage(String usuario, String ip, String titulo, String mensagemTrace) {
        return new StringBuilder("Memory Trace: [").append(usuario).append("] [").append(ip).append("] [").
                append(titulo).append("] <").append(mensagemTrace).append(" -").
                append(" ").append(createLogMemoryMessage()).append(">").toString();
    }

    /**
     * Puts the duration between message and memory, e.g. "Memory/Time Trace: [T] <m - 42 ms - 311
     * mb - 1024 mb>"; duracao is printed as given, followed by " ms".
     */
    public static String createLogTraceMessage(String titulo, String mensagemTrace, long duracao) {
        return new StringBuilder("Memory/Time Trace: [").append(titulo).append("] <").append(mensagemTrace).
                append(" - ").append(duracao).append(" ms").
                append(" - ").append(createLogMemoryMessage()).append(">").toString();
    }

    public static String createLogTraceMessage(String usuario, String ip, String titulo, String mensagemTrace,
            long duracao) {
        return new StringBuilder("Memory/Time Trace: [").append(usuario).append("] [").append(ip).
                append("] [").append(titulo).append("] <").append(mensagemTrace).
                append(" - ").append(duracao).append(" ms").
                append(" - ").append(createLogMemoryMessage()).append(">").toString();
    }

    /**
     * Title and method are joined by a colon and the rest sits inside one pair of square brackets,
     * e.g. "Servlet Response: [u] [ip] [T: get - 42 ms - 311 mb - 1024 mb]".
     */
    public static String createLogResponseMessage(String usuario, String ip, String titulo, String metodo,
            long duracao) {
        return new StringBuilder("Servlet Response: [").append(usuario).append("] [").append(ip).append("] [").
                append(titulo).append(": ").append(metodo).append(" - ").append(duracao).append(" ms").
                append(" - ").append(createLogMemoryMessage()).append("]").toString();
    }

    /**
     * parametros is inserted verbatim; formatarParametros can produce it from a request parameter
     * map.
     */
    public static String createLogRequestMessage(String usuario, String ip, String titulo, String metodo,
            String parametros) {
        return new StringBuilder("Servlet Request: [").append(usuario).append("] [").append(ip).append("] [").
                append(titulo).append(": ").append(metodo).append("(parameters: ").append(parametros).
                append(") - ").append(createLogMemoryMessage()).append("]").toString();
    }

    /**
     * A request's parameter values are String arrays: their contents are written, not their identity.
     */
    public static String formatarParametros(Map<?, ?> parametros) {
        // Entries appear in the map's iteration order; an empty map gives "{}".
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<?, ?> entrada : parametros.entrySet()) {
            // Anything beyond the opening brace means an earlier entry was written, so a separator
            // is needed.
            if (sb.length() > 1) {
                sb.append(", ");
            }
            Object valor = entrada.getValue();
            // Example: a=["1","2"] and b="x" yield "a=[1, 2], b=x"; a null value prints as "null".
            sb.append(entrada.getKey()).append('=').append(valor instanceof Object[] ? Arrays.toString((Object[]) valor) : String.valueOf(valor));
        }
        return sb.append("}").toString();
    }

    public static String createLogExceptionMessage(String usuario, String ip, String titulo, String metodo) {
        return new StringBuilder("Servlet Exception: [").append(usuario).append("] [").append(ip).append("] [").
                append(titulo).append(": ").append(metodo).
                append(" - ").append(createLogMemoryMessage()).append("]").toString();
    }

    /**
     * Heap figures are whole megabytes, truncated, e.g. "311 mb - 1024 mb".
     */
    public static String createLogMemoryMessage() {
        return new StringBuilder(String.valueOf(getMemoriaEmUso())).append(" mb").
                append(" - ").append(getMemoriaMaxima()).append(" mb").toString();
    }

    /**
     * The message is already built when this runs, so callers pay for formatting and the memory
     * reads even when nothing is logged; a null logger drops the message without error.
     */
    public static void logDetalhado(Logger logger, Level level, String mensagem, Throwable excecao, boolean force) {
        if ((force || isLogDetalhadoHabilitado()) && (logger != null)) {
            // Uses the overload without a Throwable, so the record carries no thrown value.
            if (excecao == null) {
                logger.log(level, mensagem);
            } else {
                logger.log(level, mensagem, excecao);
            }
        }
    }

    public static void logDetalhado(Logger logger, Level level, String mensagem, Throwable excecao) {
        logDetalhado(logger, level, mensagem, excecao, false);
    }

    public static void logDetalhado(Logger logger, Level level, String mensagem, boolean force) {
        logDetalhado(logger, level, mensagem, null, force);
    }

    public static void logDetalhado(Logger logger, Level level, String mensagem) {
        logDetalhado(logger, level, mensagem, false);
    }

    /**
     * Logs the time since the last stamp and then restamps, even when the message was suppressed,
     * so the next call measures from here.
     */
    public static void trace(Logger logger, String mensagem, TraceData trace, boolean force) {
        logDetalhado(logger, Level.INFO, createLogTraceMessage(trace.getName(), mensagem, trace.getEllapsedTime()),
                force);
        trace.updateTime();
    }

    public static void trace(Logger logger, String mensagem, TraceData trace) {
        trace(logger, mensagem, trace, false);
    }

    public static void trace(Logger logger, String usuario, String ip, String mensagem, TraceData trace,
            boolean force) {
        logDetalhado(logger, Level.INFO, createLogTraceMessage(usuario, ip, trace.getName(), mensagem,
                trace.getEllapsedTime()), force);
        trace.updateTime();
    }

    public static void trace(Logger logger, String usuario, String ip, String mensagem, TraceData trace) {
        trace(logger, usuario, ip, mensagem, trace, false);
    }

    /**
     * Only the trace's name is used; its time is neither read nor reset.
     */
    public static void traceMemory(Logger logger, String mensagem, TraceData trace, boolean force) {
        logDetalhado(logger, Level.INFO, createLogTraceMessage(trace.getName(), mensagem), force);
    }

    public static void traceMemory(Logger logger, String mensagem, TraceData trace) {
        traceMemory(logger, mensagem, trace, false);
    }

    public static void traceMemory(Logger logger, String usuario, String ip, String titulo,
            String mensagem, boolean force) {
        logDetalhado(logger, Level.INFO, createLogTraceMessage(usuario, ip, titulo, mensagem), force);
    }

    public static void traceMemory(Logger logger, String usuario, String ip, String titulo, String mensagem) {
        traceMemory(logger, usuario, ip, titulo, mensagem, false);
    }

    public static void logRequest(Logger logger, String usuario, String ip, String titulo, String metodo, String parametros,
            boolean force) {
        logDetalhado(logger, Level.INFO, createLogRequestMessage(usuario, ip, titulo, metodo, parametros), force);
    }

    public static void logRequest(Logger logger, String usuario, String ip, String titulo, String metodo, String parametros) {
        logRequest(logger, usuario, ip, titulo, metodo, parametros, false);
    }

    public static void logResponse(Logger logger, String usuario, String ip, String titulo, String metodo, long duracao,
            boolean force) {
        logDetalhado(logger, Level.INFO, createLogResponseMessage(usuario, ip, titulo, metodo, duracao), force);
    }

    public static void logResponse(Logger logger, String usuario, String ip, String titulo, String metodo, long duracao) {
        logResponse(logger, usuario, ip, titulo, metodo, duracao, false);
    }

    public static void logException(Logger logger, String usuario, String ip, String titulo, String metodo, Throwable thrown,
            boolean force) {
        logException(logger, createLogExceptionMessage(usuario, ip, titulo, metodo), thrown, force);
    }

    /**
     * Defaults force to true, unlike the INFO overloads.
     */
    public static void logException(Logger logger, String usuario, String ip, String titulo, String metodo, Throwable thrown) {
        logException(logger, usuario, ip, titulo, metodo, thrown, true);
    }

    /**
     * Uses the throwable's own message as the log text.
     */
    public static void logException(Logger logger, Throwable thrown, boolean force) {
        logException(logger, thrown.getMessage(), thrown, force);
    }

    public static void logException(Logger logger, Throwable thrown) {
        logException(logger, thrown, true);
    }

    /**
     * Every exception overload ends here and logs at WARNING with the throwable attached.
     */
    public static void logException(Logger logger, String mensagem, Throwable thrown, boolean force) {
        logDetalhado(logger, Level.WARNING, mensagem, thrown, force);
    }

    public static void logException(Logger logger, String mensagem, Throwable thrown) {
        logException(logger, mensagem, thrown, true);
    }

    /**
     * Used heap is allocated minus free memory, e.g. total 536870912 and free 210239488 bytes give
     * 326631424 / 1048576 = 311 mb after truncation.
     */
    private static long getMemoriaEmUso() {
        return (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L;
    }

    /**
     * Upper bound the heap may grow to, in whole megabytes; Runtime reports Long.MAX_VALUE when
     * there is no limit.
     */
    private static long getMemoriaMaxima() {
        return Runtime.getRuntime().maxMemory() / 1048576L;
    }
}
