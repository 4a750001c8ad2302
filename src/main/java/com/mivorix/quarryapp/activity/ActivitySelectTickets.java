/*
 * Shows ticket options as a vertical list and leads on to attendee selection. init looks up the
 * views, attaches an adapter over arrayListTicketList, then fills the list with three tickets,
 * each holding a title, price, date and time as strings. The Next control opens
 * ActivitySelectAttendees, which in turn opens checkout, so the screens run tickets, attendees,
 * checkout.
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
import com.mivorix.quarryapp.adapter.AdapterSelectTickets;
import com.mivorix.quarryapp.datas.Tickets;

import java.util.ArrayList;

public class ActivitySelectTickets extends QuarryBaseActivity {
    Context context;
    RecyclerView recyclerViewTickets;
    ImageView imageViewBack;
    RelativeLayout relativeLayoutNext;
    ArrayList<Tickets> arrayListTicketList;
    AdapterSelectTickets adapterSelectTickets;
    /**
     * Reused while filling the list; a new Tickets is created before each entry so the entries
     * added earlier keep their own values.
     */
    Tickets ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_tickets);

        context = this;
        init();
    }

    public void init(){
        recyclerViewTickets=findViewById(R.id.recyclerViewTickets);
        imageViewBack=findViewById(R.id.imageViewBack);
        relativeLayoutNext=findViewById(R.id.relativeLayoutNext);

        imageViewBack.setOnClickListener(v -> finish());

        arrayListTicketList = new ArrayList<>();
        recyclerViewTickets.setLayoutManager(new LinearLayoutManager(context));
        adapterSelectTickets = new AdapterSelectTickets(context, arrayListTicketList);
        recyclerViewTickets.setAdapter(adapterSelectTickets);

        ticket = new Tickets();
        // The embedded \n splits the title into a zone line and a minimum-spend line when the view
        // shows multiple lines.
        ticket.setTitle("1-day ticket zone A:\nminimum spend BD 75");
        // Prices, dates and times are plain strings, so no arithmetic or date handling is done on
        // them here.
        ticket.setPrice("150.000");
        ticket.setDate("26-03-2022");
        ticket.setTime("4:00pm");
        arrayListTicketList.add(ticket);

        ticket = new Tickets();
        ticket.setTitle("1-day ticket zone B:\nMinimum Spend BD 50");
        ticket.setPrice("170.000");
        ticket.setDate("26-03-2022");
        ticket.setTime("4:00pm");
        arrayListTicketList.add(ticket);

        ticket = new Tickets();
        ticket.setTitle("2-day ticket: Zone D:\nMinimum Spend BD 0");
        ticket.setPrice("170.000");
        ticket.setDate("26-03-2022");
        ticket.setTime("4:00pm");
        arrayListTicketList.add(ticket);

        // Entries were added after the adapter was attached, so it is told the whole list changed.
        adapterSelectTickets.notifyDataSetChanged();

        // Nothing about the tickets is passed along; the next screen is started with no extras.
        relativeLayoutNext.setOnClickListener(v -> startActivity(new Intent(context, ActivitySelectAttendees.class)));
    }
}
