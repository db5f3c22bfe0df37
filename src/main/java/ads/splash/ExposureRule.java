/*
 * Holds one exposure rule: an entry-count threshold, a minimum interval in milliseconds (as the
 * parser sets it) and a daily exposure cap.
 */
package ads.splash;

/**
 * 封装曝光规则：次数、时间间隔和上限
 */
public class ExposureRule {

    private int number;
    private long interval;
    private int cap;

    public int getNumber() { return number; }
    public long getInterval() { return interval; }
    public int getCap()    { return cap; }

    public void setNumber(int number) { this.number = number; }
    public void setInterval(long interval) { this.interval = interval; }
    public void setCap(int cap)      { this.cap = cap; }
}
