package ads.splash;

/**
 * 配置参数类，用于管理广告展示模式及相关设置。
 */
public class SplashSettings {


    /**
     * 展示模式：0 时进行曝光次数校验
     */
    public int mode;

    /**
     * 广告类型，例如 "open"
     */
    public String adType;

    /**
     * 对应广告位标识
     */
    public String placement;

    /**
     * 间隔时间
     */
    public long intervalSeconds;
}
