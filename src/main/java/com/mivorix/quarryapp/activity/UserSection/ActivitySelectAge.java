/*
 * Presents a fixed list of age ranges and returns the chosen one to the calling activity. init
 * builds seven id and label pairs and passes them to AdapterSelectAge together with this activity,
 * leaving the adapter's second activity argument null. backToAddInformationScreen ends the screen
 * with result code 100 and the age in the "age" extra. The close icon finishes without setting a
 * result.
 */
package com.mivorix.quarryapp.activity.UserSection;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mivorix.quarryapp.R;
import com.mivorix.quarryapp.adapter.UserSection.AdapterSelectAge;
import com.mivorix.quarryapp.datas.SimpleClass;

import java.util.ArrayList;

public class ActivitySelectAge extends AppCompatActivity
{
    Context context;
    ArrayList<SimpleClass> arrayList;
    RecyclerView recyclerViewAge;
    /**
     * Static, so the value persists across instances of this activity; -1 matches no index in the
     * list.
     */
    public static int selectedPosition = -1;
    public String selectedAgeName;
    AdapterSelectAge adapterSelectAge;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_age);
        context = ActivitySelectAge.this;

        init();
        setMenu();
    }

    public void init()
    {
        recyclerViewAge = findViewById(R.id.recyclerViewAge);

        arrayList = new ArrayList<>();
        // Each entry pairs a string id with its display label, from "1" for 18-24 up to "7" for
        // 75+.
        arrayList.add(new SimpleClass("1", "18-24"));
        arrayList.add(new SimpleClass("2", "25-34"));
        arrayList.add(new SimpleClass("3", "35-44"));
        arrayList.add(new SimpleClass("4", "45-54"));
        arrayList.add(new SimpleClass("5", "55-64"));
        arrayList.add(new SimpleClass("6", "65-74"));
        arrayList.add(new SimpleClass("7", "75+"));

        recyclerViewAge.setLayoutManager(new LinearLayoutManager(context));

        // AdapterSelectAge is shared with the relation-status screen; this screen fills the first
        // activity argument, and that screen fills the second.
        adapterSelectAge = new AdapterSelectAge(this,null,arrayList);
        recyclerViewAge.setAdapter(adapterSelectAge);
    }

    public void setMenu()
    {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);

        imageViewClose.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        textViewTitle.setText(R.string.ages);
        imageViewClose.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        finish();
                    }
                }
        );
    }

    public void backToAddInformationScreen(String age)
    {
        // Result code 100 sets this reply apart from the relation-status screen, which returns
        // 200.
        Intent i = new Intent();
        i.putExtra("age",age);
        setResult(100,i);
        finish();
    }
}
