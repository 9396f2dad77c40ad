/*
 * Stand-in for the LikeButton library's view, which no registry serves: a button showing its
 * word, green when liked and grey when not, that toggles on each tap and tells its listener.
 */
package com.like;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class LikeButton extends TextView implements View.OnClickListener {

    private boolean liked;
    private OnLikeListener listener;

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.GRAY);
        setOnClickListener(this);
    }

    public void setOnLikeListener(OnLikeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        liked = !liked;
        // The library's button swaps icons and animates; this only recolours.
        setBackgroundColor(liked ? Color.rgb(0x2E, 0x7D, 0x32) : Color.GRAY);
        if (listener == null) {
            return;
        }
        if (liked) {
            listener.liked(this);
        } else {
            listener.unLiked(this);
        }
    }
}
