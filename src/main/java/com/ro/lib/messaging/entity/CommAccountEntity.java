/*
 * Maps one messaging account row in the commdb comm_account table to its client, its per-channel
 * SMS, email and push settings, its templates and its senders. Each child relation is owned by the
 * child's commAccount field, and saves, deletes and orphan removal cascade from the account down
 * to the children. The template and sender lists are fetched eagerly with the account, so the id
 * lookups at the end scan lists already held in memory.
 */
package com.ro.lib.messaging.entity;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.data.BaseEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.annotations.Where;

@Entity
@Table(name = "comm_account", schema = "commdb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Data
@EqualsAndHashCode(of = {"id", "client"})
public class CommAccountEntity extends BaseEntity {
    @Id
    @Column(name = "id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;

    // Only refresh cascades to the client: saving or deleting an account leaves the client row
    // unchanged, while refreshing the account also reloads the client.
    @OneToOne(cascade = CascadeType.REFRESH)
    @JoinColumn(name = "client_id")
    private ClientEntity client;

    @Column(name = "active")
    private boolean active;

    // Setting this to null or to a different instance deletes the old child row through orphan
    // removal.
    @OneToOne(mappedBy = "commAccount", orphanRemoval = true, cascade = CascadeType.ALL)
    private SmsAccountEntity smsAccount;

    @OneToOne(mappedBy = "commAccount", orphanRemoval = true, cascade = CascadeType.ALL)
    private EmailAccountEntity emailAccount;

    @OneToOne(mappedBy = "commAccount", orphanRemoval = true, cascade = CascadeType.ALL)
    private PushAccountEntity pushAccount;

    // All three template lists read the same MessagingTemplateEntity mapping and are split only by
    // the @Where filter on the type column, so a row appears in exactly the list whose value
    // matches; the other two lists differ only in 'EMAIL' or 'PUSH'.
    @OneToMany(mappedBy = "commAccount", orphanRemoval = true, cascade = CascadeType.ALL, targetEntity = MessagingTemplateEntity.class)
    @Where(clause = "type = 'SMS'")
    @LazyCollection(LazyCollectionOption.FALSE)
    private List<SmsTemplateEntity> smsTemplates;

    @OneToMany(mappedBy = "commAccount", orphanRemoval = true, cascade = CascadeType.ALL, targetEntity = MessagingTemplateEntity.class)
    @Where(clause = "type = 'EMAIL'")
    @LazyCollection(LazyCollectionOption.FALSE)
    private List<EmailTemplateEntity> emailTemplates;

    @OneToMany(mappedBy = "commAccount", orphanRemoval = true, cascade = CascadeType.ALL, targetEntity = MessagingTemplateEntity.class)
    @Where(clause = "type = 'PUSH'")
    @LazyCollection(LazyCollectionOption.FALSE)
    private List<PushTemplateEntity> pushTemplates;

    @OneToMany(mappedBy = "commAccount", orphanRemoval = true, cascade = CascadeType.ALL)
    @LazyCollection(LazyCollectionOption.FALSE)
    private List<MessagingSenderEntity> senders;

    // Linear scan returning the first template whose id matches, or null when none does; a null
    // list throws NullPointerException here.
    public SmsTemplateEntity getSmsTemplate(long templateId) {
        for (SmsTemplateEntity smsTemplate : smsTemplates)
            if (smsTemplate.getId() == templateId)
                return smsTemplate;
        return null;
    }

    public EmailTemplateEntity getEmailTemplate(long templateId) {
        for (EmailTemplateEntity emailTemplate : emailTemplates)
            if (emailTemplate.getId() == templateId)
                return emailTemplate;
        return null;
    }

    public PushTemplateEntity getPushTemplate(long templateId) {
        for (PushTemplateEntity pushTemplate : pushTemplates)
            if (pushTemplate.getId() == templateId)
                return pushTemplate;
        return null;
    }

    // Same scan over senders: with senders of ids 5 and 9, getSender(9) returns the second and
    // getSender(7) returns null.
    public MessagingSenderEntity getSender(long senderId) {
        for (MessagingSenderEntity sender : senders)
            if (sender.getId() == senderId)
                return sender;
        return null;
    }
}
