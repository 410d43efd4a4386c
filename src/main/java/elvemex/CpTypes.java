package elvemex;

/**
 * The display name of a CP relation type. The first commit names no type (only that types 2 to 5
 * have tags of their own), so every type shows as "CP".
 */
public class CpTypes {

    public static String getDescription(int cpType) {
        return "CP";
    }
}
