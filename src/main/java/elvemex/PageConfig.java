/*
 * Mutable bean with no checks: each field is null or false until its setter runs, and the getters
 * return exactly what was set.
 */
package elvemex;

/**
 * What an H5 container page opens: its address, its title-bar title, and whether the title bar's
 * left button stays hidden.
 */
public class PageConfig {

    private String url;
    private String title;
    private boolean leftButtonHidden;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * False by default, so the left button shows unless hidden.
     */
    public boolean isLeftButtonHidden() {
        return leftButtonHidden;
    }

    public void setLeftButtonHidden(boolean leftButtonHidden) {
        this.leftButtonHidden = leftButtonHidden;
    }
}
