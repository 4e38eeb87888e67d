/*
 * Holds one chat message with fields for text content, for a card with title, description, picurl
 * and price, for an image with raw and thumbnail urls, and for a voice clip with url and dur.
 * Beyond the reply fields it keeps a sending flag and three transient references, a ProgressBar, a
 * stop ImageView and a local Uri, so the object can carry view and file references alongside its
 * data. Nested entities hold the image and voice urls.
 */
package com.torvifen.qcxg.model;

import android.net.Uri;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * One WeChat chat message; the views and the local uri are never read from or written to JSON.
 */
public class WX_TakingModel {

    /**
     * fromid has both getter and setter, so a message built locally can set it directly.
     */
    private int fromid;
    private String atype;
    private String content;
    private String title;
    private String description;
    private String picurl;
    private String price;
    private String dateline;
    /**
     * talktime has only a getter and lasttalktime only a setter; they are separate fields, so
     * setLasttalktime never changes what getTalktime returns.
     */
    private int talktime;
    private int lasttalktime;
    private String wface;
    private String send_wface;
    private ImagerawEntity imageraw;
    private ImagethumbEntity imagethumb;
    private VoiceEntity voice;
    /**
     * sending is not transient, so unlike the views and uri below it is kept when the object is
     * serialized.
     */
    private boolean sending;
    /**
     * transient keeps the ProgressBar out of Java serialization and out of Gson's default field
     * mapping, so a parsed or restored message holds null here until setProgressBar is called.
     */
    private transient ProgressBar progressBar;
    private transient ImageView stopView;
    /**
     * Also transient; a message rebuilt from JSON has no local Uri until setUri is called.
     */
    private transient Uri uri;

    public int getFromid() {
        return fromid;
    }

    public void setFromid(int fromid) {
        this.fromid = fromid;
    }

    public String getAtype() {
        return atype;
    }

    public void setAtype(String atype) {
        this.atype = atype;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDateline() {
        return dateline;
    }

    public void setDateline(String dateline) {
        this.dateline = dateline;
    }

    public int getTalktime() {
        return talktime;
    }

    public void setLasttalktime(int lasttalktime) {
        this.lasttalktime = lasttalktime;
    }

    public String getWface() {
        return wface;
    }

    public void setWface(String wface) {
        this.wface = wface;
    }

    public String getSend_wface() {
        return send_wface;
    }

    public void setSend_wface(String send_wface) {
        this.send_wface = send_wface;
    }

    public ImagerawEntity getImageraw() {
        return imageraw;
    }

    public void setImageraw(ImagerawEntity imageraw) {
        this.imageraw = imageraw;
    }

    public ImagethumbEntity getImagethumb() {
        return imagethumb;
    }

    public void setImagethumb(ImagethumbEntity imagethumb) {
        this.imagethumb = imagethumb;
    }

    public VoiceEntity getVoice() {
        return voice;
    }

    public void setVoice(VoiceEntity voice) {
        this.voice = voice;
    }

    public boolean isSending() {
        return sending;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public ImageView getStopView() {
        return stopView;
    }

    public void setStopView(ImageView stopView) {
        this.stopView = stopView;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * The only nested entity whose curl has a setter, so a raw image url can be assigned after
     * creation, while ImagethumbEntity and VoiceEntity are read-only.
     */
    public static class ImagerawEntity {

        private String curl;

        public String getCurl() {
            return curl;
        }

        public void setCurl(String curl) {
            this.curl = curl;
        }
    }

    public static class ImagethumbEntity {

        private String curl;

        public String getCurl() {
            return curl;
        }
    }

    /**
     * Voice clip entity; dur is a String, so a duration needs parsing before arithmetic.
     */
    public static class VoiceEntity {

        private String curl;
        private String dur;

        public String getCurl() {
            return curl;
        }

        public String getDur() {
            return dur;
        }
    }
}
