// Stand-in for the ImageBadgeView library view, which no registry here serves: the app uses it as a
// plain clickable image.
package ru.nikartm.support;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ImageBadgeView extends AppCompatImageView {

    public ImageBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
