/*
 * Final step of membership registration. The screen reads the sign-up details and the chosen
 * package from the launching intent, shows a price summary, and confirms the registration with the
 * server, collecting payment first when the server reports that one is due. The flow branches on
 * substrings of packageName: "Prime" runs registerStepThreeFourConfirm and then
 * registerStepFinalConfirm, while other packages, and any launch from a notification, go straight
 * to registerStepFinalConfirm. A payment goes either through the in-page card form, which calls
 * getPay and then an OTP screen, or through a web page; onActivityResult with request code 200 or
 * 500 then picks between emailLogin and the failure layout. Fields such as orderId, selectedMonth,
 * selectedYear and progressDialog are written by one callback and read by a later step, so these
 * calls have to run in this order.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adjust.sdk.AdjustEvent;
import com.airbnb.lottie.LottieAnimationView;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.activity.ActivityTermsPage;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ActivityCardOtp;
import com.mivorix.quarryapp.activity.EventsBookingScreens.ConfirmOrderWeb;
import com.mivorix.quarryapp.activity.HomeActivity;
import com.mivorix.quarryapp.adapter.AdapterPaymentMethod;
import com.mivorix.quarryapp.adapter.AdapterTotal;
import com.mivorix.quarryapp.datas.Credit.ResponsePayCredit;
import com.mivorix.quarryapp.datas.EmailLogin.ResponseEmailLogin;
import com.mivorix.quarryapp.datas.FinalRegister.ResponseFinalRegister;
import com.mivorix.quarryapp.datas.RegitserStepThreeAndFour.ResponseRegisterThreeAndFour;
import com.mivorix.quarryapp.datas.RegitserStepThreeAndFour.Total;
import com.mivorix.quarryapp.datas.ResponseSimple;
import com.mivorix.quarryapp.datas.response.CouponResponse;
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
import com.google.firebase.messaging.FirebaseMessaging;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity whose single layout switches between three states by visibility: the checkout panel
 * (relativeLayoutMainCheckout), the card-entry overlay (relativeCreditCard) and the result panel
 * (relativeLayoutSuccessFail). Every network callback below moves the screen between these states.
 */
public class ActivityRegisterStepFiveMemberShip extends AppCompatActivity {

    TextView textViewTermsAndCondition;
    TextView textViewProceedAndConfirm;
    TextView textViewGoToHomePage;
    TextView textViewClose;
    TextView textViewMemberShipDate;
    TextView textViewMemberShipDateTime;
    TextView textViewMemberShipTime;
    TextView textViewCancel;
    TextView textViewElite;
    TextView textViewCreditCardTermsConditions;
    TextView textViewCardNumberError;
    TextView textViewMemberShipType;
    TextView textViewSuccessFail;
    TextView textViewMemberShipTypePrice;
    TextView textViewThankYou;
    TextView textViewMemberShipTitle;
    TextView textViewMemberShipPrice;
    TextView textViewMemberShipDateTitle;
    TextView textViewTryAgain;
    TextView textViewConfirm;
    TextView textViewRemove;
    TextView textViewStatusOfPayment;

    LottieAnimationView progressBar;

    RelativeLayout relativeLayoutTermsAndCondition;
    RelativeLayout relativeLayoutMainCheckout;
    RelativeLayout relativeLayoutMain;
    RelativeLayout relativeLayoutSuccessFail;
    RelativeLayout relativeLayoutTotals;
    RelativeLayout relativeLayoutCouponCode;
    RelativeLayout relativeLayoutPaymentMethod;

    RelativeLayout relativeCreditCard;

    ImageView imageViewCheckBox;
    ImageView imageViewBack;
    ImageView imageCardBackground;

    EditText editTextCardNumber;
    EditText editTextExpireDay;
    EditText editTextCVV;
    EditText editTextCoupon;

    Context context;
    PrefManager prefManager;

    Button buttonMonth;
    Sessions sessions;
    DelayedProgressDialog progressDialog;

    /**
     * These strings start empty so that, when the intent carries no extras, the contains and
     * equals checks in init run on empty text instead of on unset fields.
     */
    String first_name = "";
    String last_name = "";
    String email_address = "";
    String password = "";
    String memberShipPackageId = "";
    String packageName = "";
    String price = "";
    /**
     * Two-digit expiry month and two-digit expiry year, written only by the date picker callback
     * and passed unchanged to getPay.
     */
    String selectedMonth = "";
    String selectedYear = "";
    /**
     * Empty until registerStepFinalConfirm stores the server's order id. getPay sends it, and the
     * web payment link is built from it, so both payment paths depend on that call having
     * succeeded first.
     */
    String orderId = "";
    String dob = "";

    /**
     * Public static, so code outside this instance can set it. registerStepFinalConfirm treats 0
     * as the in-page card form and any other value as the web payment page, so when nothing sets
     * it the default 0 chooses the card form.
     */
    public static int selectedPayment;
    /**
     * Sent to the server by registerStepThreeFourConfirm and paymentConfirm, and shown in the
     * "Payment Method:" row of the failure layout in onActivityResult.
     */
    public static String selectedPaymentMethod = "";

    Calendar newDate;
    AlertDialog alertDialog;
    TextView buttonPayNow;
    Animation slide_up;
    View viewLine;
    View viewLineSecond;

    /**
     * True when the launching intent sets it. The proceed button then skips the Prime-only step,
     * and onBackPressed finishes instead of opening HomeActivity.
     */
    boolean isFromNotification = false;

    AdapterPaymentMethod adapterPaymentMethod;

    DatePickerDialog datePickerDialog;
    /**
     * Created when the activity is built and replaced at the start of each
     * registerStepFinalConfirm. The later callbacks add their success or error parameters to
     * whichever instance is current.
     */
    AdjustEvent adjustEvent = new AdjustEvent(AdjustToken.getInstance().getRegister());
    RecyclerView recyclerViewPaymentMethods;
    RecyclerView recyclerViewTotal;
    LinearLayout linearLayoutCreditCard;

