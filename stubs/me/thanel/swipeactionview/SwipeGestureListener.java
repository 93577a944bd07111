// Stand-in for SwipeActionView (SwipeGestureListener): hears a completed swipe; true sends the row back to its place, false keeps it open; written for this project.
package me.thanel.swipeactionview;

public interface SwipeGestureListener {
    boolean onSwipedLeft(SwipeActionView swipeActionView);

    boolean onSwipedRight(SwipeActionView swipeActionView);
}
