/*
 * Stand-in for the LikeButton library's listener, which no registry serves: the two methods as
 * this app's code calls them.
 */
package com.like;

public interface OnLikeListener {

    /** The button was liked. */
    void liked(LikeButton likeButton);

    /** The button was unliked. */
    void unLiked(LikeButton likeButton);
}
