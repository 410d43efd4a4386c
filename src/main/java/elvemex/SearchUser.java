/*
 * Adds a section tag to a profile so a list with suspended headers can group the results; a header
 * shows only when the section is not empty.
 */
package elvemex;

/**
 * One result of the user/room search (UserSearchActivity): a user, and the room the user is in,
 * under the section that the search puts it in (shown as a header above each section).
 */
public class SearchUser extends UserProfile2 implements SuspensionItem {
    private String section;

    public void setSection(String section) {
        this.section = section;
    }

    @Override
    public String getSuspensionTag() {
        return section;
    }

    @Override
    public boolean isShowSuspension() {
        return section != null && !section.isEmpty();
    }
}
