/*
 * Mutable holder for a module's name, icon URL, description and integer type, plus a version
 * number.
 */
package elvemex;

public class ModuleInfo {
    private String name;
    private String iconUrl;
    private String description;
    /**
     * A plain int with no range check; every setter stores its value as given.
     */
    private int type;

    /**
     * Starts at 1 for any instance whose version is never set.
     */
    private int version = 1;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
