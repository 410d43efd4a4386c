/*
 * Final, empty subclass; all its behaviour comes from BaseTicketHandler.
 */
package elvemex;

public final class TicketHandler extends BaseTicketHandler {
}
