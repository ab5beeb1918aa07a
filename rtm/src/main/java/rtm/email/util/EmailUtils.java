package rtm.email.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.mail.PasswordAuthentication;
import javax.mail.Session;

import rtm.doc.Doc;
import rtm.email.Email;
import rtm.email.EmailException;
import rtm.properties.PropriedadeEnum;
import rtm.properties.cache.CachePropriedades;
import rtm.roteiro.Agendamento;
import rtm.roteiro.Roteiro;
import rtm.rotina.Rotina;
import rtm.util.Documento;
import rtm.util.FormatadorDeDatas;
import rtm.util.StringUtils;

public class EmailUtils {
    
    /** Constante com o texto "* Assunto: " */
    private static final String PREFIXO_ASSUNTO_RODAPE = "* Assunto: ";
    /** Constante com o texto "* Data de envio: " */
    private static final String PREFIXO_DATA_RODAPE = "* Data de envio: ";
    /** Constante com o texto "* Login do usuario remetente: " */
    private static final String PREFIXO_LOGIN_RODAPE = "* Login do usuario remetente: ";
    /** Constante com o texto " *" */
    private static final String SUFIXO_RODAPE = " *";
    /** Constante com a expressao padrao que faz o casamento com enderecos de email valido */
    private static final String PATTERN_MAIL = "^([\\w\\.\\_-])+@([\\w\\-]+\\.)+([A-Z]){2,4}$";
    
    /** O separador de virgula */
    public static final String SEPARADOR_VIRGULA = ",";

    /** O delimitador de linhas */
    public static final String DELIMITADOR_LINHA = "&";
        
    /**
     * Metodo que checa a validez de um campo texto
     * @param texto
     * @return true caso o campo texto possua um texto valido, false caso contrario
     */
    public static boolean ehValido(String texto) {
        if (texto != null && !texto.trim().equals("")) {
            return true;
        }
        return false;
    }
    
    /**
     * Metodo que checa se um endereco de email eh valido
     * @param email
     * @return
     */
    public static boolean ehEmailValido(String email) {
        CharSequence inputStr = email;
    	// The pattern is compiled on every call. A null email throws NullPointerException from
    	// matcher.
    	Pattern pattern = Pattern.compile(PATTERN_MAIL, Pattern.CASE_INSENSITIVE);
    	Matcher matcher = pattern.matcher(inputStr);
        return matcher.matches();
    }
    
    /**
     * Metodo que checa se todos os elementos de uma lista sao enderecos de email validos
     * @param emails
     * @throws EmailException - caso ao menos um dos emails recebidos nao seja valido
     */
    public static void checkEmailsValidos(List<String> emails) throws EmailException {
        // Stops at the first invalid address, and the exception names that address. An empty list
        // passes.
        for (String email : emails) {
            if (!ehEmailValido(email)) {
                throw new EmailException("Email " + email + " \u00e9 inv\u00e1lido.");
            }
        }
    }
    
    /**
     * Extrai o endereco de email de um texto
     * @param emailComNome
     * o texto para extrair o endereco
     * @return
     * o texto com o email
     */
    public static String extraiEnderecoEmail(String emailComNome) {
        String[] parts = emailComNome.split("[<>]");
        if (parts.length == 2) {
            return parts[1].trim();
        }
        return emailComNome;
    }
    
    /**
     * Extrai todos os endereços de email de uma texto
     * @param texto
     * o texto para extrair os endereços
     * @return
     * List<String> com todos os endereços encontrados
     */
    public static List<String> extraiEnderecosEmail(String texto) {
        Pattern pattern = Pattern.compile(PATTERN_MAIL.substring(1, PATTERN_MAIL.length() - 1), Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(texto);
        List<String> emails = new LinkedList<String>();
        while (matcher.find()) {
            emails.add(matcher.group());
        }
        return emails;
    }
    
    /**
     * Metodo que checa se todos os elementos de uma string, separados por ",", sao enderecos de email validos
     * @param emails - separados por ","
     * @throws EmailException - caso ao menos um dos emails recebidos nao seja valido
     */
    public static void checkEmailsValidos(String emails) throws EmailException {
        // The string is split on "," before checking, so each address is validated separately.
        List<String> emailList = StringUtils.asList(emails, SEPARADOR_VIRGULA);
        checkEmailsValidos(emailList);
    }
    
    /**
     * Metodo que devolve o endereco SMTP do servidor de email
     * @return o endereco SMTP do servidor de email
     */
    public static String getEnderecoSMTP() {
        return CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.SERVIDOR_DE_EMAIL);
    }
    
