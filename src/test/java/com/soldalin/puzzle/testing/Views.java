package com.soldalin.puzzle.testing;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Predicate;

/**
 * Finds views in a shown tree, as a user would look for them.
 */
public final class Views {

    private Views() {
    }

    /** The first view under root (root included) that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first TextView under root whose text contains text, or null. */
    public static TextView withText(View root, String text) {
        return (TextView) find(root, view -> view instanceof TextView && ((TextView) view).getText().toString().contains(text));
    }
}
