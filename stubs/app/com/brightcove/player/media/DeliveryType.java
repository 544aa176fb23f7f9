// Stand-in for the Brightcove player's delivery types, which no registry serves.
package com.brightcove.player.media;

public enum DeliveryType {
	/**
	 * Only UNKNOWN exists here; Brightcove defines more types.
	 */
	UNKNOWN
}
