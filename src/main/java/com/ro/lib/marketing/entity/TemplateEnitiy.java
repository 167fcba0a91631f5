/*
 * Maps a template row in commdb.template, which has a name and source code and belongs to one
 * newsletter; equality uses only the id.
 */
package com.ro.lib.marketing.entity;

import com.ro.lib.data.BaseEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Template entity
 */
@Entity
@Table(name = "template", schema = "commdb")
@ToString
@Getter
@Setter
@EqualsAndHashCode(of = "templateId")
public class TemplateEnitiy extends BaseEntity {

    /**
     * Not generated, so the id must be set by hand before saving.
     */
    @Id
    @Column(name = "template_id")
    private int templateId;

    /**
     * Many templates can point to one newsletter through newsletter_id; with no cascade set, the
     * newsletter is saved separately.
     */
    @ManyToOne
    @JoinColumn(name = "newsletter_id")
    private NewsletterEntity newsletter;

    @Column(name = "template_name")
    private String templateName;

    @Column(name = "source_code")
    private String sourceCode;

}
