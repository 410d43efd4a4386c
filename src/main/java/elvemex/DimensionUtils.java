package elvemex;

/** DensityUtils under the name that some callers use. */
public class DimensionUtils extends DensityUtils {
}
