/*
 * Plain holder for everything one invite poster needs. InviteShareTask fills the texts, URLs and
 * the generated QR code; ShareImageUtil, ShareCardTarget and QrCodeTarget add the loaded bitmaps
 * and read the rest back while drawing the poster.
 */
package com.calneza.share.image;

import android.graphics.Bitmap;

public class ShareCardData {

    /** The generated invite QR code; drawShareCard copies its top-left square onto the poster. */
    public Bitmap qrCode;
    /** Suffix of the saved poster file name (the save prepends the current time in millis). */
    public String fileName;

    /** URL of the player's avatar, loaded into {@link #avatar}. */
    public String avatarUrl;
    /** Player nickname, drawn as the title. */
    public String title;
    /** URL of the tier icon, loaded into {@link #icon}. */
    public String iconUrl;
    /** Tier text, drawn to the right of the icon. */
    public String hint;
    /** URL of the poster background, loaded into {@link #qrBitmap}. */
    public String qrUrl;
    /** Game type: 3, 4, 6 and 8 draw a digit row, any other value draws none. */
    public int layoutType;
    /** Digits drawn in the row for layout types 3, 4 and 6. */
    public String code;
    /** Digits drawn in the row for layout type 8. */
    public String altCode;

    /** Filled by the Glide loads. qrBitmap is the background the poster is drawn on. */
    public Bitmap avatar;
    public Bitmap icon;
    public Bitmap qrBitmap;

    /** Written by InviteShareTask; the poster drawing does not read these. */
    public int layout;
    public String cardTitle;
    public String subtitle;
    public String scanHint;
    public String shareText;
}
