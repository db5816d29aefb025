/*
 * Shows a dark dialog holding the social-media layout, whose Facebook LikeView is pointed at a
 * fixed page and drawn with a white foreground. Its only button uses the action_i_dont_want text,
 * and nothing is reported back to the caller.
 */
package sg.zalridor.PrayerTimes.dialog;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.facebook.share.widget.LikeView;

import sg.zalridor.PrayerTimes.R;

public class LikeOnSocialMediaDialog {
    public static void Show(Context context) {
        View socialMediaView = View.inflate(context, R.layout.fragment_like_social_media, null);

        // The cast requires the layout's like_view to be a LikeView; any other view type there
        // throws.
        LikeView likeView = (LikeView) socialMediaView.findViewById(R.id.like_view);
        likeView.setObjectIdAndType(
                "https://www.facebook.com/examplepage",
                LikeView.ObjectType.PAGE);
        likeView.setForegroundColor(socialMediaView.getResources().getColor(android.R.color.white));

        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.theme(Theme.DARK);
        builder.customView(socialMediaView, false);
        builder.positiveText(R.string.action_i_dont_want);
        builder.show();
    }
}
