// Stand-in for the Getui push SDK's notification message (com.igexin.sdk.message); the app reads
// none of its members.
package com.igexin.sdk.message;

public class GTNotificationMessage {
}
