package com.ro.lib.marketing.entity;

import com.ro.lib.data.BaseEntity;
import com.ro.lib.util.temporal.TemporalRule;

import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

/**
 * Entry of a behavior: its actions run when the temporal rule and the JEXL rule both match
 */
@Entity
@Table(schema = "commdb", name = "mktg_behavior_entry")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Data
public class BehaviorEntryEntity extends BaseEntity {
    @Id
    @Column(name = "entry_id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;

    @Column(name = "rule")
    private String rule;

    // Loaded as null when both of its bounds are empty
    @Embedded
    private TemporalRule temporalRule;

    @OneToMany(orphanRemoval = true, cascade = CascadeType.ALL)
    @JoinColumn(name = "entry_id")
    @LazyCollection(LazyCollectionOption.FALSE)
    private List<BehaviorActionEntity> actions;
}
