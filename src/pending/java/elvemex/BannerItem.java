package elvemex;

public class BannerItem {
}
