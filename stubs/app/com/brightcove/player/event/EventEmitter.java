// Stand-in for the Brightcove player's event emitter, which no registry serves: it hands each event to its listeners.
package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventEmitter {

	private final Map<String, List<EventListener>> listeners = new HashMap<String, List<EventListener>>();

	public void on(String type, EventListener listener) {
		List<EventListener> list = listeners.get(type);
		if (list == null) {
			list = new ArrayList<EventListener>();
			listeners.put(type, list);
		}
		list.add(listener);
	}

	/**
	 * Every listener gets a new, empty Event, with no properties attached.
	 */
	public void emit(String type) {
		List<EventListener> list = listeners.get(type);
		if (list == null)
			return;
		Event event = new Event();
		for (EventListener listener : list)
			listener.processEvent(event);
	}
}
