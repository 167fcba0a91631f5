/*
 * Each test runs in a transaction that @DataJpaTest rolls back at the end. The tests persist
 * records, flush, then clear the persistence context so that find reads rows from the database
 * instead of returning cached instances. They cover the comm account with its channels, templates
 * and sender, the sender's validation constraints, and the marketing records: lazy cron,
 * newsletter template and SMS log.
 */
package com.ro.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.content.entity.PlaceEntity;
import com.ro.lib.marketing.entity.BehaviorActionEntity.BehaviorActionType;
import com.ro.lib.marketing.entity.BehaviorEntity.BehaviorEvent;
import com.ro.lib.marketing.entity.BehaviorLazyCronEntity;
import com.ro.lib.marketing.entity.NewsletterEntity;
import com.ro.lib.marketing.entity.TemplateEnitiy;
import com.ro.lib.marketing.entity.log.BehaviorLogEntity;
import com.ro.lib.marketing.entity.log.BehaviorLogSMSEntity;
import com.ro.lib.messaging.entity.CommAccountEntity;
import com.ro.lib.messaging.entity.EmailAccountEntity;
import com.ro.lib.messaging.entity.EmailTemplateEntity;
import com.ro.lib.messaging.entity.MessagingSenderEntity;
import com.ro.lib.messaging.entity.MessagingTemplateEntity;
import com.ro.lib.messaging.entity.PushAccountEntity;
import com.ro.lib.messaging.entity.PushTemplateEntity;
import com.ro.lib.messaging.entity.SmsAccountEntity;
import com.ro.lib.messaging.entity.SmsTemplateEntity;

import java.util.List;

import javax.persistence.PersistenceException;
import javax.validation.ConstraintViolationException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.orm.jpa.DataJpaTest;
import org.springframework.boot.test.autoconfigure.orm.jpa.TestEntityManager;

/**
 * The messaging and marketing records, saved and read back from H2 (with the example's data.sql)
 */
@DataJpaTest
class RecordsTest {

    @Autowired
    TestEntityManager entityManager;

    @Test
    void accountIsReadBackWithEachTemplateInTheListOfItsType() {
        CommAccountEntity account = new CommAccountEntity();
        // Client 7 must exist in the seed data; otherwise find returns null and the client
        // assertion below fails.
        account.setClient(entityManager.find(ClientEntity.class, 7L));
        account.setSmsAccount(new SmsAccountEntity());
        // Both sides of each one-to-one link are set, since the channel table holds the foreign
        // key.
        account.getSmsAccount().setCommAccount(account);
        account.setEmailAccount(new EmailAccountEntity());
        account.getEmailAccount().setCommAccount(account);
        account.setPushAccount(new PushAccountEntity());
        account.getPushAccount().setCommAccount(account);
        MessagingSenderEntity sender = new MessagingSenderEntity();
        sender.setName("Venue");
        sender.setCommAccount(account);
        account.setSenders(List.of(sender));
        // The helper sets the text to the class's simple name, for example SmsTemplateEntity, so
        // each of the three templates has distinct text.
        SmsTemplateEntity sms = template(new SmsTemplateEntity(), account);
        EmailTemplateEntity email = template(new EmailTemplateEntity(), account);
        PushTemplateEntity push = template(new PushTemplateEntity(), account);
        account.setSmsTemplates(List.of(sms));
        account.setEmailTemplates(List.of(email));
        account.setPushTemplates(List.of(push));
        // Only the account is persisted; the assertions below pass only if its mapping saves the
        // channels, sender and templates along with it.
        long id = entityManager.persistAndGetId(account, Long.class);
        entityManager.flush();
        // Without clear, find would return the same in-memory account and prove nothing about the
        // stored rows.
        entityManager.clear();

        CommAccountEntity read = entityManager.find(CommAccountEntity.class, id);
        assertEquals(7, read.getClient().getId());
        assertNotNull(read.getSmsAccount());
        assertNotNull(read.getEmailAccount());
        assertNotNull(read.getPushAccount());
        // Template equality covers only id and text, so the reloaded template equals the original
        // once persisting has assigned its id.
        assertEquals(List.of(sms), read.getSmsTemplates());
        assertEquals(List.of(email), read.getEmailTemplates());
        assertEquals(List.of(push), read.getPushTemplates());
        assertEquals(email, read.getEmailTemplate(email.getId()));
        // Works only because the sender's id was filled in on the original object when it was
        // persisted.
        assertEquals(sender, read.getSender(sender.getId()));
    }

