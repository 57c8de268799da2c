package app;

import com.garlavel.ut.R;

/**
 * Attribute arrays read by the custom views, by index.
 */
public class Styleable {
    public static final int[] LabelTextView = R.styleable.LabelTextView;
}
