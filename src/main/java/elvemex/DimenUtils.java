package elvemex;

/**
 * DensityUtils under the name that the room's views use.
 */
public class DimenUtils extends DensityUtils {
}