    @Test
    void senderBreakingItsConstraintsIsRefused() {
        MessagingSenderEntity sender = new MessagingSenderEntity();
        sender.setSmsSendAs("VenueOfTheWeek");
        sender.setEmailFromAddress("venue at mail.example");
        // Validation runs when the sender is persisted and flushed, and the violations arrive
        // together in one exception.
        ConstraintViolationException refused = assertThrows(ConstraintViolationException.class,
                () -> entityManager.persistAndFlush(sender));
        // Exactly two violations are expected, one for each of the two values set here.
        assertEquals(2, refused.getConstraintViolations().size());
    }

    @Test
    void marketingRecordsAreReadBack() {
        // The new venue is saved through the cron row, since only the cron is persisted.
        long cronId = entityManager.persistAndGetId(cron(new PlaceEntity()), Long.class);
        NewsletterEntity newsletter = new NewsletterEntity();
        // Newsletter and template ids are set by hand, and find below looks the template up by id
        // 2.
        newsletter.setNewsletterId(1);
        newsletter.setNewsletterName("Winter");
        entityManager.persist(newsletter);
        TemplateEnitiy template = new TemplateEnitiy();
        template.setTemplateId(2);
        template.setNewsletter(newsletter);
        entityManager.persist(template);
        // The log type is never set here, yet it reads back as MESSAGE_SMS.
        BehaviorLogSMSEntity log = new BehaviorLogSMSEntity();
        log.setTo("447911123456");
        long logId = entityManager.persistAndGetId(log, Long.class);
        entityManager.flush();
        entityManager.clear();

        BehaviorLazyCronEntity cron = entityManager.find(BehaviorLazyCronEntity.class, cronId);
        assertNotNull(cron.getVenue());
        assertEquals("Winter", entityManager.find(TemplateEnitiy.class, 2).getNewsletter().getNewsletterName());
        // A find on the abstract base returns the SMS subclass through the joined tables, which is
        // why the cast below succeeds.
        BehaviorLogEntity readLog = entityManager.find(BehaviorLogEntity.class, logId);
        assertEquals(BehaviorActionType.MESSAGE_SMS, readLog.getType());
        assertEquals("447911123456", ((BehaviorLogSMSEntity) readLog).getTo());
        entityManager.remove(cron);
        entityManager.flush();
        // Removing the cron row must leave the venue row in place.
        assertNotNull(entityManager.find(PlaceEntity.class, cron.getVenue().getId()), "the venue outlives its cron row");
        // A second cron for the same venue and VISIT is accepted once the first has been removed;
        // a third, added while the second still exists, must fail.
        entityManager.persist(cron(cron.getVenue()));
        assertThrows(PersistenceException.class, () -> entityManager.persistAndFlush(cron(cron.getVenue())),
                "one row per venue and event");
    }

    /**
     * Returns the same instance with its own type, so callers keep the subclass without a cast.
     */
    static <T extends MessagingTemplateEntity> T template(T template, CommAccountEntity account) {
        template.setCommAccount(account);
        template.setText(template.getClass().getSimpleName());
        return template;
    }

    /**
     * Every cron built here has the VISIT event, so two crons for the same venue clash on venue
     * and event.
     */
    static BehaviorLazyCronEntity cron(PlaceEntity venue) {
        BehaviorLazyCronEntity cron = new BehaviorLazyCronEntity();
        cron.setVenue(venue);
        cron.setEvent(BehaviorEvent.VISIT);
        return cron;
    }
}
