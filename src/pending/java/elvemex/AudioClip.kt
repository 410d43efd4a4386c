/*
 * Copies frame and time values from an AudioItem, using 0 where they are absent, and keeps two
 * nullable pending values.
 */
package elvemex

class AudioClip(audioItem: AudioItem) {
    private val audioKey: String? = audioItem.audioKey

    val startFrame: Int = audioItem.startFrame ?: 0
    val endFrame: Int = audioItem.endFrame ?: 0
    private val startTime: Int = audioItem.startTime ?: 0
    private val totalTime: Int = audioItem.totalTime ?: 0

    var pendingStart: Int? = null
    var pendingEnd: Int? = null

}
