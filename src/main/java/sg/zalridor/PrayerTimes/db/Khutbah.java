package sg.zalridor.PrayerTimes.db;

import java.io.Serializable;

/**
 * One khutbah of the listing, filled by the JSON parser; link is the address of its PDF.
 * Serializable so it can travel in a Bundle and in an intent extra.
 */
public class Khutbah implements Serializable {
    String title;
    String date;
    String desc;
    String link;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "Khutbah{" +
                "title=" + title +
                ", date=" + date +
                ", desc=" + desc +
                ", link=" + link +
                '}';
    }
}
