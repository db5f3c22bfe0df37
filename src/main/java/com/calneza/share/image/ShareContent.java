/*
 * Mutable holder for one share item. ShareImageUtil fills it with type 2, the saved poster file
 * and its bitmap, and ShareHelper passes it to ShareDispatcher for sending.
 */
package com.calneza.share.image;

import android.graphics.Bitmap;

import java.io.File;

public class ShareContent {

    private int type;

    private String title;
    private String content;

    private Bitmap bitmap;
    private File file;
    /**
     * ShareImageUtil does not set this field, so it stays false until a caller sets it.
     */
    private boolean saved;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getContent() {
        return content;
    }

    public File getFile() {
        return file;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }
}
