/*
 * Maps one behavior row that ties a client to an event. The behavior owns its entries: saving or
 * removing it cascades to them, and an entry dropped from the list is deleted.
 */
package com.ro.lib.marketing.entity;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.data.BaseEntity;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * The marketing behavior of a client for one event: its entries, each with its rules and actions
 */
@Entity
@Table(schema = "commdb", name = "mktg_behavior")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Data
public class BehaviorEntity extends BaseEntity {

    /**
     * Stored by name in the event column, so renaming a constant leaves existing rows unreadable.
     */
    public enum BehaviorEvent {
        VISIT, TERMINAL_STATUS_ONLINE, TERMINAL_STATUS_OFFLINE
    }

    @Id
    @Column(name = "behavior_id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;

    /**
     * The repository matches on this client together with the event.
     */
    @ManyToOne
    @JoinColumn(name = "client_id")
    private ClientEntity client;

    /**
     * findByEvent searches on this column alone, across every client.
     */
    @Column(name = "event")
    @Enumerated(EnumType.STRING)
    private BehaviorEvent event;

    // Loaded with the behavior, since the listener reads it outside any transaction
    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumn(name = "behavior_id")
    @LazyCollection(LazyCollectionOption.FALSE)
    private List<BehaviorEntryEntity> entries;
}
