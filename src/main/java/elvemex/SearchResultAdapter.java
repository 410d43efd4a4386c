package elvemex;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the user/room search: each result as a user row (UserListAdapter), which opens the
 * user's room when the user is in one and the user's page otherwise.
 */
public class SearchResultAdapter extends UserListAdapter {
    private final List<UserProfile2> rows;

    public SearchResultAdapter(List<? extends UserProfile2> data) {
        this(new ArrayList<UserProfile2>(data));
    }

    private SearchResultAdapter(ArrayList<UserProfile2> rows) {
        super(rows);
        this.rows = rows;
    }

    public void setData(List<? extends UserProfile2> data) {
        rows.clear();
        rows.addAll(data);
    }
}
