/*
 * Lists the reward shop items in a RecyclerView owned by FragmentRewards, showing each Reward's
 * image, title and point cost, and styles each row by whether the user's points cover the cost.
 * The user's total comes from the static FragmentRewards.totalPoints, so a row reflects that value
 * as it was when the row was bound and needs a rebind to follow a change. Tapping a row opens
 * ActivityRewardDetails with the reward id and the current total.
 */
package com.mivorix.quarryapp.adapter.UserSection;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardDetails;
import com.mivorix.quarryapp.datas.RewardShop.Reward;
import com.mivorix.quarryapp.fragment.FragmentRewards;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterRewardShop extends RecyclerView.Adapter<AdapterRewardShop.Holder> {
    /**
     * The fragment supplies the Context through requireContext, which throws IllegalStateException
     * if the fragment is not attached when a row binds or is tapped.
     */
    FragmentRewards context;
    ArrayList<Reward> arrayList;

    public AdapterRewardShop(FragmentRewards context, ArrayList<Reward> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated from cell_reward_list_new with the parent's context and are not
        // attached here, because RecyclerView attaches them itself.
        View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_reward_list_new, parent, false);
        return new Holder(convertView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Reward reward = arrayList.get(position);
        // An empty image URL skips loading, clears the row's picture and any load still pending
        // for it, and hides the loading indicator. A requested image hides the indicator on both
        // success and error.
        if (!reward.getImage().equals("")) {
            Picasso.with(context.requireContext()).load(reward.getImage()).into(holder.imageViewReward, new Callback() {
                @Override
                public void onSuccess() {
                    holder.avi.setVisibility(View.GONE);
                }

                @Override
                public void onError() {
                    holder.avi.setVisibility(View.GONE);
                }
            });
        } else {
            Picasso.with(context.requireContext()).cancelRequest(holder.imageViewReward);
            holder.imageViewReward.setImageDrawable(null);
            holder.avi.setVisibility(View.GONE);
        }
        holder.textViewTitle.setText(reward.getTitle());
        // The cost string is shown exactly as given; it is parsed only for the comparison below.
        holder.textViewPoints.setText(reward.getPointsCost());
        // A pointsCost that is not a plain number gives the gray style, as parseInt would throw
        // NumberFormatException on it. A total of zero always gives the gray style, even for a
        // reward costing 0. For example, with 500 points a cost of "300" shows pink and a cost of
        // "800" shows gray.
        if (FragmentRewards.totalPoints != 0 && reward.getPointsCost().matches("\\d+") && FragmentRewards.totalPoints >= Integer.parseInt(reward.getPointsCost())) {
            // Pink text, the button_contact background and the coloured target icon mark an
            // affordable reward. The else branch sets all three back to gray, which recycled rows
            // need so they do not keep the previous row's style.
            holder.textViewPoints.setTextColor(ContextCompat.getColor(context.requireContext(), R.color.colorPink));
            holder.relativeLayoutRedeem.setBackground(ContextCompat.getDrawable(context.requireContext(), R.drawable.button_contact));
            holder.imageViewTarget.setImageDrawable(ContextCompat.getDrawable(context.requireContext(), R.mipmap.icon_reward_target));
        } else {
            holder.textViewPoints.setTextColor(ContextCompat.getColor(context.requireContext(), R.color.colorNewPrimary));
            holder.relativeLayoutRedeem.setBackground(ContextCompat.getDrawable(context.requireContext(), R.drawable.button_contact_gray));
            holder.imageViewTarget.setImageDrawable(ContextCompat.getDrawable(context.requireContext(), R.mipmap.icon_reward_target_gray));

        }

        // The extras carry the reward id and the point total read at the moment of the tap, and
        // the activity is started from the fragment.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context.requireContext(), ActivityRewardDetails.class);
            intent.putExtra("rewardId", reward.getId());
            intent.putExtra("points", FragmentRewards.totalPoints);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Caches the row's views, including the loading indicator that the image callbacks hide.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageViewReward, imageViewTarget;
        TextView textViewTitle, textViewPoints;
        RelativeLayout relativeLayoutRedeem;
        AVLoadingIndicatorView avi;

        public Holder(View itemView) {
            super(itemView);
            imageViewReward = itemView.findViewById(R.id.imageViewReward);
            imageViewTarget = itemView.findViewById(R.id.imageViewTarget);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            textViewPoints = itemView.findViewById(R.id.textViewPoints);
            relativeLayoutRedeem = itemView.findViewById(R.id.relativeLayoutRedeem);
            avi = itemView.findViewById(R.id.avi);
        }
    }
}
