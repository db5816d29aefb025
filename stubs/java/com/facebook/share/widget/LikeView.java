/*
 * Stand-in for the Facebook SDK's Like button, a social sign-in service that needs an app id and
 * Facebook's servers. It shows a plain "Like" label for the object it is given and sends nothing.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LikeView extends TextView {

    public enum ObjectType { PAGE }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Like");
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
        setContentDescription("Like " + objectId);
    }

    public void setForegroundColor(int color) {
        setTextColor(color);
    }
}
