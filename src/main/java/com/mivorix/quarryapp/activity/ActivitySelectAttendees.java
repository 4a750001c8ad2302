/*
 * Lists attendee options in a vertical list and moves on to checkout. init looks up the views,
 * builds the list and adapter, and fills the list with two entries built in code, each with a
 * title and a price string. The Next control opens ActivityTicketsCheckout without passing any
 * extras.
 */
package com.mivorix.quarryapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.QuarryBaseActivity;
import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.AdapterSelectAttendees;
import com.mivorix.quarryapp.datas.Attendees;

import java.util.ArrayList;

public class ActivitySelectAttendees extends QuarryBaseActivity {
    Context context;
    ImageView imageViewBack;
    RecyclerView recyclerViewAttendees;
    RelativeLayout relativeLayoutNext;
    ArrayList<Attendees> arrayList;
    /**
     * Reused while filling the list; since each add stores the current instance, a new Attendees
     * is created before every entry so earlier entries are not overwritten.
     */
    Attendees attendee;
    AdapterSelectAttendees adapterSelectAttendees;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_attendees);

        context = this;
        init();
    }

    public void init(){
        imageViewBack=findViewById(R.id.imageViewBack);
        recyclerViewAttendees=findViewById(R.id.recyclerViewAttendees);
        relativeLayoutNext=findViewById(R.id.relativeLayoutNext);

        imageViewBack.setOnClickListener(v -> finish());

        arrayList = new ArrayList<>();
        recyclerViewAttendees.setLayoutManager(new LinearLayoutManager(context));
        adapterSelectAttendees = new AdapterSelectAttendees(context, arrayList);
        recyclerViewAttendees.setAdapter(adapterSelectAttendees);


        // Checkout opens on top of this screen, which is not finished and so stays on the back
        // stack.
        relativeLayoutNext.setOnClickListener(v -> startActivity(new Intent(context, ActivityTicketsCheckout.class)));

        attendee = new Attendees();
        attendee.setAttendeesTitle("Attendees");
        attendee.setPrice("BHD 350.000");
        arrayList.add(attendee);

        attendee = new Attendees();
        attendee.setAttendeesTitle("Attendees 2");
        attendee.setPrice("BHD 30.000");
        arrayList.add(attendee);
        // Entries are added after the adapter is attached, so the adapter is told the list
        // changed.
        adapterSelectAttendees.notifyDataSetChanged();
    }
}
