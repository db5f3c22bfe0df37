/*
 * UI model of the settings, feedback and mail lists (not a server bean). Each SettingBean is one
 * row: a tag the screen matches on clicks, title and tips (HTML), left and right icon resources
 * (0 = none), title and tips colours (0 = adapter default), a red-dot flag and a row layout style.
 * The style's value doubles as the RecyclerView view type.
 */
package com.calneza.bss.content.bean;

public class SettingInfo {

    public enum SettingLayoutStyle {
        Normal(0),
        Divider(1),
        Edit(2),
        Blank(3),
        Top(4);

        private final int value;

        SettingLayoutStyle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class SettingBean {
        private final String tag;
        private final String title;
        private final int leftRes;
        private int rightRes;
        private boolean showRedPoint;
        private final String tips;
        private final int titleColor;
        private final int titleTipsColor;
        private final SettingLayoutStyle settingLayoutStyle;

        /** Row with default colours and an optional red dot. */
        public SettingBean(String tag, String title, int leftRes, int rightRes, boolean showRedPoint,
                           String tips, SettingLayoutStyle style) {
            this(tag, title, leftRes, rightRes, showRedPoint, tips, 0, 0, style);
        }

        /** Row with its own title and tips colours and no red dot. */
        public SettingBean(String tag, String title, int leftRes, int rightRes, String tips,
                           int titleColor, int titleTipsColor, SettingLayoutStyle style) {
            this(tag, title, leftRes, rightRes, false, tips, titleColor, titleTipsColor, style);
        }

        private SettingBean(String tag, String title, int leftRes, int rightRes, boolean showRedPoint,
                            String tips, int titleColor, int titleTipsColor, SettingLayoutStyle style) {
            this.tag = tag;
            this.title = title;
            this.leftRes = leftRes;
            this.rightRes = rightRes;
            this.showRedPoint = showRedPoint;
            this.tips = tips;
            this.titleColor = titleColor;
            this.titleTipsColor = titleTipsColor;
            this.settingLayoutStyle = style;
        }

        public String getTag() {
            return tag;
        }

        public String getTitle() {
            return title;
        }

        public String getTips() {
            return tips;
        }

        public int getLeftRes() {
            return leftRes;
        }

        public int getRightRes() {
            return rightRes;
        }

        public void setRightRes(int rightRes) {
            this.rightRes = rightRes;
        }

        public int getTitleColor() {
            return titleColor;
        }

        public int getTitleTipsColor() {
            return titleTipsColor;
        }

        public boolean getShowRedPoint() {
            return showRedPoint;
        }

        public void setShowRedPoint(boolean showRedPoint) {
            this.showRedPoint = showRedPoint;
        }

        public SettingLayoutStyle getSettingLayoutStyle() {
            return settingLayoutStyle;
        }
    }
}
