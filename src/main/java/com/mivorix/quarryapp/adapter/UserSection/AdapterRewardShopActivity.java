/*
 * Binds a list of Reward objects to rows on the reward shop list screen. Each row loads the reward
 * picture with Picasso and is styled by whether the user can afford the reward. Affordability is
 * read from the static ActivityRewardShopList.totalPoints at bind time, so that field must be set
 * before rows bind, and rows already on screen keep their style until they are rebound. Tapping a
 * row opens ActivityRewardDetails with the reward id and the current point total. The list is
 * stored by reference, so changes to it appear only after a notify call.
 */
package com.mivorix.quarryapp.adapter.UserSection;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardDetails;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardShopList;
import com.mivorix.quarryapp.datas.RewardShop.Reward;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

public class AdapterRewardShopActivity extends RecyclerView.Adapter<AdapterRewardShopActivity.Holder> {
    /**
     * Used for Picasso, for resource lookups and to start the details screen.
     */
    ActivityRewardShopList context;
    ArrayList<Reward> arrayList;

    public AdapterRewardShopActivity(ActivityRewardShopList context, ArrayList<Reward> arrayList) {
        this.context = context;
        this.arrayList = arrayList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing the parent
        // still gives the cell its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_reward_list_new, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        final Reward data = arrayList.get(position);

        // Picasso rejects an empty path, so an empty image string makes no request; it clears the
        // row's picture and any load still pending for it, and hides the loading indicator.
        // getImage must not be null. Otherwise the indicator is hidden by this callback.
        if (!data.getImage().equals("")) {
            // Picasso ties the request to the target view, so when a recycled row gets a new
            // image, the earlier load into that view is replaced.
            Picasso.with(context)
                    .load(data.getImage())
                    .into(holder.imageViewReward, new Callback() {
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
            Picasso.with(context).cancelRequest(holder.imageViewReward);
            holder.imageViewReward.setImageDrawable(null);
            holder.avi.setVisibility(View.GONE);
        }

        holder.textViewTitle.setText(data.getTitle());
        // getPointsCost is a string; one that is not a plain number gets the gray style below, as
        // parseInt would throw NumberFormatException on it.
        holder.textViewPoints.setText(data.getPointsCost());

        // The && order makes the digit check run before parseInt. For example, with totalPoints
        // 500, a cost of "300" gives the pink style, while "600", "abc", or any cost when
        // totalPoints is 0 gives the gray style.
        if (ActivityRewardShopList.totalPoints != 0 && data.getPointsCost().matches("\\d+") && ActivityRewardShopList.totalPoints >= Integer.parseInt(data.getPointsCost())) {
            // Each branch sets all three styles, so a recycled row never keeps colors from the
            // other state.
            holder.textViewPoints.setTextColor(ContextCompat.getColor(context, R.color.colorPink));
            holder.relativeLayoutRedeem.setBackground(ContextCompat.getDrawable(context, R.drawable.button_contact));
            holder.imageViewTarget.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_reward_target));
        } else {
            holder.textViewPoints.setTextColor(ContextCompat.getColor(context, R.color.colorNewPrimary));
            holder.relativeLayoutRedeem.setBackground(ContextCompat.getDrawable(context, R.drawable.button_contact_gray));
            holder.imageViewTarget.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_reward_target_gray));
        }


        // totalPoints is read when the row is tapped, not when it was bound, so the details screen
        // gets the latest value under the "points" key.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityRewardDetails.class);
            intent.putExtra("rewardId", data.getId());
            intent.putExtra("points", ActivityRewardShopList.totalPoints);
            context.startActivity(intent);
        });

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Looks up the cell's views once per inflated row, so binding does not repeat findViewById.
     */
    public class Holder extends RecyclerView.ViewHolder {
        ImageView imageViewReward, imageViewTarget;
        TextView textViewTitle, textViewPoints;
        RelativeLayout relativeLayoutRedeem;
        AVLoadingIndicatorView avi;

        public Holder(@NonNull View itemView) {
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
