/*
 * Holds the PlaybackAction values; Paused is the only one defined.
 */
package com.mivorio.dev660523.app672018;

final class AdController {
	/** Playback changes that the audio service broadcasts. */
	enum PlaybackAction {
		Paused
	}
}
