package com.ro.lib.marketing.event;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ro.lib.common.entity.contact.EmailEntity;
import com.ro.lib.common.entity.contact.PhoneEntity;
import com.ro.lib.marketing.entity.BehaviorActionEntity;
import com.ro.lib.marketing.entity.BehaviorActionMessageEmailEntity;
import com.ro.lib.marketing.entity.BehaviorActionMessagePushEntity;
import com.ro.lib.marketing.entity.BehaviorActionMessageSmsEntity;
import com.ro.lib.messaging.service.email.EmailSender;
import com.ro.lib.messaging.service.push.ParsePushSender;
import com.ro.lib.messaging.service.sms.SmsSender;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.joda.time.format.DateTimeFormat;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * The executors are inner, non-static classes so they can use this component's injected senders.
 */
@Component
@Data
public class BehaviorActionExecutorBuilder {

	@Autowired
	private SmsSender smsSender;
	@Autowired
	private EmailSender emailSender;
	@Autowired
	private ParsePushSender pushSender;
	private PhoneNumberUtil phoneNumberUtil;

	/**
	 * Each call builds a new executor for the given action type.
	 */
	public BehaviorActionExecutor getBehaviorActionExecutor(
	        BehaviorActionEntity.BehaviorActionType type) {
		switch (type) {
		case MESSAGE_SMS:
			return new BehaviorActionMessageSmsExecutor();
		case MESSAGE_EMAIL:
			return new BehaviorActionMessageEmailExecutor();
		case MESSAGE_PUSH:
			return new BehaviorActionMessagePushExecutor();
		default:
			return null;
		}
	}

	public class BehaviorActionMessageSmsExecutor extends
	        BehaviorActionExecutor {

		/**
		 * Executes the message_sms action
		 * 
		 * @param action
		 *            - the action containing the SMS templates, sender and the
		 *            event from which the target is retrieved
		 * @return true if the message was successfully sent to all the targets,
		 *         false otherwise
		 */
		@Override
		public boolean executeAction(BehaviorActionEntity action,
		        CommApplicationEvent event) {
			// An action of the wrong entity type is reported as a failure and nothing is sent.
			if (!(action instanceof BehaviorActionMessageSmsEntity)) {
				return false;
			}
			List<PhoneEntity> phones = event.getSmsTargets();
			filterSMSAcceptance(phones);
			if (phones == null || phones.size() == 0) {
				return false;
			}
			// Starts true and is ANDed per phone. One failed send makes the result false, but the
			// remaining phones are still tried.
			boolean returnValue = true;
			for (PhoneEntity phone : phones) {
				try {
					BehaviorActionMessageSmsEntity smsAction = (BehaviorActionMessageSmsEntity) action;
					Phonenumber.PhoneNumber number = new Phonenumber.PhoneNumber();
					number.setCountryCode(phone.getCountry().getCallingCode());
					// Only numbers typed MOBILE by libphonenumber are sent. Any other type counts as
					// a failed send for that phone only.
					number.setNationalNumber(phone.getNumber());
					PhoneNumberUtil numberUtil = PhoneNumberUtil.getInstance();
					if (numberUtil.getNumberType(number).equals(
					        PhoneNumberUtil.PhoneNumberType.MOBILE)) {
						// Calling code and national number are joined with no plus sign or
						// separator. For example, 44 and 7911123456 give "447911123456".
						String phoneNumber = String.format("%d%d", phone
						        .getCountry().getCallingCode(),
						        phone.getNumber());
						Map<String, Object> jexlObjects = new HashMap<String, Object>();
						jexlObjects.put("event", event);
						returnValue &= smsSender
						        .sendMessage(smsAction.getSender(),
						                phoneNumber, smsAction.getTemplate(),
						                jexlObjects);
					} else {
						returnValue = false;
					}
				} catch (Exception e) {
					// An exception for one phone, such as a missing country, counts as a failed
					// send for that phone only.
					returnValue &= false;
				}
			}
			return returnValue;
		}

		/**
		 * Filters the phones used to send the text by accepting just the ones
		 * that accept SMS
		 * 
		 * @param phones
		 *            - the target phones to be filtered
		 */
		@SuppressWarnings("unchecked")
		private void filterSMSAcceptance(List<PhoneEntity> phones) {
			if (phones == null || phones.size() == 0) {
				return;
			}
			CollectionUtils.filter(phones, new Predicate() {

				@Override
				public boolean evaluate(Object object) {
					PhoneEntity phone = (PhoneEntity) object;
					return phone.isAcceptSms();
				}
			});
		}
	}

