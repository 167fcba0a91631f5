package com.ro.lib.messaging.entity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

/**
 * SMS message template
 */
@Entity
@DiscriminatorValue("SMS")
public class SmsTemplateEntity extends MessagingTemplateEntity {
}
