/*
 * Keeps the SMS, email and push templates in the single commdb.messaging_template table, with the
 * type column holding SMS, EMAIL or PUSH according to the subclass.
 */
package com.ro.lib.messaging.entity;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;

/**
 * Message template of an account; its text is a JEXL template. The column type tells the SMS,
 * email and push templates apart.
 */
@Entity
@Table(name = "messaging_template", schema = "commdb")
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "type")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Data
@EqualsAndHashCode(exclude = "commAccount")
@ToString(exclude = "commAccount")
public abstract class MessagingTemplateEntity extends BaseEntity {
    @Id
    @Column(name = "template_id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;

    /**
     * Excluded from equals, hashCode and toString, so these compare and print only id and text:
     * two email templates with the same id and text are equal even when their subjects differ.
     */
    @ManyToOne
    @JoinColumn(name = "comm_account_id")
    private CommAccountEntity commAccount;

    /**
     * Rendered as a JEXL template by the senders.
     */
    @Column(name = "template_text")
    private String text;
}
