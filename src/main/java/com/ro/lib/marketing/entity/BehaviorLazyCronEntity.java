/*
 * Maps one row of commdb.mktg_cron_behavior, which ties a venue and a behavior event to a cron
 * trigger string, a stored query for visit ids, custom email and SMS targets, and an active flag.
 * The unique constraint on venue_id and event allows only one row per venue and event pair.
 * Equality and hashing use the id, venue and event.
 */
package com.ro.lib.marketing.entity;

import com.ro.lib.content.entity.PlaceEntity;
import com.ro.lib.data.BaseEntity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import org.hibernate.annotations.GenericGenerator;

/**
 * Helper Entity for Behavior
 */
@Entity
@Table(schema = "commdb", name = "mktg_cron_behavior", uniqueConstraints = {
        @UniqueConstraint(columnNames = {"venue_id", "event"})})
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@ToString
@EqualsAndHashCode(of = {"id", "venue", "event"})
public class BehaviorLazyCronEntity extends BaseEntity {

    // The value comes from the custom generator registered as IdGenerator on the class, so callers
    // do not set it before persisting.
    @Id
    @Column(name = "behavior_id")
    @GeneratedValue(generator = "IdGenerator")
    @Getter
    @Setter
    @SuppressWarnings("unused")
    private long id;

    // Persist, merge, refresh and detach pass through to the linked PlaceEntity; remove does not,
    // so deleting this row keeps the venue, which other rows may share.
    @OneToOne(cascade = {CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REFRESH, CascadeType.DETACH})
    @JoinColumn(name = "venue_id")
    @Getter
    @Setter
    private PlaceEntity venue;

    // The enum constant's name is stored, so renaming a constant leaves existing rows unreadable.
    @Column(name = "event")
    @Enumerated(EnumType.STRING)
    @Getter
    @Setter
    private BehaviorEntity.BehaviorEvent event;

    @Column(name = "ids_query")
    @Getter
    @Setter
    private String visitSelectIdsQuery;

    @Column(name = "custom_target_email")
    @Getter
    @Setter
    private String customTargetEmail;

    @Column(name = "custom_target_sms")
    @Getter
    @Setter
    private String customTargetSms;


    // Held only as text; nothing in this class parses or checks it.
    @Column(name = "cron_trigger")
    @Getter
    @Setter
    private String cronTrigger;

    // A primitive, so a new instance starts inactive until set to true.
    @Column(name = "active")
    @Getter
    @Setter
    private boolean active;

}
