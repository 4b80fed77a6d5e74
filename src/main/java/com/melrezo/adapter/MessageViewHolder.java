/*
 * Holds the views of one chat row; own rows fill three fields, received rows five.
 */
package com.melrezo.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class MessageViewHolder {
		public TextView name;
		public TextView messageBody;
		public TextView sendStatus;
		public ImageView avatar;
		public TextView dateReceived;
		public ImageView image;
	
}
