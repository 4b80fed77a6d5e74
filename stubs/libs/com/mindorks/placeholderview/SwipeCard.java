package com.mindorks.placeholderview;

import android.view.View;

// Part of the PlaceHolderView stand-in: a card SwipeDirectionalView shows and tells which way it was swiped.
public interface SwipeCard {

    View getView();

    void onSwipeIn();

    void onSwipeOut();

    void onSwipeUp();
}
