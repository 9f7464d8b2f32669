package com.miletor.medilio.activities;

/**
 * Whether the voice screen is recording a clip or stopped.
 */
enum VoiceRecordState {
	/**
	 * Only these two states exist, so there is no paused state.
	 */
	RECORDING,
	STOP
}
