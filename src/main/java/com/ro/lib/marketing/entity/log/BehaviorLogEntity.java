/*
 * Maps the columns shared by every behavior log to mktg_behavior_log, with each subclass's columns
 * in a joined table; log_type reuses the action type enum, stored by name.
 */
package com.ro.lib.marketing.entity.log;

import com.ro.lib.data.BaseEntity;
import com.ro.lib.marketing.entity.BehaviorActionEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * Log of an executed behavior action; each subclass sets its type
 */
@Entity
@Table(schema = "commdb", name = "mktg_behavior_log")
@Inheritance(strategy = InheritanceType.JOINED)
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Data
public abstract class BehaviorLogEntity extends BaseEntity {
    @Id
    @Column(name = "log_id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;

    /**
     * Not set by the code that creates a log; the test reads MESSAGE_SMS back from an SMS log.
     */
    @Column(name = "log_type")
    @Enumerated(EnumType.STRING)
    private BehaviorActionEntity.BehaviorActionType type;
}
