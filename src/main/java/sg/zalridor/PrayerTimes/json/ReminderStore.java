package sg.zalridor.PrayerTimes.json;

/**
 * One period's reminder setting, stored as JSON in MyPrefs.reminderStore: the days it runs on
 * (index 0 = Sunday), how many minutes (1 to 60) before (0) or after (1) the prayer time, and its
 * tone as in NotificationStore.
 */
public class ReminderStore {
    boolean active;
    boolean[] day;
    int time;
    int beforeOrafter;
    String tone;

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean[] getDay() {
        return day;
    }

    public void setDay(boolean[] day) {
        this.day = day;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getBeforeOrafter() {
        return beforeOrafter;
    }

    public void setBeforeOrafter(int beforeOrafter) {
        this.beforeOrafter = beforeOrafter;
    }

    public String getTone() {
        return tone;
    }

    public void setTone(String tone) {
        this.tone = tone;
    }
}
