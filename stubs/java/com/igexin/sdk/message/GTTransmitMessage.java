/*
 * Stand-in for the Getui push SDK's transmit (pass-through) message: the payload that
 * PushManager.sendTransmitMessage hands to the app's GTIntentService.
 */
package com.igexin.sdk.message;

/**
 * Holds only the payload, without the SDK's task and message ids.
 */
public class GTTransmitMessage {

	private final byte[] payload;

	public GTTransmitMessage(byte[] payload) {
		this.payload = payload;
	}

	public byte[] getPayload() {
		return payload;
	}
}
