package smart.gateway.util;

import java.io.BufferedWriter;
import java.io.IOException;
import java.text.ParseException;

import smart.util.CalendarManager;
import smart.util.SmartCalendar;
import smart.util.SmartCalendarException;
import smart.util.SmartUtil;

/**
 * Adiciona um infrastrutura adicional para criação
 * de logs com uma interface mais adequada às necessidades
 * do programa.
 *
 */
public class GatewayLogger {

    /**
     * Indica se o log terá um registro de tempo associado a suas mensagens.
     * O padrão é <code>true</code>, indicando que por padrão
     * possuirá um, a não ser que se indique o contrário.
     */
    private boolean comTempo = true;
    
    /**
     * Nome do arquivo de log a ser usado como &quot;depósito&quot;
     * das mensagens.
     */
    private String filename;
    
    /**
     * Marca utilizada para indicar a separação entre tempo 
     * e mensagem. É utilizada pelos dois métodos de consulta: 
     * logar() e getTempo();
     */
    private static final String MARCA_SEPARACAO_TEMPO_MSG = "#";
    
    /**
     * Construtor padrão para GatewayLogger.
     * Recebe como parâmetro o ajuste de um arquivo para
     * depósito do log designado pelo programa. Por padrão,
     * o log apresenta o tempo na composição da mensagem.
     * 
     * @param filename um <code>String</code> contendo o 
     * path completo para o log.
     */
    public GatewayLogger(String filename) {
        this.filename = filename;
    }
    
    /**
     * Construtor especial para GatewayLogger.
     * Recebe como parâmetro o ajuste de um arquivo para
     * depósito do log designado pelo programa e também recebe
     * uma valor booleano indicando se a adição do registro do 
     * tempo neste log será ativada.
     * @param filename um <code>String</code> referente ao
     * path completo que será usado como <code>File</code>
     * como depósito do log designado pelo programa.
     * @param comTempo um <code>boolean</code> indicando
     * se o programa deverá manter o registro de tempo ou não
     * em cada momento que o log é adicionado.
     */
    public GatewayLogger(String filename, boolean comTempo) {
        this.filename = filename;
        this.comTempo = comTempo;
    }
    
    /**
     * Lança uma mensagem no log designado pelo programa.
     * Caso ocorra uma <code>IOException</code> durante o
     * registro no arquivo, lança para <code>STDERR</code>
     * a mensagem informando o acontecido.
     * @param msg um <code>String</code> referente ao registro
     * a ser adicionado no log designado pelo programa.
     */
    public void logar(String msg) {
        BufferedWriter writer;
        try {
            // Opens in append mode and closes after every message, so no handle stays open between
            // calls and each line is written out before logar returns.
            writer = new BufferedWriter(SmartUtil.getWriter(filename, true));
            // With time, the line is time#message, which is the layout getTempo(String) parses
            // back. Without time, the line has no separator and cannot be parsed.
            if (comTempo)
                writer.write(getTempo() + "#" + msg + "\n");
            else
                writer.write(msg + "\n");
            writer.close();
        } catch (IOException e) {
            System.err.println("IOException no log: " + msg + ">" + e);
        }
    }
    
    /**
     * Obtem em um formato apropriado o tempo atual.
     * @return um <code>String</code> referente ao tempo atual.
     */
    private String getTempo() {
        // This text is later fed to the SmartCalendar constructor by getTempo(String), so both
        // must use the same format.
        return CalendarManager.getInstance().getRealTime().toString();
    }

    /**
     * Recupera o tempo de uma mensagem qualquer, com 
     * base no formato padrão adicionado por logar().
     * @param msg uma <code>String</code> que deverá estar
     * contida em formato específico.
     * @return o <code>SmartCalendar</code> com o tempo da mensagem,
     * caso o <code>null</code> seja recebido como parâmetro,
     * o próprio <code>null</code> será retornado.
     * @throws ParseException caso a mensagem não contenha a marca
     * de separação ou o tempo seja inválido.
     */
    static public SmartCalendar getTempo(String msg) throws ParseException {
        if (msg == null)
            return null;
        // Splits at the first '#', so the message may itself contain '#'. For example, "04/08/08
        // 12:12:12#a#b" yields the time "04/08/08 12:12:12".
        int posCerquilha = msg.indexOf(MARCA_SEPARACAO_TEMPO_MSG);
        // A line without the separator, such as one logged with comTempo false, is reported with
        // offset -1.
        if (posCerquilha == -1)
            throw new ParseException(msg, -1);
        try {
            return new SmartCalendar(msg.substring(0, posCerquilha));
        } catch (SmartCalendarException e) {
            throw new ParseException(msg, -1);
        }
    }
    
}
