package com.ro.lib.messaging.entity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * PUSH message template
 */
@Entity
@DiscriminatorValue("PUSH")
public class PushTemplateEntity extends MessagingTemplateEntity {
}
