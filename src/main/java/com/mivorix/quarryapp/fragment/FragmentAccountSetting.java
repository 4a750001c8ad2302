/*
 * Account settings screen: it shows the signed-in member's card details and wires each settings
 * row to an activity or a server call. onCreateView inflates the layout and calls init, which
 * binds the views and attaches click handlers before the network-backed methods use them. Every
 * resume calls getAccountInfo, which fills the card and stores the payment type, renewal status,
 * package id and package name in fields that the bottom banner's click handler reads later. The
 * notification switch, logout and account deletion each send a call through a newly built
 * authorized client and share one progressDialog field for their spinner.
 */
package com.mivorix.quarryapp.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.ActivityTermsPage;
import com.mivorix.quarryapp.activity.ChangePasswordActivity;
import com.mivorix.quarryapp.activity.NotificationActivity;
import com.mivorix.quarryapp.activity.UserSection.ActivityCompletePayment;
import com.mivorix.quarryapp.activity.UserSection.ActivityContactForm;
import com.mivorix.quarryapp.activity.UserSection.ActivityEditProfileInfo;
import com.mivorix.quarryapp.activity.UserSection.ActivityFavEventList;
import com.mivorix.quarryapp.activity.UserSection.ActivityGiftVouchers;
import com.mivorix.quarryapp.activity.UserSection.ActivityLoginOption;
import com.mivorix.quarryapp.activity.UserSection.ActivityQrScan;
import com.mivorix.quarryapp.activity.UserSection.ActivityRenewChangeMembership;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardPointSummary;
import com.mivorix.quarryapp.activity.UserSection.ActivityRewardShopList;
import com.mivorix.quarryapp.datas.AccountInfo.ResponseAccountInfo;
import com.mivorix.quarryapp.datas.ResponseSimple;
import com.mivorix.quarryapp.datas.response.LogOut;
import com.mivorix.quarryapp.datas.response.NotificationResponse;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.util.AdjustToken;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Sessions;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import ru.nikartm.support.ImageBadgeView;

/**
 * Hosted in an activity that holds a bottom navigation view with the id navigation and at least
 * four items, because onCreateView looks it up there.
 */
public class FragmentAccountSetting extends Fragment {
    View rootView;
    Context context;
    PrefManager prefManager;
    ImageView imageViewBarCode, imagePackage;
    TextView textViewMemberShipTypeTitle, textViewExpiryDate, textViewAppVersionChange, textViewAndroidVersionChange,
            textViewMemberShipId, textViewDevelopByName, textViewMessage;
    ImageBadgeView imageViewNotificationList;
    RelativeLayout relativeLayoutScanMembership, relativeLayoutLogout, relativeLayoutEditPassword,
            relativeLayoutDeleteMyAccount, relativeLayoutEditProfile, relativeLayoutContactUs, relativeLayoutTermsUse,
            relativeLayoutPrivacy, relativeLayoutDevelopBy, relativeLayoutFav, relativeLayoutBottomNotification, relativeLayoutBillHistory,
            relativeLayoutRewardShop, relativeLayoutRewardPointSummary,relativeLayoutVouchers;
    LottieAnimationView progressBarLoad;
    /**
     * These start empty, so the banner click handler compares against "" until the first account
     * response replaces them.
     */
    String memberShipPackageId = "", memberShipType = "", paymentType = "", renewalStatus = "";
    /**
     * Created in Logout and filled with callback parameters as the logout result comes back.
     */
    AdjustEvent adjustEvent;

    SwitchCompat switchNotification;

