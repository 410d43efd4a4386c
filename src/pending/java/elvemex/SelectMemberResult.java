package elvemex;

public class SelectMemberResult {
}
