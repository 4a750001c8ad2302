/*
 * Shows a post preview screen with a confirmation popup that is controlled only through its
 * visibility. onCreate sets up the toolbar in setMenu, then init looks up the popup controls and
 * attaches their listeners. The cancel button shows the popup, and the popup's cancel, next-step
 * and back controls each hide it again without any other action.
 */
package com.mivorix.quarryapp.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.util.Sessions;

public class ActivityPostPreView extends  AppCompatActivity{

    Context context;
    Sessions session;
    RelativeLayout relativeConfirmationPopup, relativeLayoutButtonCancel, relativeLayoutCancel, relativeLayoutNextStep;
    ImageView imageConfirmBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_pre_view);

        context=this;
        session=new Sessions(context);

        setMenu();
        init();
    }
    public void setMenu(){
        TextView textViewTitle=findViewById(R.id.textViewTitle);
        ImageView imageViewBack=findViewById(R.id.imageViewBack);
        ImageView imageViewSetting=findViewById(R.id.imageViewSetting);

        textViewTitle.setVisibility(View.VISIBLE);
        imageViewBack.setVisibility(View.VISIBLE);
        imageViewSetting.setVisibility(View.VISIBLE);
        // The settings slot is reused by swapping in a different drawable; no click listener is
        // attached to it here.
        imageViewSetting.setImageDrawable(context.getDrawable(R.mipmap.right_circle));

        textViewTitle.setText("Post preview");

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void init(){
        relativeConfirmationPopup=findViewById(R.id.relativeConfirmationPopup);
        relativeLayoutButtonCancel=findViewById(R.id.relativeLayoutButtonCancel);
        relativeLayoutCancel=findViewById(R.id.relativeLayoutCancel);
        relativeLayoutNextStep=findViewById(R.id.relativeLayoutNextStep);
        imageConfirmBack=findViewById(R.id.imageConfirmBack);

        // This is the only control on the screen that makes the confirmation popup visible.
        relativeLayoutButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeConfirmationPopup.setVisibility(View.VISIBLE);
            }
        });

        relativeLayoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relativeConfirmationPopup.setVisibility(View.GONE);
            }
        });

        relativeLayoutNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Next step only dismisses the popup, the same as cancel, and starts no other
                // screen.
                relativeConfirmationPopup.setVisibility(View.GONE);
            }
        });

        imageConfirmBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This back arrow closes the popup, not the activity, unlike the toolbar back
                // arrow set in setMenu.
                relativeConfirmationPopup.setVisibility(View.GONE);
            }
        });
    }
}
