package elvemex;

public class GroupEntry {
}
