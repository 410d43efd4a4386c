// Stands in for the customer chat SDK's event message (its client library is not in the first
// commit): the type that ChatListener.onEvent is handed; no caller reads its members.
package com.solrarix.client.lib;

public class EventMessage {
}
