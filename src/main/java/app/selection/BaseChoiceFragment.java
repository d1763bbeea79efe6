/*
 * Common type for choice fragments that apply a selected list position.
 */
package app.selection;

import androidx.fragment.app.Fragment;

public abstract class BaseChoiceFragment extends Fragment {
    public abstract void selectItem(int position);
}