    /**
     * Shared by changeNotification, deleteAccount and Logout. Each call replaces it with a new
     * dialog, and its callback hides whichever dialog the field holds at that moment.
     */
    DelayedProgressDialog progressDialog;
    /**
     * Lives in the host activity, not in this fragment's layout.
     */
    BottomNavigationView bottomNavigationView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init reads views from rootView, so rootView must be assigned before init runs.
        rootView = inflater.inflate(R.layout.fragment_account_setting, container, false);
        context = getActivity();
        prefManager =  new PrefManager(context);
        bottomNavigationView = requireActivity().findViewById(R.id.navigation);
        // Index 3 is the fourth menu item. Checking it keeps the navigation highlight on this tab
        // when the fragment is shown by a route other than tapping the tab.
        bottomNavigationView.getMenu().getItem(3).setChecked(true);
        init();
        return rootView;
    }

    /**
     * Binds every view from rootView and attaches all click handlers. It also loads the FCM token
     * and sets the notification switch, then fills in the app version and the Android version
     * labels.
     */
    public void init() {
        imageViewBarCode = rootView.findViewById(R.id.imageViewBarCode);
        imagePackage = rootView.findViewById(R.id.imagePackage);
        textViewMemberShipTypeTitle = rootView.findViewById(R.id.textViewMemberShipTypeTitle);
        textViewExpiryDate = rootView.findViewById(R.id.textViewExpiryDate);
        textViewAndroidVersionChange = rootView.findViewById(R.id.textViewAndroidVersionChange);
        textViewAppVersionChange = rootView.findViewById(R.id.textViewAppVersionChange);
        textViewMemberShipId = rootView.findViewById(R.id.textViewMemberShipId);
        textViewDevelopByName = rootView.findViewById(R.id.textViewDevelopByName);
        textViewMessage = rootView.findViewById(R.id.textViewMessage);

        imageViewNotificationList = rootView.findViewById(R.id.imageViewNotificationList);
        relativeLayoutScanMembership = rootView.findViewById(R.id.relativeLayoutScanMembership);
        relativeLayoutLogout = rootView.findViewById(R.id.relativeLayoutLogout);
        relativeLayoutEditPassword = rootView.findViewById(R.id.relativeLayoutEditPassword);
        relativeLayoutDeleteMyAccount = rootView.findViewById(R.id.relativeLayoutDeleteMyAccount);
        relativeLayoutEditProfile = rootView.findViewById(R.id.relativeLayoutEditProfile);
        relativeLayoutContactUs = rootView.findViewById(R.id.relativeLayoutContactUs);
        relativeLayoutBottomNotification = rootView.findViewById(R.id.relativeLayoutBottomNotification);
        relativeLayoutDevelopBy = rootView.findViewById(R.id.relativeLayoutDevelopBy);
        relativeLayoutPrivacy = rootView.findViewById(R.id.relativeLayoutPrivacy);
        relativeLayoutTermsUse = rootView.findViewById(R.id.relativeLayoutTermsUse);
        relativeLayoutFav = rootView.findViewById(R.id.relativeLayoutFav);

        switchNotification = rootView.findViewById(R.id.switchNotification);

        relativeLayoutBillHistory = rootView.findViewById(R.id.relativeLayoutBillHistory);
        relativeLayoutRewardShop = rootView.findViewById(R.id.relativeLayoutRewardShop);
        relativeLayoutRewardPointSummary = rootView.findViewById(R.id.relativeLayoutRewardPointSummary);
        relativeLayoutVouchers = rootView.findViewById(R.id.relativeLayoutVouchers);

        progressBarLoad = rootView.findViewById(R.id.progressBarLoad);

        // Opens a fixed external page in a browser through Utils.moveToWeb.
        relativeLayoutDevelopBy.setOnClickListener(view -> {
            Utils.moveToWeb("https://www.studio.example", context);
        });


        // The barcode image and the scan-membership row lead to the same scan screen.
        imageViewBarCode.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityQrScan.class);
            startActivity(intent);
        });

        relativeLayoutScanMembership.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityQrScan.class);
            startActivity(intent);
        });
        // Logout first asks the server to log the session out and clears local data only when that
        // call succeeds.
        relativeLayoutLogout.setOnClickListener(view -> {
            Logout();
        });

        relativeLayoutEditPassword.setOnClickListener(view -> {
            Intent intent = new Intent(context, ChangePasswordActivity.class);
            startActivity(intent);
        });
        relativeLayoutEditProfile.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityEditProfileInfo.class);
            startActivity(intent);
        });

        imageViewNotificationList.setOnClickListener(view -> {
            Intent intent = new Intent(context, NotificationActivity.class);
            startActivity(intent);
        });

        relativeLayoutBillHistory.setOnClickListener(view -> {
            Intent intent = new Intent(context, NotificationActivity.class);
            startActivity(intent);
        });

        relativeLayoutFav.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityFavEventList.class);
            startActivity(intent);
        });

        relativeLayoutRewardPointSummary.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityRewardPointSummary.class);
            startActivity(intent);
        });

        relativeLayoutRewardShop.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityRewardShopList.class);
            startActivity(intent);
        });

        relativeLayoutVouchers.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityGiftVouchers.class);
            startActivity(intent);
        });

        // Deletion is never started directly: the user must first confirm in the dialog built by
        // showAlert.
        relativeLayoutDeleteMyAccount.setOnClickListener(view -> {
            showAlert();
        });

        relativeLayoutContactUs.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityContactForm.class);
            startActivity(intent);
        });

        relativeLayoutPrivacy.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityTermsPage.class);
            startActivity(intent);
        });

        relativeLayoutTermsUse.setOnClickListener(view -> {
            Intent intent = new Intent(context, ActivityTermsPage.class);
            startActivity(intent);
        });

        // The stored status is compared with "1", so any other stored value leaves the switch off.
        // The switch is set here, before setNotificationChange attaches its listener at the end of
        // init, so this initial state does not trigger a server call.
        boolean b = prefManager.getNotificationStatus().equals("1");
        switchNotification.setChecked(b);

        // Chooses a target from the payment and renewal status saved by the last getAccountInfo
        // response. For example, paymentType "1" with renewalStatus "0" opens
        // ActivityCompletePayment with the package id and name as extras. Any other pair,
        // including the empty defaults before data arrives, opens ActivityRenewChangeMembership.
        relativeLayoutBottomNotification.setOnClickListener(view -> {

            Intent intent;

            if(paymentType.equals("1")&&renewalStatus.equals("0")){

                 intent = new Intent(context, ActivityCompletePayment.class);
                intent.putExtra("paymentType",paymentType);
                intent.putExtra("memberShipPackageId",memberShipPackageId);
                intent.putExtra("packageName",memberShipType);

            }else{
                intent = new Intent(context, ActivityRenewChangeMembership.class);
            }

            startActivity(intent);
        });
        // Fetches the current FCM token asynchronously and stores it in preferences. A failed task
        // is ignored and the stored token keeps its earlier value. changeNotification reads the
        // stored token, so a toggle made before this completes sends whatever token was stored
        // before.
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        return;
                    }
                    prefManager.setFcmToken(task.getResult());
                });

        setNotificationChange();

        // versionName comes from the installed package info. If the lookup throws, the label keeps
        // its layout text.
        try {
            String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            textViewAppVersionChange.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Builds the label as a leading space plus the Android release string, then adds " Build=
        // N" for each VERSION_CODES constant whose value equals the running SDK level.
        StringBuilder builder = new StringBuilder();
        builder.append(" ").append(Build.VERSION.RELEASE);

        // Append the API level whose VERSION_CODES constant matches the running SDK
        Field[] fields = Build.VERSION_CODES.class.getFields();
        for (Field field : fields) {
            String fieldName = field.getName();
            int fieldValue = -1;

            try {
                // The VERSION_CODES fields are static, so the receiver object passed to getInt is
                // ignored. If a field cannot be read, fieldValue stays -1, which never equals a
                // real SDK level, so nothing is appended for it. For example, with SDK_INT 33,
                // each constant whose value is 33 appends " Build= 33".
                fieldValue = field.getInt(new Object());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            if (fieldValue == Build.VERSION.SDK_INT) {

                // Appending "" adds nothing, so only the single space separates the release from
                // the build text.
                builder.append("").append(" ");
                builder.append("Build= ").append(fieldValue);
            }
        }
        textViewAndroidVersionChange.setText(builder.toString());


    }

    /**
     * Attached after the initial setChecked, so only user toggles and later programmatic changes
     * send an update to the server.
     */
    private void setNotificationChange() {
        switchNotification.setOnCheckedChangeListener((compoundButton, b) -> {
            changeNotification(b);


        });

    }
    /**
     * Sends the new notification state as "1" or "0" with the stored FCM token, the device type
     * and the language code. The stored preference is written only when the server answers with a
     * success code. On an error response or a network failure, the switch keeps its new position
     * while the stored status keeps the old value.
     */
    private void changeNotification(boolean b) {
        String ch=b?"1":"0";
        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, getParentFragmentManager());

        Sessions session = new Sessions(getContext());
        String deviceType = "android";
        String language = session.getLanguageCode();

        // The holder is handed to the client builder before it holds the interface. set must
        // therefore run before get is called, or the call below would have no interface to use.
        MyServiceHolder serviceHolder = new MyServiceHolder();
        String token = new PrefManager(getContext()).getAccessToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(getContext(), token,serviceHolder).create(ApiInterface.class);
        serviceHolder.set(apiInterface);

        Call<NotificationResponse> call = serviceHolder.get().updateNotification(session.getLanguageCode(),
                new PrefManager(getContext()).getFcmtoken(), deviceType, language,ch);

        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(Call<NotificationResponse> call, Response<NotificationResponse> response) {
                // A 500 status is recorded with the request URL through FirebaseDatabaseHelper.
                // The progress dialog is then hidden for every response code.
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
                Utils.hideProgressbar(progressDialog);
                if (response.isSuccessful() ) {
                    prefManager.setNotification(ch);
                   }
            }

            @Override
            public void onFailure(Call<NotificationResponse> call, Throwable t) {
                Utils.hideProgressbar(progressDialog);
            }
        });


    }


    /**
     * Reuses the redeem confirmation layout and overwrites its title and button texts with the
     * delete-account wording. Confirming dismisses the dialog before deleteAccount shows its own
     * progress spinner.
     */
    public void showAlert() {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_redeem_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout relativeLayoutYes, relativeLayoutCancel;
        TextView textViewTitle, buttonCancel, buttonYes;

        relativeLayoutYes = dialog.findViewById(R.id.relativeLayoutYes);
        relativeLayoutCancel = dialog.findViewById(R.id.relativeLayoutCancel);
        textViewTitle = dialog.findViewById(R.id.textViewTitle);
        buttonCancel = dialog.findViewById(R.id.buttonCancel);
        buttonYes = dialog.findViewById(R.id.buttonYes);


        textViewTitle.setText(context.getString(R.string.areYouSureYouWantToDeleteYoutAccount));
        buttonCancel.setText(context.getString(R.string.goBack));
        buttonYes.setText(context.getString(R.string.yesDelete));

        relativeLayoutYes.setOnClickListener(view -> {
            dialog.dismiss();
            deleteAccount();
        });

        relativeLayoutCancel.setOnClickListener(view -> {
            dialog.dismiss();
        });

        dialog.show();
    }

    /**
     * The account data is refreshed every time the fragment resumes, for example after returning
     * from the edit-profile or payment screens. The banner and the card therefore reflect changes
     * made there.
     */
    @Override
    public void onResume() {
        super.onResume();
        getAccountInfo();
    }

    /**
     * Does nothing when there is no connection, and it gives no message in that case. Only a
     * successful response with a non-null body clears local login data and moves to the login
     * screen. A successful response with an empty body shows a generic error toast. Other failing
     * codes only have a 500 recorded.
     */
    public void deleteAccount() {


        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getParentFragmentManager());

            MyServiceHolder serviceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token,serviceHolder).create(ApiInterface.class);
            serviceHolder.set(apiInterface);


            Call<ResponseSimple> responseCall = serviceHolder.get().deleteAccount();

            responseCall.enqueue(new Callback<ResponseSimple>() {
                @Override
                public void onResponse(Call<ResponseSimple> call, Response<ResponseSimple> response) {
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            // Local session data is cleared before navigating, so the login screen
                            // does not start with the deleted account's credentials.
                            prefManager.logOut();
                            moveToNext();
                        } else {
                            Utils.showToast(context, requireActivity(), getString(R.string.something_went_wrong));

                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseSimple> call, Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

                }
            });
        }
    }

    /**
     * Skipped without a connection, which leaves the card and the banner fields as they were. On
     * success it fills the card and stores paymentType, renewalStatus, memberShipType and
     * memberShipPackageId for the banner click handler.
     */
    public void getAccountInfo() {


        if (Utils.isConnectedtoInternet(context)) {
            // The Lottie loader is hidden again on both the response and the failure paths.
            progressBarLoad.setVisibility(View.VISIBLE);

            MyServiceHolder serviceHolder = new MyServiceHolder();
            String token = new PrefManager(context).getAccessToken();
            ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(context, token,serviceHolder).create(ApiInterface.class);
            serviceHolder.set(apiInterface);



            Call<ResponseAccountInfo> responseCall = serviceHolder.get().getAccountInfo();

            responseCall.enqueue(new Callback<ResponseAccountInfo>() {
                @Override
                public void onResponse(Call<ResponseAccountInfo> call, Response<ResponseAccountInfo> response) {
                    progressBarLoad.setVisibility(View.GONE);

                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.isSuccessful() && response.body() != null) {
                        if (response.body().getData() != null) {

                            if (response.body().getData().getMembershipType() != null) {

                                memberShipType = response.body().getData().getMembershipType();
                                // A "Privilege" membership hides the expiry line with INVISIBLE,
                                // which keeps its layout space. Every other type shows it. The
                                // expiry text itself is set in both cases.
                                if (response.body().getData().getMembershipType().equals("Privilege")) {
                                    textViewExpiryDate.setVisibility(View.INVISIBLE);
                                } else {
                                    textViewExpiryDate.setVisibility(View.VISIBLE);
                                }
                            }
                            textViewExpiryDate.setText("Membership Expiry: " + response.body().getData().getExpiryDate());

                            paymentType = response.body().getData().getPaymentStatus();
                            renewalStatus = response.body().getData().getRenewalStatus();
                            textViewMemberShipTypeTitle.setText(response.body().getData().getFirstName() + " " + response.body().getData().getLastName());

                            textViewMemberShipId.setText("NO. " + response.body().getData().getMembershipId());
                            // The package image is loaded with Picasso only when the URL is
                            // non-empty. Otherwise imagePackage keeps its current drawable.
                            if (!response.body().getData().getMembership_package_image().equals("")) {
                                Picasso.with(context)
                                        .load(response.body().getData().getMembership_package_image())
                                        .into(imagePackage);
                            }

                            memberShipPackageId = response.body().getData().getMembershipPackageId();

                            // The banner row, whose click depends on the payment and renewal
                            // fields above, is shown only when the server sends a header message.
                            if (!response.body().getData().getHeader_message().equals("")) {
                                relativeLayoutBottomNotification.setVisibility(View.VISIBLE);
                                textViewMessage.setText(response.body().getData().getHeader_message());
                            } else {
                                relativeLayoutBottomNotification.setVisibility(View.GONE);
                            }


                        } else {
                            // Reached when the body has no data. The toast shows the first entry
                            // of the body's error list.
                            Utils.showToast(context, requireActivity(), response.body().getError().get(0).toString());

                        }

                    }
                }

                @Override
                public void onFailure(Call<ResponseAccountInfo> call, Throwable t) {
                    progressBarLoad.setVisibility(View.GONE);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());

                }
            });
        }
    }


    /**
     * Starts an Adjust logout event tagged with the stored email, or "Guest" when not logged in,
     * before the server call. The outcome is then added as is_success YES on a success response,
     * or as NO with the error message on a network failure.
     */
    private void Logout() {
        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, getParentFragmentManager());


        adjustEvent = new AdjustEvent(AdjustToken.getInstance().getLogout());
        adjustEvent.addCallbackParameter("user_id", prefManager.isLoggined() ? prefManager.getPrefValue("email") : "Guest");

        MyServiceHolder serviceHolder = new MyServiceHolder();
        String token = prefManager.getAccessToken();
        ApiInterface apiInterface = ApiClient.getNewAuthorizedClient(getContext(), token,serviceHolder).create(ApiInterface.class);
        serviceHolder.set(apiInterface);

        Call<LogOut> call = serviceHolder.get().getLogOut(new Sessions(getContext()).getLanguage());

        call.enqueue(new Callback<LogOut>() {

            @Override
            public void onResponse(Call<LogOut> call, Response<LogOut> response) {
                Utils.hideProgressbar(progressDialog);
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }

                // A successful response clears local session data and leaves for the login screen.
                // On any other response the code reads the "error" array from the error body and
                // logs its first message, so the user stays on this screen.
                if (response.isSuccessful()) {
                    prefManager.logOut();
                    adjustEvent.addCallbackParameter("is_success", "YES");
                    moveToNext();

                } else {
                    try {
                        JSONObject json;
                        json = new JSONObject(response.errorBody().string());
                        JSONArray array = json.getJSONArray("error");
                        String msg = array.getString(0);
                        Log.v("vdghq", "wi" + msg);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<LogOut> call, Throwable t) {
                adjustEvent.addCallbackParameter("error_message", t.getMessage());
                adjustEvent.addCallbackParameter("is_success", "NO");
                Utils.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });
    }

    /**
     * The three flags start ActivityLoginOption in a fresh task and clear the existing one.
     * Pressing back after logout or deletion therefore cannot return to this screen.
     * requireContext throws if the fragment is no longer attached when a callback arrives.
     */
    private void moveToNext() {
        Intent intent = new Intent(requireContext(), ActivityLoginOption.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);


    }

}
