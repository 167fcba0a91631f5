/*
 * Maps a venue row of commdb.place, whose id Hibernate fills from IdGenerator when the place is
 * persisted.
 */
package com.ro.lib.content.entity;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

import org.hibernate.annotations.GenericGenerator;

/**
 * Place (venue) of the back end
 */
@Entity
@Table(name = "place", schema = "commdb")
@GenericGenerator(name = "IdGenerator", strategy = "com.ro.lib.data.IdGenerator")
@Data
public class PlaceEntity extends BaseEntity {
    /**
     * Stays 0 until persisted, and it is the only field that the Lombok equals compares.
     */
    @Id
    @Column(name = "place_id")
    @GeneratedValue(generator = "IdGenerator")
    private long id;
}
