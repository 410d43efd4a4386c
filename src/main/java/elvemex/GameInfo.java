/*
 * A serializable bean, so it can travel in an Intent. An option is itself a GameInfo, so the
 * option list nests the same type.
 */
package elvemex;

import java.io.Serializable;
import java.util.List;

/**
 * One field of a game's information (a row of GameInfoRowView): its title, the value chosen or
 * typed (name, and id when chosen), and the options it is picked from when it has them.
 */
public class GameInfo implements Serializable {
    private String id;
    private String title;
    private String name;
    /**
     * Set separately from optionList; nothing here keeps the two in step, so a reader checks both.
     */
    private boolean hasOption;
    /**
     * Its elements must be serializable for the whole object to serialize; being GameInfo, they
     * are.
     */
    private List<GameInfo> optionList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isHasOption() {
        return hasOption;
    }

    public void setHasOption(boolean hasOption) {
        this.hasOption = hasOption;
    }

    public List<GameInfo> getOptionList() {
        return optionList;
    }

    public void setOptionList(List<GameInfo> optionList) {
        this.optionList = optionList;
    }
}
