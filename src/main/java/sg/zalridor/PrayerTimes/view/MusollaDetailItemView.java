/*
 * One detail line showing an optional icon beside a text; MusollaDetailItemView_ inflates the
 * layout and fills iconView and textView.
 */
package sg.zalridor.PrayerTimes.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

import sg.zalridor.PrayerTimes.R;

@EViewGroup(R.layout.musolla_detail_item)
public class MusollaDetailItemView extends RelativeLayout {
    @ViewById(R.id.icon)
    ImageView iconView;
    @ViewById(R.id.text)
    TextView textView;

    public MusollaDetailItemView(Context context) {
        super(context);
    }

    public MusollaDetailItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusollaDetailItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An icon id of 0 hides the icon. With the ic_comments icon the text is wrapped in <i> and
     * parsed by Html.fromHtml, so it shows italic and any markup in it is rendered; other icons
     * show the text literally.
     */
    public void bind(int iconResource, String text) {
        if (iconResource != 0) {
            iconView.setImageResource(iconResource);
            iconView.setVisibility(VISIBLE);
        } else {
            iconView.setVisibility(GONE);
        }

        if (iconResource == R.drawable.ic_comments) {
            textView.setText(Html.fromHtml("<i>"+text+"</i>"));
        } else {
            textView.setText(text);
        }
    }
}
