// Stand-in for the Brightcove player's event, which no registry serves.
package com.brightcove.player.event;

/**
 * Empty here, unlike Brightcove's Event, which carries a type and properties.
 */
public class Event {
}
