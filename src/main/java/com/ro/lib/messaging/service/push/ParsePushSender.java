/*
 * Posts a push to parseUrl + "/push" with the application id and REST key headers. The JSON body
 * is {"channels":[channel],"data":{"alert":rendered text,"object":object}}.
 */
package com.ro.lib.messaging.service.push;

import com.ro.lib.messaging.entity.MessagingSenderEntity;
import com.ro.lib.messaging.entity.PushTemplateEntity;
import com.ro.lib.messaging.service.MessageSender;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * Sends push messages to a channel through the REST push call of the Parse server at the setting
 * parse.url
 */
@Component
public class ParsePushSender extends MessageSender {

    @Value("${parse.url}")
    private String parseUrl;

    @Value("${parse.application-id}")
    private String applicationId;

    @Value("${parse.rest-api-key}")
    private String restApiKey;

    /**
     * A single RestTemplate is created per bean and reused on every call.
     */
    private final RestTemplate restTemplate = new RestTemplate();

    /**
     * @return true when the Parse server took the push, false otherwise
     */
    public boolean sendMessage(MessagingSenderEntity sender, String channel,
            PushTemplateEntity template, Map<String, Object> objects, Object object) {
        try {
            HttpHeaders headers = new HttpHeaders();
            headers.setContentType(MediaType.APPLICATION_JSON);
            headers.set("X-Parse-Application-Id", applicationId);
            headers.set("X-Parse-REST-API-Key", restApiKey);
            // LinkedHashMap keeps the keys in insertion order in the JSON.
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("alert", render(template.getText(), objects));
            // Serialized as JSON by the RestTemplate's converters, so the example's map of table
            // to 4 is sent as {"table":4}.
            data.put("object", object);
            Map<String, Object> push = new LinkedHashMap<>();
            // List.of throws on a null channel, and the catch turns that into false.
            push.put("channels", List.of(channel));
            push.put("data", data);
            // A 4xx or 5xx reply makes RestTemplate throw, which also ends in the catch and
            // returns false.
            restTemplate.postForEntity(parseUrl + "/push", new HttpEntity<>(push, headers),
                    String.class);
            return true;
        } catch (Exception e) {
            log.warn("Push to channel {} not sent", channel, e);
            return false;
        }
    }
}
