package sg.zalridor.PrayerTimes.json;

/**
 * One period's notification setting, stored as JSON in MyPrefs.notificationStore. A null tone
 * means the system's default notification sound, an empty one silence.
 */
public class NotificationStore {
    boolean active;
    String tone;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }
}
