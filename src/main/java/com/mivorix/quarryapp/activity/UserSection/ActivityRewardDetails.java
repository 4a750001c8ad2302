/*
 * Shows one reward, identified by the rewardId passed in the intent, and lets the user redeem it
 * when their points cover its cost. onResume loads the details each time the screen is shown,
 * which sets the title, description, image and cost, and colours the redeem button. The same
 * points-versus-cost check later decides whether tapping redeem asks for confirmation or shows the
 * not-enough-points dialog. A confirmed redeem calls the server, records the outcome as callback
 * parameters on an AdjustEvent, and switches the screen to its success layout. A broadcast with
 * the action REFRESH_REWARD_PAGE, received only between onResume and onPause, shows a success
 * dialog whose button reloads the details.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.datas.Redeem.ResponseRedeem;
import com.mivorix.quarryapp.datas.RewardDetails.ResponseRewardDetails;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.fragment.FragmentHomePage;
import com.mivorix.quarryapp.util.AdjustToken;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.squareup.picasso.Picasso;
import com.wang.avi.AVLoadingIndicatorView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ActivityRewardDetails extends AppCompatActivity {

    Context context;
    PrefManager prefManager;
    /**
     * Filled from the intent extras "rewardId" and "points". They stay "" and 0 when the intent
     * has no extras, and points is never updated after that.
     */
    String rewardId = "";
    int points = 0;
    ImageView imageViewIcon;
    AVLoadingIndicatorView avi;
    RelativeLayout relativeLayoutReviewDetailMain, relativeLayoutSuccess, relativeLayoutRedeem;
    TextView textViewTitleReward, textViewDescription, textViewPoints, textViewGoToHomePage, textViewTitle, textViewGoHomePage;
    /**
     * Loading animation that is visible while getRewardDetails waits for the server and hidden on
     * either callback.
     */
    public static LottieAnimationView progressBarLoad;
    /**
     * Cost parsed from the loaded reward. It stays 0 until the details arrive, or if the cost text
     * is not a number.
     */
    int costPoint = 0;
    DelayedProgressDialog progressDialog;

    /**
     * Created anew on each redeem, so its parameters describe only that attempt.
     */
    AdjustEvent adjustEvent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_details);
        context = this;
        prefManager = new PrefManager(context);
        if (getIntent().getExtras() != null) {
            rewardId = getIntent().getStringExtra("rewardId");
            points = getIntent().getIntExtra("points",0);
        }
        // init must run before setMenu, because setMenu uses textViewTitle, which init looks up.
        init();
        setMenu();
    }

    /**
     * Only the REFRESH_REWARD_PAGE action triggers the popup. Anything thrown while handling it is
     * logged under the tag "BroadcastReceiver" instead of crashing the activity.
     */
    BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null &&
                        "com.mivorix.quarryapp.REFRESH_REWARD_PAGE".equals(intent.getAction())) {
                    showPopup();
                }
            } catch (Exception e) {
                Log.e("BroadcastReceiver", "Error in onReceive: " + e.getMessage());
            }
        }
    };

    /**
     * Reuses the no-points dialog layout but replaces its text with a redeemed-successfully
     * message.
     */
    public  void showPopup() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_no_points);
        // The dialog cannot be dismissed with back or by tapping outside, so the user has to press
        // its button, and that press is what reloads the details.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout gotIt = dialog.findViewById(R.id.relativeLayoutGotIt);
        TextView textViewContinue = dialog.findViewById(R.id.textViewContinue);
        textViewContinue.setText("Voucher redeemed successfully");
        gotIt.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
                getRewardDetails();
            }
        });
        dialog.show();
    }

    public void init() {
        imageViewIcon = findViewById(R.id.imageViewIcon);
        avi = findViewById(R.id.avi);
        textViewTitleReward = findViewById(R.id.textViewTitleReward);
        textViewDescription = findViewById(R.id.textViewDescription);
        textViewPoints = findViewById(R.id.textViewPoints);
        textViewGoToHomePage = findViewById(R.id.textViewGoToHomePage);
        relativeLayoutRedeem = findViewById(R.id.relativeLayoutRedeem);
        relativeLayoutSuccess = findViewById(R.id.relativeLayoutSuccess);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewGoHomePage = findViewById(R.id.textViewGoHomePage);
        relativeLayoutReviewDetailMain = findViewById(R.id.relativeLayoutReviewDetailMain);
        progressBarLoad = findViewById(R.id.progressBarLoad);

        // For example, with 300 points and a cost of 250 the confirmation opens, while 0 points
        // always leads to the not-enough dialog, even when the cost is 0. Before the details load
        // costPoint is 0, so any positive point count passes.
        relativeLayoutRedeem.setOnClickListener(v -> {
            if (points != 0 && points >= costPoint) {
                showConfirmPopUp();
            } else {
                showNoEnoughPopUp();
            }
        });

        // Resets the layouts to the details view, then opens the gift vouchers screen and closes
        // this one.
        textViewGoToHomePage.setOnClickListener(v -> {
            relativeLayoutReviewDetailMain.setVisibility(View.VISIBLE);
            relativeLayoutSuccess.setVisibility(View.GONE);
            startActivity(new Intent(context, ActivityGiftVouchers.class));
            finish();
        });

        textViewGoHomePage.setOnClickListener(v -> {
            // Sets the shared static flag on FragmentHomePage before HomeActivity starts.
            FragmentHomePage.isLoading = true;
            Intent intent = new Intent(context, HomeActivity.class);
            // CLEAR_TASK with NEW_TASK discards the current task, so HomeActivity becomes its only
            // activity and back cannot return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });
    }

    /**
     * Loading the details here rather than in onCreate refreshes them each time the activity comes
     * back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getRewardDetails();
        IntentFilter filter = new IntentFilter("com.mivorix.quarryapp.REFRESH_REWARD_PAGE");
        registerReceiver(refreshReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering in onPause matches the register in onResume, so the receiver is registered
        // exactly while the activity is resumed and is never unregistered twice.
        unregisterReceiver(refreshReceiver);
    }

    public void setMenu() {
        ImageView imageViewBack = findViewById(R.id.imageViewBack);
        imageViewBack.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setOnClickListener(v -> finish());
    }

    /**
     * Fetches the reward for rewardId and fills the screen. It silently does nothing when offline.
     */
    public void getRewardDetails() {
        if (Utils.isConnectedtoInternet(context)) {
            progressBarLoad.setVisibility(View.VISIBLE);
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String accessToken = new PrefManager(context).getAccessToken();
            Retrofit client = ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder);
            ApiInterface api = client.create(ApiInterface.class);
            myServiceHolder.set(api);
            Call<ResponseRewardDetails> call = myServiceHolder.get().getRewardDetails(rewardId);
            call.enqueue(new Callback<ResponseRewardDetails>() {
                @Override
                public void onResponse(Call<ResponseRewardDetails> call, Response<ResponseRewardDetails> response) {
                    // The loader is hidden for any HTTP response, whether it succeeded or not.
                    progressBarLoad.setVisibility(View.GONE);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                // An empty image URL skips Picasso and hides the spinner avi at
                                // once; otherwise the two callbacks hide it.
                                if (!response.body().getData().getReward().getImage().equals("")) {
                                    Picasso.with(context).load(response.body().getData().getReward().getImage()).into(imageViewIcon, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {
                                            avi.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onError() {
                                            avi.setVisibility(View.GONE);
                                        }
                                    });
                                } else {
                                    avi.setVisibility(View.GONE);
                                }
                                // The same title fills both the header and the reward heading.
                                textViewTitle.setText(response.body().getData().getReward().getTitle());
                                textViewTitleReward.setText(response.body().getData().getReward().getTitle());
                                // The description is rendered as HTML, so its tags become
                                // formatting rather than literal text.
                                textViewDescription.setText(Html.fromHtml(response.body().getData().getReward().getDescription()));
                                // The cost arrives as a string. parseInt turns "250" into 250, and
                                // anything non-numeric throws NumberFormatException, caught below,
                                // which leaves costPoint unchanged.
                                textViewPoints.setText(response.body().getData().getReward().getPointsCost());
                                try {
                                    costPoint = Integer.parseInt(response.body().getData().getReward().getPointsCost());
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                                // Uses the same rule as the redeem click handler, so the coloured
                                // background appears exactly when tapping would open the
                                // confirmation.
                                if (points != 0 && points >= costPoint) {
                                    relativeLayoutRedeem.setBackground(ContextCompat.getDrawable(context, R.drawable.button_contact));
                                } else {
                                    relativeLayoutRedeem.setBackground(ContextCompat.getDrawable(context, R.drawable.button_contact_gray));
                                }
                            }
                            // The main layout is revealed whenever a body arrives, even if its
                            // data is null and the fields keep their previous contents.
                            relativeLayoutReviewDetailMain.setVisibility(View.VISIBLE);
                        } else {
                            // A 2xx response with no body shows the generic error toast; a non-2xx
                            // response shows nothing.
                            Utils.showToast(context, ActivityRewardDetails.this, getString(R.string.something_went_wrong));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseRewardDetails> call, Throwable t) {
                    progressBarLoad.setVisibility(View.GONE);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Sends the redeem request for rewardId and marks the new AdjustEvent with the outcome.
     * Network failures also record the request URL as the error message.
     */
    public void redeemReward() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            // The event token comes from the AdjustToken singleton's redeem-rewards value.
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getRedeemRewards());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String accessToken = new PrefManager(context).getAccessToken();
            Retrofit client = ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder);
            ApiInterface api = client.create(ApiInterface.class);
            myServiceHolder.set(api);
            Call<ResponseRedeem> call = myServiceHolder.get().redeemReward(rewardId);
            call.enqueue(new Callback<ResponseRedeem>() {
                @Override
                public void onResponse(Call<ResponseRedeem> call, Response<ResponseRedeem> response) {
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Non-null data counts as a successful redeem. The user id parameter
                            // is the stored "userName" when logged in and "Guest" otherwise.
                            if (response.body().getData() != null) {
                                adjustEvent.addCallbackParameter("is_success", "YES");
                                adjustEvent.addCallbackParameter("user_id", prefManager.isLoggined() ? prefManager.getPrefValue("userName") : "Guest");

                                relativeLayoutReviewDetailMain.setVisibility(View.GONE);
                                // Swaps the details view for the success view, whose two buttons
                                // lead on to vouchers or home.
                                relativeLayoutSuccess.setVisibility(View.VISIBLE);
                            } else {
                                // A redeem rejected with a body reports the first server error and
                                // reuses the not-enough-points dialog.
                                adjustEvent.addCallbackParameter("error_message", response.body().getError().get(0).toString());
                                adjustEvent.addCallbackParameter("is_success", "NO");

                                showNoEnoughPopUp();
                            }
                        } else {
                            // A 2xx response with no body records the generic error string as the
                            // message.
                            adjustEvent.addCallbackParameter("error_message", getString(R.string.something_went_wrong));
                            adjustEvent.addCallbackParameter("is_success", "NO");

                            Utils.showToast(context, ActivityRewardDetails.this, getString(R.string.something_went_wrong));
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseRedeem> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                    // For a failed call, the recorded error message is the request URL rather than
                    // the exception text.
                    adjustEvent.addCallbackParameter("error_message", call.request().url().toString());
                    adjustEvent.addCallbackParameter("is_success", "NO");
                }
            });
        }
    }

    /**
     * Plain dialog using the layout's own text. Unlike showPopup it can be cancelled, and closing
     * it does not reload anything.
     */
    private void showNoEnoughPopUp() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_no_points);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout gotIt = dialog.findViewById(R.id.relativeLayoutGotIt);
        gotIt.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for confirmation before redeeming: cancel only closes the dialog.
     */
    private void showConfirmPopUp() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_redeem_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout relativeLayoutYes = dialog.findViewById(R.id.relativeLayoutYes);
        RelativeLayout relativeLayoutCancel = dialog.findViewById(R.id.relativeLayoutCancel);
        relativeLayoutCancel.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        });
        // The dialog is closed before the request starts, so the progress dialog shown by
        // redeemReward is not hidden behind it.
        relativeLayoutYes.setOnClickListener(v -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            redeemReward();
        });
        dialog.show();
    }
}
