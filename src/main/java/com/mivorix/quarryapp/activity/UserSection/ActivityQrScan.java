/*
 * Shows the signed-in member's card: name, membership type, membership number, expiry date and a
 * QR code image. onCreate raises the static FragmentHomePage.isLoading flag. init then binds the
 * views, wires the back arrow to finish, and calls getAccountInfo, which fetches account data
 * through an authorized client and fills the views in its callback. Without a connection nothing
 * is fetched, and the views keep what the layout defines.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.datas.AccountInfo.ResponseAccountInfo;
import com.mivorix.quarryapp.firebase.FirebaseErrorStore.FirebaseDatabaseHelper;
import com.mivorix.quarryapp.fragment.FragmentHomePage;
import com.mivorix.quarryapp.util.DelayedProgressDialog;
import com.mivorix.quarryapp.util.PrefManager;
import com.mivorix.quarryapp.util.Utils;
import com.mivorix.quarryapp.webApi.ApiClient;
import com.mivorix.quarryapp.webApi.ApiInterface;
import com.mivorix.quarryapp.webApi.RefreshMechanism.MyServiceHolder;
import com.squareup.picasso.Picasso;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityQrScan extends AppCompatActivity {

    Context context;
    DelayedProgressDialog progressDialog;
    PrefManager prefManager;
    ImageView imageViewBack, imageViewQrCode;
    TextView textViewUserName, textViewMemberShip, textViewExpiryDate, textViewMemberShipNumber, textViewExpiryDateTitle;
    RelativeLayout relativeLayoutNo, relativeLayoutExpireDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scan);

        context = this;
        prefManager = new PrefManager(context);

        // Static flag shared with FragmentHomePage. It is set before loading starts here, and this
        // activity does not reset it.
        FragmentHomePage.isLoading = true;

        init();
    }

    public void init() {
        imageViewBack = findViewById(R.id.imageViewBack);
        imageViewQrCode = findViewById(R.id.imageViewQrCode);
        textViewUserName = findViewById(R.id.textViewUserName);
        textViewMemberShip = findViewById(R.id.textViewMemberShip);
        textViewExpiryDate = findViewById(R.id.textViewExpiryDate);
        textViewMemberShipNumber = findViewById(R.id.textViewMemberShipNumber);
        textViewExpiryDateTitle = findViewById(R.id.textViewExpiryDateTitle);

        relativeLayoutNo = findViewById(R.id.relativeLayoutNo);
        relativeLayoutExpireDate = findViewById(R.id.relativeLayoutExpireDate);

        imageViewBack.setOnClickListener(view -> finish());

        getAccountInfo();

    }


    /**
     * Runs only when Utils.isConnectedtoInternet reports a connection; otherwise no request, retry
     * or message follows. The local PrefManager shadows the field and reads the same stored access
     * token.
     */
    public void getAccountInfo() {
        if (Utils.isConnectedtoInternet(context)) {
            progressDialog = new DelayedProgressDialog();
            Utils.showProgressbar(progressDialog, getSupportFragmentManager());

            MyServiceHolder myServiceHolder = new MyServiceHolder();
            PrefManager prefManager = new PrefManager(context);
            String acessToken = prefManager.getAccessToken();
            // The holder is passed to the client factory and then filled with the created service
            // that the request below uses.
            myServiceHolder.set(ApiClient.getNewAuthorizedClient(context, acessToken, myServiceHolder).create(ApiInterface.class));
            myServiceHolder.get().getAccountInfo().enqueue(new Callback<ResponseAccountInfo>() {
                @Override
                public void onResponse(@NotNull Call<ResponseAccountInfo> call, @NotNull Response<ResponseAccountInfo> response) {
                    Utils.hideProgressbar(progressDialog);

                    // A 500 is logged to Firebase with the URL; because it is unsuccessful, the
                    // rendering below is skipped.
                    if (response.code() == 500) {
                        FirebaseDatabaseHelper.storeToFirebase(context, "Internal server error", call.request().url().toString());
                    }

                    if (response.isSuccessful()) {
                        if (response.body() != null) {

                            if (response.body().getData() != null) {
                                // String concatenation turns a null name into the text "null":
                                // first name "X" with a null last name shows "X null".
                                textViewUserName.setText(response.body().getData().getFirstName() + " " + response.body().getData().getLastName());
                                // This text is built before the null check below, so a null type
                                // shows "null" before the membership label; type "Gold" gives
                                // "Gold", a space, then the label.
                                textViewMemberShip.setText(response.body().getData().getMembershipType() +" "+getString(R.string.membership));

                                if(response.body().getData().getMembershipType()!= null){

                                    // The match is exact and case-sensitive. Only "Privilege"
                                    // hides the expiry date and its title, every other non-null
                                    // type shows them, and a null type leaves their visibility as
                                    // it was.
                                    if(response.body().getData().getMembershipType().equals("Privilege")){
                                        textViewExpiryDate.setVisibility(View.GONE);
                                        textViewExpiryDateTitle.setVisibility(View.GONE);

                                    }
                                    else {
                                        textViewExpiryDate.setVisibility(View.VISIBLE);
                                        textViewExpiryDateTitle.setVisibility(View.VISIBLE);

                                    }
                                }

                                textViewExpiryDate.setText(response.body().getData().getExpiryDate());
                                textViewMemberShipNumber.setText(response.body().getData().getMembershipId());


                                // An empty QR URL skips Picasso and leaves the image view
                                // unchanged; any other value is loaded asynchronously into it.
                                if(!response.body().getData().getQrCode().equals("")) {
                                    Picasso.with(context).load(response.body().getData().getQrCode()).into(imageViewQrCode);
                                }
                            }
                            // These rows become visible for any non-null body, even when data was
                            // null and the texts above were never filled.
                            relativeLayoutNo.setVisibility(View.VISIBLE);
                            relativeLayoutExpireDate.setVisibility(View.VISIBLE);
                        }


                    }

                }

                @Override
                public void onFailure(@NotNull Call<ResponseAccountInfo> call, @NotNull Throwable t) {
                    // Failures hide the progress dialog and log the message and URL, and the views
                    // stay unfilled.
                    Utils.hideProgressbar(progressDialog);
                    t.printStackTrace();
                    FirebaseDatabaseHelper.storeToFirebase(context, t.getMessage(), call.request().url().toString());
                }
            });
        }

    }
}
