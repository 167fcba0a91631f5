package com.ro.lib.messaging.service;

import java.util.Map;

import org.apache.commons.jexl2.JexlEngine;
import org.apache.commons.jexl2.MapContext;
import org.apache.commons.jexl2.UnifiedJEXL;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the senders: renders a template's text with the objects that the behavior hands on
 */
public abstract class MessageSender {

    private static final UnifiedJEXL jexl = new UnifiedJEXL(new JexlEngine());

    protected final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Renders the text as a JEXL template: each ${...} is evaluated on the objects, by their names
     */
    protected String render(String text, Map<String, Object> objects) {
        return String.valueOf(jexl.parse(text).evaluate(new MapContext(objects)));
    }
}
