/*
 * Collects mouse-wheel rotation from a component for later polling. Every install method registers
 * this object as a wheel listener. mouseWheelMoved first passes each event through the callbacks
 * of ReflectionPacker.client and, unless the result is consumed, adds its rotation to the shared
 * rotation field. sample, count and average each return that total and reset it. All four are
 * synchronized, so an event arriving between the read and the reset is neither lost nor counted
 * twice.
 */
package unnamed;

import jvva.awt.Component;
import jvva.awt.event.MouseWheelEvent;
import jvva.awt.event.MouseWheelListener;

public final class MouseWheelAccumulator implements Sampler, MouseWheelListener {

	/**
	 * Holds the running total multiplied by one constant; the readers multiply by a second
	 * constant before returning it.
	 */
	int rotation;

	MouseWheelAccumulator() {
		this.rotation = 0;
	}

	void install(final Component component) {
		component.addMouseWheelListener(this);
	}

	void installOn(final Component component) {
		component.addMouseWheelListener(this);
	}

	void attach(final Component component) {
		component.addMouseWheelListener(this);
	}

	void installChecked(final Component component, final byte pass) {
		try {
			component.addMouseWheelListener(this);
		}
		catch (final RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "as.ap(" + ')');
		}
	}

	void addListener(final Component component) {
		component.addMouseWheelListener(this);
	}

	void bindListener(final Component component) {
		component.addMouseWheelListener(this);
	}

	public static void detachFrom(final MouseWheelAccumulator accumulator, final Component component) {
		if (accumulator != null) {
			accumulator.detach(component);
		}

		component.removeMouseWheelListener(accumulator);
	}

	void detach(final Component component) {
		component.removeMouseWheelListener(this);
	}

	void detachChecked(final Component component, final byte pass) {
		try {
			component.removeMouseWheelListener(this);
		}
		catch (final RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "as.aj(" + ')');
		}
	}

	@Override
	public synchronized int sample(final int unused) {
		try {
			final int rotation = this.rotation * -234045725;
			this.rotation = 0;
			return rotation;
		}
		catch (final RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "as.an(" + ')');
		}
	}

	@Override
	public synchronized int count() {
		final int rotation = this.rotation * -234045725;
		this.rotation = 0;
		return rotation;
	}

	@Override
	public synchronized int average() {
		final int rotation = this.rotation * -234045725;
		this.rotation = 0;
		return rotation;
	}

	@Override
	public synchronized void mouseWheelMoved(final MouseWheelEvent mouseWheelEvent) {
		// The callback may return a different event, and it is that event's consumed flag and
		// rotation that count.
		final MouseWheelEvent event = ReflectionPacker.client.getCallbacks().mouseWheelMoved(mouseWheelEvent);
		if (!event.isConsumed()) {
			try {
				this.rotation += event.getWheelRotation() * -319260981;
			}
			catch (final RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "as.mouseWheelMoved(" + ')');
			}
		}
	}
}
