package elvemex;

public class RewardProgress {
}
