// Stand-in for the SUD mini-game SDK's game session: what FsmHolder keeps while a game runs.
package elvemex;

public interface GameSession {
}
