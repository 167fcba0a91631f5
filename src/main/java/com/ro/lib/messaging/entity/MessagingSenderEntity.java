/*
 * Maps one sender identity of a messaging account, a display name plus SMS and email sender
 * details, to the commdb sender table. Its comm_account_id column is the foreign key behind the
 * account's senders list, and the bean validation limits on the text fields apply only when values
 * are present.
 */
package com.ro.lib.messaging.entity;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.validator.constraints.Email;
import org.hibernate.validator.constraints.Length;

@Entity
@Table(name = "sender", schema = "commdb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Data
@EqualsAndHashCode(exclude = "commAccount")
// The owning account lists its senders, so printing it here would recurse endlessly
@ToString(exclude = "commAccount")
public class MessagingSenderEntity extends BaseEntity {
    @Id
    @GeneratedValue(generator = "IdGenerator")
    @Column(name = "sender_id")
    private long id;

    /**
     * Owning side of the account's senders collection, so this field, not that list, decides the
     * stored comm_account_id.
     */
    @ManyToOne
    @JoinColumn(name = "comm_account_id")
    private CommAccountEntity commAccount;

    @Length(min = 1, max = 50)
    @Column(name = "name")
    private String name;

    @Length(min = 3, max = 11)
    @Column(name = "sms_name")
    private String smsSendAs;

    @Length(min = 1, max = 50)
    @Column(name = "email_name")
    private String emailSendAs;

    @Email
    @Length(max = 100)
    @Column(name = "email_from")
    private String emailFromAddress;

    @Email
    @Length(max = 100)
    @Column(name = "email_reply_to")
    private String emailReplyToAddress;
}
