package elvemex;

/** DensityUtils under the name that some callers use. */
public class DpUtils extends DensityUtils {
}
