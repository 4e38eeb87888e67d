package com.torvifen.qcxg.model;

import android.graphics.drawable.AnimationDrawable;

/**
 * A voice message shown in the chat, with its play animation.
 */
public class WX_AudioModel {

    private String url;
    private AnimationDrawable anim;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public AnimationDrawable getAnim() {
        return anim;
    }

    public void setAnim(AnimationDrawable anim) {
        this.anim = anim;
    }
}