    /**
     * Metodo que devolve a porta SMTP do servidor de email
     * @return a porta SMTP do servidor de email
     */
    public static String getPortaSMTP() {
        return CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.PORTA_SERVIDOR_DE_EMAIL);
    }
    
    /**
     * Método que retorna o endereço POP do servidor de email
     * 
     * @return o endereço POP do servidor de email
     */
    public static String getEnderecoPOP() {
        return CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.SERVIDOR_POP);
    }
    
    /**
     * Método que retorna a porta POP do servidor de email
     * 
     * @return a porta POP do servidor de email
     */
    public static String getPortaPOP() {
        return CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.PORTA_SERVIDOR_POP);
    }
    
    
    /**
     * Metodo que devolve o endereco de email do remetente
     * @return o endereco de email do remetente
     */
    public static String getRemetenteEmail() {
        return CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.REMETENTE_DO_EMAIL);
    }
    
    /**
     * Metodo que devolve a senha do email do remetente
     * @return a senha do email do remetente
     */
    public static String getSenhaEmail() {
        return CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.SENHA_DO_EMAIL);
    }
    
    /**
     * Retorna assunto do email para documento que sera operacionalizado
     * @return o assunto do email
     */
    public static String getAssuntoOperacionalizar() {
        return CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.ASSUNTO_DO_EMAIL_OPERACIONALIZAR);
    }
    
    /**
     * Retorna o assunto do email para documento que sera aprovado
     * @return o assunto do email
     */
    public static String getAssuntoAprovar() {
        return CachePropriedades.getInstancia().getPropriedade(PropriedadeEnum.ASSUNTO_DO_EMAIL_APROVAR);
    }    
    
    /**
     * Retorna o assunto do email para documentos do pdf anexados 
     * @return o assunto do email
     */
    public static String getAssuntoBuscaComPDFAnexados() {
        return "Documentos anexados em pdf";
    }    
    
    /**
     * Metodo que monta o rodape com os dados necessarios
     * @param loginRemetente
     * @param dataDeEnvio
     * @param assunto
     * @return
     */
    public static String montaRodape(String loginRemetente, String dataDeEnvio, String assunto) {
        // The prefixes and suffix used here are parsed back by the extrai* methods, so the format
        // of these three lines cannot change on its own.
        String rodape = StringUtils.QUEBRA_LINHA + StringUtils.QUEBRA_LINHA;
        rodape += "E-mail enviado automaticamente pelo SisRTM, favor n\u00e3o responder essa mensagem."
                + StringUtils.QUEBRA_LINHA;
        rodape += "-------------------------------------------------" + StringUtils.QUEBRA_LINHA;
        rodape += PREFIXO_LOGIN_RODAPE + loginRemetente + SUFIXO_RODAPE + StringUtils.QUEBRA_LINHA;
        rodape += PREFIXO_DATA_RODAPE + dataDeEnvio + SUFIXO_RODAPE + StringUtils.QUEBRA_LINHA;
        rodape += PREFIXO_ASSUNTO_RODAPE + assunto + SUFIXO_RODAPE + StringUtils.QUEBRA_LINHA;
        return rodape;
    }
    
    /**
     * Metodo que extrai o login do remetente da mensagem recebida
     * @param corpoEmail
     * @return
     */
    public static String extraiLoginRemetenteMensagem(String corpoEmail) {
        return extraiDadoDoRodape(corpoEmail, PREFIXO_LOGIN_RODAPE, SUFIXO_RODAPE);
    }
    
    /**
     * Metodo que extrai a data de envio da mensagem recebida
     * @param corpoEmail
     * @return
     */
    public static String extraiDataEnvioMensagem(String corpoEmail) {
        return extraiDadoDoRodape(corpoEmail, PREFIXO_DATA_RODAPE, SUFIXO_RODAPE);
    }
    
    /**
     * Metodo que extrai o assunto da mensagem recebida
     * @param corpoEmail
     * @return
     */
    public static String extraiAssuntoMensagem(String corpoEmail) {
        return extraiDadoDoRodape(corpoEmail, PREFIXO_ASSUNTO_RODAPE, SUFIXO_RODAPE);
    }
    
    /**
     * ATENCAO: Método que retorna o corpo do e-mail para agendamentos
     * @param List<Documento> documentos
     * @param Data do agendamento
     * @return
     */
    public static String getCorpoEmailAgendamentos(List<Documento> documentos, Date dataDeAgendamento) {
        // The date is formatted by FormatadorDeDatas, so the heading follows its format.
        String data = FormatadorDeDatas.getInstancia().getDataFormatada(dataDeAgendamento);
        String intro = "Lista de documentos a serem operacionalizados em " + data + " : ";
        return montaCorpoEmailListaDocumentos(intro, documentos);
    }
    
    /**
     * Método que retorna o corpo do e-mail para operacionalizações
     * @param List<Documento> documentos 
     * @return
     */
    public static String getCorpoEmailOperacionalizacoes(List<Documento> documentos) {
        String intro = "Lista de documentos operacionalizados: ";
        return montaCorpoEmailListaDocumentos(intro, documentos);
    }
    
    /**
     * Método que retorna o corpo do e-mail para aprovações
     * @param List<Documento> documentos 
     * @return
     */
    public static String getCorpoEmailAprovacoes(List<Documento> documentos) {
        String intro = "Lista de documentos aprovados: ";
        return montaCorpoEmailListaDocumentos(intro, documentos);
    }
    
    /**
     * Método que retorna o corpo do e-mail para busca com documentos do PDF anexados
     * @param List<Documento> documentos 
     * @return
     */
    public static String getCorpoBuscaComPDFAnexados(List<Documento> documentos) {
        String intro = "Lista dos documentos em anexo: ";
        return montaCorpoEmailListaDocumentos(intro, documentos);
    }
    
    /**
     * ATENCAO: Método que retorna o corpo do e-mail para operacionalizações
     * @param Roteiro roteiro
     * @return
     */
    public static String getCorpoEmailOperacionalizacaoRoteiro(Roteiro roteiro) {
        return new String("Documento " + roteiro.getNome() + " com edi\u00e7\u00e3o " + roteiro.getNumEdicao() + " foi operacionalizado." + StringUtils.QUEBRA_LINHA);
    }
    
    /**
     * ATENCAO: Método que retorna o corpo do e-mail para aprovações
     * @param Roteiro roteiro
     * @return
     */
    public static String getCorpoEmailAprovacaoRoteiro(Roteiro roteiro) {
        return new String("Documento " + roteiro.getNome() + " com edi\u00e7\u00e3o " + roteiro.getNumEdicao() + " foi aprovado." + StringUtils.QUEBRA_LINHA);
    }
    
    /**
     * Método que retorna o corpo do e-mail para aprovações
     * @param Doc
     * @return
     */
    public static String getCorpoEmailAprovacaoDoc(Doc doc) {
        return new String("Documento " + doc.getCodigo() + " com edi\u00e7\u00e3o " + doc.getNumeroEdicao() + " foi aprovado." + StringUtils.QUEBRA_LINHA);
    }
    
    /**
     * Método que retorna o corpo do e-mail para operacionalizações
     * @param Doc
     * @return
     */
    public static String getCorpoEmailOperacionalizacaoDoc(Doc doc) {
        return new String("Documento " + doc.getCodigo() + " com edi\u00e7\u00e3o " + doc.getNumeroEdicao() + " foi operacionalizado." + StringUtils.QUEBRA_LINHA);
    }

    /**
     * Método que retorna o corpo do e-mail para operacionalizações
     * @param Rotina rotina
     * @return
     */
    public static String getCorpoEmailOperacionalizacaoRotina(Rotina rotina) {
        return new String("Rotina " + rotina.getNome() + " com edi\u00e7\u00e3o " + rotina.getNumEdicao() + " foi operacionalizada." + StringUtils.QUEBRA_LINHA);
    }
    
    /**
     * Método que retorna uma sessão com autenticação caso nome e senha do email estejam presentes no arquivo de propriedades, caso contrário a sessão é sem autenticação.
     * @return Session
     */
    public static Session getMailSession() {
        // Credentials are used only when both the sender address and the password are non-blank.
        if (hasAuthentication()) {
            return getMailSessionWithAuth(getMailProperties(), getRemetenteEmail(), getSenhaEmail());
        }
        return getMailSessionWithoutAuth(getMailProperties());
    }
    
    /**
     * Método auxiliar que checa se a autenticação do servidor de e-mail está disponível no arquivo de propriedades 
     * @return
     */
    private static boolean hasAuthentication() {
        if (ehValido(getRemetenteEmail()) && ehValido(getSenhaEmail())) {
            return true;
        }
        return false;
    }
    
    /**
     * Método auxiliar que monta dados de autenticação com base no arquivo de propriedades 
     * @return
     */
    private static Properties getMailProperties() {
        Properties mailProperties = new Properties();

        String enderecoSMTP = getEnderecoSMTP();
        String enderecoPOP3 = getEnderecoPOP();
        String portaSMTP = getPortaSMTP();
        String portaPOP3 = getPortaPOP();
        
        // Hosts and ports that are null or blank are left out, so JavaMail falls back to its own
        // defaults for them.
        if (ehValido(enderecoSMTP)) {
            mailProperties.put("mail.smtp.host", enderecoSMTP);
        }

        if (ehValido(enderecoPOP3)) {
            mailProperties.put("mail.pop3.host", enderecoPOP3);        	
        }
        
        if (ehValido(portaPOP3)) {
            mailProperties.put("mail.pop3.port", portaPOP3);
        }
        
        if (ehValido(portaSMTP)) {
            mailProperties.put("mail.smtp.port", portaSMTP);
        }
        
        // Com credenciais, as portas configuradas sao tambem as da fabrica de sockets SSL.
        if (hasAuthentication()) {
            mailProperties.put("mail.smtp.auth", "true");
            mailProperties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            mailProperties.put("mail.smtp.starttls.enable", "true");
            if (ehValido(portaSMTP)) {
                mailProperties.put("mail.smtp.socketFactory.port", portaSMTP);
            }
            
            mailProperties.put("mail.pop3.ssl", true);
            mailProperties.put("mail.pop3.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
            mailProperties.put("mail.pop3.socketFactory.fallback", false);
            if (ehValido(portaPOP3)) {
                mailProperties.put("mail.pop3.socketFactory.port", portaPOP3);
            }
        }

        return mailProperties;
    }
    
    /**
     * Metodo que tenta extrair um dado do rodape do corpo do email recebido 
     * @param corpoEmail
     * @param prefixo
     * @param sufixo
     * @return
     */
    private static String extraiDadoDoRodape(String corpoEmail, String prefixo, String sufixo) {
        // Reads one field back from a footer written by montaRodape or montaAssinatura, so the
        // prefix constants and the " *" suffix must stay the same as when those messages were
        // sent. Returns null when no line has the prefix followed by a non-empty value.
        List<String> linhasEmail = StringUtils.asList(corpoEmail, StringUtils.QUEBRA_LINHA);
        // The lines are scanned from the end, so when the body holds several footers, such as
        // quoted earlier messages, the last one in the text wins.
        Collections.reverse(linhasEmail);
        
        for (String linha : linhasEmail) {
            linha = linha.trim();
            if (linha.contains(prefixo)) {
                int inicio = linha.indexOf(prefixo) + prefixo.length();
                // The value ends at the first " *" in the line. A value that itself contains " *"
                // comes back cut short, and a line with " *" before the prefix is skipped.
                int fim = linha.indexOf(sufixo);
                // When fim equals inicio the field is empty, so the search goes on to earlier
                // lines instead of returning "".
                if (fim > inicio) {
                    return linha.substring(inicio, fim);
                }
            }
        }
        return null;
    }
    
    /**
     * Método auxiliar que monta corpo do e-mail para diversas ações
     * @param descricao
     * @param documentos
     * @return
     */
    private static String montaCorpoEmailListaDocumentos(String descricao, List<Documento> documentos) {
        return new String(descricao + StringUtils.QUEBRA_LINHA + toString(documentos));
    }
    
    /**
     * Método auxiliar que monta String com lista de documentos.
     * @param List<Documento> documents 
     * @return
     */
    private static String toString(List<Documento> documents){
        StringBuilder out = new StringBuilder();
        // Each document adds a line break, " > " with its identifier, and another line break, so
        // consecutive entries are separated by a blank line. An empty list adds nothing after the
        // heading.
        for(Documento o : documents){
            out.append(StringUtils.QUEBRA_LINHA);
            out.append(" > " + o.getIdentificador());
            out.append(StringUtils.QUEBRA_LINHA);
        }
        return out.toString();
    }
    
    /**
     * Metodo que devolve uma sessao autenticada para mandar emails
     * @param mailProperties
     * @param remetente
     * @param senha
     * @return a sessao autenticada para mandar os emails
     */
    private static Session getMailSessionWithAuth(Properties mailProperties, final String remetente, final String senha) {
        Session session = null;
        javax.mail.Authenticator auth = new javax.mail.Authenticator() {
            public PasswordAuthentication getPasswordAuthentication() {

                return new PasswordAuthentication(remetente, senha);
            }
        };

        // The authenticator returns the sender and password captured at session creation. Later
        // property changes reach only new sessions.
        session = Session.getInstance(mailProperties, auth);
        return session;
    }
    
    /**
     * Metodo que devolve uma sessao sem autenticacao para mandar emails
     * @param mailProperties
     * @return uma sessao sem autenticacao para mandar emails
     */
    private static Session getMailSessionWithoutAuth(Properties mailProperties) {
        return Session.getInstance(mailProperties, null);
    }
    
    /**
     * Retorna o assunto do email para retornar na operacionalizacao do agendamento
     * @return
     */
    public static String getAssuntoAgendamentoDocumento(String nome) {
        return new String("Operacionaliza\u00e7\u00e3o do documento " + nome);
    }

    /**
     * Retorna o corpo do email para retornar na operacionalizacao do agendamento
     * @return
     */
    public static String getCorpoAgendamentoDocumento(String nome, String edicao) {
        return new String("Operacionaliza\u00e7\u00e3o do " + nome +  " com edi\u00e7\u00e3o " + edicao + "." + StringUtils.QUEBRA_LINHA 
                + StringUtils.QUEBRA_LINHA 
                + "Essa opera\u00e7\u00e3o foi resultado de um agendamento.");
    }
    
    /**
     * Retorna corpo do email para informar que um documento foi operacionalizado 
     * @return
     */
    public static String getTextoDocumentoOperacionalizado(String nomeAgendamento, String edicao, String nomeAgendador, String loginAgendador){
        // No space is put between the name and the login, giving for example "Nome(login)".
        return new StringBuilder("Documento ").append(nomeAgendamento).append(" com edi\u00e7\u00e3o ")
        .append(edicao).append(". Operacionalizado por ").append(nomeAgendador).append("(").append(loginAgendador).append(")")
        .append(StringUtils.QUEBRA_LINHA).toString();
    }
    
    /**
     * Retorna o cabecalho da lista de documentos com operacionalizacoes agendadas para a data informada
     * @return
     */
    public static String getTextoDocumentosOperacionalizados(Date dataAgendamento){
        return new StringBuilder("Lista de documentos com as operacionaliza\u00e7\u00f5es agendadas para: ").append(FormatadorDeDatas.getInstancia().getDataFormatada(dataAgendamento)).append(StringUtils.QUEBRA_LINHA).toString();
    }
    
    /**
     * Monta a assinatura com as informacoes do usuario que fez a ultima acao, data em que fez a acao e assunto da mensagem
     * @param loginRemetente
     * @param dataDeEnvio
     * @param assunto
     * @return
     */
    public static String montaAssinatura(String loginRemetente, String dataDeEnvio, String assunto, String delimitadorCampos) {
        // A delimiter follows every field, including the last. With DELIMITADOR_LINHA and login
        // "x" this gives "* Login do usuario remetente: x *&" and so on for the other two fields.
        String assinatura = PREFIXO_LOGIN_RODAPE + loginRemetente + SUFIXO_RODAPE + delimitadorCampos;
        assinatura += PREFIXO_DATA_RODAPE + dataDeEnvio + SUFIXO_RODAPE + delimitadorCampos;
        assinatura += PREFIXO_ASSUNTO_RODAPE + assunto + SUFIXO_RODAPE + delimitadorCampos;
        
        return assinatura;
    }

    /**
     * Monta o rodapé do e-mail com as instruções
     * @return
     */
    public static String getRodape() {
        // This is the same header as in montaRodape, but without the login, date and subject
        // lines, so extrai* finds nothing in a body that only has this footer.
        String rodape = StringUtils.QUEBRA_LINHA + StringUtils.QUEBRA_LINHA;
        rodape += "E-mail enviado automaticamente pelo SisRTM, favor n\u00e3o responder essa mensagem." + StringUtils.QUEBRA_LINHA;
        rodape += "-------------------------------------------------" + StringUtils.QUEBRA_LINHA;
        return rodape;
    }

    /**
     * Método que organiza a lista de agendamentos para agrupar os documentos
     * que foram operacionalizados pelo mesmo email
     * @param agendamentos
     * @return
     */
    public static Collection<Email> getEmailsDeAgendamentos(List<Agendamento> agendamentos) {
        // The map holds one Email per distinct recipient, which joins the documents of every
        // schedule sent to the same address. The order of the returned values is not defined.
        HashMap<String, Email> emails = new HashMap<String, Email>();
        for(Agendamento agendamento : agendamentos){
            for (String destinatario : agendamento.getEmail().getDestinatarios()){
                // Informacoes do operacionalizado e do agendador
                String roteiro = agendamento.getRoteiro().getNome();
                // The edition is turned into text by concatenation with "".
                String edicao = agendamento.getRoteiro().getNumEdicao() + "";
                String agendador  = agendamento.getUsuario().getNomeCompleto();
                String loginAgendador  = agendamento.getUsuario().getLogin();
                // Later schedules for a recipient only append a line to the body. Subject and
                // header date come from the first schedule seen for that address.
                if(emails.containsKey(destinatario)){
                    Email email = emails.get(destinatario);
                    email.setMensagem(email.getMensagem() + StringUtils.QUEBRA_LINHA + getTextoDocumentoOperacionalizado(roteiro, edicao, agendador, loginAgendador));
                    emails.put(destinatario, email);
                } else {
                    Email email = new Email(getAssuntoOperacionalizar(), getTextoDocumentosOperacionalizados(agendamento.getDataAgendamento()));
                    // Each grouped Email is addressed to exactly one recipient, even when the
                    // schedule had several.
                    email.setDestinatarios(Arrays.asList(destinatario));
                    email.setMensagem(email.getMensagem() + StringUtils.QUEBRA_LINHA + getTextoDocumentoOperacionalizado(roteiro, edicao, agendador, loginAgendador));
                    emails.put(destinatario, email);
                }
            }
        }
        // An empty schedule list returns an empty collection.
        return emails.values();
    }
}
