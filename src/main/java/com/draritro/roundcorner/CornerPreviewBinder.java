/*
 * Binds one corner-style row: AppUtils.setCornerImages fills the four corner previews for
 * cornerIndex. The row's LikeButton stores that index as the selected style in shared preferences,
 * or resets it when unliked.
 */
package com.draritro.roundcorner;

import android.view.View;
import android.widget.ImageView;

import com.like.LikeButton;
import com.like.OnLikeListener;

public class CornerPreviewBinder {

    public static void bindCornerPreviews(final View itemView, final int cornerIndex) {

        ImageView leftTop = (ImageView) itemView.findViewById(R.id.imgPreview_LeftTop);
        ImageView leftBottom = (ImageView) itemView.findViewById(R.id.imgPreview_LeftBottom);
        ImageView rightTop = (ImageView) itemView.findViewById(R.id.imgPreview_RightTop);
        ImageView rightBottom = (ImageView) itemView.findViewById(R.id.imgPreview_RightBottom);
        AppUtils.setCornerImages(cornerIndex, leftTop, leftBottom, rightTop, rightBottom);

        LikeButton applyButton = (LikeButton)itemView.findViewById(R.id.btnApply);
        applyButton.setOnLikeListener(new OnLikeListener() {
            @Override
            public void liked(LikeButton likeButton) {
                // commit writes synchronously, so the choice is stored before the callback
                // returns; liking this row does not change the like state of the other rows.
                MyApplication.preferences.edit().putInt(CornerSettingsFragment.cornerIndexSelectedKey, cornerIndex).commit();
            }

            // Unliked: the saved selection falls back to index 0, unless another row has been
            // chosen since.
            @Override
            public void unLiked(LikeButton likeButton) {
                if (MyApplication.preferences.getInt(CornerSettingsFragment.cornerIndexSelectedKey, 0) == cornerIndex)
                    MyApplication.preferences.edit().putInt(CornerSettingsFragment.cornerIndexSelectedKey, 0).commit();
            }
        });
    }
}
