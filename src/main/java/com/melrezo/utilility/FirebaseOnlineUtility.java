/*
 * Shows or hides a TextView depending on whether a user has any children under
 * users/<username>/connections in Firebase Realtime Database, read once per call.
 * retrieveFirebaseStatus wraps the lookup and drops any exception.
 */
package com.melrezo.utilility;

import android.view.View;
import android.widget.TextView;

import com.amazonaws.util.StringUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FirebaseOnlineUtility {

    public static void retrieveFirebaseStatus(String username, TextView onlineStatusTextView) {
        try {
            retrieveFirebaseStatusLocal(username, onlineStatusTextView);
        } catch (Exception e) {

        }
    }

    public static void retrieveFirebaseStatusLocal(final String username, final TextView onlineStatusTextView) {

        if (onlineStatusTextView == null) {
            return;
        }

        if (StringUtils.isBlank(username)) return;

        FirebaseDatabase firebaseDatabase = FirebaseDatabase.getInstance();

        if (firebaseDatabase == null) {
            return;
        }

        firebaseDatabase.goOnline();

        // dont check for email
        if (username != null && username.contains("@")) {
            // A username containing "@" returns here after goOnline has already run, leaving the
            // view's visibility unchanged.
            return;
        }

        // The view is hidden before the asynchronous read and becomes visible only if the snapshot
        // reports at least one child.
        onlineStatusTextView.setVisibility(View.INVISIBLE);

        // The path uses the lowercased username, so "Alice" and "alice" read the same node.
        DatabaseReference onlineRef = firebaseDatabase.getReference("users/" + username.toLowerCase() + "/connections");
        // Read once: a lasting listener per call would pile up and keep setting recycled rows
        onlineRef.addListenerForSingleValueEvent(new ValueEventListener() {

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long count = dataSnapshot.getChildrenCount();

                Logger.log("###child Count::" + username + ":::" + count);

                if (count > 0) {
                    onlineStatusTextView.setVisibility(View.VISIBLE);
                } else {
                    onlineStatusTextView.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

}
