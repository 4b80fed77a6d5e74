package com.mindorks.placeholderview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Stand-in for PlaceHolderView's SwipeDirectionalView: a stack of SwipeCards. Dragging the top card past the threshold to the right, left or up (or doSwipe) swipes it in, out or up; undoLastSwipe puts the last one back.
public class SwipeDirectionalView extends FrameLayout {

    public interface ItemRemovedListener {
        void onItemRemoved(int count);
    }

    private static final int IN = 0, OUT = 1, UP = 2;

    private final List<SwipeCard> cards = new ArrayList<>();
    private final Map<SwipeCard, ViewGroup> holders = new HashMap<>();
    private final List<View> leaving = new ArrayList<>();
    private final List<ItemRemovedListener> removeListeners = new ArrayList<>();
    private final int touchSlop;
    private int displayViewCount = 3;
    private boolean undoEnabled;
    private int verticalThreshold;
    private int horizontalThreshold;
    private float heightSwipeDistFactor = 4;
    private float widthSwipeDistFactor = 4;
    private SwipeDecor decor = new SwipeDecor();
    private SwipeCard lastSwiped;
    private float downX;
    private float downY;

    public SwipeDirectionalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public Builder getBuilder() {
        return new Builder();
    }

    public class Builder {

        public Builder setDisplayViewCount(int count) {
            displayViewCount = count;
            return this;
        }

        public Builder setIsUndoEnabled(boolean enabled) {
            undoEnabled = enabled;
            return this;
        }

        public Builder setSwipeVerticalThreshold(int threshold) {
            verticalThreshold = threshold;
            return this;
        }

        public Builder setSwipeHorizontalThreshold(int threshold) {
            horizontalThreshold = threshold;
            return this;
        }

        public Builder setHeightSwipeDistFactor(float factor) {
            heightSwipeDistFactor = factor;
            return this;
        }

        public Builder setWidthSwipeDistFactor(float factor) {
            widthSwipeDistFactor = factor;
            return this;
        }

        public Builder setSwipeDecor(SwipeDecor swipeDecor) {
            decor = swipeDecor;
            return this;
        }
    }

    /**
     * Takes a SwipeCard whose getView supplies the card, where the library takes any resolver
     * object and builds its view from annotations.
     */
    public void addView(SwipeCard card) {
        cards.add(card);
        layoutCards();
    }

    public List<SwipeCard> getAllResolvers() {
        return new ArrayList<>(cards);
    }

    public void addItemRemoveListener(ItemRemovedListener listener) {
        removeListeners.add(listener);
    }

    public void doSwipe(boolean in) {
        swipe(in ? IN : OUT);
    }

    public void undoLastSwipe() {
        if (lastSwiped == null) {
            return;
        }
        ViewGroup holder = holder(lastSwiped);
        holder.animate().cancel();
        leaving.remove(holder);
        cards.add(0, lastSwiped);
        lastSwiped = null;
        layoutCards();
        settle(holder);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && !cards.isEmpty()
                && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cards.isEmpty()) {
            return false;
        }
        ViewGroup top = holder(cards.get(0));
        float dx = event.getX() - downX, dy = event.getY() - downY;
        float needX = Math.max(horizontalThreshold, getWidth() / widthSwipeDistFactor);
        float needY = Math.max(verticalThreshold, getHeight() / heightSwipeDistFactor);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                top.setRotation(20 * dx / getWidth());
                top.getChildAt(1).setAlpha(Math.max(0, Math.min(1, dx / needX)));
                top.getChildAt(2).setAlpha(Math.max(0, Math.min(1, -dx / needX)));
                break;
            case MotionEvent.ACTION_UP:
                if (dx > needX) {
                    swipe(IN);
                } else if (dx < -needX) {
                    swipe(OUT);
                } else if (dy < -needY) {
                    swipe(UP);
                } else {
                    settle(top);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                settle(top);
                break;
        }
        return true;
    }

    private void swipe(int direction) {
        if (cards.isEmpty()) {
            return;
        }
        SwipeCard card = cards.remove(0);
        ViewGroup holder = holder(card);
        if (lastSwiped != null) {
            holders.remove(lastSwiped);
        }
        lastSwiped = undoEnabled ? card : null;
        if (!undoEnabled) {
            holders.remove(card);
        }
        leaving.add(holder);
        holder.getChildAt(1).setAlpha(direction == IN ? 1 : 0);
        holder.getChildAt(2).setAlpha(direction == OUT ? 1 : 0);
        float away = getWidth() + holder.getWidth();
        holder.animate()
                .translationX(direction == IN ? away : direction == OUT ? -away : holder.getTranslationX())
                .translationY(direction == UP ? -(getHeight() + holder.getHeight()) : holder.getTranslationY())
                .setDuration(decor.swipeAnimTime)
                .withEndAction(() -> {
                    if (leaving.remove(holder)) {
                        removeView(holder);
                    }
                })
                .start();
        if (direction == IN) {
            card.onSwipeIn();
        } else if (direction == OUT) {
            card.onSwipeOut();
        } else {
            card.onSwipeUp();
        }
        layoutCards();
        for (ItemRemovedListener listener : new ArrayList<>(removeListeners)) {
            listener.onItemRemoved(cards.size());
        }
    }

    private void settle(ViewGroup holder) {
        holder.getChildAt(1).setAlpha(0);
        holder.getChildAt(2).setAlpha(0);
        holder.animate().translationX(0).translationY(0).rotation(0).setDuration(decor.swipeAnimTime).start();
    }

    /** Attaches the top displayViewCount cards, the top one last (in front), and drops the others. */
    private void layoutCards() {
        List<View> shown = new ArrayList<>();
        for (int i = 0; i < Math.min(displayViewCount, cards.size()); i++) {
            shown.add(holder(cards.get(i)));
        }
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (!shown.contains(child) && !leaving.contains(child)) {
                removeViewAt(i);
            }
        }
        for (int i = shown.size() - 1; i >= 0; i--) {
            View holder = shown.get(i);
            if (holder.getParent() == null) {
                addView(holder);
            } else {
                holder.bringToFront();
            }
            holder.setScaleX(1 - i * decor.relativeScale);
            holder.setScaleY(1 - i * decor.relativeScale);
        }
        for (View holder : leaving) {
            holder.bringToFront();
        }
    }

    /** The card's frame: the card view, then the swipe-in and swipe-out message views (hidden). */
    private ViewGroup holder(SwipeCard card) {
        ViewGroup holder = holders.get(card);
        if (holder == null) {
            holder = new FrameLayout(getContext());
            holder.addView(card.getView());
            holder.addView(message(decor.swipeInMsgLayoutId, holder));
            holder.addView(message(decor.swipeOutMsgLayoutId, holder));
            LayoutParams params = new LayoutParams(decor.viewWidth > 0 ? decor.viewWidth : LayoutParams.MATCH_PARENT,
                    decor.viewHeight > 0 ? decor.viewHeight : LayoutParams.MATCH_PARENT, decor.viewGravity);
            params.topMargin = decor.paddingTop;
            holder.setLayoutParams(params);
            holders.put(card, holder);
        }
        return holder;
    }

    private View message(int layoutId, ViewGroup holder) {
        View message = layoutId == 0 ? new View(getContext()) : LayoutInflater.from(getContext()).inflate(layoutId, holder, false);
        message.setAlpha(0);
        return message;
    }
}
