// Stand-in for the SUD mini-game SDK's game info (tech.sud.mgp.core): the game's id and its engine.
package tech.sud.mgp.core;

public class GameInfo {
    public long mgId;
    public int engine;
}
