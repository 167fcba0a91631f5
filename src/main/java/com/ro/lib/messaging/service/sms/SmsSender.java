/*
 * Posts the sender's SMS name, the number and the rendered template text as a form to the gateway
 * URL, and reports whether the post succeeded.
 */
package com.ro.lib.messaging.service.sms;

import com.ro.lib.messaging.entity.MessagingSenderEntity;
import com.ro.lib.messaging.entity.SmsTemplateEntity;
import com.ro.lib.messaging.service.MessageSender;

import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

/**
 * Sends SMS through the SMS gateway at the setting sms.gateway.url
 */
@Component
public class SmsSender extends MessageSender {

    @Value("${sms.gateway.url}")
    private String gatewayUrl;

    private final RestTemplate restTemplate = new RestTemplate();

    /**
     * @return true when the gateway took the message, false otherwise
     */
    public boolean sendMessage(MessagingSenderEntity sender, String phoneNumber,
            SmsTemplateEntity template, Map<String, Object> objects) {
        try {
            // A MultiValueMap body makes RestTemplate send the request as
            // application/x-www-form-urlencoded.
            MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
            form.add("from", sender.getSmsSendAs());
            // The number is passed on exactly as the caller formats it.
            form.add("to", phoneNumber);
            form.add("text", render(template.getText(), objects));
            // A 4xx or 5xx reply makes RestTemplate throw, so the method returns false.
            restTemplate.postForEntity(gatewayUrl, form, String.class);
            return true;
        } catch (Exception e) {
            log.warn("SMS to {} not sent", phoneNumber, e);
            return false;
        }
    }
}
