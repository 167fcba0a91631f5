package com.ro.lib.marketing.entity;

import com.ro.lib.messaging.entity.EmailTemplateEntity;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

/**
 * Behavior action that sends the EMAIL template from the sender
 */
@Entity
@Table(schema = "commdb", name = "mktg_behavior_action_email")
@PrimaryKeyJoinColumn(name = "action_id", referencedColumnName = "action_id")
@Getter
@Setter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class BehaviorActionMessageEmailEntity extends BehaviorActionEntity {

    // Own select: joined, the sibling tables' template columns get mixed up
    @ManyToOne
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "template_id")
    private EmailTemplateEntity template;

    public BehaviorActionMessageEmailEntity() {
        setType(BehaviorActionType.MESSAGE_EMAIL);
    }
}
