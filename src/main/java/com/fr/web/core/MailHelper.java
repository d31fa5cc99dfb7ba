/*
 * Sends one mail message through SMTP. `setSMTPHost` stores the server and account in static
 * fields, and `send` builds a JavaMail session from them for each message. Both methods are
 * synchronized on the class, so `send` never sees a half-set host and account, and messages go out
 * one at a time. Each message is multipart: a UTF-8 text part, followed by the file when one is
 * given.
 */
package com.fr.web.core;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail with an attachment through an SMTP server (JavaMail).
 */
public class MailHelper {
    private static String smtpHost;
    private static String user;
    private static String password;

    /**
     * The SMTP server ("host" or "host:port") and its account; a null host is localhost, a null
     * user sends without logging in.
     */
    public static synchronized void setSMTPHost(String host, String user, String password) {
        MailHelper.smtpHost = host;
        MailHelper.user = user;
        MailHelper.password = password;
    }

    /**
     * Sends the message with the file attached. to, cc and bcc are comma separated addresses;
     * empty ones are left out.
     */
    public static synchronized void send(String to, String cc, String bcc, String from, String subject, String message, File attachment)
            throws MessagingException, IOException {
        Properties props = new Properties();
        if (smtpHost != null && smtpHost.length() > 0) {
            // "host:port" for a server on another port than 25
            int colon = smtpHost.lastIndexOf(':');
            // The part after the last colon is the port: "smtp:2525" gives host "smtp" and port
            // "2525". With no colon, only the host is set.
            props.put("mail.smtp.host", colon < 0 ? smtpHost : smtpHost.substring(0, colon));
            if (colon >= 0) {
                props.put("mail.smtp.port", smtpHost.substring(colon + 1));
            }
        }
        Authenticator authenticator = null;
        if (user != null && user.length() > 0) {
            props.put("mail.smtp.auth", "true");
            // A missing password is sent as an empty one. The authenticator returns the same
            // credentials every time the session asks.
            final PasswordAuthentication passwordAuthentication = new PasswordAuthentication(user, password == null ? "" : password);
            authenticator = new Authenticator() {
                protected PasswordAuthentication getPasswordAuthentication() {
                    return passwordAuthentication;
                }
            };
        }
        // `Session.getInstance` makes a new session on each call, so changed host settings apply
        // to the next send.
        MimeMessage mimeMessage = new MimeMessage(Session.getInstance(props, authenticator));
        if (from != null && from.length() > 0) {
            mimeMessage.setFrom(new InternetAddress(from));
        } else {
            mimeMessage.setFrom();
        }
        setRecipients(mimeMessage, Message.RecipientType.TO, to);
        setRecipients(mimeMessage, Message.RecipientType.CC, cc);
        setRecipients(mimeMessage, Message.RecipientType.BCC, bcc);
        // Null subject or body becomes empty text. Both are encoded as UTF-8.
        mimeMessage.setSubject(subject == null ? "" : subject, "UTF-8");
        mimeMessage.setSentDate(new Date());

        MimeMultipart multipart = new MimeMultipart();
        MimeBodyPart textPart = new MimeBodyPart();
        textPart.setText(message == null ? "" : message, "UTF-8");
        multipart.addBodyPart(textPart);
        if (attachment != null) {
            MimeBodyPart filePart = new MimeBodyPart();
            filePart.attachFile(attachment);
            multipart.addBodyPart(filePart);
        }
        mimeMessage.setContent(multipart);

        // `Transport.send` connects, sends to all recipients set above and closes the connection.
        // It fails with a `MessagingException` when no recipient was given at all.
        Transport.send(mimeMessage);
    }

    private static void setRecipients(MimeMessage mimeMessage, Message.RecipientType type, String addresses) throws MessagingException {
        // Blank lists are skipped so no empty header is set. `InternetAddress.parse` splits "a@x,
        // b@y" into two addresses and rejects malformed ones.
        if (addresses != null && addresses.trim().length() > 0) {
            mimeMessage.setRecipients(type, InternetAddress.parse(addresses));
        }
    }
}
