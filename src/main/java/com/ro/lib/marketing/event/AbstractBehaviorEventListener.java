package com.ro.lib.marketing.event;

import com.ro.lib.common.entity.client.ClientEntity;
import com.ro.lib.marketing.entity.BehaviorActionEntity;
import com.ro.lib.marketing.entity.BehaviorEntity;
import com.ro.lib.marketing.entity.BehaviorEntryEntity;
import com.ro.lib.marketing.repo.BehaviorRepository;
import com.ro.lib.util.temporal.TemporalRule;

import lombok.Data;

import org.apache.commons.beanutils.PropertyUtils;
import org.apache.commons.jexl2.Expression;
import org.apache.commons.jexl2.JexlContext;
import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;
import org.apache.commons.lang3.StringUtils;
import org.joda.time.LocalDateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.scheduling.annotation.Async;

/**
 * This class is responsible for executing the actions that are configured on a
 * behavior entity as responses to events
 */
@Data
public abstract class AbstractBehaviorEventListener<T extends CommApplicationEvent> implements
        ApplicationListener<T> {

	/**
	 * One engine is shared by every listener instance. Each rule is parsed again on every
	 * evaluation, because createExpression is called per entry and per event.
	 */
	protected static final JexlEngine engine = new JexlEngine();

	@Autowired
	protected BehaviorRepository behaviorRepo;

	@Autowired
	private BehaviorActionExecutorBuilder behaviorActionExecutor;
	private final BehaviorEntity.BehaviorEvent event;

	/**
	 * Client id used for the fallback lookup when the subclass finds no behavior for the event.
	 */
	private static final long DEFAULT_RO_CLIENT = 111L;

	/**
	 * The enum passed here is used only by the fallback lookup in onApplicationEvent, not by the
	 * subclass lookup.
	 */
	public AbstractBehaviorEventListener(BehaviorEntity.BehaviorEvent event) {
	    super();
	    this.event = event;
	}

	/**
	 * Retrieve the behavior entity needed to handle the event
	 * 
	 * @param applicationEvent
	 *            - the application event for which the behavior will be
	 *            retrieved
	 * @return the behavior entity needed to handle the event
	 */
	public abstract BehaviorEntity getBehaviorEntity(T applicationEvent);

	/**
	 * Retrieve the behavior entity needed to handle the event
	 * 
	 * @param client
	 *            - the client for which the behavior will be retrieved
	 * @param event
	 *            - the enum value of the event for which the behavior will be
	 *            retrieved
	 * @return the behavior entity needed to handle the event
	 */
	public BehaviorEntity getBehaviorEntity(ClientEntity client,
	        BehaviorEntity.BehaviorEvent event) {
		return behaviorRepo.findByClientAndEvent(client, event);
	}

	/**
	 * Retrieve the behavior entity needed to handle the event
	 * 
	 * @param event
	 *            - the enum value of the event for which the behavior will be
	 *            retrieved
	 * @return the behavior entity needed to handle the event
	 */
	public BehaviorEntity getBehaviorEntity(BehaviorEntity.BehaviorEvent event) {
		return behaviorRepo.findByEvent(event);
	}

	/**
	 * Executes the behavior actions for the specified application event
	 */
    @Override
    @Async
    public void onApplicationEvent(T event) {
        BehaviorEntity behavior = this.getBehaviorEntity(event);
        // When the subclass finds nothing, the behavior registered for the fixed client and this
        // listener's enum is used. If that is also missing, the event is dropped without any
        // action.
        if (behavior == null) {
            ClientEntity client = new ClientEntity();
            client.setId(DEFAULT_RO_CLIENT);
            behavior = behaviorRepo.findByClientAndEvent(client, this.event);
            if (behavior == null) {
                return;
            }
        }
        executeBehavior(behavior, event);
    }

	/**
	 * Executes a behavior (all of its actions or only on the matching entries)
	 * 
	 * @param behavior
	 *            - the behavior to be executed
	 * @return true if any action for this behavior succeeded, false otherwise
	 */
    protected boolean executeBehavior(BehaviorEntity behavior, T event) {
        // The result is an OR over every executed action, so one success is enough for true. With
        // no entries, no actions or no matching conditions, the result is false.
        boolean success = false;
        for (BehaviorEntryEntity entry : behavior.getEntries()) {
            if (entry.getActions().size() == 0) {
                continue;
            }
            boolean conditionMet = evaluateEntry(entry, event);
            if (conditionMet == false) {
                continue;
            }
            for (BehaviorActionEntity action : entry.getActions()) {
                BehaviorActionExecutorBuilder.BehaviorActionExecutor executor = behaviorActionExecutor
                        .getBehaviorActionExecutor(action.getType());
                // The |= operator does not short-circuit, so every action of a matching entry runs
                // even after an earlier one succeeded.
                success |= executor.executeAction(action, event);
            }
        }
        return success;
    }

	/**
	 * Check if the behavior entry matches the application event
	 * 
	 * @param entry
	 *            - the behavior entry to be evaluated
	 * @param event
	 *            - the application event for which the check will be made
	 * @return true if the behavior entry matches the event, false otherwise
	 */
    protected boolean evaluateEntry(BehaviorEntryEntity entry, T event) {
        String rule = entry.getRule();
        TemporalRule tempoRule = entry.getTemporalRule();
        try {
            // The temporal rule is checked before the expression rule, and both must pass for the
            // entry to match.
            if (tempoRule != null) {
                LocalDateTime dateTime = LocalDateTime.now();
                try {
                    // The event time is taken from visit.arrival when the event has it. A missing
                    // property, a null visit or a lookup failure keeps the current time.
                    LocalDateTime visitDateTime = (LocalDateTime) PropertyUtils
                            .getProperty(event, "visit.arrival");
                    dateTime = visitDateTime == null ? dateTime
                            : visitDateTime;
                } catch (Exception e) {
                }
                if (tempoRule.isOcurring(dateTime) == false) {
                    return false;
                }
            }
        } catch (Exception ex) {
            // An error inside isOcurring counts as a non-matching entry.
            ex.printStackTrace();
            return false;
        }

        // An entry with no expression is decided by the temporal rule alone.
        if (StringUtils.isBlank(rule)) {
            return true;
        }
        Expression expression;
        try {
            expression = engine.createExpression(rule);
            JexlContext context = new MapContext();
            // Rules refer to the event by the name "event".
            context.set("event", event);
            Object object = expression.evaluate(context);
            // A null result does not match. A Boolean is used as is. A number matches only when
            // its integer part is above zero: 2 matches, while 0.5 truncates to 0 and does not.
            if (object == null) {
                return false;
            }
            if (object instanceof Boolean) {
                return (Boolean) object;
            }
            if (object instanceof Number) {
                return ((Number) object).intValue() > 0;
            }
            return false;

        } catch (Exception e) {
            // Parse or evaluation errors make the entry not match.
            e.printStackTrace();
            return false;
        }
    }

}
