/*
 * Adds nothing to SongState, so implementing it means implementing exactly SongState's members.
 */
package elvemex;

public interface MarkerListener extends SongState {
}
