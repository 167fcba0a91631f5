/*
 * Extends the behavior log with SMS details: message text, target phone, SMS job number and
 * delivery status. Its table shares the primary key log_id with the parent log row. Equality also
 * counts the parent's fields.
 */
package com.ro.lib.marketing.entity.log;

import com.ro.lib.marketing.entity.BehaviorActionEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.PrimaryKeyJoinColumn;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Behavior log entity for SMS actions
 */
@Entity
@Table(schema = "commdb", name = "mktg_behavior_log_sms")
@PrimaryKeyJoinColumn(name = "log_id", referencedColumnName = "log_id")
@ToString
@EqualsAndHashCode(callSuper = true)
public class BehaviorLogSMSEntity extends BehaviorLogEntity {

    @Column(name = "log_text")
    @Getter
    @Setter
    private String text;

    @Column(name = "log_target_phone")
    @Getter
    @Setter
    private String to;

    @Column(name = "log_sms_job_no")
    @Getter
    @Setter
    private String smsJobNo;

    /**
     * Stored as free text rather than a fixed set of values.
     */
    @Column(name = "log_status")
    @Getter
    @Setter
    private String delivaryStatus;


    /**
     * Sets the inherited type to MESSAGE_SMS, so every instance created with this constructor is
     * marked as an SMS log.
     */
    public BehaviorLogSMSEntity() {
        setType(BehaviorActionEntity.BehaviorActionType.MESSAGE_SMS);
    }

}
