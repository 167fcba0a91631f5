package com.ro.lib.marketing.event;

/**
 * Event whose push message goes to a channel, with an object handed on to the receivers
 */
public abstract class PushCommApplicationEvent extends CommApplicationEvent {
	private static final long serialVersionUID = 1L;

	public PushCommApplicationEvent(Object source) {
		super(source);
	}

	public abstract String getChannel();

	public abstract Object getObject();
}
