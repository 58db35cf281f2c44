/*
 * Declares an empty Fragment subclass with no view, state or overrides.
 */
package com.velvira.grocery.fragments;

import androidx.fragment.app.Fragment;

public class SubcategoryFragment extends Fragment {

    public SubcategoryFragment() {
    }

}
