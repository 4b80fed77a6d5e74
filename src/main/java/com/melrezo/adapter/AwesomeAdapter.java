/*
 * Binds a list of chat messages to list rows, each showing the message text with its sender's name
 * above or beside it. getView reuses a recycled row through a holder kept in the view's tag, fills
 * both text fields, then styles the row by message kind: status messages sit on the left with no
 * bubble, the user's own messages on the right in a green bubble, and everyone else's on the left
 * in an orange bubble.
 */
package com.melrezo.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrezo.action.R;
import com.melrezo.entity.Message;
import com.melrezo.utilility.Logger;

import java.util.ArrayList;

public class AwesomeAdapter extends BaseAdapter {

    private final Context mContext;
    /**
     * The caller's list itself is kept, not a copy, so changes the caller makes to it show up in
     * getCount and getItem.
     */
    private final ArrayList<Message> mMessages;

    public AwesomeAdapter(Context context, ArrayList<Message> messages) {
        mContext = context;
        mMessages = messages;
    }

    @Override
    public int getCount() {
        return mMessages.size();
    }

    @Override
    public Object getItem(int position) {
        return mMessages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final Message message = (Message) this.getItem(position);

        ViewHolder holder;
        View view;

        // A fresh row is inflated and its two TextViews are looked up once and cached in the
        // holder; a recycled row already carries that holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.sms_row, parent, false);

            holder.message = view.findViewById(R.id.message_text);
            holder.senderText = view.findViewById(R.id.sender_text);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        Logger.log(message.getUsername());
        holder.message.setText(message.getMessage());
        holder.senderText.setText(message.getUsername());

        Logger.log(message.getUsername());

        // The casts require both TextViews to sit in a LinearLayout; the gravity changes below
        // edit these params objects in place.
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)holder.message.getLayoutParams();
        final LinearLayout.LayoutParams senderLayoutParams = (LinearLayout.LayoutParams)holder.senderText.getLayoutParams();

        // Each branch sets the background and both gravities, so a recycled row never keeps the
        // previous message's bubble or alignment.
        if (message.isStatusMessage()) {
            holder.message.setBackgroundDrawable(null);
            layoutParams.gravity = Gravity.LEFT;
            senderLayoutParams.gravity=Gravity.LEFT;
            holder.message.setTextColor(mContext.getResources().getColor(R.color.textFieldColor));

        } else {
            if(message.isMine()) {

                holder.message.setBackgroundResource(R.drawable.speech_bubble_green);
                layoutParams.gravity = Gravity.RIGHT;
                senderLayoutParams.gravity = Gravity.RIGHT;


            } else {
                holder.message.setBackgroundResource(R.drawable.speech_bubble_orange);
                layoutParams.gravity = Gravity.LEFT;
                senderLayoutParams.gravity=Gravity.LEFT;
            }

            holder.message.setLayoutParams(layoutParams);

            holder.message.setTextColor(mContext.getResources().getColor(R.color.textColor));
        }

        return view;
    }

    /**
     * Caches a row's two TextViews so getView can skip repeated findViewById lookups on recycled
     * rows.
     */
    private static class ViewHolder
    {
        TextView message;
        TextView senderText;

    }
}
