/*
 * Builds a MIME message through Spring's JavaMailSender and renders its subject and body from the
 * template with the given objects. Both public methods report success as a boolean instead of
 * throwing.
 */
package com.ro.lib.messaging.service.email;

import com.ro.lib.messaging.entity.EmailTemplateEntity;
import com.ro.lib.messaging.entity.MessagingSenderEntity;
import com.ro.lib.messaging.service.MessageSender;

import java.util.Map;

import javax.mail.internet.MimeMessage;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.UrlResource;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Component;

/**
 * Sends emails through Spring's mail sender (settings spring.mail.*)
 */
@Component
public class EmailSender extends MessageSender {

    @Autowired
    private JavaMailSender mailSender;

    public boolean sendMessage(MessagingSenderEntity sender, String to,
            EmailTemplateEntity template, Map<String, Object> objects) {
        // Sends without an attachment and with the reply-to taken from the sender.
        return sendMessage(sender, to, null, null, template, objects);
    }

    /**
     * Sends the email, with the file at the attachment URL when there is one, replying to the
     * given address or else to the sender's
     * 
     * @return true when the mail server took the message, false otherwise
     */
    public boolean sendMessage(MessagingSenderEntity sender, String to, String attachmentUrl,
            String replyTo, EmailTemplateEntity template, Map<String, Object> objects) {
        try {
            MimeMessage message = mailSender.createMimeMessage();
            // The message is multipart only when there is an attachment, since attachments need
            // multipart; subject and body are encoded as UTF-8.
            MimeMessageHelper helper = new MimeMessageHelper(message, attachmentUrl != null, "UTF-8");
            helper.setFrom(sender.getEmailFromAddress(), sender.getEmailSendAs());
            helper.setTo(to);
            // With replyTo null and no reply-to address on the sender, the message goes out
            // without a Reply-To header.
            String replyToAddress = replyTo != null ? replyTo : sender.getEmailReplyToAddress();
            if (replyToAddress != null) {
                helper.setReplyTo(replyToAddress);
            }
            // Subject and body are rendered separately against the same objects.
            helper.setSubject(render(template.getSubject(), objects));
            // The one-argument setText sends plain text, not HTML.
            helper.setText(render(template.getText(), objects));
            if (attachmentUrl != null) {
                // A malformed URL throws here; the file name is taken from the last segment of the
                // URL path.
                UrlResource attachment = new UrlResource(attachmentUrl);
                helper.addAttachment(attachment.getFilename(), attachment);
            }
            mailSender.send(message);
            return true;
        } catch (Exception e) {
            log.warn("Email to {} not sent", to, e);
            return false;
        }
    }
}
