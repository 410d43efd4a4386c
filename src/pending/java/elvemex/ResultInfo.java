package elvemex;

public class ResultInfo {
}
