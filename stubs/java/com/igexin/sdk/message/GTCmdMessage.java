/*
 * Stand-in for the Getui push SDK's command-result message. The stand-in push service runs no
 * commands, so it never sends one; the type exists because the app's GTIntentService takes it.
 */
package com.igexin.sdk.message;

/**
 * Empty, unlike the SDK's GTCmdMessage, which carries the command's data.
 */
public class GTCmdMessage {
}
