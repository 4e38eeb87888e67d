/*
 * Holds the intent keys PhotoPagerActivity reads and a builder that fills one Intent with them.
 * Setters may be called in any order, and start then sets the target class and launches for a
 * result under REQUEST_CODE. Keys never set fall back to PhotoPagerActivity's own defaults.
 */
package com.torvifen.qcxg.page.base.common.photopicker;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Opens PhotoPagerActivity on the given photos for a result under REQUEST_CODE.
 */
public class PhotoPreview {

    /**
     * 666 differs from PhotoPicker's 233, so one onActivityResult can tell the two screens'
     * results apart.
     */
    public static final int REQUEST_CODE = 666;
    /**
     * The keys are package-private; only classes in this package read them.
     */
    static final String EXTRA_PHOTOS = "PHOTOS";
    static final String EXTRA_CURRENT_ITEM = "CURRENT_ITEM";
    static final String EXTRA_SHOW_DELETE = "SHOW_DELETE";
    static final String EXTRA_LONG_CLICK_SAVE = "LONG_CLICK_SAVE";
    static final String EXTRA_SET_AS_AVATAR = "SET_AS_AVATAR";
    static final String EXTRA_SHOW_SINGLE = "SHOW_SINGLE";
    static final String EXTRA_SINGLE_BEAN = "SINGLE_BEAN";
    static final String EXTRA_UID = "UID";

    public static PhotoPreviewBuilder builder() {
        return new PhotoPreviewBuilder();
    }

    public static class PhotoPreviewBuilder {

        /**
         * Each builder owns one Intent; calling start again launches the same Intent with every
         * extra set so far.
         */
        private Intent intent = new Intent();

        /**
         * Each entry goes straight to Glide's load, so it may be a file path or a URL.
         */
        public PhotoPreviewBuilder setPhotos(ArrayList<String> photoPaths) {
            intent.putStringArrayListExtra(EXTRA_PHOTOS, photoPaths);
            return this;
        }

        /**
         * Zero-based index of the first page shown; left unset, the pager opens on page 0.
         */
        public PhotoPreviewBuilder setCurrentItem(int currentItem) {
            intent.putExtra(EXTRA_CURRENT_ITEM, currentItem);
            return this;
        }

        /**
         * Shown unless set to false.
         */
        public PhotoPreviewBuilder setShowDeleteButton(boolean showDeleteButton) {
            intent.putExtra(EXTRA_SHOW_DELETE, showDeleteButton);
            return this;
        }

        public PhotoPreviewBuilder setLongClickToSave(boolean longClickToSave) {
            intent.putExtra(EXTRA_LONG_CLICK_SAVE, longClickToSave);
            return this;
        }

        public PhotoPreviewBuilder setSetAsAvatar(boolean setAsAvatar) {
            intent.putExtra(EXTRA_SET_AS_AVATAR, setAsAvatar);
            return this;
        }

        /**
         * One photo of a customer's photo library: deleting it and setting it as the avatar act
         * on the library entry given by setSinglePhotoBean and setPhotosUid.
         */
        public PhotoPreviewBuilder setShowSinglePhoto(boolean showSinglePhoto) {
            intent.putExtra(EXTRA_SHOW_SINGLE, showSinglePhoto);
            return this;
        }

        /**
         * The library entry as PhotoLibModel.ListBean JSON.
         */
        public PhotoPreviewBuilder setSinglePhotoBean(String singlePhotoBean) {
            intent.putExtra(EXTRA_SINGLE_BEAN, singlePhotoBean);
            return this;
        }

        /**
         * Sent with the photo_id when the avatar button is used.
         */
        public PhotoPreviewBuilder setPhotosUid(String uid) {
            intent.putExtra(EXTRA_UID, uid);
            return this;
        }

        public void start(Activity activity) {
            // The class is set only here, so the builder needs no context until launch.
            intent.setClass(activity, PhotoPagerActivity.class);
            activity.startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
