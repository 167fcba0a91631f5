package com.ro.lib.marketing.event;

import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;

import java.util.List;

import org.springframework.context.ApplicationEvent;

/**
 * Base of the back end's events that the behavior listeners answer: each names the targets of its
 * messages
 */
public abstract class CommApplicationEvent extends ApplicationEvent {
	private static final long serialVersionUID = 1L;

	public CommApplicationEvent(Object source) {
		super(source);
	}

	public abstract List<PhoneEntity> getSmsTargets();

	public abstract List<EmailEntity> getEmailTargets();

	public abstract EmailEntity getReplyToEmailTarget();
}