	public class BehaviorActionMessageEmailExecutor extends
	        BehaviorActionExecutor {
		/**
		 * Executes the message_email action
		 * 
		 * @param action
		 *            - the action containing the email templates, sender and
		 *            the event from which the target is retrieved
		 * @return true if the message was successfully sent to all the targets,
		 *         false otherwise
		 */
		@Override
		public boolean executeAction(BehaviorActionEntity action,
		        CommApplicationEvent event) {
			if (!(action instanceof BehaviorActionMessageEmailEntity)) {
				return false;
			}
			BehaviorActionMessageEmailEntity emailAction = (BehaviorActionMessageEmailEntity) action;
			boolean returnValue = true;
			List<EmailEntity> emailEntities = event.getEmailTargets();
			if (emailEntities == null || emailEntities.size() == 0) {
				return false;
			}
			for (EmailEntity emailEntiy : emailEntities) {
				try {
					String email = emailEntiy.getEmailAddress();
					Map<String, Object> jexlObjects = new HashMap<String, Object>();
					jexlObjects.put("event", event);
					jexlObjects.put("dateFormatter",
					        DateTimeFormat.forPattern("MMM, dd yyyy"));
					// hh is the 12-hour clock hour with its AM/PM marker, so 14:05 renders as 02:05 PM.
					jexlObjects.put("timeFormatter",
					        DateTimeFormat.forPattern("hh:mm a"));
					String attachmentUrl = null;
					// The attachment comes from a public no-arg getAttachmentPath on the event's
					// class, if there is one. A missing method or a null result leaves the URL
					// null.
					try {
						Method method = null;
						if ((method = event.getClass().getMethod(
								"getAttachmentPath", (Class[]) null)) != null) {
							attachmentUrl = method.invoke(event).toString();
						}
					} catch (Exception e) {
					}
					// Stays null when the event has no reply-to target.
					String replyToAdress = null;
					if (event.getReplyToEmailTarget() != null) {
						replyToAdress = event.getReplyToEmailTarget()
						        .getEmailAddress();
					}
					returnValue &= emailSender.sendMessage(
					        emailAction.getSender(), email, attachmentUrl,
					        replyToAdress, emailAction.getTemplate(),
					        jexlObjects);
					// For the two terminal status events, an extra copy goes to the fixed address
					// for each target address. Its result is ANDed too.
					if (event.getClass().getSimpleName()
							.equals("TerminalStatusOfflineEvent")
							|| event.getClass().getSimpleName()
									.equals("TerminalStatusOnlineEvent")) {
						returnValue &= emailSender.sendMessage(
								emailAction.getSender(),
								"support@mail.example",
								emailAction.getTemplate(), jexlObjects);
					}
				} catch (Exception e) {
					returnValue &= false;
				}
			}
			return returnValue;
		}

	}

	public class BehaviorActionMessagePushExecutor extends
	        BehaviorActionExecutor {
		/**
		 * Executes the message_push action
		 * 
		 * @param action
		 *            - the action containing the push templates, sender and the
		 *            event from which the target is retrieved
		 * @return true if the message was successfully sent, false otherwise
		 */
		@Override
		public boolean executeAction(BehaviorActionEntity action,
		        CommApplicationEvent event) {
			if (!(action instanceof BehaviorActionMessagePushEntity)) {
				return false;
			}
			// Push needs both the push entity and a push event. One message goes to the event's
			// channel, regardless of any email or SMS targets.
			if (!(event instanceof PushCommApplicationEvent)) {
				return false;
			}
			PushCommApplicationEvent pushEvent = (PushCommApplicationEvent) event;
			String channel = pushEvent.getChannel();
			BehaviorActionMessagePushEntity pushAction = (BehaviorActionMessagePushEntity) action;
			Map<String, Object> jexlObjects = new HashMap<String, Object>();
			jexlObjects.put("event", event);
			return pushSender.sendMessage(pushAction.getSender(), channel,
			        pushAction.getTemplate(), jexlObjects, pushEvent.getObject());
		}

	}

	/**
	 * Contract: return true only when sending succeeded, and false for mismatched action or event
	 * types.
	 */
	public abstract class BehaviorActionExecutor {
		public abstract boolean executeAction(BehaviorActionEntity action,
		        CommApplicationEvent event);

	}

}