    /**
     * The one list instance handed to AdapterTotal. The coupon and refresh callbacks clear and
     * refill this same object and then notify the adapter, so the field must not be reassigned
     * after init has built the adapter.
     */
    ArrayList<Total> arrayListTotal;
    AdapterTotal adapterTotal;


    /**
     * Gives the field an empty list before onCreate runs, so init has a list to hand to
     * AdapterTotal when the intent brings none.
     */
    public ActivityRegisterStepFiveMemberShip() {
        arrayListTotal = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because init looks up every view from this layout.
        setContentView(R.layout.activity_complete_payment);

        context = ActivityRegisterStepFiveMemberShip.this;
        sessions = new Sessions(context);
        prefManager = new PrefManager(context);

        // The "first_name" key gates the whole group of sign-up fields and the totals list. The
        // package id and package name are read whenever any extras exist, including launches from
        // a notification.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("first_name")) {
                first_name = getIntent().getStringExtra("first_name");
                last_name = getIntent().getStringExtra("last_name");
                email_address = getIntent().getStringExtra("email_address");
                password = getIntent().getStringExtra("password");
                dob = getIntent().getStringExtra("dob");
                price = getIntent().getStringExtra("price");

                // Unchecked cast of the serialized totals. This replaces the constructor's list
                // before init passes it to AdapterTotal, so the adapter shows the totals from the
                // previous step.
                arrayListTotal = (ArrayList<Total>) getIntent().getSerializableExtra("total");
            }
            if (getIntent().getExtras().containsKey("isFromNotification")) {
                isFromNotification = getIntent().getBooleanExtra("isFromNotification", false);
            }
            memberShipPackageId = getIntent().getStringExtra("memberShipPackageId");
            packageName = getIntent().getStringExtra("packageName");
        }


        // init wires every listener and sets the package-specific labels, so it needs the intent
        // fields above to be filled first.
        init();
    }

    /**
     * Binds the views, sets the text and visibility for the current package, builds the two lists
     * and the expiry picker, and attaches all click handlers. It holds no network logic of its
     * own.
     */
    public void init() {

        imageViewCheckBox = findViewById(R.id.imageViewCheckBox);
        imageViewBack = findViewById(R.id.imageViewBack);
        imageCardBackground = findViewById(R.id.imageCardBackground);

        textViewTermsAndCondition = findViewById(R.id.textViewTermsAndCondition);
        textViewProceedAndConfirm = findViewById(R.id.textViewProceedAndConfirm);
        textViewGoToHomePage = findViewById(R.id.textViewGoToHomePage);
        textViewClose = findViewById(R.id.textViewClose);
        textViewMemberShipDateTime = findViewById(R.id.textViewMemberShipDateTime);
        textViewMemberShipDate = findViewById(R.id.textViewMemberShipDate);
        textViewMemberShipTime = findViewById(R.id.textViewMemberShipTime);
        textViewCancel = findViewById(R.id.textViewCancel);
        textViewElite = findViewById(R.id.textViewElite);
        buttonPayNow = findViewById(R.id.buttonPayNow);
        textViewMemberShipTitle = findViewById(R.id.textViewMemberShipTitle);
        textViewMemberShipPrice = findViewById(R.id.textViewMemberShipPrice);
        textViewCreditCardTermsConditions = findViewById(R.id.textViewCreditCardTermsConditions);
        textViewCardNumberError = findViewById(R.id.textViewCardNumberError);
        textViewMemberShipType = findViewById(R.id.textViewMemberShipType);
        textViewSuccessFail = findViewById(R.id.textViewSuccessFail);
        textViewMemberShipTypePrice = findViewById(R.id.textViewMemberShipTypePrice);
        textViewThankYou = findViewById(R.id.textViewThankYou);
        textViewTryAgain = findViewById(R.id.textViewTryAgain);
        textViewConfirm = findViewById(R.id.textViewConfirm);
        textViewRemove = findViewById(R.id.textViewRemove);
        textViewStatusOfPayment = findViewById(R.id.textViewStatusOfPayment);
        textViewMemberShipDateTitle = findViewById(R.id.textViewMemberShipDateTitle);
        viewLineSecond = findViewById(R.id.viewLineSecond);

        editTextCardNumber = findViewById(R.id.editTextCardNumber);
        editTextExpireDay = findViewById(R.id.editTextExpireDay);
        editTextCVV = findViewById(R.id.editTextCVV);
        editTextCoupon = findViewById(R.id.editTextCoupon);

        buttonMonth = findViewById(R.id.buttonMonth);

        viewLine = findViewById(R.id.viewLine);

        relativeLayoutTermsAndCondition = findViewById(R.id.relativeLayoutTermsAndCondition);
        relativeLayoutMainCheckout = findViewById(R.id.relativeLayoutMainCheckout);
        relativeLayoutMain = findViewById(R.id.relativeLayoutMain);
        relativeLayoutSuccessFail = findViewById(R.id.relativeLayoutSuccessFail);
        relativeLayoutPaymentMethod = findViewById(R.id.relativeLayoutPaymentMethod);

        relativeCreditCard = findViewById(R.id.relativeCreditCard);
        relativeLayoutTotals = findViewById(R.id.relativeLayoutTotals);
        relativeLayoutCouponCode = findViewById(R.id.relativeLayoutCouponCode);
        linearLayoutCreditCard = findViewById(R.id.linearLayoutCreditCard);
        recyclerViewPaymentMethods = findViewById(R.id.recyclerViewPaymentMethods);

        recyclerViewTotal = findViewById(R.id.recyclerViewTotal);
        progressBar = findViewById(R.id.progressBar);

        // Html.fromHtml renders the markup in the terms string resource, so both terms labels show
        // formatted text instead of raw tags.
        textViewTermsAndCondition.setText(Html.fromHtml(context.getString(R.string.byCreatingAnAccountTerms)));
        textViewCreditCardTermsConditions.setText(Html.fromHtml(context.getString(R.string.byCreatingAnAccountTerms)));

        // Tapping anywhere in the terms row flips the selected state of the checkbox image.
        relativeLayoutTermsAndCondition.setOnClickListener(v -> imageViewCheckBox.setSelected(!imageViewCheckBox.isSelected()));
        // Fetches the FCM token asynchronously and stores it in PrefManager. The registration and
        // notification calls read the stored token later, so they get this new value only if the
        // task has finished by then.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) return;
            prefManager.setFcmToken(task.getResult());
            Log.e("API", ": " + prefManager.getFcmtoken());
        });

        textViewTermsAndCondition.setOnClickListener(v -> startActivity(new Intent(context, ActivityTermsPage.class)));
        textViewCreditCardTermsConditions.setOnClickListener(v -> startActivity(new Intent(context, ActivityTermsPage.class)));

        // The main container starts disabled, so it does not react to clicks itself.
        relativeLayoutMain.setEnabled(false);

        imageViewBack.setOnClickListener(v -> finish());

        // After a result, an "Elite" package returns to the login options and any other package
        // goes to HomeActivity. The three flags clear the task, so Back cannot return to this
        // registration screen.
        textViewGoToHomePage.setOnClickListener(v -> {
            Intent intent;
            if (packageName.contains("Elite")) {
                intent = new Intent(context, ActivityLoginOption.class);
            } else {
                intent = new Intent(context, HomeActivity.class);

            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        // The close label does not leave at once; it asks for confirmation through showAlert.
        textViewClose.setOnClickListener(v -> showAlert());


        // Chooses the server sequence. For example, "Prime Monthly" opened normally runs
        // registerStepThreeFourConfirm, which then calls registerStepFinalConfirm itself. "Elite"
        // or "Privilege" call registerStepFinalConfirm directly. A notification launch always goes
        // directly to the final step, whatever the package.
        textViewProceedAndConfirm.setOnClickListener(view -> {
            if (isFromNotification) {
                registerStepFinalConfirm();
            } else {
                if (packageName.contains("Prime")) {
                    registerStepThreeFourConfirm();
                } else {
                    Log.e("FINAL", "init: ");
                    registerStepFinalConfirm();
                }
            }

        });

        slide_up = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.slide_up);

        // Builds a label such as day, short month name and year, then " | " and a 24-hour time.
        // All three package branches below hide this label.
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm", Locale.getDefault());
        String currentTime = sdf1.format(new Date());

        CharSequence dateFormat = DateFormat.format("d MMM, yyyy", new Date().getTime());
        textViewMemberShipDateTime.setText(dateFormat + " | " + currentTime);

        // The payment-method adapter receives the activity itself rather than a data list.
        recyclerViewPaymentMethods.setLayoutManager(new LinearLayoutManager(context));
        adapterPaymentMethod = new AdapterPaymentMethod(ActivityRegisterStepFiveMemberShip.this);
        recyclerViewPaymentMethods.setAdapter(adapterPaymentMethod);

        // Both lists are notified right after their adapters are attached, which draws the initial
        // contents.
        adapterPaymentMethod.notifyDataSetChanged();

        recyclerViewTotal.setLayoutManager(new LinearLayoutManager(context));
        adapterTotal = new AdapterTotal(context, arrayListTotal);
        recyclerViewTotal.setAdapter(adapterTotal);

        adapterTotal.notifyDataSetChanged();

        Log.e("packageName", "init: " + packageName);
        Log.e("Price", "init: " + price);

        // Branches on substrings of the package name, checked in this order, so a name containing
        // both "Privilege" and "Elite" takes the Privilege branch. Privilege is shown as free with
        // no coupon or payment choice. Elite shows the price but hides the totals, coupon and
        // payment sections. Prime shows the coupon and payment sections and puts the price on the
        // proceed button. A name matching none of them keeps the layout's defaults.
        if (packageName.contains("Privilege")) {
            recyclerViewTotal.setVisibility(View.VISIBLE);
            textViewElite.setVisibility(View.GONE);
            relativeLayoutCouponCode.setVisibility(View.GONE);
            relativeLayoutPaymentMethod.setVisibility(View.GONE);
            textViewMemberShipDateTime.setVisibility(View.GONE);
            textViewMemberShipPrice.setText(context.getString(R.string.priceFree));
            textViewMemberShipTypePrice.setText(context.getString(R.string.priceFree));
            textViewProceedAndConfirm.setText(context.getString(R.string.proceedAndConfirm));
        } else if (packageName.contains("Elite")) {
            recyclerViewTotal.setVisibility(View.GONE);
            textViewElite.setVisibility(View.VISIBLE);
            relativeLayoutCouponCode.setVisibility(View.GONE);
            relativeLayoutPaymentMethod.setVisibility(View.GONE);
            textViewMemberShipDateTime.setVisibility(View.GONE);
            textViewMemberShipPrice.setText("Price: BD " + price);
            textViewMemberShipTypePrice.setText("Price: BD " + price);
            buttonPayNow.setText("Pay BD " + price + " Now");
            textViewProceedAndConfirm.setText(context.getString(R.string.proceedAndConfirm));
        } else if (packageName.contains("Prime")) {
            textViewElite.setVisibility(View.GONE);
            relativeLayoutCouponCode.setVisibility(View.VISIBLE);
            relativeLayoutPaymentMethod.setVisibility(View.VISIBLE);
            textViewMemberShipDateTime.setVisibility(View.GONE);
            recyclerViewTotal.setVisibility(View.VISIBLE);
            textViewMemberShipPrice.setText("Price: BD " + price);
            textViewMemberShipTypePrice.setText("Price: BD " + price);
            buttonPayNow.setText("Pay BD " + price + " Now");
            textViewProceedAndConfirm.setText("Pay BD " + price + " Now");
        }

        linearLayoutCreditCard.setOnClickListener(v -> {

        });

        // Runs after the branch above, so an empty price replaces the "Price: BD " text set there.
        // For example, Elite with price "" ends with "Price: / " in both labels.
        if (price.equals("")) {
            textViewMemberShipPrice.setText("Price: / ");
            textViewMemberShipTypePrice.setText("Price: / ");
        }
        // The membership word comes from a string resource, so it follows the app's locale while
        // packageName is shown as received.
        textViewMemberShipTitle.setText(packageName + " " + context.getString(R.string.membership));
        textViewMemberShipType.setText(packageName);


        // Tapping the dimmed card background closes the card overlay and hides the keyboard.
        // textViewCancel below does exactly the same.
        imageCardBackground.setOnClickListener(v -> {
            relativeCreditCard.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editTextCardNumber.getWindowToken(), 0);
        });

        textViewCancel.setOnClickListener(v -> {
            relativeCreditCard.setVisibility(View.GONE);
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(editTextCardNumber.getWindowToken(), 0);
        });

        // Hides the picker's "day" spinner, found by the framework's internal id name, so the
        // dialog works as a month and year picker. The lambda reads datePickerDialog when clicked,
        // and the dialog is created further down in init, before any click can happen.
        buttonMonth.setOnClickListener(v -> {
            datePickerDialog.getDatePicker().findViewById(Resources.getSystem().getIdentifier("day", "id", "android")).setVisibility(View.GONE);
            datePickerDialog.show();
        });

        //for month picker expiry
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        // A "MM" pattern gives a zero-padded month; for example, monthOfYear 0 becomes "01".
        SimpleDateFormat monthDateFormat = new SimpleDateFormat("MM", Locale.getDefault());

        // The holo theme gives the spinner-style picker whose day spinner is hidden above. The
        // callback builds the value for the expiry field from the chosen month and year.
        datePickerDialog = new DatePickerDialog(context, DatePickerDialog.THEME_HOLO_DARK, (view, year, monthOfYear, dayOfMonth) -> {

            newDate = Calendar.getInstance();
            newDate.set(year, monthOfYear, dayOfMonth);
            selectedMonth = monthDateFormat.format(newDate.getTime());

            // Keeps only the last two characters of the year, so "2031" becomes "31". Math.max
            // stops the substring start from going negative on a shorter string.
            selectedYear = year + "";
            selectedYear = selectedYear.substring(Math.max(selectedYear.length() - 2, 0));

            // Fills the expiry field as MM/YY. valid only checks that this field is non-empty, and
            // getPay uses the two separate fields, not this text.
            editTextExpireDay.setText(selectedMonth + "/" + selectedYear);
        }, mYear, mMonth, mDay);
        // Blocks earlier dates, so the current month is the earliest expiry that can be picked.
        datePickerDialog.getDatePicker().setMinDate(new GregorianCalendar(mYear, mMonth, mDay).getTimeInMillis());
        // The first name from the sign-up form is sent as the cardholder name. Nothing is sent
        // unless valid passes all its checks.
        buttonPayNow.setOnClickListener(view -> {

            if (valid()) {
                getPay(first_name, editTextCardNumber.getText().toString(), editTextCVV.getText().toString(), selectedMonth, selectedYear);
            }
        });

        //Applying changes in edit text
        editTextCoupon.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editTextCoupon.getText().toString().length() > 0) {
                    textViewConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.button_contact));
                } else {
                    textViewConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.button_contact_gray));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // A failed payment restarts from the login options with a cleared task, not from this
        // screen.
        textViewTryAgain.setOnClickListener(v -> {
            Intent intent = new Intent(context, ActivityLoginOption.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        // An empty code only shows a toast, so applyCoupon never sends an empty string.
        textViewConfirm.setOnClickListener(v -> {
            if (editTextCoupon.getText().toString().equals("")) {
                Utils.showToast(context, this, "Please enter coupon code");
            } else {
                applyCoupon();
            }
        });

        // Removing the coupon asks the server to drop it; it does not just clear the field
        // locally.
        textViewRemove.setOnClickListener(v -> removeCoupon());
    }

    /**
     * Sends the entered coupon code and, on success==1, swaps Confirm for Remove and replaces the
     * totals with those the server sent back. A rejected code clears the field and shows the
     * invalid-coupon message. Without a connection nothing happens and no progress dialog is
     * shown.
     */
    public void applyCoupon() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            // The holder is passed to the client factory before the service exists and is filled
            // right after create. This order repeats in every request method here and must be
            // kept.
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String accessToken = new PrefManager(getApplicationContext()).getAccessToken();
            ApiInterface apiService =
                    ApiClient.getNewAuthorizedClient(getApplicationContext(), accessToken, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiService);

            Call<CouponResponse> call = apiService.applyCouponNew(editTextCoupon.getText().toString());
            call.enqueue(new Callback<CouponResponse>() {
                @Override
                public void onResponse(@NonNull Call<CouponResponse> call, @NonNull Response<CouponResponse> response) {
                    Utils.hideProgressbar(progressDialog);
                    // A 500 is only recorded in Firebase here. Because it is also not successful,
                    // the invalid-coupon branch below runs for it too.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        CouponResponse couponResponse = response.body();
                        if (couponResponse.getSuccess() == 1) {
                            textViewConfirm.setVisibility(View.GONE);
                            textViewRemove.setVisibility(View.VISIBLE);
                            // The totals are refreshed in place only when the body carries data.
                            // Otherwise the coupon still shows as applied but the old totals stay.
                            if (response.body() != null && response.body().getData() != null) {
                                arrayListTotal.clear();
                                arrayListTotal.addAll(response.body().getData().getTotal());
                                adapterTotal.notifyDataSetChanged();
                            }
                            Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, "Coupon code applied successfully!");

                        } else {
                            editTextCoupon.setText("");
                            Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, getString(R.string.coupon_is_either_invalid_expired_or_reached_it_s_usage_limit));
                        }
                    } else {
                        editTextCoupon.setText("");
                        Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, getString(R.string.coupon_is_either_invalid_expired_or_reached_it_s_usage_limit));
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CouponResponse> call, @NonNull Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Fetches fresh totals by calling the step-three-and-four endpoint with only the package id
     * and the FCM token, and empty strings for every sign-up field. The request goes through
     * ApiClient.getRetrofitInstance(), with the access token passed as the first argument.
     */
    public void getTotalsNew() {

        if (Utils.isConnectedtoInternet(context)) {

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String accessToken = new PrefManager(context).getAccessToken();
            ApiInterface apiService =
                    ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiService);

            // Replaces the authorized service built above. From here on, the token travels only as
            // the explicit argument.
            apiService = ApiClient.getRetrofitInstance();

            Call<ResponseRegisterThreeAndFour> call1 = apiService.registerStepThreeAndFour(accessToken, "", "", "", "", "", memberShipPackageId, "", new PrefManager(context).getFcmtoken(), "");
            call1.enqueue(new Callback<ResponseRegisterThreeAndFour>() {
                @Override
                public void onResponse(@NonNull Call<ResponseRegisterThreeAndFour> call, @NonNull Response<ResponseRegisterThreeAndFour> response) {
                    Utils.hideProgressbar(progressDialog);
                    if (response.isSuccessful()) {
                        // The list is emptied on any successful HTTP response, before the body is
                        // checked.
                        arrayListTotal.clear();
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    if (response.body().getData().getTotals() != null) {
                                        arrayListTotal.addAll(response.body().getData().getTotals());
                                    } else {
                                        Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, response.body().getError().get(0).toString());
                                    }
                                } else {
                                    Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, response.body().getError().get(0).toString());
                                }

                                adapterTotal.notifyDataSetChanged();
                            } else {
                                Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, response.body().getError().get(0).toString());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseRegisterThreeAndFour> call, @NonNull Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Asks the server to drop the applied coupon. On success==1 it clears the code field, shows
     * Confirm again in its grey look, hides Remove and reloads the totals from the response. An
     * error shows the server's first error message.
     */
    private void removeCoupon() {
        if (Utils.isConnectedtoInternet(context)) {

            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String accessToken = new PrefManager(getApplicationContext()).getAccessToken();
            ApiInterface apiService =
                    ApiClient.getNewAuthorizedClient(getApplicationContext(), accessToken, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiService);

            Call<CouponResponse> call = apiService.removeCouponNew();
            call.enqueue(new Callback<CouponResponse>() {
                @Override
                public void onResponse(@NonNull Call<CouponResponse> call, @NonNull Response<CouponResponse> response) {
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                CouponResponse couponResponse = response.body();
                                if (couponResponse != null) {
                                    // Cleared before the inner success check, so the adapter,
                                    // notified at the end of this block, shows either the new
                                    // totals or an empty list.
                                    arrayListTotal.clear();
                                    if (couponResponse.getSuccess() == 1) {
                                        editTextCoupon.setText("");
                                        textViewConfirm.setVisibility(View.VISIBLE);
                                        textViewRemove.setVisibility(View.GONE);
                                        if (response.body().getData() != null) {
                                            arrayListTotal.addAll(response.body().getData().getTotal());
                                        }
                                        textViewConfirm.setBackground(ContextCompat.getDrawable(context, R.drawable.button_contact_gray));
                                    } else {
                                        Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, response.body().getError().get(0).toString());
                                    }

                                    adapterTotal.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<CouponResponse> call, @NonNull Throwable t) {

                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Builds a dialog that cannot be dismissed by Back or an outside tap, so its OK button is the
     * only way to close it. The instance is stored in alertDialog so the OK handler can dismiss
     * it.
     */
    private void showAlertCoupon() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_coupon, null);

        TextView ok = dialogView.findViewById(R.id.ok);

        ok.setOnClickListener(view -> {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        });
        builder.setView(dialogView);
        builder.setCancelable(false);
        alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Sends the card details for orderId. On success==1 with a non-empty gateway response, it
     * opens ActivityCardOtp for request 200 with that response. Every other outcome, including a
     * null body and a network failure, shows the failure layout with Try Again. Unlike the other
     * request methods, it does not check connectivity first.
     */
    public void getPay(String name, final String cardNumber, final String cvv, final String selectedMonth, final String selectedYear) {

        progressDialog = new DelayedProgressDialog();
        Utils.showProgressbar(progressDialog, getSupportFragmentManager());

        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String accessToken = new PrefManager(getApplicationContext()).getAccessToken();
        ApiInterface apiService =
                ApiClient.getNewAuthorizedClient(this, accessToken, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiService);

        // The three trailing "0" arguments are fixed literals passed along with every card
        // payment.
        Call<ResponsePayCredit> call = apiService.getPay(orderId, name, cardNumber, cvv, selectedMonth, selectedYear, "0", "0", "0");
        call.enqueue(new Callback<ResponsePayCredit>() {
            @Override
            public void onResponse(@NonNull Call<ResponsePayCredit> call, @NonNull Response<ResponsePayCredit> response) {

                Utils.hideProgressbar(progressDialog);
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
                if (response.body() != null) {
                    if (response.body().getSuccess() == 1) {
                        if (!response.body().getGatewayResponse().equals("")) {
                            Intent intent = new Intent(context, ActivityCardOtp.class);
                            intent.putExtra("gate_way", response.body().getGatewayResponse());
                            // The OTP screen reports back through onActivityResult with request
                            // code 200, where "isSuccess" decides whether emailLogin runs.
                            startActivityForResult(intent, 200);
                            relativeCreditCard.setVisibility(View.GONE);

                        } else {
                            relativeCreditCard.setVisibility(View.GONE);
                            // The failure state swaps the Lottie animation file, hides the
                            // checkout panel and replaces Go to Home with Try Again. The same
                            // block appears in each failure branch of this method.
                            progressBar.setAnimation("fail_membership.json");
                            relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                            relativeLayoutMainCheckout.setVisibility(View.GONE);
                            textViewSuccessFail.setText("Failed");
                            textViewThankYou.setText("Your payment failed. Please try again.");
                            textViewTryAgain.setVisibility(View.VISIBLE);
                            textViewGoToHomePage.setVisibility(View.GONE);
                        }

                    } else {
                        relativeCreditCard.setVisibility(View.GONE);
                        progressBar.setAnimation("fail_membership.json");
                        relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                        relativeLayoutMainCheckout.setVisibility(View.GONE);
                        textViewSuccessFail.setText("Failed");
                        textViewThankYou.setText("Your payment failed. Please try again.");
                        textViewTryAgain.setVisibility(View.VISIBLE);
                        textViewGoToHomePage.setVisibility(View.GONE);
                    }
                } else {
                    relativeCreditCard.setVisibility(View.GONE);
                    progressBar.setAnimation("fail_membership.json");
                    relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                    relativeLayoutMainCheckout.setVisibility(View.GONE);
                    textViewSuccessFail.setText("Failed");
                    textViewThankYou.setText("Your payment failed. Please try again.");
                    textViewTryAgain.setVisibility(View.VISIBLE);
                    textViewGoToHomePage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(@NonNull Call<ResponsePayCredit> call, @NonNull Throwable t) {
                Log.v("TAG", "onFailure" + t.getMessage());
                Utils.hideProgressbar(progressDialog);
                relativeCreditCard.setVisibility(View.GONE);
                progressBar.setAnimation("fail_membership.json");
                relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                relativeLayoutMainCheckout.setVisibility(View.GONE);
                textViewSuccessFail.setText("Failed");
                textViewThankYou.setText("Your payment failed. Please try again.");
                textViewTryAgain.setVisibility(View.VISIBLE);
                textViewGoToHomePage.setVisibility(View.GONE);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());


            }
        });

    }

    /**
     * Sends the package id with the selected payment method. On success==1 it shows the result
     * panel over the checkout; otherwise it toasts the server's first error.
     */
    public void paymentConfirm() {

        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String accessToken = new PrefManager(context).getAccessToken();
            ApiInterface apiService =
                    ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiService);

            Call<ResponseSimple> call = apiService.payment(memberShipPackageId, selectedPaymentMethod);
            call.enqueue(new Callback<ResponseSimple>() {
                @Override
                public void onResponse(@NonNull Call<ResponseSimple> call, @NonNull Response<ResponseSimple> response) {
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                                relativeLayoutMainCheckout.setVisibility(View.GONE);
                            } else {
                                Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, response.body().getError().get(0).toString());
                            }

                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseSimple> call, @NonNull Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }


    /**
     * Asks for confirmation before leaving registration. Yes clears the task and opens the login
     * options; No only dismisses the dialog and keeps the current state.
     */
    public void showAlert() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_redeem_confirmation);
        // A transparent window background lets the dialog layout's own shape show, instead of the
        // default rectangular frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        RelativeLayout buttonYes = dialog.findViewById(R.id.relativeLayoutYes);
        RelativeLayout buttonNo = dialog.findViewById(R.id.relativeLayoutCancel);

        TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
        TextView textViewCancel = dialog.findViewById(R.id.buttonCancel);
        TextView textViewYes = dialog.findViewById(R.id.buttonYes);

        // The shared confirmation layout is given this screen's wording through string resources.
        textViewTitle.setText(context.getString(R.string.areYouSureYouWantToCloseRegProcess));
        textViewCancel.setText(context.getString(R.string.goBack));
        textViewYes.setText(context.getString(R.string.yesLeave));

        buttonYes.setOnClickListener(view -> {
            dialog.dismiss();
            Intent intent = new Intent(context, ActivityLoginOption.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        buttonNo.setOnClickListener(view -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Sends the complete sign-up form, the package id, the selected payment method, the FCM token
     * and the device type "android". Only success==1 with data moves on to
     * registerStepFinalConfirm; any other answer shows the server's first error and the checkout
     * stays as it is.
     */
    public void registerStepThreeFourConfirm() {
        if (Utils.isConnectedtoInternet(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String accessToken = new PrefManager(context).getAccessToken();
            ApiInterface apiService =
                    ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiService);

            // As in getTotalsNew, the plain Retrofit instance is used and the token is sent as the
            // first argument.
            apiService = ApiClient.getRetrofitInstance();
            Call<ResponseRegisterThreeAndFour> call1 = apiService.registerStepThreeAndFour(accessToken, first_name, last_name, dob, email_address, password, memberShipPackageId, selectedPaymentMethod, new PrefManager(context).getFcmtoken(), "android");
            call1.enqueue(new Callback<ResponseRegisterThreeAndFour>() {
                @Override
                public void onResponse(@NonNull Call<ResponseRegisterThreeAndFour> call, @NonNull Response<ResponseRegisterThreeAndFour> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getSuccess() == 1) {
                                if (response.body().getData() != null) {
                                    // The final confirmation is chained here so that it runs only
                                    // after the server has accepted steps three and four.
                                    registerStepFinalConfirm();
                                } else {
                                    Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, (response.body().getError().get(0).toString()));
                                }

                            } else {
                                Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, response.body().getError().get(0).toString());
                            }

                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseRegisterThreeAndFour> call, @NonNull Throwable t) {
                    // This method shows no progress dialog itself, so this hides whatever instance
                    // an earlier call left in the field.
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Confirms the registration and stores the returned orderId. Privilege, or any answer whose
     * payment status is not 1, continues straight to emailLogin. A payment status of 1 opens the
     * card form or the web payment page, chosen by selectedPayment. The progress dialog started
     * here stays up on the emailLogin path until emailLogin's callback hides it.
     */
    public void registerStepFinalConfirm() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());
            // A new event per attempt, so error parameters from an earlier failed try do not carry
            // over.
            adjustEvent = new AdjustEvent(AdjustToken.getInstance().getRegister());

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String accessToken = new PrefManager(context).getAccessToken();
            ApiInterface apiService =
                    ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiService);

            apiService = ApiClient.getRetrofitInstance();
            Call<ResponseFinalRegister> register = apiService.registerStepFinalConfirm(accessToken);
            register.enqueue(new Callback<ResponseFinalRegister>() {
                @Override
                public void onResponse(@NonNull Call<ResponseFinalRegister> call, @NonNull Response<ResponseFinalRegister> response) {
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            if (response.body().getData() != null) {
                                // Must be stored before either payment path, because getPay and
                                // the web link both read orderId.
                                orderId = response.body().getData().getOrderId();
                                Log.e("PACKAGE", "onResponse: " + packageName);
                                if (packageName.contains("Privilege")) {
                                    emailLogin();
                                } else {
                                    if (response.body().getData().getPaymentStatus() == 1) {
                                        // Hidden only on the payment branch, because the user now
                                        // has to interact with the card form or the web page.
                                        Utils.hideProgressbar(progressDialog);
                                        if (selectedPayment == 0) {
                                            // Clears any earlier card entry and slides the overlay
                                            // up. The user then goes through Pay Now, valid and
                                            // getPay.
                                            editTextCardNumber.setText("");
                                            editTextCVV.setText("");
                                            editTextExpireDay.setText("");
                                            relativeCreditCard.setVisibility(View.VISIBLE);
                                            linearLayoutCreditCard.setAnimation(slide_up);
                                        } else {
                                            // The web payment link carries orderId as a query
                                            // parameter. ConfirmOrderWeb reports back under
                                            // request code 500.
                                            String appLinkUrl = "https://payments.example/api/debit?order_id=" + orderId;
                                            Intent intent = new Intent(context, ConfirmOrderWeb.class);
                                            intent.putExtra("data", appLinkUrl);
                                            startActivityForResult(intent, 500);
                                        }
                                    } else {
                                        emailLogin();
                                    }
                                }
                            } else {
                                // A body without data is treated as an error. Its first error is
                                // attached to the event and shown in a toast.
                                adjustEvent.addCallbackParameter("error_message", response.body().getError().get(0).toString());
                                adjustEvent.addCallbackParameter("is_success", "NO");
                                Utils.hideProgressbar(progressDialog);
                                Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, response.body().getError().get(0).toString());
                            }

                        } else {
                            Utils.hideProgressbar(progressDialog);
                        }
                    } else {
                        Utils.hideProgressbar(progressDialog);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseFinalRegister> call, @NonNull Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    // Network failures are recorded on the same event, with is_success "NO".
                    adjustEvent.addCallbackParameter("error_message", t.getMessage());
                    adjustEvent.addCallbackParameter("is_success", "NO");

                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }
    }

    /**
     * Logs in with the email and password received from the previous step. On success it shows the
     * membership id, switches to the result panel, saves the user fields in PrefManager and then
     * calls updateNotification. On a failed login, an Elite package still shows a confirmed
     * application message without the date row, while other packages toast the error. Without a
     * connection it only hides the progress dialog.
     */
    private void emailLogin() {
        if (Utils.isConnectedtoInternet(context)) {
            MyServiceHolder myServiceHolder = new MyServiceHolder();
            String accessToken = prefManager.getAccessToken();
            ApiInterface apiService =
                    ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder).create(ApiInterface.class);
            myServiceHolder.set(apiService);

            Log.e("EMAIL", "emailLogin: " + email_address);

            Call<ResponseEmailLogin> call = apiService.emailLogin(email_address, password);
            call.enqueue(new Callback<ResponseEmailLogin>() {
                @Override
                public void onResponse(@NonNull Call<ResponseEmailLogin> call, @NonNull Response<ResponseEmailLogin> response) {
                    // Hides the progress dialog that registerStepFinalConfirm or onActivityResult
                    // opened before calling this method.
                    Utils.hideProgressbar(progressDialog);
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }
                    if (response.isSuccessful()) {
                        if (response.body().getSuccess() == 1) {
                            // The membership id is placed in the date row of the result panel.
                            textViewMemberShipDate.setText(response.body().getData().getMembership_id());
                            relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                            relativeLayoutMainCheckout.setVisibility(View.GONE);
                            textViewStatusOfPayment.setText("Confirmed");
                            // These keys are written after the login succeeds. onBackPressed
                            // decides through prefManager.isLoggined() whether to open
                            // HomeActivity.
                            prefManager.setPrefValue("userName", response.body().getData().getFirstName());
                            prefManager.setPrefValue("userId", response.body().getData().getUserId());
                            prefManager.setPrefValue("firstName", response.body().getData().getFirstName());
                            prefManager.setPrefValue("isLogin", true);
                            Log.e("IS LOGGED IN", "onResponse: ");
                            adjustEvent.addCallbackParameter("user_id", (prefManager.isLoggined()) ? response.body().getData().getFirstName() : "Guest");
                            adjustEvent.addCallbackParameter("is_success", "YES");
                            // Runs only after a successful login, so the device's token and
                            // settings are sent once the user is signed in.
                            updateNotification();
                        } else {
                            // For Elite, a failed login still ends on a confirmed screen, with
                            // text saying the application was received instead of a membership id.
                            if (packageName.contains("Elite")) {
                                relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                                relativeLayoutMainCheckout.setVisibility(View.GONE);
                                textViewMemberShipDateTitle.setVisibility(View.GONE);
                                viewLineSecond.setVisibility(View.GONE);
                                textViewStatusOfPayment.setText("Confirmed");
                                textViewThankYou.setText(context.getString(R.string.thankYouForApplyingToTheQuarryMembershipYourApplication));

                            } else {
                                Utils.showToast(context, ActivityRegisterStepFiveMemberShip.this, response.body().getError().toString());
                            }
                            Log.e("ERROR", ": " + response.body().getError().toString());
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseEmailLogin> call, @NonNull Throwable t) {
                    Utils.hideProgressbar(progressDialog);
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        } else {
            Utils.hideProgressbar(progressDialog);
        }
    }

    /**
     * Sends the language code, the stored FCM token, the device type "android", the language code
     * again and the notification status. The response is not read except to record a 500.
     * onFailure hides the progress dialog field, which emailLogin has normally hidden already.
     */
    private void updateNotification() {

        String deviceType = "android";
        String languageCode = new Sessions(context).getLanguageCode();
        MyServiceHolder myServiceHolder = new MyServiceHolder();
        String accessToken = new PrefManager(context).getAccessToken();
        ApiInterface apiService =
                ApiClient.getNewAuthorizedClient(context, accessToken, myServiceHolder).create(ApiInterface.class);
        myServiceHolder.set(apiService);
        Call<NotificationResponse> call = apiService.updateNotification(languageCode, new PrefManager(context).getFcmtoken(), deviceType, new Sessions(context).getLanguageCode(), new PrefManager(context).getNotificationStatus());
        call.enqueue(new Callback<NotificationResponse>() {
            @Override
            public void onResponse(@NonNull Call<NotificationResponse> call, @NonNull Response<NotificationResponse> response) {
                if (response.code() == 500) {
                    FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                }
            }

            @Override
            public void onFailure(@NonNull Call<NotificationResponse> call, @NonNull Throwable t) {
                Utils.hideProgressbar(progressDialog);
                FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
            }
        });
    }

    /**
     * super.onBackPressed() runs first and finishes this activity in every case. Afterwards a
     * logged-in user coming from a notification just finishes, and any other logged-in user gets
     * HomeActivity with a cleared task. A user who is not logged in gets only the default Back
     * behaviour.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (prefManager.isLoggined()) {
            if (isFromNotification) {
                finish();
            } else {
                Intent intent = new Intent(context, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        }
    }

    /**
     * Checks the card fields in order and stops at the first problem, with a toast. The card
     * number must be 10 to 19 characters, the expiry field non-empty and the CVV 3 or 4
     * characters. Lengths are counted on the raw text, so an 8-character number fails the under-10
     * check and a 5-character CVV fails the over-4 check.
     */
    public boolean valid() {

        if (TextUtils.isEmpty(editTextCardNumber.getText().toString())) {
            Utils.showToast(context, this, getString(R.string.err_msg_card_num));
            return false;
        }
        // Reached only with non-empty text, so this check and the next one together bound the
        // number to 10–19 characters inclusive.
        if (editTextCardNumber.getText().toString().length() < 10) {
            Utils.showToast(context, this, getString(R.string.err_card_num));
            return false;
        }
        if (editTextCardNumber.getText().toString().length() > 19) {
            Utils.showToast(context, this, getString(R.string.err_card_num_digits));
            return false;
        }

        // Only presence is checked. The month and year actually sent come from the picker fields,
        // not from parsing this text.
        if (TextUtils.isEmpty(editTextExpireDay.getText().toString())) {
            Utils.showToast(context, this, getString(R.string.enter_expiry_date));
            return false;
        }

        if (TextUtils.isEmpty(editTextCVV.getText().toString())) {
            Utils.showToast(context, this, getString(R.string.err_msg_card_cvv_num));
            return false;
        } else if (editTextCVV.getText().toString().length() > 4) {
            Utils.showToast(context, this, getString(R.string.errorCVV));
            return false;
        } else if (editTextCVV.getText().toString().length() < 3) {
            Utils.showToast(context, this, getString(R.string.errorCVVMin));
            return false;
        }
        return true;
    }

    /**
     * Request code 200 comes back from ActivityCardOtp and 500 from ConfirmOrderWeb. When data is
     * null, for example after leaving the screen without a result, neither branch runs and the
     * screen stays as it was.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 200 && null != data) {
            // A missing "isSuccess" extra counts as false, so it leads to the failure layout.
            if (data.getBooleanExtra("isSuccess", false)) {
                // A new progress dialog is needed, because registerStepFinalConfirm hid its own
                // before opening the payment screen. emailLogin hides this one in its callback.
                progressDialog = new DelayedProgressDialog();
                Utils.showProgressbar(progressDialog, getSupportFragmentManager());
                emailLogin();

            } else {

                Log.e("TEST PAYMENT 200", "onActivityResult: ");
                progressBar.setAnimation("fail_membership.json");
                relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                relativeLayoutMainCheckout.setVisibility(View.GONE);
                textViewMemberShipType.setVisibility(View.GONE);
                // In the failed state the date row is reused to show the chosen payment method,
                // and the package type label is hidden.
                textViewMemberShipDateTitle.setText("Payment Method:");
                textViewMemberShipDate.setText(selectedPaymentMethod);
                textViewSuccessFail.setText("Failed");
                textViewStatusOfPayment.setText("Failed");
                textViewThankYou.setText("Your payment failed. Please try again.");
                textViewGoToHomePage.setVisibility(View.GONE);
                textViewTryAgain.setVisibility(View.VISIBLE);
            }
        }

        // The web payment result is handled the same way as the OTP result above: success leads to
        // emailLogin, and anything else leads to the same failure layout.
        if (requestCode == 500 && null != data) {
            if (data.getBooleanExtra("isSuccess", false)) {
                // As for request 200, emailLogin's callback hides this new progress dialog once
                // the login answer arrives.
                progressDialog = new DelayedProgressDialog();
                Utils.showProgressbar(progressDialog, getSupportFragmentManager());
                emailLogin();

            } else {
                Log.e("TEST PAYMENT 500", "onActivityResult: ");
                progressBar.setAnimation("fail_membership.json");
                relativeLayoutSuccessFail.setVisibility(View.VISIBLE);
                relativeLayoutMainCheckout.setVisibility(View.GONE);
                textViewMemberShipType.setVisibility(View.GONE);
                textViewMemberShipDateTitle.setText("Payment Method:");
                textViewMemberShipDate.setText(selectedPaymentMethod);
                textViewSuccessFail.setText("Failed");
                textViewStatusOfPayment.setText("Failed");
                textViewThankYou.setText("Your payment failed. Please try again.");
                textViewGoToHomePage.setVisibility(View.GONE);
                textViewTryAgain.setVisibility(View.VISIBLE);
            }
        }
    }

}
