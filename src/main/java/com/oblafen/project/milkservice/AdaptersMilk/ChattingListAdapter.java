/*
 * Renders a chat thread, one message per row, inside either the customer card or the owner card.
 * The message's isCustomer flag picks the card, and the other card is hidden. The created-on value
 * is shortened to its date plus hours and minutes. At construction the adapter reads a token, an
 * Id and a login type from two SharedPreferences files.
 */
package com.oblafen.project.milkservice.AdaptersMilk;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblafen.project.milkservice.Models.ChatModel;
import com.oblafen.project.milkservice.R;

import java.util.List;

public class ChattingListAdapter extends RecyclerView.Adapter<ChattingListAdapter.MyViewHolder> {

    Context context;
    List<ChatModel> list;

    String busitype, loginId, UserID, Password, Token;
    SharedPreferences sharedPreferences, sharedLoginDetails;
    String st_token;
    String logintype;

    public ChattingListAdapter(Context context, List<ChatModel> list) {
        this.context = context;
        this.list = list;

        // Preferences are read once, in the constructor, before any binding; the context passed in
        // must not be null.
        getSharedData();

    }

    private void getSharedData() {
        // Each missing key falls back to an empty string. Id is read from the token file, not from
        // LoginDetails.
        sharedPreferences = context.getSharedPreferences("TokenAccessPref", Context.MODE_PRIVATE);
        st_token = sharedPreferences.getString("Token", "");

        sharedLoginDetails = context.getSharedPreferences("LoginDetails", Context.MODE_PRIVATE);
        UserID = sharedPreferences.getString("Id", "");
        logintype = sharedLoginDetails.getString("logintype", "");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_chat_list_item, parent, false);
        // From here on the adapter uses the inflated view's context instead of the one given to
        // the constructor.
        context = view.getContext();
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ChatModel chatModel = list.get(position);
        String isCustomer = chatModel.getIsCustomer();

        String timestamp = "";
        String dateWithTime = chatModel.getCreatedOn();

        // A value shaped like "yyyy-MM-ddTHH:mm:ss" becomes "yyyy-MM-dd   HH:mm", with three
        // spaces in between. A non-null value needs a "T" followed by at least five characters, or
        // split or substring throws. A null value leaves the timestamp empty.
        if(dateWithTime!=null) {
            String date = dateWithTime.split("T")[0];

            String time = dateWithTime.split("T")[1];
            String realTime = time.substring(0, 5);
            timestamp = date + "   " + realTime;
        }
        // Customer messages go to the "other" card, owner messages to "me"
        if (isCustomer.equals("true")||isCustomer.equalsIgnoreCase("true")) {
            holder.tvOtherName.setText(chatModel.getCustomerName());
            holder.tvOtherMsg.setText(chatModel.getComment());
            holder.tvOtherDate.setText(timestamp);
            // Both cards' visibility is set on every bind because holders are reused. Without
            // this, a reused row could show both cards.
            holder.cardMe.setVisibility(View.GONE);
            holder.cardOther.setVisibility(View.VISIBLE);
        } else {
            holder.tvMyName.setText(chatModel.getOwnerName());
            holder.tvMyMsg.setText(chatModel.getComment());
            holder.tvMyDate.setText(timestamp);
            holder.cardOther.setVisibility(View.GONE);
            holder.cardMe.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the default NO_ID, since stable ids are not turned on.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Returns the default of 0, so all rows share the single layout inflated above.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {


        LinearLayout leftChat, rightChat;
        LinearLayout cardOther, cardMe;
        public TextView tvOtherName, tvMyName;
        public TextView tvOtherMsg, tvMyMsg;
        public TextView tvOtherDate, tvMyDate;

        public Context context;


        public MyViewHolder(View itemView) {
            super(itemView);

            context = itemView.getContext();
            tvOtherName = itemView.findViewById(R.id.tvOtherName);
            tvMyName = itemView.findViewById(R.id.tvMyName);
            tvOtherMsg = itemView.findViewById(R.id.tvOtherMsg);
            tvMyMsg = itemView.findViewById(R.id.tvMyMsg);
            tvOtherDate = itemView.findViewById(R.id.tvOtherDate);
            tvMyDate = itemView.findViewById(R.id.tvMyDate);
            cardOther = itemView.findViewById(R.id.cardOther);
            cardMe = itemView.findViewById(R.id.cardMe);
        }
    }


}
