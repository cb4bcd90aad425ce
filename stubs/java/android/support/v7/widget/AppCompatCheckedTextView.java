// Stand-in for the support library's AppCompatCheckedTextView: the framework's CheckedTextView.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * Only the two-argument constructor, unlike the support class's three.
 */
public class AppCompatCheckedTextView extends CheckedTextView {

    public AppCompatCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
