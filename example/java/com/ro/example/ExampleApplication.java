/*
 * Starts a Spring Boot application over the library and example packages, runs one
 * CommandLineRunner, then closes the context. The runner builds a VisitEvent for client 7 from the
 * example.* settings and publishes it. VisitListener registers for the VISIT behavior event, looks
 * up the behavior of the event's client, and lets the library base class execute it while printing
 * the outcome. VisitEvent carries the message targets and push data through getters that the
 * library's event classes declare as abstract.
 */
package com.ro.example;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.common.entity.contact.CountryEntity;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.marketing.entity.BehaviorEntity;
import com.ro.lib.marketing.event.AbstractBehaviorEventListener;
import com.ro.lib.marketing.event.PushCommApplicationEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.CommandLineRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.domain.EntityScan;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.data.jpa.repository.config.EnableJpaRepositories;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.stereotype.Component;

/**
 * A back end in small: it publishes one visit of client 7, whose behavior (data.sql) answers it
 * with an SMS, an email and a push message, and exits once the listener has sent them.
 */
@SpringBootApplication(scanBasePackages = {"com.ro.lib", "com.ro.example"})
@EntityScan("com.ro.lib")
@EnableJpaRepositories("com.ro.lib")
@EnableAsync
public class ExampleApplication {

    // SpringApplication.run returns only after every CommandLineRunner has run, so the visit is
    // already published when close is called.
    public static void main(String[] args) {
        // Closing the context waits for the listener's task (spring.task.execution.shutdown)
        SpringApplication.run(ExampleApplication.class, args).close();
    }

    // None of the three placeholders has a default, so a missing example.phones, example.emails or
    // example.channel setting makes startup fail before the runner is created.
    @Bean
    CommandLineRunner publishVisit(ApplicationEventPublisher publisher,
            @Value("${example.phones}") List<String> phones,
            @Value("${example.emails}") List<String> emails,
            @Value("${example.channel}") String channel) {
        return args -> {
            VisitEvent event = new VisitEvent();
            event.setClient(new ClientEntity());
            event.getClient().setId(7);
            event.setChannel(channel);
            event.setObject(Map.of("table", 4));
            // A phone string that phone() cannot parse throws inside the runner, which stops
            // startup before anything is published; an empty list just leaves the event without
            // SMS targets.
            phones.forEach(phone -> event.getSmsTargets().add(phone(phone)));
            emails.forEach(email -> event.getEmailTargets().add(email(email)));
            publisher.publishEvent(event);
        };
    }

    /**
     * @param phone calling code, national number and whether it accepts SMS, as 44:7911123456:true
     */
    public static PhoneEntity phone(String phone) {
        // For 44:7911123456:true the split gives 44, 7911123456 and true; fewer than three parts
        // throws ArrayIndexOutOfBoundsException, and a non-numeric first or second part throws
        // NumberFormatException.
        String[] parts = phone.split(":");
        PhoneEntity target = new PhoneEntity();
        target.setCountry(new CountryEntity());
        target.getCountry().setCallingCode(Integer.parseInt(parts[0]));
        // Parsed as a long, so leading zeros are lost: 07911123456 is stored as 7911123456.
        target.setNumber(Long.parseLong(parts[1]));
        // Anything but true, in any letter case, gives false, so yes or 1 turns SMS off for that
        // phone.
        target.setAcceptSms(Boolean.parseBoolean(parts[2]));
        return target;
    }

    public static EmailEntity email(String address) {
        EmailEntity target = new EmailEntity();
        target.setEmailAddress(address);
        return target;
    }

    @Getter
    @Setter
    public static class Visit {
        private String name = "Ann";
        private int guests = 2;
        private LocalDateTime arrival = LocalDateTime.now();
    }

    // The Lombok getters for smsTargets, emailTargets, replyToEmailTarget, channel and object
    // implement the abstract getters of CommApplicationEvent and PushCommApplicationEvent.
    @Getter
    @Setter
    public static class VisitEvent extends PushCommApplicationEvent {
        private ClientEntity client;
        private Visit visit = new Visit();
        private List<PhoneEntity> smsTargets = new ArrayList<>();
        private List<EmailEntity> emailTargets = new ArrayList<>();
        private EmailEntity replyToEmailTarget;
        private String attachmentPath;
        private String channel = "visits";
        private Object object;

        public VisitEvent() {
            // ApplicationEvent needs a non-null source, and the string example serves as that
            // source.
            super("example");
        }
    }

    /**
     * Answers each visit with the behavior of its client; a visit of no client falls back to the
     * behavior of client 111
     */
    @Component
    public static class VisitListener extends AbstractBehaviorEventListener<VisitEvent> {

        public VisitListener() {
            super(BehaviorEntity.BehaviorEvent.VISIT);
        }

        @Override
        public BehaviorEntity getBehaviorEntity(VisitEvent event) {
            // A visit without a client yields null here instead of a lookup; with a client, the
            // lookup uses that client and the listener's getEvent().
            return event.getClient() == null ? null : getBehaviorEntity(event.getClient(), getEvent());
        }

        @Override
        protected boolean executeBehavior(BehaviorEntity behavior, VisitEvent event) {
            // The base class decides what to send and sends it; its result is passed back
            // unchanged, and this override only adds a console line.
            boolean sent = super.executeBehavior(behavior, event);
            System.out.println("Behavior " + behavior.getId() + " answered the visit; any message sent: " + sent);
            return sent;
        }
    }
}
