/*
 * Abstract contract for computing a long key from a parent ViewGroup and transition data, binding
 * a TransitionValues, and reporting a list of names.
 */
package elvemex;

import android.view.ViewGroup;

public abstract class ItemRenderer {

    public abstract long calcLayoutKey(ViewGroup parent, TransitionHandle info, TransitionValues values,
                                       TransitionValues valuesMap);

    public abstract void bindViewHolder(TransitionValues view);

    public abstract String[] getNames();
}
