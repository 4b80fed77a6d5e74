/*
 * Offers a username box that suggests matching usernames from the server as the user types, and
 * opens the profile of the entered name. onCreateView wires an AutoCompleteTextView to a
 * UsernameSuggestionAdapter backed by an initially empty list, and a text watcher sends each
 * edited text longer than two characters to the host SearchActivity, feeding non-empty answers
 * into the adapter. submitSearch rejects blank input and the logged-in user's own name before
 * asking the host to show that profile.
 */
package com.melrezo.action;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import androidx.fragment.app.Fragment;

import com.melrezo.adapter.UsernameSuggestionAdapter;
import com.melrezo.entity.UsernameSuggest;
import com.melrezo.entity.UsernameSuggestionEntity;
import com.melrezo.utilility.MessagesUtil;
import com.melrezo.utilility.SessionEngine;
import com.snappydb.DB;
import com.snappydb.DBFactory;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchUsernameActivity extends Fragment {


    private static final String TAG = "SearchUsernameActivity";
    private SearchActivity searchActivity;
    private AutoCompleteTextView usernameEditText;
    /**
     * Name of the logged-in user, read once in onCreateView; used to block self-searches and to
     * build the stored key in retrieveSuggestionList.
     */
    private String loggedInUsername;
    private View view;

    /**
     * Starting list handed to the adapter; server results go in through setData rather than being
     * added here.
     */
    private List<UsernameSuggest> suggestions;

    private ArrayAdapter<String> adapter;
    private UsernameSuggestionAdapter usernameSuggestionAdapter;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.searchusername, container, false);

        if (searchActivity == null) {
            searchActivity = (SearchActivity) getActivity();
        }

        View parentView = view.findViewById(R.id.parent);
        // setupUI is given the layout's root element, which must carry the id parent.
        searchActivity.setupUI(parentView, searchActivity);

        loggedInUsername = SessionEngine.retrieveLoginDetails(searchActivity).getUsername();

        suggestions = new ArrayList<UsernameSuggest>();
        if (suggestions != null) {
            usernameEditText = view.findViewById(R.id.suser_username);


            usernameSuggestionAdapter = new UsernameSuggestionAdapter(searchActivity, android.R.layout.select_dialog_item, suggestions);

            // The dropdown may filter from two characters, while retrieveData only asks the server
            // from three, so at two characters the adapter offers only what earlier requests
            // delivered.
            usernameEditText.setThreshold(2);
            usernameEditText.setAdapter(usernameSuggestionAdapter);


            processAutoComplete(usernameEditText);
        }


        return view;
    }

    private void processAutoComplete(final AutoCompleteTextView usernameEditText) {

        usernameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Runs after every change, deletions included: typing abcd sends two requests, for
                // abc and abcd, and deleting back to abc sends a third.
                retrieveData(editable);
            }
        });
    }

    private void retrieveData(final Editable editable){

        if (editable == null){
            return;
        }
        String text = editable.toString();
        // Only texts of three or more characters go to the server, and each qualifying change
        // makes its own call without cancelling the one before.
        if (text.length() > 2){

            Call<UsernameSuggestionEntity> searchCall = searchActivity.invokeRetrieveUsernameSuggestion(text);
            searchCall.enqueue(new Callback<UsernameSuggestionEntity>(){
                @Override
                public void onResponse(Call<UsernameSuggestionEntity> call, Response<UsernameSuggestionEntity> response) {

                    UsernameSuggestionEntity usernameSuggestionEntity = response.body();
                    if (usernameSuggestionEntity != null){
                        List<UsernameSuggest> usernameList = usernameSuggestionEntity.getUsernameList();

                        // A missing body or an empty list leaves the adapter's current suggestions
                        // in place instead of clearing them.
                        if (usernameList != null && usernameList.size() > 0) {

                            //update suggestion list
                            if (usernameSuggestionAdapter != null) {
                                usernameSuggestionAdapter.setData(usernameList);
                            }

                        }

                    }
                }

                // Failures leave the current suggestions unchanged and show nothing to the user.
                @Override
                public void onFailure(Call<UsernameSuggestionEntity> call, Throwable t) {

                }
            });
        }
    }


    /**
     * Reads a comma-separated value from the local SnappyDB store under viewedUsersx_ plus the
     * logged-in username and splits it, so a value b,c gives two names. Returns null when the key
     * is absent or any exception is thrown.
     */
    private String[] retrieveSuggestionList(Context context) {

        try {
            final DB db = DBFactory.open(context);
            String usernameKey = "viewedUsersx_" + loggedInUsername;

            boolean gotSuggestions = db.exists(usernameKey);

            if (gotSuggestions) {
                return db.get(usernameKey).split(",");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the field under the passed view. The name is trimmed first, so spaces alone count as
     * blank and surrounding spaces never reach the self check or the profile lookup.
     */
    public void submitSearch(View view) {

        final AutoCompleteTextView suserUsername = view.findViewById(R.id.suser_username);

        String username = suserUsername.getText().toString().trim();

        if (StringUtils.isBlank(username)) {
            String msg = getResources().getString(R.string.msg_all_fields_are_required);
            MessagesUtil.displayMessageToast1(searchActivity, msg, 3);
            return;
        }

        if (username.equals(loggedInUsername)) {
            String msg = getResources().getString(R.string.msg_cant_search_for_yourself);
            MessagesUtil.displayMessageToast1(searchActivity, msg, 3);
            return;
        }

        if (searchActivity != null && !searchActivity.isFinishing()) {

            // When the host is missing or finishing the lookup is skipped and no toast is shown.
            searchActivity.invokeViewProfile(username, null, true);
        }

    }

    @Override
    public void onAttach(Context context){
        super.onAttach(context);

        if (context instanceof Activity){
            searchActivity = (SearchActivity) context;
        }
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

}
