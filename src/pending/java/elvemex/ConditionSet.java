/*
 * Holds include and exclude tag rules and a list of Marker filters, and turns them into a
 * ConditionConfig. ConditionBuilder collects filters, skipping nulls and duplicates, and produces
 * a ConditionSet from its fields.
 */
package elvemex;

import java.util.ArrayList;
import java.util.List;

public class ConditionSet {
    private MatchRule<String> includeTags;
    private MatchRule<String> excludeTags;
    private List<Marker> filters;

    public ConditionSet(MatchRule<String> includeTags, MatchRule<String> excludeTags, List<Marker> filters) {
        this.includeTags = includeTags;
        this.excludeTags = excludeTags;
        this.filters = filters;
    }

    public ConditionConfig build() {
        return new ConditionConfig().setIncludeTags(this.includeTags).setExcludeTags(this.excludeTags).setFilters(this.filters);
    }

    public static class ConditionBuilder {
        private MatchRule<String> includeTags;
        private MatchRule<String> excludeTags;
        private List<Marker> filters = new ArrayList();

        public ConditionBuilder addFilter(Marker filter) {
            // contains compares with equals, so adding an equal filter twice keeps only one copy.
            if (filter != null && !this.filters.contains(filter)) {
                this.filters.add(filter);
            }
            return this;
        }

        public ConditionSet build() {
            // The builder's filter list is passed by reference, so later addFilter calls on the
            // same builder also change sets it has already built.
            return new ConditionSet(this.includeTags, this.excludeTags, this.filters);
        }
    }
}
