/*
 * Presents a fixed list of relationship statuses and returns the chosen one to the calling
 * activity. It reuses AdapterSelectAge, passing this activity as the second argument and null as
 * the first, the reverse of the age screen. backToAddInformationScreen ends the screen with result
 * code 200 and the status in the "relationStatus" extra. The close icon finishes without setting a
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

public class ActivitySelectRelationStatus extends AppCompatActivity {
    Context context;
    ArrayList<SimpleClass> arrayList;
    RecyclerView recyclerViewRelationStatus;
    /**
     * Static and starting at -1, which matches no index in the list.
     */
    public static int selectedStatusPosition = -1;
    public String selectedStatus;
    AdapterSelectAge adapterSelectAge;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_relation_status);

        init();
        setMenu();
    }

    public void init()
    {
        recyclerViewRelationStatus = findViewById(R.id.recyclerViewRelationStatus);

        arrayList = new ArrayList<>();
        // Ids run from "1" to "6" in display order; the labels are fixed English strings, not
        // string resources.
        arrayList.add(new SimpleClass("1", "Married"));
        arrayList.add(new SimpleClass("2", "Single"));
        arrayList.add(new SimpleClass("3", "Widowed"));
        arrayList.add(new SimpleClass("4", "Engaged"));
        arrayList.add(new SimpleClass("5", "Separated"));
        arrayList.add(new SimpleClass("6", "In-a-relationship"));

        recyclerViewRelationStatus.setLayoutManager(new LinearLayoutManager(context));

        adapterSelectAge = new AdapterSelectAge(null,this,arrayList);
        recyclerViewRelationStatus.setAdapter(adapterSelectAge);
    }

    public void setMenu()
    {
        ImageView imageViewClose = findViewById(R.id.imageViewClose);
        TextView textViewTitle = findViewById(R.id.textViewTitle);

        imageViewClose.setVisibility(View.VISIBLE);
        textViewTitle.setVisibility(View.VISIBLE);

        textViewTitle.setText(R.string.relationShipStatus);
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

    public void backToAddInformationScreen(String relationStatus)
    {
        // Result code 200 sets this reply apart from the age screen's 100.
        Intent i = new Intent();
        i.putExtra("relationStatus",relationStatus);
        setResult(200,i);
        finish();
    }
}
