package com.ro.lib.messaging.entity;

import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

import lombok.Getter;
import lombok.Setter;

/**
 * Email template: a subject beside the text, both JEXL templates
 */
@Entity
@DiscriminatorValue("EMAIL")
public class EmailTemplateEntity extends MessagingTemplateEntity {
    @Column(name = "subject")
    @Getter
    @Setter
    private String subject;
}
