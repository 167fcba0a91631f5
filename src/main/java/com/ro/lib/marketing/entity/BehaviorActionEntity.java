/*
 * Maps the columns shared by every behavior action to commdb.mktg_behavior_action, while each
 * subclass keeps its own columns in a table joined on action_id.
 */
package com.ro.lib.marketing.entity;

import com.ro.lib.data.BaseEntity;
import com.ro.lib.messaging.entity.MessagingSenderEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * Action of a behavior entry, sent from the sender; each subclass sets its type
 */
@Entity
@Table(schema = "commdb", name = "mktg_behavior_action")
@Inheritance(strategy = InheritanceType.JOINED)
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Data
public abstract class BehaviorActionEntity extends BaseEntity {

    /**
     * Stored by name in the type column, so renaming a constant leaves existing rows unreadable.
     */
    public enum BehaviorActionType {
        MESSAGE_SMS, MESSAGE_EMAIL, MESSAGE_PUSH
    }

    @Id
    @Column(name = "action_id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;

    @Column(name = "type")
    @Enumerated(EnumType.STRING)
    private BehaviorActionType type;

    /**
     * Many actions can share one sender, which a many-to-one loads eagerly by default.
     */
    @ManyToOne
    @JoinColumn(name = "sender_id")
    private MessagingSenderEntity sender;
}
