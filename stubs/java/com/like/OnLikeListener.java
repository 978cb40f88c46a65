// Stand-in for the unserved com.like LikeButton library: reports taps that change the like state.
package com.like;

public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
