/*
 * Maps a newsletter row in commdb.newsletter, holding its name, image name and source code, with
 * equality based only on the id.
 */
package com.ro.lib.marketing.entity;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Newsletter entity class
 */
@Entity
@Table(name = "newsletter", schema = "commdb")
@ToString
@Getter
@Setter
@EqualsAndHashCode(of = "newsletterId")
public class NewsletterEntity extends BaseEntity {

    /**
     * No generator is declared, so the caller must assign the id; unsaved instances left at 0
     * compare equal.
     */
    @Id
    @Column(name = "newsletter_id")
    private int newsletterId;

    @Column(name = "newsletter_name")
    private String newsletterName;

    @Column(name = "newsletter_image_name")
    private String newsletterImageName;

    @Column(name = "newsletter_source_code")
    private String newsletterSourceCode;

}
