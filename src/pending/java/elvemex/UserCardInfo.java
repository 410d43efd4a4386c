package elvemex;

public class UserCardInfo {
}
