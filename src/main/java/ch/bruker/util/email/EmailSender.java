package ch.bruker.util.email;

import ch.bruker.jac.config.Configuration;
import ch.bruker.jac.config.Parameter;
import ch.bruker.jac.config.SimpleInt32Parameter;
import ch.bruker.jac.config.SimpleStringParameter;
import ch.bruker.util.BUtil;

import jakarta.mail.Message;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;

import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Sends e-mails through the SMTP server set in the parameters it registers: JAC_EMAIL_SMTP_HOST,
 * JAC_EMAIL_SMTP_PORT, JAC_EMAIL_SENDER and JAC_EMAIL_RECIPIENTS (addresses separated by
 * commas), all kept across restarts. A failed send is logged; it never throws into the caller.
 */
public class EmailSender {

    private static final int TIMEOUT_MS = 10000;

    private final SimpleStringParameter smtpHost = new SimpleStringParameter("localhost",
            Parameter.ParameterStorageClass.NON_VOLATILE, Parameter.ParameterAccessLevel.PAR_PROTECTED);
    private final SimpleInt32Parameter smtpPort = new SimpleInt32Parameter(25, 1, 65535, 1,
            Parameter.ParameterStorageClass.NON_VOLATILE, "5", Parameter.ParameterAccessLevel.PAR_PROTECTED);
    private final SimpleStringParameter sender = new SimpleStringParameter("jac@localhost",
            Parameter.ParameterStorageClass.NON_VOLATILE, Parameter.ParameterAccessLevel.PAR_PROTECTED);
    private final SimpleStringParameter recipients = new SimpleStringParameter("",
            Parameter.ParameterStorageClass.NON_VOLATILE, Parameter.ParameterAccessLevel.PAR_PROTECTED);

    /** One thread sends, so mails leave in order and the caller never waits for the server. */
    private final ExecutorService sendThread = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "EmailSender");
        t.setDaemon(true);
        return t;
    });

    /**
     * Registers the mail settings.
     */
    public EmailSender(Configuration config) {
        config.addParameter("JAC_EMAIL_SMTP_HOST", smtpHost, "E-mail SMTP server", "");
        config.addParameter("JAC_EMAIL_SMTP_PORT", smtpPort, "E-mail SMTP port", "");
        config.addParameter("JAC_EMAIL_SENDER", sender, "E-mail sender", "");
        config.addParameter("JAC_EMAIL_RECIPIENTS", recipients, "E-mail recipients", "");
    }

    /**
     * Logs the mail settings.
     */
    public void initialize(Configuration config) {
        BUtil.println("EmailSender: mails go through " + smtpHost.getValue() + ":" + smtpPort.getValue()
                + " to '" + recipients.getValue() + "'");
    }

    /**
     * Sends a mail to the recipients.
     *
     * @param subject the subject
     * @param content the text
     * @param isHtml true when the text is an HTML document (ISO-8859-1)
     * @param waitForResult true to wait until the server took it, false to send in the background
     * @return with waitForResult, whether the server took the mail; otherwise true
     */
    public boolean sendMail(String subject, String content, boolean isHtml, boolean waitForResult) {
        try {
            Future<Boolean> result = sendThread.submit(() -> send(subject, content, isHtml));
            return !waitForResult || result.get();
        } catch (Exception e) {
            BUtil.println("EmailSender: mail '" + subject + "' not sent: " + e);
            return false;
        }
    }

    private boolean send(String subject, String content, boolean isHtml) {
        try {
            String to = recipients.getValue().trim();
            if (to.isEmpty()) {
                BUtil.println("EmailSender: mail '" + subject + "' not sent: no recipients set");
                return false;
            }
            Properties props = new Properties();
            props.put("mail.smtp.host", smtpHost.getValue());
            props.put("mail.smtp.port", Integer.toString(smtpPort.getValue()));
            props.put("mail.smtp.connectiontimeout", Integer.toString(TIMEOUT_MS));
            props.put("mail.smtp.timeout", Integer.toString(TIMEOUT_MS));
            props.put("mail.smtp.writetimeout", Integer.toString(TIMEOUT_MS));
            MimeMessage message = new MimeMessage(Session.getInstance(props));
            message.setFrom(new InternetAddress(sender.getValue()));
            message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            message.setSubject(subject);
            if (isHtml) {
                message.setContent(content, "text/html; charset=ISO-8859-1");
            } else {
                message.setText(content);
            }
            Transport.send(message);
            BUtil.println("EmailSender: mail '" + subject + "' sent to " + to);
            return true;
        } catch (Exception e) {
            BUtil.println("EmailSender: mail '" + subject + "' not sent: " + e);
            return false;
        }
    }
}
