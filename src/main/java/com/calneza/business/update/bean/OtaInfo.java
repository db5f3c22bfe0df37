/*
 * Gson bean for one offered update: update_type (a number sent as text, 1 to 4, that picks the
 * update flow), the new versionName, the dialog title, description and image, and the APK
 * download URL. JSON keys are the field names.
 */
package com.calneza.business.update.bean;

public class OtaInfo {

    private String update_type;
    private String versionName;
    private String title;
    private String description;
    private String imgUrl;
    private String downloadUrl;

    public String getUpdate_type() {
        return update_type;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
